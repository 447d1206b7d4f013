/*
 * Checks the preferences dialog, the View and Window menus, the about box, the help window and
 * exit, on top of the application that GuiTestCase starts. Dialogs are found with postModal or
 * waitForDialog and answered by clicking buttons by their text. message reads the text of the
 * JOptionPane inside a dialog.
 */
package ralvobex.ui;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The preferences, the View, Window and Help menus, and exit.
 */
public class MenuTest extends GuiTestCase {

    private static String message(JDialog d) {
        // String.valueOf turns the message object into text, and gives "null" when the message is
        // null.
        return String.valueOf(((JOptionPane) find(d, JOptionPane.class)).getMessage());
    }

    /**
     * The preferences are saved and read again at the next start.
     */
    public void testPreferences() throws Exception {
        JDialog d = postModal("mnu-show-preferences", null, PreferencesPanel.class);
        final PreferencesPanel panel = (PreferencesPanel) find(d, PreferencesPanel.class);
        edt(new Runnable() {
            public void run() {
                // Sets the install arguments on the event thread, the same way typed input would
                // reach the field.
                panel.jtfInstallArgs.setText("-x {0}");
            }
        });
        click(d, "OK");
        // OK brings up a second message dialog, which must also be closed.
        JDialog msg = waitForDialog(JOptionPane.class);
        assertEquals(Messages.getString("PreferencesPanel.TakeEffectUponRestarting"), message(msg));
        click(msg, "OK");
        // Loading the preferences again from the home folder shows that they were written to disk.
        assertEquals("-x {0}", Application.loadPreferences().getInstallArgs());
    }

    /**
     * A working directory that does not exist is refused with a message.
     */
    public void testErrorMessage() throws Exception {
        JDialog d = postModal("mnu-show-preferences", null, PreferencesPanel.class);
        final PreferencesPanel panel = (PreferencesPanel) find(d, PreferencesPanel.class);
        // Uses invokeLater, because onWorkingDirectory opens a modal file chooser and would block
        // invokeAndWait.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                panel.onWorkingDirectory();
            }
        });
        choose(new File(home, "missing"));
        JDialog error = waitForDialog(JOptionPane.class);
        assertEquals(Messages.getString("PreferencesPanel.UnableToUseDirectory"), message(error));
    }

    public void testViewAndWindowMenus() throws Exception {
        post("cmd-open-database", database("People"));
        post("cmd-open-database", database("Pets"));
        // The test uses menu 3 as View. Item 0 hides the toolbar and item 1 hides the southern
        // panel.
        JMenu view = app.getMainWindow().getJMenuBar().getMenu(3);
        view.getItem(0).doClick();
        flush();
        assertFalse(find(app.getMainWindow(), MainToolBar.class).isVisible());
        view.getItem(1).doClick();
        flush();
        assertFalse(app.getMainWindow().southernpanel.isVisible());

        post("mnu-cascade-windows", null);
        JInternalFrame[] jifs = app.getMainWindow().getDesktop().getAllFrames();
        // After cascading, the second frame is expected at x = 25.
        assertEquals(25, jifs[1].getX());
        final JMenu window = app.getMainWindow().getJMenuBar().getMenu(4);
        edt(new Runnable() {
            public void run() {
                ((MainMenuBar) app.getMainWindow().getJMenuBar()).buildWindowMenu();
            }
        });
        // The rebuilt Window menu is expected to hold seven items. The last three entries are
        // matched against the open frames.
        assertEquals(3 + 1 + 3, window.getItemCount());
        String title = jifs[2].getTitle();
        // Item 4 + 2 is taken as the entry for jifs[2], and clicking it must select that frame.
        window.getItem(4 + 2).doClick();
        flush();
        assertEquals(title, app.getMainWindow().getDesktop().getSelectedFrame().getTitle());
    }

    public void testAboutAndHelp() throws Exception {
        JDialog about = postModal("mnu-show-aboutbox", null, JOptionPane.class);
        assertTrue(message(about).startsWith("RalvoBex\nVersion "));
        click(about, "OK");
        post("mnu-help-contents", null);
        // There is no dialog to wait for, so the test pauses for a fixed second before scanning
        // the frames.
        Thread.sleep(1000);
        Frame[] frames = Frame.getFrames();
        boolean shown = false;
        for (int i = 0; i < frames.length; i++) {
            shown |= frames[i].isShowing() && "RalvoBex Help".equals(frames[i].getTitle());
        }
        assertTrue(shown);
    }

    public void testExit() throws Exception {
        try {
            // Permits every check except exit, which it turns into an exception that the test can
            // catch.
            System.setSecurityManager(new SecurityManager() {
                public void checkPermission(Permission p) {
                }

                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
        } catch (UnsupportedOperationException e) {
            // When the runtime refuses to install a security manager, the test returns without
            // checking exit.
            return;
        }
        try {
            post("mnu-exit", null);
            fail("no exit");
        } catch (InvocationTargetException e) {
            // The exception thrown on the event thread arrives wrapped by invokeAndWait, and its
            // message carries exit status 0.
            assertEquals("exit 0", e.getCause().getMessage());
        } finally {
            // Removed in finally, so no later test runs under this security manager.
            System.setSecurityManager(null);
        }
    }
}
