/*
 * Non-closable internal frame that wraps one DBListPanel and forwards column sizing, selection
 * queries and application wiring to it. On activation it re-announces the panel's selection, then
 * posts window-activated and window-state-changed messages. setApplication must run before the
 * frame is first activated, because internalFrameActivated posts through bridge.
 */
package ralvobex.ui.databaselist;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import ralvobex.RalvoBexDatabase;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;
import ralvobex.ui.command.handler.MessageNames;
import ralvobex.ui.images.Images;

public class DatabaseList extends JInternalFrame implements InternalFrameListener
{

	DBListPanel dblistpanel;
	Application bridge;

	public DatabaseList()
	{
		super("Database List");
		this.setIconifiable(true);
		this.setMaximizable(true);
		this.setClosable(false);
		this.setResizable(true);
		dblistpanel = new DBListPanel();
		this.setFrameIcon(Images.DATABASE_LIST_ICON);
		this.getContentPane().add(dblistpanel);
		this.setLocation(0,0);
		// Packing sizes the frame around the panel's preferred 300 by 200 size plus the frame
		// decorations.
		this.pack();
		this.addInternalFrameListener(this);
		this.setVisible(true);
	}

	public void sizeColumns()
	{
		dblistpanel.sizeColumns();
	}

	/**
	 * Passes the application on to the panel, which joins the command chain through it.
	 */
	public void setApplication(Application app)
	{
		bridge = app;
		this.dblistpanel.setApplication(bridge);
	}

	public RalvoBexDatabase[] getSelectedDatabases()
	{
		return (this.dblistpanel.getSelectedDatabases());
	}

	public DBListPanel getListPanel()
	{
		return this.dblistpanel;
	}

	public void internalFrameActivated(InternalFrameEvent e)
	{
		// The list's own selection is announced first, so the menus act on it; the activation
		// message goes out before the window-state message.
		dblistpanel.tableRowSelected();
		Command c = new Command(this, MessageNames.MSG_WINDOWACTIVATED, this);
		bridge.postEvent(c);
		c = new Command(this, MessageNames.MSG_WINDOWSTATECHANGED, this);
		bridge.postEvent(c);
	}

	public void internalFrameClosed(InternalFrameEvent e)
	{
	}

	public void internalFrameClosing(InternalFrameEvent e)
	{
	}

	public void internalFrameDeactivated(InternalFrameEvent e)
	{
	}

	public void internalFrameDeiconified(InternalFrameEvent e)
	{
	}

	public void internalFrameIconified(InternalFrameEvent e)
	{
	}

	public void internalFrameOpened(InternalFrameEvent e)
	{
	}
}
