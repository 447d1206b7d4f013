/*
 * Imports an HTML table through the File menu's HTML panel. A first OK with only the database name
 * and the header option set is refused with a message. After a file URL is added, the import
 * creates Capitals with three records, a file in home and an opened view of three rows.
 */
package ralvobex.ui.simplecreator.html;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;
import ralvobex.ui.GuiTestCase;

/**
 * An HTML table imported through the File menu's panel, after a first try without a URL.
 */
public class ImportHtmlTest extends GuiTestCase {

    public void testImportAfterMistake() throws Exception {
        JDialog d = postModal("mnu-import-html", null, ImportHtmlPanel.class);
        final ImportHtmlPanel panel = (ImportHtmlPanel) find(d, ImportHtmlPanel.class);
        edt(new Runnable() {
            public void run() {
                panel.jrbName.setSelected(true);
                panel.jtfDatabaseName.setText("Capitals");
                panel.jchkHasHeaderRows.setSelected(true);
            }
        });
        click(d, "ok");
        JDialog error = waitForDialog(JOptionPane.class);
        assertEquals("Parameters are missing or incorrect",
            ((JOptionPane) find(error, JOptionPane.class)).getMessage());
        click(error, "OK");

        edt(new Runnable() {
            public void run() {
                // The URL is a file URI built from a path relative to the working directory.
                panel.jtfTableSourceUrl.setText(new File("src/test/resources/capitals.html").toURI().toString());
            }
        });
        click(d, "ok");
        // Waits up to 50 times 100 ms for the dialog to close.
        for (int i = 0; i < 50 && d.isShowing(); i++) {
            Thread.sleep(100);
            flush();
        }
        assertFalse(d.isShowing());
        RalvoBexDatabase db = database("Capitals");
        assertEquals(3, db.getRecordCount());
        // Column 1 of the first record holds "Oslo", so header rows are not counted among the
        // three records.
        assertEquals("Oslo", ((RalvoBexRecord) db.getRecord(0)).getString(1));
        assertTrue(new File(home, "Capitals.pdb").exists());
        post("cmd-open-database", db);
        assertEquals(3, ((javax.swing.JTable) find(app.getMainWindow().getDesktop().getSelectedFrame(),
            javax.swing.JTable.class)).getRowCount());
    }
}
