/*
 * Starts the program through GUI.start from a home folder that holds only People, with one record,
 * and no preferences file. The first start must create the preferences file and list People. The
 * second start, once that file exists, must end the window title with the home folder path.
 */
package ralvobex.ui;

import java.awt.Frame;
import java.io.File;

import javax.swing.JTable;

/**
 * The program's own start, with no preferences file and then with the one it wrote.
 */
public class StartTest extends GuiTestCase {
    /**
     * Replaces the inherited setUp, so no Application is built here. GUI.start does that itself.
     */
    protected void setUp() throws Exception {
        home = File.createTempFile("home", "");
        home.delete();
        home.mkdir();
        System.setProperty("user.home", home.getAbsolutePath());
        write(makeDatabase("People", new String[] {"Ann"}), "people.pdb");
    }

    private MainWindow start() throws Exception {
        new GUI().start();
        flush();
        Frame[] frames = Frame.getFrames();
        // Scans from the end and returns the last showing MainWindow in the frame list.
        for (int i = frames.length - 1; i >= 0; i--) {
            if (frames[i] instanceof MainWindow && frames[i].isShowing()) {
                return (MainWindow) frames[i];
            }
        }
        fail("no main window");
        return null;
    }

    public void testStartsTwice() throws Exception {
        MainWindow first = start();
        File prefs = new File(home, ".jpilotdb");
        assertTrue(prefs.exists());
        JTable table = (JTable) find(first.getDatabaseListFrame(), JTable.class);
        assertEquals(1, table.getRowCount());
        assertEquals("People", table.getValueAt(0, 0));
        assertEquals("people.pdb", table.getValueAt(0, 1));
        // Column 2 shows "no" for this freshly written database.
        assertEquals("no", table.getValueAt(0, 2));
        assertEquals("1", table.getValueAt(0, 3));
        first.dispose();

        MainWindow second = start();
        assertTrue(second.getTitle().endsWith(home.getAbsolutePath()));
    }
}
