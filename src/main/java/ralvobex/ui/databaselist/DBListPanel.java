/*
 * Shows the databases of one directory in a table under a banner and turns user actions into
 * Command objects posted to the Application. A double-click, or an item on the right-click popup
 * menu, posts an open, commit, delete, install or properties command for each selected row. A
 * settled row selection posts a selected-database message and then a window-state message. As a
 * CommandHandler in the application's chain, handle refreshes rows or reloads the model on commit,
 * record-change, directory, delete and create messages, then passes every command on to its
 * successor. setApplication must run before selection, menu or command events arrive, because
 * those paths post through the application field.
 */
package ralvobex.ui.databaselist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexEnvironment;
import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;
import ralvobex.ui.command.handler.CommandHandler;
import ralvobex.ui.command.handler.CommandHandlerSupport;
import ralvobex.ui.command.handler.MenuNames;
import ralvobex.ui.command.handler.MessageNames;
import ralvobex.ui.util.FlatTableCellRenderer;
import ralvobex.ui.util.UIBanner;

public class DBListPanel extends JPanel implements CommandHandler, MouseListener, ActionListener
{
	/**
	 * Null until setApplication is called; double-click handling checks for this, the other
	 * posting paths do not.
	 */
	Application application=null;
	/**
	 * Holds the bridge and the successor handler that handle forwards every command to.
	 */
	CommandHandlerSupport support = new CommandHandlerSupport();

	DBListTableModel tableModel = new DBListTableModel();
	private transient Vector propertyChangeListeners;
	UIBanner uibanner = new UIBanner("Database Browser", 100, null);
	JScrollPane jspDatabaseList = new JScrollPane();
	JTable jtblDatabaseList = new JTable();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout1 = new BorderLayout(0, 0);
	/**
	 * Body renderer, kept as a field because getColumnWidths measures text with its font.
	 */
	FlatTableCellRenderer ftcr2;
	/**
	 * Built on first use by getPopupMenu; the six menu item fields stay null until then.
	 */
	JPopupMenu jpm;
	JMenuItem jmiSaveDatabase;
	JMenuItem jmiAddDatabase;
	JMenuItem jmiDeleteDatabase;
	JMenuItem jmiOpenDatabase;
	JMenuItem jmiInstallDatabase;
	JMenuItem jmiDbProps;
	FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT, 0, 0);

	/**
	 * An exception from jbInit is printed and swallowed, which can leave the panel only partly
	 * built.
	 */
	public DBListPanel()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the menu once, with every item reporting to this panel's actionPerformed, and returns
	 * the same menu on later calls.
	 */
	public JPopupMenu getPopupMenu()
	{
		if (jpm == null)
		{
			jpm = new JPopupMenu();
			jmiAddDatabase = new JMenuItem();
			jmiDeleteDatabase = new JMenuItem();
			jmiSaveDatabase = new JMenuItem();
			jmiOpenDatabase = new JMenuItem();
			jmiDbProps = new JMenuItem();
			jmiInstallDatabase = new JMenuItem();
			jmiAddDatabase.setText("create new");
			jmiDeleteDatabase.setText("delete database");
			jmiSaveDatabase.setText("commit database");
			jmiOpenDatabase.setText("open database");
			jmiDbProps.setText("properties");
			jmiInstallDatabase.setText("install");
			jpm.add(jmiOpenDatabase);
			jpm.add(jmiSaveDatabase);
			jpm.add(jmiInstallDatabase);
			jpm.add(jmiDeleteDatabase);
			jpm.add(jmiDbProps);
			jpm.addSeparator();
			jpm.add(jmiAddDatabase);

			jmiOpenDatabase.addActionListener(this);
			jmiSaveDatabase.addActionListener(this);
			jmiAddDatabase.addActionListener(this);
			jmiInstallDatabase.addActionListener(this);
			jmiDeleteDatabase.addActionListener(this);
			jmiDbProps.addActionListener(this);

		}
		return (jpm);
	}

	/**
	 * Besides storing the bridge, this registers the panel in the application's handler chain,
	 * which is how handle starts receiving commands.
	 */
	public void setApplication(Application bridge)
	{
		this.application = bridge;
		support.setBridge(bridge);
		bridge.addToChain(this);
	}

	public Application getBridge()
	{
		return application;
	}

	//Component initialization
	private void jbInit() throws Exception
	{
		this.setLayout(borderLayout1);
		// With auto-resize off, the preferred widths set below and by sizeColumns are kept instead
		// of being stretched to fit the viewport.
		jtblDatabaseList.setAutoResizeMode(jtblDatabaseList.AUTO_RESIZE_OFF);
		jtblDatabaseList.setModel(tableModel);
		jtblDatabaseList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				tableClickedOn(e);
			}
		});

		jtblDatabaseList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent lse)
			{
				// Waits until the selection settles, so dragging across rows posts one selection
				// message rather than one per row.
				if (!lse.getValueIsAdjusting())
				{
					tableRowSelected();
				}
			}
		});

		// The model has five columns; only the first four get a width here, so the warnings column
		// keeps the table's default.
		jtblDatabaseList.getColumnModel().getColumn(0).setPreferredWidth(100);
		jtblDatabaseList.getColumnModel().getColumn(1).setPreferredWidth(75);
		jtblDatabaseList.getColumnModel().getColumn(2).setPreferredWidth(20);
		jtblDatabaseList.getColumnModel().getColumn(3).setPreferredWidth(20);
		// Registered on the table and, further down, on the scroll pane, so a right-click below
		// the last row also opens the popup.
		jtblDatabaseList.addMouseListener(this);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setVgap(0);
		this.setPreferredSize(new Dimension(300, 200));

		this.add(jspDatabaseList, BorderLayout.CENTER);
		jspDatabaseList.getViewport().add(jtblDatabaseList, null);
		this.add(uibanner, BorderLayout.NORTH);

		FlatTableCellRenderer ftcr =  new FlatTableCellRenderer();
		ftcr.setBackground(SystemColor.controlDkShadow);
		ftcr.setForeground(SystemColor.controlLtHighlight);

		ftcr.setHorizontalAlignment(ftcr.LEFT);
		jtblDatabaseList.getTableHeader().setDefaultRenderer(ftcr);

		jspDatabaseList.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		jspDatabaseList.addMouseListener(this);
		ftcr2 =  new FlatTableCellRenderer();

		ftcr2.setBackground(SystemColor.controlLtHighlight);
		ftcr2.setForeground(SystemColor.controlText);
		ftcr2.setAlternateBackground(SystemColor.control);
		ftcr2.setAlternateForeground(SystemColor.controlText);



		jtblDatabaseList.setDefaultRenderer(Object.class, ftcr2);

	}

	/**
	 * Rereads the current directory; does nothing until a directory has been opened, because the
	 * model returns early without an environment.
	 */
	public void rescanDatabases()
	{
		tableModel.reloadDatabases(this);
	}

	/**
	 * Selects the database's row, as a click does.
	 */
	public void selectDatabase(RalvoBexDatabase db)
	{
		for (int i = 0; i < tableModel.getRowCount(); i++)
		{
			// Compares by object identity; each match replaces the whole selection, so the last
			// matching row wins, and with no match the selection is left unchanged.
			if (tableModel.getDatabase(i) == db)
				jtblDatabaseList.setRowSelectionInterval(i, i);
		}
	}

	/**
	 * Returns the selected rows in ascending row order, and an empty array, not null, when nothing
	 * is selected.
	 */
	public RalvoBexDatabase[] getSelectedDatabases()
	{
		int rows[] = jtblDatabaseList.getSelectedRows();
		List l = new LinkedList();
		for (int i = 0; i < rows.length; i++)
		{
			if (rows[i] >= 0)
				l.add(tableModel.getDatabase(rows[i]));
		}
		return (RalvoBexDatabase[])l.toArray(new RalvoBexDatabase[0]);
	}

	/**
	 * Requires a directory to have been opened first, since the model reads the base directory
	 * from its environment.
	 */
	public File getEnvironment()
	{
		return tableModel.getEnvironment();
	}

	/**
	 * getSelectedRow gives the lowest selected index, so with several rows selected only the first
	 * is announced; with none, nothing is posted.
	 */
	void tableRowSelected()
	{
		int selectedRow = jtblDatabaseList.getSelectedRow();
		if (selectedRow < 0)
			return;
		RalvoBexDatabase db = tableModel.getDatabase(selectedRow);
		Command ce = new Command(this, MessageNames.MSG_SELECTED_DATABASE, db);
		application.postEvent(ce);
		Command c = new Command(this, MessageNames.MSG_WINDOWSTATECHANGED, this);
		application.postEvent(c);
	}

	void tableClickedOn(MouseEvent e)
	{

		if (application == null)
			return;

		// By the second click the first click has already selected the row, so the open commands
		// follow the current selection; single clicks post nothing here.
		if (e.getClickCount() > 1)
		{
			RalvoBexDatabase dbs[] = getSelectedDatabases();
			for (int i = 0; i < dbs.length; i++)
			{
				application.postEvent(new Command(this, "cmd-open-database", dbs[i]));
			}
			return ;
		}

	}

	public void handle(Command evt)
	{
		// Locates the committed database by identity and fires an update for its row, so the Dirty
		// and Records cells redraw.
		if (evt.equals(MessageNames.MSG_COMMITTED_DATABASE))
		{
			RalvoBexDatabase db = (RalvoBexDatabase)evt.getAttachedObject();
			int rows = tableModel.getRowCount();
			for (int i = 0; i < rows; i++)
			{
				if (tableModel.getDatabase(i) == db)
				{
					tableModel.fireTableRowsUpdated	(i, i + 1);
				}
			}
		}
		else if (evt.equals(MessageNames.MSG_CHANGED_RECORD))
		{
			// A changed record redraws the row of the database that owns it, updating its record
			// count and dirty flag.
			RalvoBexRecord record = (RalvoBexRecord) evt.getAttachedObject();
			RalvoBexDatabase db = record.getDb();
			int rows = tableModel.getRowCount();
			for (int i = 0; i < rows; i++)
			{
				if (tableModel.getDatabase(i) == db)
				{
					tableModel.fireTableRowsUpdated	(i, i + 1);
				}
			}
		}
		else if (evt.equals(MessageNames.MSG_OPENED_DIRECTORY))
		{
			// Switches the model to the newly opened directory; a failure is posted as a log
			// command instead of being shown to the user.
			File f = (File)evt.getAttachedObject();
			try
			{
				tableModel.setEnvironment(this, f);
			}
			catch (Exception e)
			{
				Command ce = new Command(this, "cmd-log-exception", e);
				application.postEvent(ce);
			}
		}
		else if (evt.equals("cmd-delete-database"))
		{
			// A null attachment means "delete whatever is selected"; the popup menu always
			// attaches one database per command.
			RalvoBexDatabase db = (RalvoBexDatabase)evt.getAttachedObject();
			RalvoBexDatabase dbs[] = null;
			if (db == null)
				dbs = getSelectedDatabases();
			else
				dbs = new RalvoBexDatabase[] {db};

			if ((dbs == null) || (dbs.length == 0))
			{
				JOptionPane.showMessageDialog(this, "No database is selected", "Error", JOptionPane.PLAIN_MESSAGE);
				return ;
			}

			for (int i = 0; i < dbs.length; i++)
			{
				RalvoBexEnvironment env = RalvoBexEnvironment.getEnvironment(dbs[i]);
				Command ce =  new Command(this, "cmd-close-database", dbs[i]);
				try
				{
					// Waits for the close to finish so the database is closed before its file is
					// deleted.
					application.postEventAndWait(ce);
					boolean deleted = env.deleteDatabase(dbs[i]);
					if (!deleted)
						JOptionPane.showMessageDialog(this, "Unable to delete database", "Error", JOptionPane.ERROR_MESSAGE);

					// Posted even when the deletion returned false, so the list is reloaded either
					// way.
					ce = new Command(this, MessageNames.MSG_DELETED_DATABASE, dbs[i]);
					application.postEvent(ce);
				}
				catch (Exception e)
				{
					// A failure is logged and the loop goes on to the next database.
					Command ce2 = new Command(this, "cmd-log-exception", e);
					application.postEvent(ce2);
				}
			}
		}
		else if (evt.equals(MessageNames.MSG_CREATED_DATABASE))
		{
			tableModel.reloadDatabases(this);
		}
		else if (evt.equals(MessageNames.MSG_DELETED_DATABASE))
		{
			tableModel.reloadDatabases(this);
		}

		// Commands are never consumed here: handled or not, each one is passed to the successor.
		if (getSuccessor() != null)
			getSuccessor().handle(evt);

	}

	// Property / Handler stuff
	public void setSuccessor(CommandHandler handler)
	{
		support.setSuccessor(handler);
	}

	public CommandHandler getSuccessor()
	{
		return (support.getSuccessor());
	}

	public boolean isTail()
	{
		return (support.isTail());
	}

	public void addToChain(CommandHandler handler)
	{
		support.addToChain(handler);
	}

	/**
	 * Left empty because double-clicks are handled by the adapter added in jbInit.
	 */
	public void mouseClicked(MouseEvent e)
	{

	}

	public void mouseEntered(MouseEvent e)
	{

	}

	public void mouseExited(MouseEvent e)
	{

	}

	public void mousePressed(MouseEvent e)
	{
		// The popup trigger is checked on both press and release, because platforms differ on
		// which of the two events carries it.
		maybeShowPopup(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		maybeShowPopup(e);
	}

	private void maybeShowPopup(MouseEvent me)
	{
		if (me.isPopupTrigger())
		{
			enablePopupMenus();
			// Shown at the click point relative to whichever component was clicked, the table or
			// the scroll pane.
			getPopupMenu().show(me.getComponent(), me.getX(), me.getY());
		}
	}

	private void enablePopupMenus()
	{
		RalvoBexDatabase db[] = getSelectedDatabases();
		// ensures the menu items exist
		getPopupMenu();
		// Open, commit and delete need a selection; install, properties and create new stay
		// enabled, and with no selection the first two simply post nothing.
		jmiOpenDatabase.setEnabled(db.length > 0);
		jmiSaveDatabase.setEnabled(db.length > 0);
		jmiDeleteDatabase.setEnabled(db.length > 0);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		Command command = null;
		if (source == jmiAddDatabase)
		{
			// Creating a database posts a single command with no attachment, whatever is selected.
			command = new Command(this, MenuNames.MNU_SHOWTABLEMAKERGUI, null);
			application.postEvent(command);
		}
		else if (source == jmiDeleteDatabase)
		{
			RalvoBexDatabase[] selectedDbs = getSelectedDatabases();
			for (int i = 0; i < selectedDbs.length; i++)
			{
				command = new Command(this, "cmd-delete-database", selectedDbs[i]);
				application.postEvent(command);
			}
		}
		else if (source == jmiSaveDatabase)
		{
			RalvoBexDatabase[] selectedDbs = getSelectedDatabases();
			for (int i = 0; i < selectedDbs.length; i++)
			{
				command = new Command(this, "cmd-commit-database", selectedDbs[i]);
				application.postEvent(command);
			}
		}
		else if (source == jmiOpenDatabase)
		{
			RalvoBexDatabase[] selectedDbs = getSelectedDatabases();
			for (int i = 0; i < selectedDbs.length; i++)
			{
				command = new Command(this, "cmd-open-database", selectedDbs[i]);
				application.postEvent(command);
			}
		}
		else if (source == jmiDbProps)
		{
			RalvoBexDatabase[] selectedDbs = getSelectedDatabases();
			for (int i = 0; i < selectedDbs.length; i++)
			{
				command = new Command(this, "cmd-show-dbprops", selectedDbs[i]);
				application.postEvent(command);
			}
		}
		else if (source == jmiInstallDatabase)
		{
			RalvoBexDatabase[] selectedDbs = getSelectedDatabases();
			for (int i = 0; i < selectedDbs.length; i++)
			{
				command = new Command(this, "cmd-install-database", selectedDbs[i]);
				application.postEvent(command);
			}
		}

	}

	/**
	 * Each column gets its widest cell text plus 20 pixels; for example, a widest title of 80
	 * pixels yields 100, and an empty table sets every column to 20. Header text is not measured.
	 */
	public void sizeColumns()
	{
		int columnMaxWidths[] = getColumnWidths();
		TableColumnModel model = jtblDatabaseList.getColumnModel();
		for (int i = 0; i < columnMaxWidths.length; i++)
		{
			model.getColumn(i).setPreferredWidth(columnMaxWidths[i] +20);
		}
	}

	private int[] getColumnWidths()
	{
		FontMetrics fm = getFontMetrics(ftcr2.getFont());
		int rows = tableModel.getRowCount();
		int cols = tableModel.getColumnCount();
		int widths[] = new int[cols];
		for (int c = 0; c < cols; c++)
		{
			for (int r = 0; r < rows; r++)
			{
				// String.valueOf keeps a null cell measurable, since it is measured as the text
				// "null".
				widths[c] = Math.max(widths[c], fm.stringWidth(String.valueOf(tableModel.getValueAt(r, c))));
			}
		}
		return (widths);
	}
}
