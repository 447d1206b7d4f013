/*
 * Carries out the window menu commands on the main desktop's internal frames: selecting the
 * previous frame, cascading, minimizing all, and restoring one frame by title. Vetoed or failing
 * setIcon and setSelected calls are swallowed, so a frame that refuses is left as it is and the
 * rest are still processed.
 */
package ralvobex.ui.command.handler;

import javax.swing.JInternalFrame;

import ralvobex.ui.Application;
import ralvobex.ui.command.Command;

public class WindowMenuHandler extends AbstractCommandHandler {
    /** Receives events generated from the window menu  */
    public WindowMenuHandler(Application bridge) {
        super(bridge);
    }

    public void handle(Command evt) {
        if (evt.equals("cmd-goto-previouswindow")) {
            cycleWindows();
        } else if (evt.equals("cmd-cascade-windows")) {
            cascadeWindows();
        } else if (evt.equals("cmd-minimize-allwindows")) {
            minimizeAll();
        } else if (evt.equals("cmd-bringtofront-window")) {
            bringToFront((String) evt.getAttachedObject());
        }

        super.handle(evt);
    }

    private void bringToFront(String name) {
        JInternalFrame[] jifs = getBridge().getMainWindow().getDesktop()
                                           .getAllFrames();

        // Each frame whose title equals the name is, in turn, restored from its icon, raised and
        // selected.
        for (int i = 0; i < jifs.length; i++) {
            // Brings the appropriate window to the front;
            if (jifs[i].getTitle().equals(name)) {
                try {
                    jifs[i].setIcon(false);
                } catch (Exception e) {
                }

                try {
                    jifs[i].toFront();
                    jifs[i].setSelected(true);
                } catch (Exception e) {
                }
            }
        }
    }

    private void minimizeAll() {
        JInternalFrame[] jifs = getBridge().getMainWindow().getDesktop()
                                           .getAllFrames();

        for (int i = 0; i < jifs.length; i++) {
            try {
                jifs[i].setIcon(true);
            } catch (Exception e) {
            }
        }
    }

    private void cycleWindows() {
        JInternalFrame[] jifs = getBridge().getMainWindow().getDesktop()
                                           .getAllFrames();
        int i = 0;

        // The empty loop leaves i at the first selected frame, or at jifs.length when none is
        // selected, which returns.
        for (i = 0; (i < jifs.length) && !jifs[i].isSelected(); i++) {
        }

        if (i == jifs.length) {
            return;
        }

        // Special case of i=0 gets you wrap-around
        if (i == 0) {
            // With three frames in the order getAllFrames returns, a selected index 0 moves to
            // index 2, and index 2 moves to 1.
            jifs[jifs.length - 1].toFront();

            try {
                jifs[jifs.length - 1].setSelected(true);
            } catch (Exception e) {
            }
        } else {
            jifs[i - 1].toFront();

            try {
                jifs[i - 1].setSelected(true);
            } catch (Exception e) {
            }
        }
    }

    private void cascadeWindows() {
        JInternalFrame[] jifs = getBridge().getMainWindow().getDesktop()
                                           .getAllFrames();

        for (int i = 0; i < jifs.length; i++) {
            // Each frame is offset 25 pixels more than the one before, so the third (i = 2) sits
            // at (50, 50). Raising them in order leaves the last frame on top.
            jifs[i].setLocation(i * 25, i * 25);
            jifs[i].toFront();
        }
    }
}
