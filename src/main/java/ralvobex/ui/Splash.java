/*
 * Shows a borderless startup window holding an image, a status line and the version and build
 * date. The constructor loads the image and waits for it, then sizes the window to the image plus
 * a 3-pixel margin, centres it on screen and shows it. setText replaces the status line and paints
 * at once. When registered as a window listener, the first windowOpened event restores the cursor,
 * disposes the splash and unregisters it.
 */
package ralvobex.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JWindow;

import syleno.VersionInfo;

import ralvobex.ui.images.Images;

public class Splash extends JWindow implements WindowListener {
	VersionInfo version = VersionInfo.instance();
	/**
	 * The resource name from the message bundle is resolved against the Images class, not this
	 * class.
	 */
	String imagePath = Messages.getString("Splash.ImagePath"); //$NON-NLS-1$
	Image image = null;
	String text = Messages.getString("Splash.Loading"); //$NON-NLS-1$

	public Splash() throws Exception {
		super();

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Toolkit defaultToolkit = Toolkit.getDefaultToolkit();

		this.image = defaultToolkit.getImage(Images.class.getResource(this.imagePath));

		MediaTracker mediaTracker = new MediaTracker(this);

		mediaTracker.addImage(this.image, 0);
		// Blocks until the image is loaded, so getWidth and getHeight below return its real size
		// and not -1.
		mediaTracker.waitForAll();

		int width = this.image.getWidth(this);
		int height = this.image.getHeight(this);

		// Adds 3 pixels on each side. A 400x300 image gives a 406x306 window; on a 1920x1080
		// screen the centring formula places it at (757, 387).
		this.setSize(width + 6, height + 6);

		Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();

		this.setLocation((screenDimension.width  - (width + 6))  / 2, (screenDimension.height - (height + 6)) / 2);
		this.setVisible(true);
		this.requestFocus();
	}

	/**
	 * Draws the border in the current colour, then draws all text in white. The version and build
	 * date are right-aligned with a 10-pixel margin: the x position is the window width minus the
	 * string width minus 10, on the first and second text rows below the top.
	 */
	public void paint(Graphics g) {
		g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
		g.setColor(Color.white);
		g.drawImage(this.image, 3, 3, this);

		if (this.text != null) {
			g.drawString(this.text, 5, getSize().height - 50);
		}

		String fullVersion = new StringBuffer("Version ").append(this.version.getMajor()).append(".").append(this.version.getMinor()).append(".").append(this.version.getBuild()).toString();   //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$ 
		String date = new StringBuffer("Built ").append(this.version.getBuildDate()).toString();  //$NON-NLS-1$ 
		FontMetrics fm = this.getFontMetrics(this.getFont());
		int fullVersionWidth = fm.stringWidth(fullVersion) + 10;

		g.drawString(fullVersion, (getSize().width - fullVersionWidth), 3 + (fm.getHeight()));

		int dateWidth = getFontMetrics(getFont()).stringWidth(date) + 10;

		g.drawString(date, (getSize().width - dateWidth), 3 + (fm.getHeight() * 2));
	}

	/**
	 * Calls paint directly with the window's Graphics, so the new text shows at once rather than
	 * only when the queued repaint runs.
	 */
	public void setText(String string) {
		this.text = string;
		this.repaint(5, getSize().height - 30, 200, 30);
		this.paint(this.getGraphics());
	}

	public void windowActivated(WindowEvent event) {
	}

	public void windowClosed(WindowEvent event) {
	}

	public void windowClosing(WindowEvent event) {
	}

	public void windowDeactivated(WindowEvent event) {
	}

	public void windowDeiconified(WindowEvent event) {
	}

	public void windowIconified(WindowEvent event) {
	}

	/**
	 * Removes this listener from the window that sent the event, so the splash is closed only
	 * once.
	 */
	public void windowOpened(WindowEvent event) {
		this.setCursor(Cursor.getDefaultCursor());
		this.dispose();
		event.getWindow().removeWindowListener(this);
	}
}
