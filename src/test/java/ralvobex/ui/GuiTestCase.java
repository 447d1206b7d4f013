/*
 * Gives each GUI test a fresh temporary folder set as user.home. It writes People and Pets there,
 * lets subclasses add more databases through addDatabases, and then builds and starts the
 * Application on the event thread. Tests drive the application through Command objects. post waits
 * for the command to be handled. postModal does not wait, because its command blocks in a modal
 * dialog, which waitForDialog finds by polling the open windows. find, findButton and click search
 * the component trees. flush lets queued event-thread work finish before a test asserts. tearDown
 * disposes every window.
 */
package ralvobex.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexSchema;
import ralvobex.ui.command.Command;

/**
 * Runs the application in a new home folder (its preferences and working directory) holding two
 * databases, and drives it through its command chain on the event thread.
 */
public abstract class GuiTestCase extends TestCase {
    protected File home;
    protected Application app;

    protected void setUp() throws Exception {
        // createTempFile gives a unique name. Deleting that file and creating a folder with the
        // same name yields a fresh, empty folder.
        home = File.createTempFile("home", "");
        home.delete();
        home.mkdir();
        // Set before the application is built, so it reads and writes its preferences in this
        // folder.
        System.setProperty("user.home", home.getAbsolutePath());
        write(makeDatabase("People", new String[] {"Carl", "Ann", "Bea"}), "people.pdb");
        write(makeDatabase("Pets", new String[] {"Rex"}), "pets.pdb");
        // Subclass databases are written before start, so they are in the folder when the
        // application starts.
        addDatabases();
        edt(new Runnable() {
            public void run() {
                try {
                    app = new Application();
                    app.setUserPreferences(Application.loadPreferences());
                    app.start(null);
                } catch (Exception e) {
                    // Wraps the checked exception so it can leave run(). invokeAndWait then
                    // rethrows it as an InvocationTargetException.
                    throw new RuntimeException(e);
                }
            }
        });
        flush();
    }

    /**
     * Writes more databases into the home folder before the application starts.
     */
    protected void addDatabases() throws Exception {
    }

    protected void tearDown() throws Exception {
        edt(new Runnable() {
            public void run() {
                // Window.getWindows includes dialogs and frames, so windows a test leaves open are
                // disposed too.
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    windows[i].dispose();
                }
            }
        });
    }

    /**
     * Each record gets a name and an age of 20 plus its index. For example, Carl, Ann and Bea get
     * the ages 20, 21 and 22.
     */
    protected static RalvoBexDatabase makeDatabase(String title, String[] names) throws Exception {
        RalvoBexSchema schema = new RalvoBexSchema();
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_STRING, "name"));
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_INTEGER, "age"));
        RalvoBexDatabase db = new RalvoBexDatabase(title, "DB00", "DBOS", schema);
        for (int i = 0; i < names.length; i++) {
            RalvoBexRecord r = db.createRecord();
            r.setString(0, names[i]);
            r.setInteger(1, 20 + i);
        }
        return db;
    }

    protected void write(RalvoBexDatabase db, String name) throws Exception {
        // The name is relative to home, such as other/other.pdb, and its folder must already
        // exist.
        FileOutputStream fos = new FileOutputStream(new File(home, name));
        db.write(fos);
        fos.close();
    }

    protected static void edt(Runnable r) throws Exception {
        // invokeAndWait blocks until r has run on the event thread, and it throws an Error if it
        // is called from that thread.
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Waits until the commands posted so far, and those they post, have run.
     */
    protected static void flush() throws Exception {
        // Each empty task runs only after the tasks queued before it. Five rounds give commands
        // that post further commands time to finish.
        for (int i = 0; i < 5; i++) {
            edt(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /**
     * Handles the command at once on the event thread.
     */
    protected void post(String name, Object attached) throws Exception {
        final Command c = new Command(this, name, attached);
        edt(new Runnable() {
            public void run() {
                // This runs inside edt, so an exception from the command reaches the caller
                // wrapped in an InvocationTargetException.
                app.postEventAndWait(c);
            }
        });
        flush();
    }

    /**
     * Posts a command that opens a modal dialog, and returns the dialog holding that component.
     */
    protected JDialog postModal(String name, Object attached, Class content) throws Exception {
        // postEvent is used and not post, because a modal dialog blocks the code that shows it
        // until the dialog closes.
        app.postEvent(new Command(this, name, attached));
        return waitForDialog(content);
    }

    protected static JDialog waitForDialog(Class content) throws Exception {
        // Polls up to 100 times, 100 ms apart (about ten seconds), and then fails the test.
        for (int i = 0; i < 100; i++) {
            Window[] windows = Window.getWindows();
            // Scans from the end of the window list, so a later entry wins when several dialogs
            // match.
            for (int w = windows.length - 1; w >= 0; w--) {
                if (windows[w] instanceof JDialog && windows[w].isShowing()
                        && find((JDialog) windows[w], content) != null) {
                    // Gives the matched dialog time to finish showing before the test acts on it.
                    Thread.sleep(200);
                    return (JDialog) windows[w];
                }
            }
            Thread.sleep(100);
        }
        fail("no dialog");
        return null;
    }

    /**
     * Picks the file in the file chooser that is showing.
     */
    protected static void choose(final File f) throws Exception {
        // waitForDialog finds the dialog that holds a chooser, and find then takes the chooser out
        // of that dialog.
        final JFileChooser jfc = (JFileChooser) find(waitForDialog(JFileChooser.class), JFileChooser.class);
        edt(new Runnable() {
            public void run() {
                jfc.setSelectedFile(f);
                // Acts like the approve button: the chooser closes and the code that opened it
                // gets f as the selected file.
                jfc.approveSelection();
            }
        });
        flush();
    }

    /**
     * The first component of that class in the container, depth first.
     */
    protected static Component find(Container c, Class type) {
        // Checks each child before that child's own children and returns null when nothing
        // matches. The container passed in is never tested itself.
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (type.isInstance(cs[i])) {
                return cs[i];
            }
            if (cs[i] instanceof Container) {
                Component found = find((Container) cs[i], type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the button with that text in the container, on the event thread.
     */
    protected static void click(Container c, String text) throws Exception {
        final AbstractButton b = findButton(c, text);
        assertNotNull(text, b);
        // Uses invokeLater and not invokeAndWait, because the click may open a modal dialog that
        // would block this thread until the dialog closed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
        flush();
    }

    private static AbstractButton findButton(Container c, String text) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            // The text must match exactly, so "ok" and "OK" find different buttons.
            if (cs[i] instanceof AbstractButton && text.equals(((AbstractButton) cs[i]).getText())) {
                return (AbstractButton) cs[i];
            }
            if (cs[i] instanceof Container) {
                AbstractButton b = findButton((Container) cs[i], text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Selects the rows of the database list.
     */
    protected void selectDatabases(final int first, final int last) throws Exception {
        edt(new Runnable() {
            public void run() {
                JTable table = (JTable) find(app.getMainWindow().getDatabaseListFrame(), JTable.class);
                // first and last bound an inclusive range of rows in display order.
                table.setRowSelectionInterval(first, last);
            }
        });
        flush();
    }

    protected JInternalFrame selectedFrame() {
        return app.getMainWindow().getDesktop().getSelectedFrame();
    }

    protected RalvoBexDatabase database(String title) {
        // Returns the instance the environment holds, so changes a test makes to it are seen by
        // the application.
        return app.getCurrentEnvironment().getDatabaseByTitle(title);
    }
}
