/*
 * Builds the application's main frame from a desktop pane holding the database list frame, a menu
 * bar, a left-aligned toolbar and a status bar made of a progress bar and two labels.
 * setApplication hands the application to the database list, menu bar and toolbar. As a command
 * handler, the window updates the status bar, toolbar visibility and title from commands, then
 * passes each command to its successor. As a plugin monitor, it drives the progress bar. start
 * restores the database list's saved bounds and keeps saving them whenever the list moves or is
 * resized.
 */
package ralvobex.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

import ralvobex.RalvoBexDatabase;
import ralvobex.tools.PluginMonitor;
import ralvobex.ui.command.Command;
import ralvobex.ui.command.handler.CommandHandler;
import ralvobex.ui.command.handler.MessageNames;
import ralvobex.ui.databaselist.DatabaseList;
import ralvobex.ui.images.Images;
import ralvobex.ui.util.BGJDesktopPane;

public class MainWindow extends JFrame implements CommandHandler, PluginMonitor
{
	/**
	 * Next handler in the chain; null makes this window the tail.
	 */
	CommandHandler successor = null;
	BGJDesktopPane desktop = new BGJDesktopPane();
	MainMenuBar menuBar = new MainMenuBar();
	MainToolBar toolBar = new MainToolBar();
	DatabaseList databaseList = new DatabaseList();
	/**
	 * Set by setApplication; start and its bounds listener read preferences through it, so start
	 * must be called afterwards.
	 */
	Application bridge = null;
	JPanel southernpanel = new JPanel();
	JLabel jlStatusRight = new JLabel();
	JLabel jlStatusCenter = new JLabel();
	/**
	 * Progress bar in the WEST of the status bar; the PluginMonitor methods and the show-status
	 * command write its value and text.
	 */
	JProgressBar jlStatusLeft = new JProgressBar();
	BorderLayout borderLayout1 = new BorderLayout();

	/**
	 * Creates a new MainWindow object.
	 */
	public MainWindow()
	{
		try
		{
			// If jbInit throws, the trace is printed and the window is left partly built.
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public DatabaseList getDatabaseListFrame()
	{
		return databaseList;
	}

	/**
	 * Returns the first internal frame on the desktop with the given name.
	 *
	 * @param frameName name of the frame
	 *
	 * @return the frame, or null if none matches
	 */
	public JInternalFrame getInternalFrame(String frameName)
	{
		// Returns the first match in getAllFrames order; unnamed frames are skipped, and a null
		// frameName never matches, which gives null.
		JInternalFrame[] jifs = desktop.getAllFrames();

		for (int i = 0; i < jifs.length; i++)
		{
			if ((jifs[i].getName() != null) &&
					jifs[i].getName().equals(frameName))
			{
				return jifs[i];
			}
		}

		return null;
	}

	/**
	 * Tells whether an internal frame with the given name is on the desktop.
	 *
	 * @param frameName name of the frame
	 *
	 * @return true if such a frame exists
	 */
	public boolean internalFrameExists(String frameName)
	{
		// Uses the same matching rule as getInternalFrame but only reports whether a match exists.
		JInternalFrame[] jifs = desktop.getAllFrames();

		for (int i = 0; i < jifs.length; i++)
		{
			if ((jifs[i].getName() != null) &&
					jifs[i].getName().equals(frameName))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * The toolbar appends itself to the application's handler chain when it receives the
	 * application here.
	 */
	public void setApplication(Application a)
	{
		bridge = a;
		databaseList.setApplication(a);
		menuBar.setApplication(a);
		toolBar.setApplication(a);
	}

	public Application getBridge()
	{
		return bridge;
	}

	public JDesktopPane getDesktop()
	{
		return desktop;
	}

	private void jbInit() throws Exception
	{
		this.setTitle(Messages.getString("MainWindow.AppName")); //$NON-NLS-1$
		this.setJMenuBar(menuBar);

		Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
        // The icon path comes from the message bundle and is resolved relative to the Images
        // class.
        this.setIconImage(defaultToolkit.getImage(Images.class.getResource(Messages.getString("MainWindow.WindowIcon")))); //$NON-NLS-1$
		desktop.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
		desktop.setBackground(SystemColor.inactiveCaption);

		// Shared by all three status components: 3 pixels of empty padding outside a light gray
		// line.
		Border border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(
					3, 3, 3, 3) , BorderFactory.createLineBorder(Color.lightGray));

		// This is the same instance that getDatabaseListFrame returns and that start positions.
		desktop.add(databaseList);

		jlStatusRight.setBorder(border);

		jlStatusRight.setPreferredSize(new Dimension(200, 25));
		jlStatusRight.setText(Messages.getString("MainWindow.Environment")); //$NON-NLS-1$
		jlStatusCenter.setBorder(border);

		jlStatusCenter.setText(Messages.getString("MainWindow.Modified")); //$NON-NLS-1$
		jlStatusLeft.setBorder(border);

		jlStatusLeft.setPreferredSize(new Dimension(300, 25));
		jlStatusLeft.setStringPainted(true);
		jlStatusLeft.setAlignmentX((float) 2.0);
		southernpanel.setLayout(borderLayout1);
		desktop.setPreferredSize(new Dimension(10, 10));

		// Wrapping the toolbar in a left-aligned FlowLayout panel with zero gaps keeps it at its
		// preferred width instead of stretching it across the NORTH area.
		JPanel toolBarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.getContentPane().add(toolBarPanel, java.awt.BorderLayout.NORTH);
		toolBarPanel.add(toolBar);
		this.getContentPane().add(desktop, java.awt.BorderLayout.CENTER);
		this.getContentPane().add(southernpanel, java.awt.BorderLayout.SOUTH);

		southernpanel.add(jlStatusLeft, java.awt.BorderLayout.WEST);
		southernpanel.add(jlStatusCenter, java.awt.BorderLayout.CENTER);
		southernpanel.add(jlStatusRight, java.awt.BorderLayout.EAST);
	}

	public RalvoBexDatabase[] getSelectedDatabases()
	{
		return databaseList.getSelectedDatabases();
	}

	public void handle(Command evt)
	{
		// Each command expects its own attachment type. Show-status needs a non-null object. The
		// view commands need a Boolean, selected-database needs a RalvoBexDatabase, and
		// opened-directory needs a File. A wrong type throws ClassCastException, and the successor
		// is then skipped.
		if (evt.equals("cmd-show-status")) //$NON-NLS-1$
		{
			jlStatusLeft.setStringPainted(true);
			// Painting is switched on first so the text shows even after start or a null message
			// has switched it off.
			jlStatusLeft.setString(evt.getAttachedObject().toString());
		}
		else if (evt.equals("cmd-view-statusbar")) //$NON-NLS-1$
		{
			Boolean val = (Boolean) evt.getAttachedObject();
			southernpanel.setVisible(val.booleanValue());
		}
		else if (evt.equals("cmd-view-toolbar")) //$NON-NLS-1$
		{
			Boolean val = (Boolean) evt.getAttachedObject();
			toolBar.setVisible(val.booleanValue());
		}
		else if (evt.equals(MessageNames.MSG_SELECTED_DATABASE))
		{
			RalvoBexDatabase db = (RalvoBexDatabase) evt.getAttachedObject();
			// The attachment's title is read directly, so a null attachment also throws before the
			// successor runs.
			jlStatusCenter.setText(Messages.getString("MainWindow.SelectedDatabase") + " : " + db.getTitle()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (evt.equals(MessageNames.MSG_OPENED_DIRECTORY))
		{
			File f = (File) evt.getAttachedObject();
			jlStatusRight.setText(f.getAbsolutePath());
			// The right status label and the window title both show the opened directory's
			// absolute path.
			this.setTitle(Messages.getString("MainWindow.AppName") + " - " + f.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Every command is forwarded, including those handled above.
		if (successor != null)
		{
			successor.handle(evt);
		}
	}

	/* (non-Javadoc)
	 * @see ralvobex.ui.command.handler.CommandHandler#setSuccessor(ralvobex.ui.command.handler.CommandHandler)
	 */
	public void setSuccessor(CommandHandler handler)
	{
		successor = handler;
	}

	/* (non-Javadoc)
	 * @see ralvobex.ui.command.handler.CommandHandler#getSuccessor()
	 */
	public CommandHandler getSuccessor()
	{
		return successor;
	}

	/* (non-Javadoc)
	 * @see ralvobex.ui.command.handler.CommandHandler#isTail()
	 */
	public boolean isTail()
	{
		if (successor == null)
		{
			return true;
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see ralvobex.ui.command.handler.CommandHandler#addToChain(ralvobex.ui.command.handler.CommandHandler)
	 */
	public void addToChain(CommandHandler handler)
	{
		// Appends at the tail by delegating to the current successor.
		if (successor == null)
		{
			successor = handler;
		}
		else
		{
			successor.addToChain(handler);
		}
	}

	/* (non-Javadoc)
	 * @see ralvobex.tools.PluginMonitor#start()
	 */
	public void start()
	{
		try
		{
			// Saved bounds are applied only when a rectangle exists and its x is not -1; otherwise
			// the list keeps its default bounds. A failure here is printed, and the listener below
			// is still registered.
			Rectangle r = getBridge()
							  .getUserPreferences()
							  .getDatabaseListLocation();

			if ((r != null) && (r.x != -1))
			{
				databaseList.setBounds(r);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Persist the database list bounds whenever it is moved or resized
		databaseList.addComponentListener(new ComponentListener()
			{
				// Fetched once when the listener is created, so every move or resize updates and
				// saves this same preferences object.
				UserPreferences up;

				{
					up = MainWindow.this.getBridge().getUserPreferences();
				}

				public void componentResized(ComponentEvent event)
				{
					DatabaseList jif = (DatabaseList) event.getSource();
					// Captures position and size at event time; for example, a frame at (40, 60)
					// sized 300 by 200 is saved as Rectangle(40, 60, 300, 200).
					Rectangle r = new Rectangle(jif.getLocation().x,
							jif.getLocation().y, jif.getSize().width,
							jif.getSize().height);
					up.setDatabaseListLocation(r);

					try
					{
						// Preferences are saved on each event; a failure is only printed, and the
						// in-memory value keeps the new bounds.
						Application.savePreferences(up);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				public void componentMoved(ComponentEvent event)
				{
					DatabaseList jif = (DatabaseList) event.getSource();
					Rectangle r = new Rectangle(jif.getLocation().x,
							jif.getLocation().y, jif.getSize().width,
							jif.getSize().height);
					up.setDatabaseListLocation(r);

					try
					{
						Application.savePreferences(up);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				public void componentShown(ComponentEvent event)
				{
				}

				public void componentHidden(ComponentEvent event)
				{
				}
			});
		// Hides the progress text until a message, error or step supplies some.
		jlStatusLeft.setStringPainted(false);
	}

	/* (non-Javadoc)
	 * @see ralvobex.tools.PluginMonitor#done()
	 */
	public void done()
	{
		// Value and maximum both drop to 0, so the bar shows empty, and the done text is then
		// painted.
		jlStatusLeft.setValue(0);
		jlStatusLeft.setMaximum(0);
		jlStatusLeft.setStringPainted(true);
		jlStatusLeft.setString(Messages.getString("MainWindow.Done")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see ralvobex.tools.PluginMonitor#setError(java.lang.String)
	 */
	public void setError(String error)
	{
		// A null error hides the text rather than painting an empty string.
		jlStatusLeft.setStringPainted(error != null);
		jlStatusLeft.setString(error);
	}

	/* (non-Javadoc)
	 * @see ralvobex.tools.PluginMonitor#setMessage(java.lang.String)
	 */
	public void setMessage(String message)
	{
		jlStatusLeft.setStringPainted(message != null);
		jlStatusLeft.setString(message);
	}

	/* (non-Javadoc)
	 * @see ralvobex.tools.PluginMonitor#setStep(int, java.lang.String)
	 */
	public void setStep(int step, String message)
	{
		jlStatusLeft.setStringPainted(message != null);
		jlStatusLeft.setString(message);
		// JProgressBar's model clamps values outside its range, so a step above the total from
		// setSteps shows a full bar.
		jlStatusLeft.setValue(step);
	}

	/* (non-Javadoc)
	 * @see ralvobex.tools.PluginMonitor#setStep(int)
	 */
	public void setStep(int step)
	{
		jlStatusLeft.setValue(step);
	}

	/* (non-Javadoc)
	 * @see ralvobex.tools.PluginMonitor#setSteps(int)
	 */
	public void setSteps(int totalSteps)
	{
		// done resets the maximum to 0, so this must be called again before the next run reports
		// steps.
		jlStatusLeft.setMaximum(totalSteps);
	}
}
