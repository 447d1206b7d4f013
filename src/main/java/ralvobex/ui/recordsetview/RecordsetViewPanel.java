/*
 * Shows the records of one database in a JTable backed by a RecordsetTableModel, under a banner
 * and a combo box of the database's views. setDatabase loads the model, rebuilds the view list,
 * restores stored column widths and hooks a width listener. Choosing a view applies that view's
 * widths, and later width changes are written back either into the active view or into the user
 * preferences, with the applyingViewWidths flag keeping the two paths apart. Mouse events and a
 * lazily built popup menu post Commands to the Application for selection, showing, editing,
 * adding, deleting and sorting records. setApplication must come before setDatabase and before any
 * mouse event, because both post through the application.
 */
package ralvobex.ui.recordsetview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexView;
import ralvobex.ui.Application;
import ralvobex.ui.Messages;
import ralvobex.ui.UserPreferences;
import ralvobex.ui.command.Command;
import ralvobex.ui.command.handler.MessageNames;
import ralvobex.ui.images.Images;
import ralvobex.ui.util.FlatTableCellRenderer;
import ralvobex.ui.util.UIBanner;

/**
 * Panel that displays the records of a database in a table.
 */
public class RecordsetViewPanel extends JPanel implements MouseListener, ActionListener, ItemListener
{
	/**
	 * Set by setApplication; every Command this panel posts goes through it, so it must be set
	 * before setDatabase or any click.
	 */
	Application 			application = null;
    /**
     * Holds the current database and active view name; the table, the view combo and the width
     * code all read them from here.
     */
    RecordsetTableModel     tableModel = new RecordsetTableModel();
    /**
     * Body cell renderer created in jbInit; getColumnWidths measures text with its font.
     */
    FlatTableCellRenderer   ftcr2;

    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane 		jspRecords = new JScrollPane();
    JTable 				jtblRecords = new JTable();
    JPanel 				jPanel1 = new JPanel();
    UIBanner 			uibanner = new UIBanner(Messages.getString("RecordsetViewPanel.TableData"), 500, null);
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel 				jPanel2 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT,0,0);
    JComboBox 			jcbViews = new JComboBox();
    JLabel 				jLabel1 = new JLabel();
    /**
     * Null until getPopup first runs; the menu item fields below are created at the same time.
     */
    JPopupMenu 			jpm;
    JMenuItem 			jmiAddRow, jmiEditRow, jmiDeleteRow, jmiOpen;
	JMenuItem 	    	jmiSortAscending, jmiSortDescending;


    /**
     * An exception from jbInit is only printed, which leaves the panel partly built.
     */
    public RecordsetViewPanel()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The table row index is passed straight to the database as a record index, so table row order
     * must match the database's record order; returns null when no row is selected.
     */
    public RalvoBexRecord getSelectedRecord()
    {
        int selectedRow = jtblRecords.getSelectedRow();
        if(selectedRow < 0)
            return null;

        return (RalvoBexRecord)tableModel.getDatabase().getRecord(selectedRow);
    }

    /**
     * deleteClicked never reads its event, so a null event is enough.
     */
    public void delete()
    {
        deleteClicked(null);
    }

    /**
     * Call after the database's records change elsewhere, so the table rereads every row.
     */
    public void refreshTableData()
    {
        tableModel.fireTableDataChanged();
    }

	public void setDatabase(RalvoBexDatabase db)
	{
        tableModel.setDatabase(db);
        // Each database gets a new combo model, whose constructor preselects entry 0, the
        // all-fields entry. A view still shown is selected again, which applies its widths; a
        // deleted one falls back to all fields.
        jcbViews.setModel(new ViewComboBoxModel(db));
        if(tableModel.getViewName() != null && db.getView(tableModel.getViewName()) != null)
            jcbViews.setSelectedItem(tableModel.getViewName());
        else
            tableModel.setViewName(null);

		// The count is read once here; refreshTableData does not update the banner.
		uibanner.setText(db.getTitle() + " : " + db.getRecordCount() + " " +
			Messages.getString("RecordsetViewPanel.Records"));	// $NON-NLS-0$

		// Posted after the model and banner hold the new database, so a handler sees the new
		// state.
		Command c = new Command(this, MessageNames.MSG_WINDOWSTATECHANGED, this);
		getApplication().postEvent(c);

		// If the user has changed widths before, get into the user's preferences, and
		// set column widths to previous user's widths.
		UserPreferences.DbPrefs p = getApplication().getUserPreferences().getDatabasePrefs(db.getTitle());
		if(p != null)
		{
			// Stored widths are matched by column name: a stored name with no current column is
			// ignored, and a column with no stored entry keeps its width.
			for(int i = 0; i < tableModel.getColumnCount(); i++)
			{
				String columnName = tableModel.getColumnName(i);
				UserPreferences.Column col = p.getColumn(columnName);
				if(col != null)
					jtblRecords.getColumnModel().getColumn(i).setPreferredWidth(col.width);
			}
		}

		// Any column width change, whether from dragging a header border or from
		// setPreferredWidth, arrives as columnMarginChanged and schedules
		// updateColumnWidthPreferences.
		jtblRecords.getColumnModel().addColumnModelListener(
			new TableColumnModelListener()
			{
				public void columnMarginChanged(ChangeEvent event)
				{
					if(!applyingViewWidths)
						updateColumnWidthPreferences();
				}

				public void columnSelectionChanged(ListSelectionEvent event){}
				public void columnAdded(TableColumnModelEvent event){}
				public void columnMoved(TableColumnModelEvent event){}
				public void columnRemoved(TableColumnModelEvent event){}
			});
	}

	/**
	 * The model also gets the application as its command conduit, so this must be called before
	 * the model is used.
	 */
	public void setApplication(Application app)
	{
		this.application = app;
        tableModel.setCommandConduit(app);
	}

	public Application getApplication()
	{
		return this.application;
	}

    private void jbInit() throws Exception
    {
        setLayout(borderLayout1);
		// With auto resize off, columns keep the preferred widths set in this class and the scroll
		// pane scrolls sideways instead of squeezing them.
		jtblRecords.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jtblRecords.setModel(tableModel);
        jPanel1.setLayout(borderLayout2);
        jPanel2.setLayout(flowLayout1);
        this.setPreferredSize(new Dimension(300, 250));
        jLabel1.setDisplayedMnemonic('V');
        jLabel1.setLabelFor(jcbViews);
        jLabel1.setText(Messages.getString("RecordsetViewPanel.View"));	// $NON-NLS-0$
        // Selection changes in the combo reach onViewChange through itemStateChanged.
        jcbViews.addItemListener(this);
        jspRecords.setBorder(null);
        jspRecords.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		// Popup triggers are checked on both press and release because platforms differ on which
		// of the two is the trigger.
		jtblRecords.addMouseListener
		(
			new MouseListener()
			{
				public void mouseClicked(MouseEvent event)
				{
					// Any count above one counts, so a triple click asks to show the record twice.
					if(event.getClickCount() > 1)
						onTableDoubleClick();

					// Notify the application that the window state has changed.
					Command c = new Command(RecordsetViewPanel.this, MessageNames.MSG_WINDOWSTATECHANGED, RecordsetViewPanel.this);
					application.postEvent(c);
				}

				public void mousePressed(MouseEvent event)
				{
					// This listener shows the menu only with a row selected; the panel's own
					// listener added below may still show it without one.
					if(event.isPopupTrigger() && jtblRecords.getSelectedRow() > -1)
						getPopup().show(jtblRecords, event.getX(), event.getY());
					else
					if(jtblRecords.getSelectedRow()>-1)
						getApplication().postEvent(new Command(RecordsetViewPanel.this, MessageNames.MSG_SELECTED_RECORD, getSelectedRecord()));

				}

				public void mouseReleased(MouseEvent event)
				{
					if(event.isPopupTrigger() && jtblRecords.getSelectedRow() > -1)
						getPopup().show(jtblRecords, event.getX(), event.getY());
					else
					if(jtblRecords.getSelectedRow()>-1)
						getApplication().postEvent(new Command(RecordsetViewPanel.this, MessageNames.MSG_SELECTED_RECORD, getSelectedRecord()));
				}

				public void mouseEntered(MouseEvent event){}
				public void mouseExited(MouseEvent event){}
			}
		);


		jPanel1.add(uibanner, BorderLayout.CENTER);
        jPanel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jLabel1, null);
        jPanel2.add(jcbViews, null);

        add(jspRecords, BorderLayout.CENTER);
        jspRecords.getViewport().add(jtblRecords, null);
		// The panel also listens, so each press first runs enablePopups, which greys out the row
		// items when nothing is selected, and then shows the menu on a trigger even with no row
		// selected, leaving Add usable.
		jtblRecords.addMouseListener(this);
		// Keeps column model position i equal to model column i, which the width code relies on
		// when it pairs getColumnModel().getColumn(i) with tableModel.getColumnName(i).
		jtblRecords.getTableHeader().setReorderingAllowed(false);

        add(jPanel1, BorderLayout.NORTH);

		ftcr2 = new FlatTableCellRenderer();
        ftcr2.setBackground(SystemColor.controlLtHighlight);
        ftcr2.setForeground(SystemColor.controlText);
        ftcr2.setAlternateBackground(SystemColor.control);
        ftcr2.setAlternateForeground(SystemColor.controlText);
		jtblRecords.setDefaultRenderer(String.class, ftcr2);
		jtblRecords.setDefaultRenderer(Integer.class, ftcr2);
		jtblRecords.setDefaultRenderer(Boolean.class, ftcr2);
		jtblRecords.setDefaultRenderer(Float.class, ftcr2);
		jtblRecords.setDefaultRenderer(Object.class, ftcr2);

		FlatTableCellRenderer ftcr = new FlatTableCellRenderer();
		ftcr.setBackground(SystemColor.controlDkShadow);
		ftcr.setForeground(SystemColor.controlLtHighlight);
        ftcr.setHorizontalAlignment(JLabel.LEFT);
		// Lets a right-click on the empty area of the scroll pane, below the last row, open the
		// menu too.
		jspRecords.addMouseListener(this);
		jtblRecords.getTableHeader().setDefaultRenderer(ftcr);
	}

    /**
     * True only while onViewChange copies a view's widths into the table; the margin listener
     * checks it.
     */
    private boolean applyingViewWidths;

    /**
     * Combo entries are laid out as index 0 for all fields, 1 to n for the views, and n+1 for
     * making a new view.
     */
    private void onViewChange(ItemEvent e)
    {
        // Item events also fire for the entry being deselected; only the newly selected one is
        // handled.
        if(e.getStateChange() != ItemEvent.SELECTED)
            return;

		// With 2 views the combo has 4 entries: 0 shows all fields, 1 and 2 set that view, and 3
		// posts the view maker command while the model keeps its current view.
		if(jcbViews.getSelectedIndex() == 0)
			tableModel.setViewName(null);
		else
		// The last item is the entry for making a new view.
		if(jcbViews.getSelectedIndex() != jcbViews.getModel().getSize()-1)
		{
			String viewName = jcbViews.getSelectedItem().toString();
			tableModel.setViewName(viewName);

			// Make the column widths as defined in the view.
			RalvoBexView view = tableModel.getDatabase().getView(viewName);
			// View column i is taken to be table column i once the view is set. The widths are
			// not laid out yet, so they are not copied back into the view meanwhile.
			applyingViewWidths = true;
			for(int i = 0; i < view.getColumnCount(); i++)
				jtblRecords.getColumnModel().getColumn(i).
					setPreferredWidth(view.getColumn(i).getFieldWidth());
			applyingViewWidths = false;

		}
		else
			// Go make a new view.
		{
			Command c = new Command(this, "cmd-show-view-maker-gui", null);
			getApplication().postEvent(c);
		}

		// Notify the application that the window state has changed.
		Command c = new Command(this, MessageNames.MSG_WINDOWSTATECHANGED, this);
		getApplication().postEvent(c);
	}

    /** register double clicks on table. */
    private void onTableDoubleClick()
    {
        int selectedRow = jtblRecords.getSelectedRow();
        if(selectedRow < 0)
            return;

        // Ask the application to show the selected record.
        RalvoBexRecord record = (RalvoBexRecord)tableModel.getDatabase().getRecord(selectedRow);

		application.postEvent(new Command(this, "cmd-show-record", record));
    }

	/**
	 * Called on every margin change; each call runs later on the event thread, one after another,
	 * so the widths are read and saved there. With a view active the
	 * widths go into the view and the database is marked dirty; otherwise they go to the user
	 * preferences under the database title.
	 */
	void updateColumnWidthPreferences()
	{
		Runnable r = new Runnable()
			{
				public void run()
				{
					// The view name is read when the runnable runs, not when the margin changed,
					// so a view switched in between receives the widths.
					String viewName = tableModel.getViewName();
		
					if(viewName != null)
					{
						// Store the current column widths in the view.
						RalvoBexView view = tableModel.getDatabase().getView(viewName);
						// Actual laid out widths are read, not preferred widths.
						for(int c = 0; c < view.getColumnCount(); c++)
							view.getColumn(c).setFieldWidth(jtblRecords.getColumnModel().getColumn(c).getWidth());
		
						// Mark the database as modified.
						tableModel.getDatabase().markAsDirty();
		
						return;
					}
		
					UserPreferences up = getApplication().getUserPreferences();
		
					// Without a view, a fresh DbPrefs holding every current column is built and
					// handed to the preferences under the database title.
					String[] names = new String[tableModel.getColumnCount()];
					int[]    widths = new int[names.length];
		
					currentTableSetup(widths, names);
		
					UserPreferences.DbPrefs db = new UserPreferences.DbPrefs();
					db.dbname = tableModel.getDatabase().getTitle();
		
					for(int i = 0; i < names.length; i++)
					{
						UserPreferences.Column c = new UserPreferences.Column();
						c.name = names[i];
						c.width = widths[i];
						db.addColumn(c);
					}
		
					up.setDatabasePrefs(db);
		
					// save the preferences
					try
					{
						// Preferences are written out on each run; a failure is printed, and the
						// entry already set in memory stays.
						Application.savePreferences(up);
					}
					catch(Exception ioe)
					{
						ioe.printStackTrace();
					}
				}
			};

		// The work runs later on the event thread, once the table has laid out its new widths.
		SwingUtilities.invokeLater(r);

	}

	/**
	 * Fills the caller's arrays in place; names must be at least as long as widths, which fixes
	 * the column count.
	 */
	private void currentTableSetup(int[] widths, String[] names)
	{
		for(int i = 0; i < widths.length; i++)
		{
			widths[i] = jtblRecords.getColumnModel().getColumn(i).getWidth();
			names[i] = tableModel.getColumnName(i);
		}
	}

    /**
     * Every selected row is first resolved to its record, and only then are records deleted; with
     * rows 2 and 5 selected, deleting row 2 first would move the old row 5 to index 4, so a second
     * delete by index would hit the wrong record. With no selection nothing is deleted, but the
     * table is still refreshed and the message posted.
     */
    private void deleteClicked(ActionEvent ae)
    {
        int[] selected = jtblRecords.getSelectedRows();
        RalvoBexRecord[] record = new RalvoBexRecord[selected.length];

        for(int i = 0; i < record.length; i++)
        {
            record[i] = (RalvoBexRecord)tableModel.getDatabase().getRecord(selected[i]);
        }

        for(int i = 0; i < record.length; i++)
        {
            tableModel.getDatabase().deleteRecord(record[i]);
        }

		tableModel.fireTableDataChanged();

        // Notify the application that the window state has changed.
        Command c = new Command(this, MessageNames.MSG_WINDOWSTATECHANGED, this);
        getApplication().postEvent(c);
    }

    /**
     * Reached only from the Edit item, which enablePopups disables when no row is selected; with
     * several rows selected, getSelectedRow gives the lowest index, so that record is edited.
     */
    private void editClicked(ActionEvent e)
    {
        int selected = jtblRecords.getSelectedRow();
        RalvoBexRecord record = (RalvoBexRecord)tableModel.getDatabase().getRecord(selected);

		application.postEvent(new Command(this, "cmd-edit-record", record));
    }

    public void mouseClicked(MouseEvent event)
    {
    }

    public void mouseEntered(MouseEvent event)
    {
    }

    public void mouseExited(MouseEvent event)
    {
    }

    /**
     * enablePopups runs before the menu is shown so its items match the current selection; release
     * does not refresh them.
     */
    public void mousePressed(MouseEvent event)
    {
        enablePopups();
        maybeShowPopup(event);
    }

    public void mouseReleased(MouseEvent event)
    {
        maybeShowPopup(event);
    }

    private void maybeShowPopup(MouseEvent me)
    {
        if(me.isPopupTrigger())
            getPopup().show(me.getComponent(), me.getX(), me.getY());
    }

    /**
     * getPopup is called first so the menu items exist before they are enabled or disabled; Add
     * and both sort items are never disabled here.
     */
    private void enablePopups()
    {
        getPopup();

        RalvoBexRecord selectedRecord = getSelectedRecord();
        jmiDeleteRow.setEnabled(selectedRecord != null);
        jmiEditRow.setEnabled(selectedRecord != null);
		jmiOpen.setEnabled(selectedRecord != null);
    }

    /**
     * Built once on first use; every item shares this panel as its action listener, and
     * actionPerformed tells them apart by source.
     */
    private JPopupMenu getPopup()
    {
        if(jpm == null)
        {
            jpm = new JPopupMenu();
            jmiAddRow = new JMenuItem();
            jmiDeleteRow = new JMenuItem();
            jmiEditRow = new JMenuItem();
            jmiOpen = new JMenuItem();
			jmiSortAscending = new JMenuItem();
			jmiSortDescending = new JMenuItem();

            jmiAddRow.setIcon(Images.ADD_RECORD_ICON);
            jmiDeleteRow.setIcon(Images.DELETERECORD_ICON);
            jmiEditRow.setIcon(Images.EDIT_ICON);
			jmiSortAscending.setIcon(Images.ARROW_UP_ICON);
			jmiSortDescending.setIcon(Images.ARROW_DOWN_ICON);
            jmiAddRow.setText(Messages.getString("RecordsetViewPanel.Add"));	// $NON-NLS-0$
            jmiOpen.setText(Messages.getString("RecordsetViewPanel.Open"));	// $NON-NLS-0$
            jmiDeleteRow.setText(Messages.getString("RecordsetViewPanel.Delete"));	// $NON-NLS-0$
            jmiEditRow.setText(Messages.getString("RecordsetViewPanel.Edit"));	// $NON-NLS-0$
            jmiSortAscending.setText(Messages.getString("RecordsetViewPanel.SortOnColumn"));	// $NON-NLS-0$
            jmiSortDescending.setText(Messages.getString("RecordsetViewPanel.SortOnColumnDesc"));	// $NON-NLS-0$

            jmiOpen.addActionListener(this);

			jmiAddRow.addActionListener(this);
            jmiEditRow.addActionListener(this);
			jmiDeleteRow.addActionListener(this);

			// Note the ascending and descending actions use the actionPerformed method
			jmiSortAscending.addActionListener(this);
			jmiSortDescending.addActionListener(this);

            jpm.add(jmiAddRow);
            jpm.addSeparator();
            jpm.add(jmiOpen);
            jpm.add(jmiEditRow);
            jpm.add(jmiDeleteRow);
			jpm.addSeparator();
			jpm.add(jmiSortAscending);
			jpm.add(jmiSortDescending);

        }
        return jpm;
    }

    /**
     * Sources are compared by identity; ascending passes desc as false and descending as true.
     */
    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();
        if(source == jmiAddRow)
            addClicked(event);
        else
        if(source == jmiDeleteRow)
            deleteClicked(event);
        else
        if(source == jmiEditRow)
            editClicked(event);
        else
        if(source == jmiOpen)
            onTableDoubleClick();
        else
        if(source == jmiSortAscending)
			doSort(false);
        else
        if(source == jmiSortDescending)
			doSort(true);
    }

	private void doSort(boolean desc)
	{
		// The selected table column is mapped to its schema field through the view; nothing
		// happens when no column is selected.
		int columnSelected = jtblRecords.getSelectedColumn();
		if(columnSelected < 0)
			return;

		// The database's records themselves are reordered, so record indices and table rows change
		// together.
		tableModel.getDatabase().sort(tableModel.getActualColumn(columnSelected), desc);

		tableModel.fireTableDataChanged();

		// Notify the application that the window state has changed.
		Command c = new Command(this, MessageNames.MSG_WINDOWSTATECHANGED, this);
		getApplication().postEvent(c);
	}

    public void itemStateChanged(ItemEvent event)
    {
        onViewChange(event);
    }

    /**
     * Builds its entries from the database on each call, so there are always viewCount plus 2: all
     * fields, each view by name, then the entry for making a new view. The selection is kept as a
     * string, and setSelectedItem does not notify listeners.
     */
    class ViewComboBoxModel implements ComboBoxModel
    {
        RalvoBexDatabase db = null;
        String selected = null;
        int viewCount = 0;
        List listeners = new LinkedList();

        ViewComboBoxModel(RalvoBexDatabase db)
        {
            this.db = db;
            viewCount = db.getViewCount();
            // Starts with entry 0, the all-fields text, selected.
            selected = (String)getElementAt(0);
        }

        public Object getSelectedItem()
        {
            return selected;
        }

        public void setSelectedItem(Object item)
        {
            selected = (String)item;
        }

        public void addListDataListener(ListDataListener listener)
        {
            listeners.add(listener);
        }

        private void fireListDataEvent(ListDataEvent event)
        {
            for(int i = 0; i < listeners.size(); i++)
            {
                ListDataListener listener = (ListDataListener)listeners.get(i);
                listener.contentsChanged(event);
            }
        }

        public Object getElementAt(int index)
        {
            // When the database's view count differs from the last count seen, listeners get a
            // contents-changed event for range 0 to 0 before the answer is given.
            int newViewCount = db.getViewCount();
            if(viewCount != newViewCount)
            {
                // Type 0 is ListDataEvent.CONTENTS_CHANGED.
                ListDataEvent event = new ListDataEvent(this, 0, 0, 0);
                fireListDataEvent(event);
                viewCount = newViewCount;
            }

			if(index == 0)
				return Messages.getString("RecordsetViewPanel.AllFields");	// $NON-NLS-0$

			if(index == viewCount+1)
				return Messages.getString("RecordsetViewPanel.CreateANewView");	// $NON-NLS-0$

            // Entries 1 to viewCount map to view index-1; with 3 views, entry 2 is view 1.
            return db.getView(index-1).getName();
        }

        public int getSize()
        {
            int newViewCount = db.getViewCount();
            if(viewCount != newViewCount)
            {
                ListDataEvent event = new ListDataEvent(this, 0, 0, 0);

                fireListDataEvent(event);
                viewCount = newViewCount;
            }

            // The two extra entries are the all-fields entry and the new view entry.
            return viewCount+2;
        }

        public void removeListDataListener(ListDataListener listener)
        {
            listeners.remove(listener);
        }
    }

    /**
     * The record is created first, the table is refreshed, then editing of the new record is
     * requested; if any step throws, the error is posted and the remaining steps are skipped.
     */
    private void addClicked(ActionEvent e)
    {
        try
        {
            // Create a new record.
            RalvoBexRecord newRecord = tableModel.getDatabase().createRecord();

            // Show the records changing in the table.
            tableModel.fireTableDataChanged();

			// Post the cmd to edit the new record.
			application.postEvent(new Command(this, "cmd-edit-record", newRecord));
        }
  		catch(Exception ioe)
  		{
			// Let the application report the error.
			Command c = new Command(this, "cmd-show-error", ioe);
			getApplication().postEvent(c);
		}
	}

	/**
	 * Each column gets its widest text plus 20 pixels; a longest text of 80 pixels gives a
	 * preferred width of 100.
	 */
	public void sizeColumns()
	{
		int[] columnMaxWidths = getColumnWidths();

		TableColumnModel model = jtblRecords.getColumnModel();

		for(int i = 0; i < columnMaxWidths.length; i++)
			model.getColumn(i).setPreferredWidth(columnMaxWidths[i]+20);

	}

	/**
	 * Each column's width is the maximum of its header name and the String.valueOf text of every
	 * cell, all measured in the body renderer's font, so the work grows with rows times columns.
	 */
	private int[] getColumnWidths()
	{
		FontMetrics fm = getFontMetrics(ftcr2.getFont());
		int rows = tableModel.getRowCount();
		int cols = tableModel.getColumnCount();

		int[] widths = new int[cols];

		for(int c = 0; c < cols; c++)
		{
			// Headers are measured from the column names of the view.
			widths[c] = fm.stringWidth(tableModel.getColumnName(c));
		}

		for(int c = 0; c < cols; c++)
		{
			for(int r = 0; r < rows; r++)
			{
				widths[c] = Math.max(widths[c], fm.stringWidth(String.valueOf(tableModel.getValueAt(r,c))));
			}
		}

		return widths;
	}

}
