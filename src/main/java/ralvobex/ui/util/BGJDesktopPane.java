package ralvobex.ui.util;

import javax.swing.JDesktopPane;

/**
 * The main window's desktop, holding its internal frames.
 */
public class BGJDesktopPane extends JDesktopPane {
}
