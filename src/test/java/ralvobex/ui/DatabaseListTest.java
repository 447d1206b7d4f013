/*
 * Drives the database list through commands posted to the running application: opening a folder,
 * opening record lists, committing, deleting, showing properties, sorting and installing. Each
 * test starts from the People database (three records) and the Pets database (one record), which
 * GuiTestCase writes before the application starts. In the list, People is row 0 and Pets is row
 * 1. Files written by a command are checked by parsing them again with read. Open record lists are
 * counted by recordLists.
 */
package ralvobex.ui;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;
import ralvobex.ui.databaselist.DatabasePropertiesPanel;
import ralvobex.ui.recordsetview.RecordsetList;
import ralvobex.ui.sortdialog.SortPanel;

/**
 * The database list and its commands, driven through the application's command chain.
 */
public class DatabaseListTest extends GuiTestCase {

    /**
     * Counts only visible RecordsetList frames on the desktop, so hidden frames and frames of
     * other kinds are not counted.
     */
    private int recordLists() {
        JInternalFrame[] jifs = app.getMainWindow().getDesktop().getAllFrames();
        int n = 0;
        for (int i = 0; i < jifs.length; i++) {
            if (jifs[i] instanceof RecordsetList && jifs[i].isVisible()) {
                n++;
            }
        }
        return n;
    }

    /**
     * The stream is closed in finally, so it is closed even when the file fails to parse.
     */
    private static RalvoBexDatabase read(File f) throws Exception {
        FileInputStream fis = new FileInputStream(f);
        try {
            return new RalvoBexDatabase(fis);
        } finally {
            fis.close();
        }
    }

    public void testOpenDirectory() throws Exception {
        final File other = new File(home, "other");
        other.mkdir();
        // Writes a two-record database into a subfolder. Only opening that folder makes it appear
        // in the list.
        RalvoBexDatabase db = makeDatabase("Other", new String[] {"x", "y"});
        write(db, "other/other.pdb");
        // Uses postEvent and not post, because the command opens a modal file chooser, which
        // choose then answers.
        app.postEvent(new ralvobex.ui.command.Command(this, "mnu-open-directory", null));
        choose(other);
        JTable table = (JTable) find(app.getMainWindow().getDatabaseListFrame(), JTable.class);
        // After the folder opens, the list holds only that folder's one database.
        assertEquals(1, table.getRowCount());
        assertEquals("Other", table.getValueAt(0, 0));
        assertEquals("other.pdb", table.getValueAt(0, 1));
        // Column 3 shows the record count as text, so two names give "2".
        assertEquals("2", table.getValueAt(0, 3));
        // Opening a folder also stores it as the last path in the user preferences.
        assertEquals(other.getAbsolutePath(), app.getUserPreferences().getLastPath());
    }

    /**
     * A double-click and the menu open one record list per database.
     */
    public void testOpenDatabaseOnce() throws Exception {
        post("cmd-open-database", database("People"));
        // Opening the same database a second time must not add a second record list.
        post("cmd-open-database", database("People"));
        assertEquals(1, recordLists());
        // Selects both rows, then the menu command opens every selected database. People is
        // already open, so the count reaches two and not three.
        selectDatabases(0, 1);
        post("mnu-open-database", null);
        assertEquals(2, recordLists());
    }

    public void testCommitAndCommitAll() throws Exception {
        RalvoBexDatabase people = database("People");
        // Adding Dan gives People four records in memory, which the committed file must then hold.
        people.createRecord().setString(0, "Dan");
        RalvoBexDatabase pets = database("Pets");
        pets.createRecord().setString(0, "Tom");
        // Only row 0 (People) is selected, so Pets must stay dirty until the commit-all command.
        selectDatabases(0, 0);
        post("mnu-commit-database", null);
        assertFalse(people.isDirty());
        assertTrue(app.getMainWindow().jlStatusLeft.isStringPainted());
        // The left status element paints a message that starts with the committed title.
        assertTrue(app.getMainWindow().jlStatusLeft.getString().startsWith("Committed People"));
        assertEquals(4, read(new File(home, "people.pdb")).getRecordCount());
        assertTrue(pets.isDirty());
        post("mnu-commit-databases", null);
        assertFalse(pets.isDirty());
        // Pets goes from one record to two once every database is committed.
        assertEquals(2, read(new File(home, "pets.pdb")).getRecordCount());
    }

    public void testDeleteAfterConfirmation() throws Exception {
        post("cmd-open-database", database("Pets"));
        selectDatabases(1, 1);
        // The delete command asks for confirmation in a JOptionPane dialog, and Yes confirms it.
        JDialog d = postModal("mnu-delete-database", null, JOptionPane.class);
        assertNotNull(find(d, JOptionPane.class));
        click(d, "Yes");
        // Lets the commands posted by the Yes click finish before the file and the frames are
        // checked.
        flush();
        assertFalse(new File(home, "pets.pdb").exists());
        // Deleting Pets also closes its record list and leaves only People in the list.
        assertEquals(0, recordLists());
        JTable table = (JTable) find(app.getMainWindow().getDatabaseListFrame(), JTable.class);
        assertEquals(1, table.getRowCount());
    }

    public void testProperties() throws Exception {
        JDialog d = postModal("cmd-show-dbprops", database("Pets"), DatabasePropertiesPanel.class);
        JTable table = (JTable) find((DatabasePropertiesPanel) find(d, DatabasePropertiesPanel.class), JTable.class);
        // Row 0 of the properties table holds the title. Row 6 shows DBOS, the fourth argument
        // that makeDatabase passes to the database constructor.
        assertEquals("Pets", table.getValueAt(0, 1));
        assertEquals("DBOS", table.getValueAt(6, 1));
        // Setting row 7 through the table model must mark the database dirty at once, without OK.
        table.getModel().setValueAt(Boolean.TRUE, 7, 1);
        assertTrue(database("Pets").isDirty());
        assertTrue(table.isCellEditable(9, 1));
        click(d, "ok");
    }

    /**
     * Activating the database list makes its highlighted database the one the menus act on.
     */
    public void testListActivationSelectsItsDatabase() throws Exception {
        edt(new Runnable() {
            public void run() {
                // Highlights People in the list panel on the event thread without opening it.
                app.getMainWindow().getDatabaseListFrame().getListPanel().selectDatabase(database("People"));
            }
        });
        post("cmd-open-database", database("Pets"));
        post("msg-selected-database", database("Pets"));
        // The selection message makes Pets the selected database, while the list still highlights
        // People.
        assertSame(database("Pets"), app.getSelectedDatabase());
        edt(new Runnable() {
            public void run() {
                try {
                    // Deselecting and then reselecting the list frame activates it again, and the
                    // highlighted People must become the selected database.
                    app.getMainWindow().getDatabaseListFrame().setSelected(false);
                    app.getMainWindow().getDatabaseListFrame().setSelected(true);
                } catch (java.beans.PropertyVetoException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        flush();
        assertSame(database("People"), app.getSelectedDatabase());
    }

    public void testSort() throws Exception {
        post("cmd-open-database", database("People"));
        post("msg-selected-database", database("People"));
        // The sort dialog is accepted with its default settings. People, stored as Carl, Ann and
        // Bea, is expected in name order, so Ann is at index 0 and Carl at index 2.
        JDialog d = postModal("mnu-show-sort-dialog", null, SortPanel.class);
        assertNotNull(find(d, SortPanel.class));
        click(d, "ok");
        RalvoBexDatabase people = database("People");
        assertEquals("Ann", ((RalvoBexRecord) people.getRecord(0)).getString(0));
        assertEquals("Carl", ((RalvoBexRecord) people.getRecord(2)).getString(0));
    }

    /**
     * The install program of the preferences, the handheld's stand-in, gets the database file in
     * place of {0}.
     */
    public void testInstall() throws Exception {
        File handheld = new File(home, "handheld");
        handheld.mkdir();
        // The relative path stubs/hhinstall is resolved against the folder the tests run from.
        app.getUserPreferences().setInstallExecutablePath(new File("stubs/hhinstall").getAbsolutePath());
        // The handheld folder is passed as the second argument, and the test then expects
        // people.pdb to appear inside it.
        app.getUserPreferences().setInstallArgs("{0} " + handheld.getAbsolutePath());
        selectDatabases(0, 0);
        post("mnu-install-database", database("People"));
        assertTrue(new File(handheld, "people.pdb").exists());
    }
}
