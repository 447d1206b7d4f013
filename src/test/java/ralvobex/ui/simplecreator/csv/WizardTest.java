/*
 * Imports CSV files through the wizard opened from the File menu, moving through its pages with
 * the dialog's next, back, finish and close buttons and setting its components inside edt blocks.
 * openOnDatabasePage loads a configuration, picks a CSV file and stores the wizard in w, which
 * later steps and runnables read. One test edits views and options, saves the configuration,
 * imports twice and then checks the written file, the loaded database and the lists. The other
 * test imports into an existing database twice and checks that a second database is left
 * unchanged.
 */
package ralvobex.ui.simplecreator.csv;

import java.io.File;
import java.io.FileWriter;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import ralvobex.RalvoBexAppInfo;
import ralvobex.RalvoBexDatabase;
import ralvobex.tools.simplecreator.csv.CSVImportModel;
import ralvobex.ui.GuiTestCase;

/**
 * A CSV import through the wizard from the File menu: load a configuration, pick the file,
 * change the title, order a view, set an option, save the configuration and import.
 */
public class WizardTest extends GuiTestCase {
    /**
     * Set by openOnDatabasePage and read inside runnables, which is why it is a field rather than
     * a local.
     */
    Wizard w;

    /**
     * The click is queued on the event thread rather than run directly, so a file chooser opened
     * by the button does not stop the test thread, which goes on to choose a file; flush then lets
     * the queued events run.
     */
    private void press(final AbstractButton b) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
        flush();
    }

    /**
     * The cell's value, or with column -1 the row count, read on the event thread.
     */
    private static Object cell(final JTable t, final int row, final int column) throws Exception {
        // A one-element array carries the value out of the runnable, because code inside it cannot
        // assign the method's locals.
        final Object[] value = new Object[1];
        edt(new Runnable() {
            public void run() {
                value[0] = column < 0 ? new Integer(t.getRowCount()) : t.getValueAt(row, column);
            }
        });
        return value[0];
    }

    private static File write(File f, String text) throws Exception {
        FileWriter fw = new FileWriter(f);
        fw.write(text);
        fw.close();
        return f;
    }

    /**
     * Opens the wizard from the File menu, loads the configuration and picks the CSV file: the
     * database page shows.
     */
    private JDialog openOnDatabasePage(File cfg, File csv) throws Exception {
        // The wizard opens as a modal dialog, which postModal returns once it shows.
        final JDialog d = postModal("mnu-import-csv", null, Wizard.class);
        w = (Wizard) find(d, Wizard.class);
        edt(new Runnable() {
            public void run() {
                w.jchkIntroLoadConfig.setSelected(true);
            }
        });
        // With loading checked, the load button opens a chooser in which cfg is picked; next then
        // leads to the file page, where csv is picked the same way.
        press(w.jbIntroLoadConfig);
        choose(cfg);
        click(d, "next");
        press(w.jbCsvSelectFile);
        choose(csv);
        click(d, "next");
        return d;
    }

    public void testImportThroughWizard() throws Exception {
        // The configuration gives the title Staff, fields Name (0), OS (1) and Age (2), and a view
        // Ages holding Age at width 30; the two CSV rows give two records.
        File cfg = write(new File(home, "staff.ifo"), "title \"Staff\"\nfield \"Name\" string\n"
            + "field \"OS\" string\nfield \"Age\" integer\nview \"Ages\" \"Age\" 30\n");
        File csv = write(new File(home, "staff.csv"), "\"Alden\",\"Linux\",42\n\"Brenda\",\"Palm OS\",35\n");
        final JDialog d = openOnDatabasePage(cfg, csv);
        edt(new Runnable() {
            public void run() {
                // The new database is named Crew, the name under which its file and loaded
                // database are checked at the end.
                w.jtfDbNew.setText("Crew");
            }
        });
        click(d, "next");
        click(d, "next");

        // the views page: Age first, then the fields outside the view
        final JTable views = w.jtblViewsViews;
        edt(new Runnable() {
            public void run() {
                views.setRowSelectionInterval(0, 0);
            }
        });
        flush();
        final JTable fields = w.jtblViewsFields;
        assertEquals(new Integer(3), cell(fields, 0, -1));
        assertEquals("Age", cell(fields, 0, 0));
        assertEquals("Name", cell(fields, 1, 0));
        assertEquals("OS", cell(fields, 2, 0));
        // Column 2 marks whether a field is in the view; Name starts outside it.
        assertEquals(Boolean.FALSE, cell(fields, 1, 2));
        edt(new Runnable() {
            public void run() {
                // Name is put in the view and moved above Age, so the view's order becomes Name,
                // then Age.
                fields.setValueAt(Boolean.TRUE, 1, 2);
                fields.setRowSelectionInterval(1, 1);
            }
        });
        press(w.jbViewsUp);
        assertEquals("Name", cell(fields, 0, 0));
        // A second view is added as row 1 of the views table.
        press(w.jbViewsAdd);
        // the view shown is renamed, then another is shown: each view keeps its own rows
        edt(new Runnable() {
            public void run() {
                views.setRowSelectionInterval(1, 1);
                views.setValueAt("Others", 1, 0);
                views.setRowSelectionInterval(0, 0);
                views.setRowSelectionInterval(1, 1);
            }
        });
        flush();
        assertEquals("Others", cell(views, 1, 0));
        // Removing the added view leaves only Ages, so the count falls to 1.
        press(w.jbViewsRemove);
        assertEquals(new Integer(1), cell(views, 0, -1));
        // an edit of the view shown is stored by Next
        edt(new Runnable() {
            public void run() {
                views.setRowSelectionInterval(0, 0);
            }
        });
        flush();
        edt(new Runnable() {
            public void run() {
                // Column 1 is the width; Name, which is row 0 after the move, is set to 50.
                fields.setValueAt(new Integer(50), 0, 1);
            }
        });

        click(d, "next");
        // an emptied separator keeps the one the model holds
        edt(new Runnable() {
            public void run() {
                w.jtfFormatSeparator.setText("");
            }
        });
        click(d, "next");
        edt(new Runnable() {
            public void run() {
                w.jchkOptionsReadOnly.setSelected(true);
            }
        });
        click(d, "next");
        // Next on the options page starts the import; the loop waits up to 50 times 100 ms for
        // Crew to be loaded.
        for (int i = 0; i < 50 && database("Crew") == null; i++) {
            Thread.sleep(100);
            flush();
        }
        // The configuration is saved to saved.ifo through the file chooser.
        press(w.jbFinishSaveConfig);
        File saved = new File(home, "saved.ifo");
        choose(saved);
        // back and finish again imports the CSV file once more, not the saved configuration
        click(d, "back");
        click(d, "next");
        // The second import is given a fixed 1.5 s; the file is still expected to hold 2 records,
        // not 4.
        Thread.sleep(1500);
        flush();
        java.io.FileInputStream fis = new java.io.FileInputStream(new File(home, "Crew.pdb"));
        RalvoBexDatabase written = new RalvoBexDatabase(fis);
        fis.close();
        assertEquals(2, written.getRecordCount());
        // Name (field 0) at width 50 comes first and Age (field 2) second, as ordered and edited
        // on the views page.
        assertEquals(0, written.getView("Ages").getColumn(0).getFieldNumber());
        assertEquals(50, written.getView("Ages").getColumn(0).getFieldWidth());
        assertEquals(2, written.getView("Ages").getColumn(1).getFieldNumber());
        // The saved configuration, read back into a fresh model, keeps the read-only option.
        CSVImportModel again = new CSVImportModel();
        again.read(new java.io.BufferedReader(new java.io.FileReader(saved)));
        assertTrue(again.isReadOnly());
        click(d, "close");
        assertFalse(d.isShowing());

        RalvoBexDatabase crew = database("Crew");
        assertEquals(2, crew.getRecordCount());
        assertTrue(((RalvoBexAppInfo) crew.getAppInfo()).isReadOnly());
        assertTrue(new File(home, "Crew.pdb").exists());
        JTable list = (JTable) find(app.getMainWindow().getDatabaseListFrame(), JTable.class);
        // The database list is expected to hold 3 rows once Crew has been added.
        assertEquals(3, list.getRowCount());
        post("cmd-open-database", crew);
        JTable records = (JTable) find(app.getMainWindow().getDesktop().getSelectedFrame(), JTable.class);
        assertEquals(2, records.getRowCount());
        assertEquals("Alden", records.getValueAt(0, 0));
    }

    /**
     * "Import as Existing Database" writes the first database of the box into its own file, again
     * after Back and Next, and leaves the other database alone.
     */
    public void testImportIntoExistingDatabase() throws Exception {
        File cfg = write(new File(home, "staff.ifo"), "title \"Staff\"\nfield \"Name\" string\n");
        File csv = write(new File(home, "staff.csv"), "\"Alden\"\n\"Brenda\"\n");
        final JDialog d = openOnDatabasePage(cfg, csv);
        edt(new Runnable() {
            public void run() {
                // The index is moved to 1 and back to 0, so the box's selection changes and ends
                // on its first item, whose title names the target database.
                w.jchkDbExisting.setSelected(true);
                w.jcbDbExisting.setSelectedIndex(1);
                w.jcbDbExisting.setSelectedIndex(0);
            }
        });
        // The first item is the database imported into; the second is kept so the test can check
        // that it is untouched.
        String title = (String) w.jcbDbExisting.getItemAt(0);
        RalvoBexDatabase other = database((String) w.jcbDbExisting.getItemAt(1));
        File otherFile = app.getCurrentEnvironment().getFile(other);
        int otherCount = other.getRecordCount();
        // Finish imports straight from this page; back and next import again after the wait.
        click(d, "finish");
        Thread.sleep(1500);
        flush();
        click(d, "back");
        click(d, "next");
        Thread.sleep(1500);
        flush();
        // The file is named by the title in lower case, so a title "X" is read from "x.pdb"; two
        // imports of two rows each leave 2 records, not 4.
        java.io.FileInputStream fis = new java.io.FileInputStream(new File(home, title.toLowerCase() + ".pdb"));
        assertEquals(2, new RalvoBexDatabase(fis).getRecordCount());
        fis.close();
        assertEquals(2, database(title).getRecordCount());
        // The other database is still the same object, and its file keeps its record count.
        assertSame(other, database(other.getTitle()));
        fis = new java.io.FileInputStream(otherFile);
        assertEquals(otherCount, new RalvoBexDatabase(fis).getRecordCount());
        fis.close();
        click(d, "close");
    }
}
