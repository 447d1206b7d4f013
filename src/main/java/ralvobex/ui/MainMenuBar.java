/*
 * Builds the main window's menu bar and turns each menu click into a Command posted to the
 * application. Every plain item is made by item, which sets its action command and registers this
 * bar as the listener, so actionPerformed receives all clicks. The Window menu is refilled from
 * the desktop's frames each time it opens. setApplication must be called before clicks or frame
 * items take effect.
 */
package ralvobex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import ralvobex.ui.command.Command;
import ralvobex.ui.command.handler.MenuNames;

/**
 * The main window's menus. Like the toolbar, each item posts its MenuNames action command to the
 * application; the toolbar and status bar check boxes post their state, and the Window menu lists
 * the open frames.
 */
public class MainMenuBar extends JMenuBar implements ActionListener, MenuNames
{
	/**
	 * Null until setApplication is called; while it is null, clicks are dropped and the Window
	 * menu shows only its fixed items.
	 */
	Application application;
	/**
	 * Both check boxes start selected and post their own command names, not MenuNames constants,
	 * with their new state attached.
	 */
	JCheckBoxMenuItem jmiViewToolBar = new JCheckBoxMenuItem("Toolbar", true);
	JCheckBoxMenuItem jmiViewStatusBar = new JCheckBoxMenuItem("Status Bar", true);
	JMenu jmWindow = new JMenu("Window");

	public MainMenuBar()
	{
		JMenu menu = new JMenu("File");
		item(menu, "Open Directory...", MNU_OPENDIRECTORY);
		item(menu, "Open Database", MNU_OPENDATABASE);
		menu.addSeparator();
		JMenu sub = new JMenu("Import");
		item(sub, "CSV...", MNU_IMPORTCSV);
		item(sub, "HTML Table...", MNU_IMPORTHTML);
		item(sub, "Files/MP3...", MNU_IMPORTMP3);
		menu.add(sub);
		sub = new JMenu("Export");
		item(sub, "CSV...", MNU_EXPORTCSV);
		item(sub, "XML...", MNU_EXPORTXML);
		item(sub, "HTML...", MNU_EXPORTHTML);
		item(sub, "XLS...", MNU_EXPORTXLS);
		item(sub, "PDF...", MNU_EXPORTPDF);
		item(sub, "RTF...", MNU_EXPORTRTF);
		menu.add(sub);
		menu.addSeparator();
		item(menu, "Exit", MNU_EXIT);
		add(menu);

		menu = new JMenu("Database");
		item(menu, "New...", MNU_SHOWTABLEMAKERGUI);
		item(menu, "Edit Schema...", MNU_SHOWEDITSCHEMA);
		item(menu, "Properties...", MNU_SHOWDBPROPS);
		item(menu, "Sort...", MNU_SHOWSORTDIALOG);
		menu.addSeparator();
		item(menu, "Commit", MNU_COMMITDATABASE);
		item(menu, "Commit All", MNU_COMMITDATABASES);
		item(menu, "Install", MNU_INSTALLDATABASE);
		item(menu, "Delete", MNU_DELETEDATABASE);
		menu.addSeparator();
		item(menu, "New View...", MNU_SHOWVIEWMAKERGUI);
		item(menu, "Views...", MNU_SHOWVIEWLISTGUI);
		add(menu);

		menu = new JMenu("Record");
		item(menu, "New", MNU_ADDRECORD);
		item(menu, "Edit", MNU_EDITRECORD);
		item(menu, "Copy", MNU_COPYRECORD);
		item(menu, "Save", MNU_SAVERECORD);
		item(menu, "Undo", MNU_UNDORECORD);
		item(menu, "Delete", MNU_DELETERECORD);
		add(menu);

		menu = new JMenu("View");
		jmiViewToolBar.setActionCommand("cmd-view-toolbar");
		jmiViewToolBar.addActionListener(this);
		menu.add(jmiViewToolBar);
		jmiViewStatusBar.setActionCommand("cmd-view-statusbar");
		jmiViewStatusBar.addActionListener(this);
		menu.add(jmiViewStatusBar);
		menu.addSeparator();
		item(menu, "Autosize Columns", MNU_AUTOSIZECOLUMNS);
		item(menu, "Preferences...", MNU_SHOWPREFERENCES);
		add(menu);

		// The frame items are rebuilt each time the menu opens.
		jmWindow.addMenuListener(new MenuListener()
			{
				public void menuSelected(MenuEvent e)
				{
					buildWindowMenu();
				}

				public void menuDeselected(MenuEvent e)
				{
				}

				public void menuCanceled(MenuEvent e)
				{
				}
			});
		buildWindowMenu();
		add(jmWindow);

		menu = new JMenu("Help");
		item(menu, "Contents", MNU_HELPCONTENTS);
		item(menu, "About", MNU_SHOWABOUTBOX);
		add(menu);
	}

	/**
	 * Returns the item so the caller can attach more data, as buildWindowMenu does with the frame
	 * title.
	 */
	private JMenuItem item(JMenu menu, String text, String command)
	{
		JMenuItem jmi = new JMenuItem(text);
		jmi.setActionCommand(command);
		jmi.addActionListener(this);
		menu.add(jmi);
		return jmi;
	}

	/**
	 * Also called from the constructor, while application is still null, so at first the menu
	 * holds only Previous, Cascade and Minimize All.
	 */
	void buildWindowMenu()
	{
		// Clearing first drops the items of closed frames and stops items piling up on each
		// opening.
		jmWindow.removeAll();
		item(jmWindow, "Previous", MNU_GOTOCYCLEWINDOWS);
		item(jmWindow, "Cascade", MNU_CASCADEWINDOWS);
		item(jmWindow, "Minimize All", MNU_MINIMIZEALLWINDOWS);
		if (application == null)
		{
			return;
		}
		JInternalFrame[] jifs = application.getMainWindow().getDesktop().getAllFrames();
		// The separator is added only when there is at least one frame to list.
		if (jifs.length > 0)
		{
			jmWindow.addSeparator();
		}
		for (int i = 0; i < jifs.length; i++)
		{
			// Every frame item shares one command, so the frame is identified only by the title
			// stored as a client property, which actionPerformed attaches.
			JMenuItem jmi = item(jmWindow, jifs[i].getTitle(), "cmd-bringtofront-window");
			jmi.putClientProperty("title", jifs[i].getTitle());
		}
	}

	public void setApplication(Application app)
	{
		application = app;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Clicks that arrive before setApplication has been called are dropped.
		if (application == null)
		{
			return;
		}
		Object attached = null;
		// Check boxes are tested by source type before the command name is checked, so both
		// toggles attach their selection state; for example, unticking Toolbar posts
		// cmd-view-toolbar with false.
		if (e.getSource() instanceof JCheckBoxMenuItem)
		{
			attached = Boolean.valueOf(((JCheckBoxMenuItem) e.getSource()).isSelected());
		}
		else if (e.getActionCommand().equals("cmd-bringtofront-window"))
		{
			attached = ((JMenuItem) e.getSource()).getClientProperty("title");
		}
		// For every other item the attachment stays null.
		application.postEvent(new Command(this, e.getActionCommand(), attached));
	}
}
