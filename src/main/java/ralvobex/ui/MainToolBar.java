/*
 * Shows a toolbar of flat buttons whose clicks become commands and whose enabled states follow the
 * selected desktop frame. A click is turned into a Command carrying the button's action command,
 * which is posted through the application given to setApplication; before that, clicks are
 * dropped. The toolbar is also a link in a chain of command handlers. setApplication appends it to
 * the application's chain, and handle reacts to window-state-changed messages by re-enabling
 * buttons for the selected frame. Every command is then passed on to the successor.
 */
package ralvobex.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import ralvobex.ui.command.Command;
import ralvobex.ui.command.handler.CommandHandler;
import ralvobex.ui.command.handler.MenuNames;
import ralvobex.ui.command.handler.MessageNames;
import ralvobex.ui.databaselist.DatabaseList;
import ralvobex.ui.images.Images;
import ralvobex.ui.recordsetview.DynamicForm;
import ralvobex.ui.recordsetview.RecordsetList;
import ralvobex.ui.util.FlatJButton;

public class MainToolBar extends JToolBar implements CommandHandler,
	ActionListener
{
	/**
	 * Set by setApplication and null until then, which makes actionPerformed ignore clicks.
	 */
	Application application;
	JButton jmDatabaseDelete=new FlatJButton();
	JButton jmiNewDatabase = new FlatJButton();
	JButton jmiNewView = new FlatJButton();
	JButton jmiOpenDirectory = new FlatJButton();
	JButton jmiCommittAll = new FlatJButton();
	JButton jbNewDatabase = new FlatJButton();
	JButton jmiCommitDatabase = new FlatJButton();
	JButton jmiDatabaseEditSchema = new FlatJButton();
	JButton jmiDbProps = new FlatJButton();
	JButton jmiInstallDatabase = new FlatJButton();
	JButton jmiRecordNew = new FlatJButton();
	JButton jmiRecordCopy = new FlatJButton();
	JButton jmiRecordDelete = new FlatJButton();
	JButton jmiRecordEdit = new FlatJButton();
	JButton jmiRecordSave = new FlatJButton();
	JButton jmiRecordUndo = new FlatJButton();
	JButton jmiSortDatabase = new FlatJButton();
	JButton jmiViewResizeColumns = new FlatJButton();
	JButton jmiViewPrefs = new FlatJButton();
	/**
	 * Next handler in the chain; null marks this toolbar as the tail, as isTail reports.
	 */
	CommandHandler successor = null;

	/**
	 * Creates a new MainToolBar object.
	 */
	public MainToolBar()
	{
		// If jbInit throws, the trace is printed and construction still completes with whatever
		// was set up before the failure, possibly without listeners since initListeners runs last.
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		if (application == null)
		{
			return;
		}

		Command ce = null;

		// No attachment is sent; receivers see only the action command string assigned to the
		// button in jbInit.
		ce = new Command(this, e.getActionCommand(), null);

		application.postEvent(ce);
	}

	/* (non-Javadoc)
	 * @see ralvobex.ui.command.handler.CommandHandler#addToChain(ralvobex.ui.command.handler.CommandHandler)
	 */
	public void addToChain(CommandHandler handler)
	{
		// Appends at the end of the chain by asking the current successor to append, so with
		// successors that append the same way, handlers run in the order they were added.
		if (successor != null)
		{
			successor.addToChain(handler);
		}
		else
		{
			successor = handler;
		}
	}

	public Application getApplication()
	{
		return application;
	}

	/* (non-Javadoc)
	 * @see ralvobex.ui.command.handler.CommandHandler#getSuccessor()
	 */
	public CommandHandler getSuccessor()
	{
		return successor;
	}

	/* (non-Javadoc)
	 * @see ralvobex.ui.command.handler.CommandHandler#handle(ralvobex.ui.command.Command)
	 */
	public void handle(Command evt)
	{
		// Only the window-state-changed message touches the buttons, and the state is read from
		// the desktop's selected frame rather than from the command, so setApplication must have
		// run and the main window must exist.
		if (evt.equals(MessageNames.MSG_WINDOWSTATECHANGED))
		{
			windowStateChanged(getApplication()
				.getMainWindow().getDesktop().getSelectedFrame());
		}

		// Every command, whether handled here or not, is forwarded so later handlers still see it.
		if (successor != null)
		{
			successor.handle(evt);
		}
	}

	/**
	 * Sets all button states in one pass per frame type; a null frame or any other frame type
	 * matches no branch and leaves the buttons as they were.
	 */
	private void windowStateChanged(JInternalFrame jif)
	{
		if (jif instanceof DynamicForm)
		{
			DynamicForm df = (DynamicForm) jif;
			jmDatabaseDelete.setEnabled(false);
			jmiNewDatabase.setEnabled(false);
			jmiNewView.setEnabled(false);
			jmiOpenDirectory.setEnabled(false);
			jmiCommittAll.setEnabled(false);
			jbNewDatabase.setEnabled(false);
			jmiCommitDatabase.setEnabled(false);
			jmiDatabaseEditSchema.setEnabled(false);
			jmiDbProps.setEnabled(false);
			jmiInstallDatabase.setEnabled(false);

			// Record buttons mirror the form's edit state: while editing, only save and undo are
			// enabled; otherwise new, copy, delete and edit are.
			jmiRecordNew.setEnabled(!df.isEditing());
			jmiRecordCopy.setEnabled(!df.isEditing());
			jmiRecordDelete.setEnabled(!df.isEditing());
			jmiRecordEdit.setEnabled(!df.isEditing());
			jmiRecordSave.setEnabled(df.isEditing());
			jmiRecordUndo.setEnabled(df.isEditing());

			jmiSortDatabase.setEnabled(false);
			jmiViewPrefs.setEnabled(true);
			jmiViewResizeColumns.setEnabled(false);
		}
		else if (jif instanceof RecordsetList)
		{
			RecordsetList rl = (RecordsetList) jif;
			jmDatabaseDelete.setEnabled(false);
			jmiNewDatabase.setEnabled(false);
			jmiNewView.setEnabled(false);
			jmiOpenDirectory.setEnabled(false);
			jmiCommittAll.setEnabled(false);
			jbNewDatabase.setEnabled(false);
			jmiCommitDatabase.setEnabled(false);
			jmiDatabaseEditSchema.setEnabled(false);
			jmiDbProps.setEnabled(false);
			jmiInstallDatabase.setEnabled(false);

			jmiRecordNew.setEnabled(true);
			// Copy, delete and edit need a selected record, while new stays available in the list
			// and save and undo stay off.
			jmiRecordCopy.setEnabled(rl.getSelectedRecord() != null);
			jmiRecordDelete.setEnabled(rl.getSelectedRecord() != null);
			jmiRecordEdit.setEnabled(rl.getSelectedRecord() != null);
			jmiRecordSave.setEnabled(false);
			jmiRecordUndo.setEnabled(false);

			jmiSortDatabase.setEnabled(false);
			jmiViewPrefs.setEnabled(true);
			jmiViewResizeColumns.setEnabled(true);
		}
		else if (jif instanceof DatabaseList)
		{
			DatabaseList dl = (DatabaseList) jif;
			// Database buttons follow the selection count: with 0 selected, new view is on and
			// delete, commit, install, edit schema and properties are off; with 1, those five are
			// on and new view is off; with 2 or more, edit schema and properties turn off again.
			jmDatabaseDelete.setEnabled(dl.getSelectedDatabases().length > 0);
			jmiNewDatabase.setEnabled(true);
			jmiNewView.setEnabled(dl.getSelectedDatabases().length == 0);
			jmiOpenDirectory.setEnabled(true);
			jmiCommittAll.setEnabled(true);
			jbNewDatabase.setEnabled(true);
			jmiCommitDatabase.setEnabled(dl.getSelectedDatabases().length > 0);
			jmiDatabaseEditSchema.setEnabled(dl.getSelectedDatabases().length == 1);
			jmiDbProps.setEnabled(dl.getSelectedDatabases().length == 1);
			jmiInstallDatabase.setEnabled(dl.getSelectedDatabases().length > 0);

			jmiRecordNew.setEnabled(true);
			jmiRecordCopy.setEnabled(false);
			jmiRecordDelete.setEnabled(false);
			jmiRecordEdit.setEnabled(false);
			jmiRecordSave.setEnabled(false);
			jmiRecordUndo.setEnabled(false);

			jmiSortDatabase.setEnabled(false);
			jmiViewPrefs.setEnabled(true);
			jmiViewResizeColumns.setEnabled(true);
		}
	}

	/**
	 * Attaches this toolbar as listener to each JButton currently among its children; fillers and
	 * the spacer label fail the instanceof check and are skipped.
	 */
	private void initListeners()
	{
		Component[] cs = this.getComponents();

		for (int i = 0; i < cs.length; i++)
		{
			if (cs[i] instanceof JButton)
			{
				JButton jmi = (JButton) cs[i];
				jmi.addActionListener(this);
			}
		}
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

	private void jbInit() throws Exception
	{
		jmiInstallDatabase.setText(Messages.getString("MainToolBar.InstallDatabase")); //$NON-NLS-1$
		jmiInstallDatabase.setActionCommand(MenuNames.MNU_INSTALLDATABASE);
		jmiInstallDatabase.setEnabled(false);
		jmiOpenDirectory.setActionCommand(MenuNames.MNU_OPENDIRECTORY);
		jmiOpenDirectory.setIcon(Images.OPEN_ICON);
		jmiOpenDirectory.setToolTipText(Messages.getString("MainToolBar.OpenWorkingDirectory")); //$NON-NLS-1$
		add(jmiOpenDirectory);
		jbNewDatabase.setActionCommand(MenuNames.MNU_SHOWTABLEMAKERGUI);
		jbNewDatabase.setToolTipText(Messages.getString("MainToolBar.CreateNewDatabase")); //$NON-NLS-1$
		jbNewDatabase.setIcon(Images.ADD_DATABASE_ICON);
		add(jbNewDatabase);
		jmiCommittAll.setActionCommand(MenuNames.MNU_COMMITDATABASES);
		jmiCommittAll.setToolTipText(Messages.getString("MainToolBar.SaveAll")); //$NON-NLS-1$
		jmiCommittAll.setIcon(Images.COMMITDBS_ICON);
		add(jmiCommittAll);
		jmiCommitDatabase.setActionCommand(MenuNames.MNU_COMMITDATABASE);
		jmiCommitDatabase.setToolTipText(Messages.getString("MainToolBar.CommitDatabase")); //$NON-NLS-1$
		jmiCommitDatabase.setIcon(Images.COMMITDB_ICON);
		add(jmiCommitDatabase);
		jmDatabaseDelete.setActionCommand(MenuNames.MNU_DELETEDATABASE);
		jmDatabaseDelete.setToolTipText(Messages.getString("MainToolBar.DeleteTheSelectedDatabase")); //$NON-NLS-1$
		jmDatabaseDelete.setIcon(Images.DELETEDB_ICON);
		add(jmDatabaseDelete);
		// Fixed 25 by 5 gap between the database buttons and the record buttons; minimum,
		// preferred and maximum sizes are equal, so it never stretches.
		add(new Box.Filler(new Dimension(25, 5), new Dimension(25, 5),
				new Dimension(25, 5)));
		jmiDbProps.setActionCommand(MenuNames.MNU_SHOWDBPROPS);
		jmiDbProps.setText(Messages.getString("MainToolBar.Properties")); //$NON-NLS-1$
		jmiRecordNew.setActionCommand(MenuNames.MNU_ADDRECORD);
		jmiRecordNew.setToolTipText(Messages.getString("MainToolBar.NewRecord")); //$NON-NLS-1$
		jmiRecordNew.setIcon(Images.ADD_RECORD_ICON);
		add(jmiRecordNew);
		jmiRecordCopy.setActionCommand(MenuNames.MNU_COPYRECORD);
		jmiRecordCopy.setToolTipText(Messages.getString("MainToolBar.CopyRecord")); //$NON-NLS-1$
		jmiRecordCopy.setIcon(Images.COPY_ICON);
		add(jmiRecordCopy);
		jmiRecordEdit.setActionCommand(MenuNames.MNU_EDITRECORD);
		jmiRecordEdit.setToolTipText(Messages.getString("MainToolBar.EditRecord")); //$NON-NLS-1$
		jmiRecordEdit.setIcon(Images.EDIT_ICON);
		add(jmiRecordEdit);
		jmiRecordDelete.setActionCommand(MenuNames.MNU_DELETERECORD);
		jmiRecordDelete.setIcon(Images.DELETERECORD_ICON);
		jmiRecordDelete.setToolTipText(Messages.getString("MainToolBar.DeleteRecord")); //$NON-NLS-1$
		add(jmiRecordDelete);
		jmiRecordSave.setActionCommand(MenuNames.MNU_SAVERECORD);
		jmiRecordSave.setToolTipText(Messages.getString("MainToolBar.SaveRecord")); //$NON-NLS-1$
		jmiRecordSave.setIcon(Images.SAVE_RECORD_ICON);
		add(jmiRecordSave);
		jmiRecordUndo.setActionCommand(MenuNames.MNU_UNDORECORD);
		jmiRecordUndo.setToolTipText(Messages.getString("MainToolBar.UndoChanges")); //$NON-NLS-1$
		jmiRecordUndo.setIcon(Images.UNDO_ICON);
		add(jmiRecordUndo);

		jmiViewResizeColumns.setToolTipText(Messages.getString("MainToolBar.AutosizeColumns")); //$NON-NLS-1$
		jmiViewResizeColumns.setIcon(Images.RESIZECOLUMNS_ICON);
		jmiViewResizeColumns.setActionCommand(MenuNames.MNU_AUTOSIZECOLUMNS);
		add(jmiViewResizeColumns);
		// Same fixed 25 by 5 gap, placed before the preferences button.
		add(new Box.Filler(new Dimension(25, 5), new Dimension(25, 5),
				new Dimension(25, 5)));
		jmiViewPrefs.setText(Messages.getString("MainToolBar.Preferences")); //$NON-NLS-1$
		jmiViewPrefs.setActionCommand(MenuNames.MNU_SHOWPREFERENCES);
		add(jmiViewPrefs);

		// Blank label with a 100 by 20 preferred size that pads the end of the toolbar.
		JLabel spacer = new JLabel();
		spacer.setPreferredSize(new Dimension(100, 20));
		add(spacer);
		// Initial state before any frame has been selected: only open directory and preferences
		// are enabled.
		jmDatabaseDelete.setEnabled(false);
		jmiNewDatabase.setEnabled(false);
		jmiNewView.setEnabled(false);
		jmiOpenDirectory.setEnabled(true);
		jmiCommittAll.setEnabled(false);
		jbNewDatabase.setEnabled(false);
		jmiCommitDatabase.setEnabled(false);
		jmiDatabaseEditSchema.setEnabled(false);
		jmiDbProps.setEnabled(false);
		jmiInstallDatabase.setEnabled(false);
		jmiRecordNew.setEnabled(false);
		jmiRecordCopy.setEnabled(false);
		jmiRecordDelete.setEnabled(false);
		jmiRecordEdit.setEnabled(false);
		jmiRecordSave.setEnabled(false);
		jmiRecordUndo.setEnabled(false);
		jmiSortDatabase.setEnabled(false);
		jmiViewResizeColumns.setEnabled(false);
		jmiViewPrefs.setEnabled(true);
		// Must stay after every add call, because initListeners only reaches buttons that are
		// already children.
		initListeners();
	}

	/**
	 * app must not be null; adding this toolbar to the application's chain is what lets handle
	 * receive window-state-changed messages.
	 */
	public void setApplication(Application app)
	{
		application = app;
		app.addToChain(this);
	}

	/* (non-Javadoc)
	 * @see ralvobex.ui.command.handler.CommandHandler#setSuccessor(ralvobex.ui.command.handler.CommandHandler)
	 */
	public void setSuccessor(CommandHandler handler)
	{
		// Replaces the successor outright, cutting off any handlers chained after it, whereas
		// addToChain appends.
		successor = handler;
	}
}
