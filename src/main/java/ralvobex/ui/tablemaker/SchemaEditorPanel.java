/*
 * Swing panel for editing a database schema. It shows the database name on top, a single-selection
 * table of fields with move, add and remove buttons, a property editor for the selected field's
 * type, a list of validation errors, and ok/cancel buttons. A SchemaEditModel held in `model` is
 * wrapped by the lazily built SchemaTableModel. Selection changes and committed cell edits go
 * through tableRowChanged, which swaps the property editor. Button presses and name edits end in
 * checkValidity, which enables OK and redraws the errors. OK and Cancel are passed on to
 * registered ActionListeners, with RESPONSE_OK or RESPONSE_CANCEL as the event id.
 */
package ralvobex.ui.tablemaker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexField;
import ralvobex.ui.Application;
import ralvobex.ui.images.Images;
import ralvobex.ui.util.FlatJButton;
import ralvobex.ui.util.FlatTableCellRenderer;
import ralvobex.ui.util.UIBanner;

/**
 * The panel listens to its own buttons (actionPerformed) and to the field table's selection
 * (valueChanged); outside callers subscribe through addActionListener to learn whether the user
 * confirmed or cancelled.
 */
public class SchemaEditorPanel extends JPanel implements ActionListener, ListSelectionListener
{	
	//---------------------------------------------------------------------------------
	//   Private Fields
	//---------------------------------------------------------------------------------
	
	public static final int RESPONSE_OK = 0;
	/**
	 * Both response constants are used as the id of the ActionEvent sent to listeners, so a
	 * listener tells ok from cancel by getID() as well as by the command string.
	 */
	public static final int RESPONSE_CANCEL = 1;
	/**
	 * Copy-on-write list: add and remove replace it with a modified clone, so a loop in onOk or
	 * onCancel keeps a stable snapshot; null until the first listener is added.
	 */
	private transient Vector actionListeners;
	
	/**
	 * The field initializer runs before any constructor body, so the database constructor first
	 * gets an empty model and then replaces it before the UI is built.
	 */
	SchemaEditModel model = new SchemaEditModel(); //the underlying schemamodel this editor is to modify
	SchemaTableModel _tableModel;
	
	private JTextPane _jtp;
	private JScrollPane _jspJtp;
	private JPanel _jpButtons;
	private JPanel _jpDbName;
	private JLabel _jlDbName;
	private JPanel _jpMoveButtons;
	private JPanel _jpCenter;
	/**
	 * Property editor for the currently selected field, chosen by field type in tableRowChanged;
	 * committed before each button action and before each rebuild.
	 */
	PropsEditor editor;
	JScrollPane _jspFieldList;
	JPanel _jpFieldProperties;
	
	JTable _jtblFieldView;
	
	JTextField _jtfDbName;
	
	JButton _jbOk;
	JButton _jbCancel;
	
	JButton _jbMoveUp;
	JButton _jbMoveDown;
	JButton _jbAddRowBefore;
	JButton _jbAddRowAfter;
	JButton _jbDeleteRow;
	
	//---------------------------------------------------------------------------------
	//   Public Accessors
	//---------------------------------------------------------------------------------
	
	public SchemaTableModel getTableModel()
	{
		// Binds to whatever `model` is current on the first call; later model swaps must go
		// through setModel to rebind it.
		if(_tableModel == null)
		{
			_tableModel = new SchemaTableModel();
			_tableModel.setModel(model);
		}
		return _tableModel;
	}
	
	//---------------------------------------------------------------------------------
	//   Constructors
	//---------------------------------------------------------------------------------
	
	private JScrollPane getErrorScrollPane()
	{
		if (_jspJtp == null)
		{
			_jspJtp = new JScrollPane(getErrorTextPane());
			// Fixed height of 50 keeps a few error lines visible below the field area; more
			// scroll.
			_jspJtp.setPreferredSize(new Dimension(600, 50));
			_jspJtp.setBorder(null);
		}
		return _jspJtp;
	}
	
	private JTextPane getErrorTextPane()
	{
		if (_jtp == null)
		{
			_jtp = new JTextPane();
			// Read-only and unfocusable with the control background, so errors look like a message
			// area rather than an input box.
			_jtp.setBackground(SystemColor.control);
			_jtp.setOpaque(true);
			_jtp.setEditable(false);
			_jtp.setFocusable(false);
		}
		return _jtp;
	}
	
	/**
	 * Supplies the current environment that the link and linked property editors load databases
	 * from.
	 */
	Application bridge = null;
	
	public SchemaEditorPanel(Application bridge, RalvoBexDatabase db)
	{
		this.bridge = bridge;
		// The model must be built from the database before uiInit, because the lazily built name
		// field and table model read `model` when they are first created.
		model = new SchemaEditModel(db);
		uiInit();
		initListeners();
	}
	
	public SchemaEditorPanel(Application bridge)
	{
		this.bridge = bridge;
		// The listeners are attached before the three default fields and the name are set. Setting
		// the text fires the document listener, which copies "New Database" into the model and
		// runs checkValidity.
		uiInit();
		initListeners();
		model.createDefaultField();
		model.createDefaultField();
		model.createDefaultField();
		getDatabaseNameField().setText("New Database");
	}
	
	//---------------------------------------------------------------------------------
	//   Accessors
	//---------------------------------------------------------------------------------
	
	public SchemaEditModel getModel()
	{
		return model;
	}
	
	public void clear()
	{
		// A fresh empty model goes through setModel, so the table, name field and error list are
		// all refreshed.
		setModel(new SchemaEditModel());
	}
	
	public void setModel(SchemaEditModel model)
	{
		this.model = model;
		// Order matters here. Setting the name text fires the document listener, which writes the
		// name back to the model. Selecting row 0 fires valueChanged and so builds the property
		// editor for the first field.
		getTableModel().setModel(model);
		getDatabaseNameField().setText(model.getName());
		// Guarded because JTable.setRowSelectionInterval(0, 0) throws IllegalArgumentException on
		// a table with no rows.
		if(model.getFieldCount() > 0) getJtblFieldView().setRowSelectionInterval(0, 0);
		checkValidity();
	}
	
	//---------------------------------------------------------------------------------
	//   UI Initializations
	//---------------------------------------------------------------------------------
	
	private JButton getJbOk()
	{
	    if (_jbOk == null)
		{
	        _jbOk = new FlatJButton();
	        _jbOk.setIcon(Images.OK_ICON);
	        _jbOk.setText("ok");
	        _jbOk.setPreferredSize(new Dimension(75, 25));
	    }
	    return _jbOk;
	}
	
	private JButton getJbCancel()
	{
	    if (_jbCancel == null)
		{
	        _jbCancel = new FlatJButton();
	        _jbCancel.setIcon(Images.CANCEL_ICON);
	        _jbCancel.setText("cancel");
	        _jbCancel.setPreferredSize(new Dimension(75, 25));
	    }
	    return _jbCancel;
	}
	
	private JLabel getDatabaseNameLabel()
	{
		if(_jlDbName == null)
		{
			_jlDbName = new JLabel("Database Name : ");
		}
		return _jlDbName;
	}
	
	private JTextField getDatabaseNameField()
	{
		if(_jtfDbName == null)
		{
			_jtfDbName = new JTextField("                       ");
			_jtfDbName.setBorder(BorderFactory.createLineBorder(Color.lightGray));
			_jtfDbName.setText(null);
			// Reads the name from the model current at creation time, which is why the database
			// constructor assigns the model before uiInit.
			if(model != null) _jtfDbName.setText(model.getName());
		}
		return _jtfDbName;
	}
	
	/**
	 * One row of label, text field and filler. Weights 0, 50 and 100 split extra width one third
	 * to the field and two thirds to the filler; e.g. 300 spare pixels give the field 100 and the
	 * filler 200.
	 */
	private JPanel getDatabaseNamePanel()
	{
		if(_jpDbName == null)
		{
			GridBagLayout gbl = new GridBagLayout();
			_jpDbName = new JPanel(gbl);
			GridBagConstraints gbc = new GridBagConstraints();
			
			gbc.insets = new Insets(5,5,5,5);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.weightx = 0;
			gbc.weighty = 0;
			_jpDbName.add(getDatabaseNameLabel(), gbc);
			
			gbc = new GridBagConstraints();
			
			gbc.insets = new Insets(5,5,5,5);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 2;
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 50;
			gbc.weighty = 0;
			_jpDbName.add(getDatabaseNameField(), gbc);
			
			gbc = new GridBagConstraints();
			
			gbc.insets = new Insets(5,5,5,5);
			gbc.anchor = GridBagConstraints.EAST;
			gbc.gridx = 3;
			gbc.gridy = 1;
			gbc.weightx = 100;
			gbc.weighty = 0;
			_jpDbName.add(new Box.Filler(new Dimension(0,0), new Dimension(10,10),new Dimension(640,480)), gbc);
			
			_jpDbName.setPreferredSize(new Dimension(640,30));
			_jpDbName.setOpaque(true);
		}
		return _jpDbName;
	}
	
	private JPanel getButtonPanel()
	{
	    if (_jpButtons == null)
		{
			_jpButtons = new JPanel();
	        GridBagLayout gbl = new GridBagLayout();
	        GridBagConstraints gbc = new GridBagConstraints();
	        _jpButtons.setLayout(gbl);
	        
	        // The constraints object is reused for each cell, so fill BOTH and weighty 100 carry
	        // over to both buttons.
	        gbc = new GridBagConstraints();
	        gbc.insets = new Insets(5,5,5,5);
	        gbc.anchor = GridBagConstraints.WEST;
	        gbc.gridx = 1;
	        gbc.gridy = 1;
	        gbc.fill = GridBagConstraints.BOTH;
	        gbc.weightx = 90;
	        gbc.weighty = 100;
	        JLabel filler = new JLabel();
	        filler.setOpaque(true);
	        _jpButtons.add(filler, gbc);
	        
	        // The filler's weight 90 against 5 for each button gives the filler most of the spare
	        // width, pushing ok and cancel towards the right edge.
	        gbc.weightx = 5;
	        gbc.gridx = 2;
	        _jpButtons.add(getJbOk(), gbc);
	        gbc.gridx = 3;
	        _jpButtons.add(getJbCancel(), gbc);
	    }
	    return _jpButtons;
	}
	
	private JButton getJbMoveUp()
	{
		if(_jbMoveUp == null)
		{
			_jbMoveUp = new FlatJButton();
			_jbMoveUp.setIcon(Images.ARROW_UP_ICON);
			_jbMoveUp.setText("move up");
			_jbMoveUp.setHorizontalAlignment(SwingConstants.LEFT);
		}
		
		return _jbMoveUp;
	}
	
	private JButton getJbMoveDown()
	{
		if(_jbMoveDown == null)
		{
			_jbMoveDown = new FlatJButton();
			_jbMoveDown.setIcon(Images.ARROW_DOWN_ICON);
			_jbMoveDown.setText("move down");
			_jbMoveDown.setHorizontalAlignment(SwingConstants.LEFT);
		}
		
		return _jbMoveDown;
	}
	
	private JButton getJbAddRowBefore()
	{
		if(_jbAddRowBefore == null)
		{
			_jbAddRowBefore = new FlatJButton();
			_jbAddRowBefore.setIcon(Images.GENERIC_ADD_ICON);
			_jbAddRowBefore.setText("add before");
			_jbAddRowBefore.setHorizontalAlignment(SwingConstants.LEFT);
		}
		
		return _jbAddRowBefore;
	}
	
	private JButton getJbAddRowAfter()
	{
		if(_jbAddRowAfter == null)
		{
			_jbAddRowAfter = new FlatJButton();
			_jbAddRowAfter.setIcon(Images.GENERIC_ADD_ICON);
			_jbAddRowAfter.setText("add after");
			_jbAddRowAfter.setHorizontalAlignment(SwingConstants.LEFT);
		}
		
		return _jbAddRowAfter;
	}
	
	private JButton getJbDeleteRow()
	{
		if(_jbDeleteRow == null)
		{
			_jbDeleteRow = new FlatJButton();
			_jbDeleteRow.setIcon(Images.GENERIC_DELETE_ICON);
			_jbDeleteRow.setText("remove field");
			_jbDeleteRow.setHorizontalAlignment(SwingConstants.LEFT);
		}
		
		return _jbDeleteRow;
	}
	
	private JPanel getMoveButtonsPanel()
	{
		if(_jpMoveButtons == null)
		{
			// One column of five buttons in rows 1 to 5. HORIZONTAL fill stretches each to the
			// widest label, and with all weights zero GridBagLayout centres the whole stack in the
			// panel.
			_jpMoveButtons = new JPanel(new GridBagLayout());
			
			GridBagConstraints gbc = new GridBagConstraints();
			
			gbc.insets = new Insets(5,5,5,5);
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.NORTH;
			_jpMoveButtons.add(getJbMoveUp(), gbc);
			
			gbc.gridy = 2;
			_jpMoveButtons.add(getJbMoveDown(), gbc);
			
			gbc.gridy = 3;
			_jpMoveButtons.add(getJbAddRowBefore(), gbc);
			
			gbc.gridy = 4;
			_jpMoveButtons.add(getJbAddRowAfter(), gbc);
			
			gbc.gridy = 5;
			_jpMoveButtons.add(getJbDeleteRow(), gbc);
		}
		
		return _jpMoveButtons;
	}
	
	private JPanel getCenterPanel()
	{
		if(_jpCenter == null)
		{
			_jpCenter = new JPanel();
			GridBagLayout gbl = new GridBagLayout();
			_jpCenter.setLayout(gbl);
			GridBagConstraints gbc = new GridBagConstraints();
			
			// Three columns share one reused constraints object: field table, buttons, properties.
			// The table and properties columns have equal width weights (50 each) and the button
			// column 0, so spare width is split between the outer two; weighty 100 and fill BOTH
			// apply to all three.
			gbc.insets = new Insets(5,5,5,5);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 50;
			gbc.weighty = 100;
			_jpCenter.add(getJspFieldList(), gbc);
			
			gbc.weightx = 0;
			gbc.gridx = 2;
			_jpCenter.add(getMoveButtonsPanel(), gbc);
			
			gbc.weightx = 50;
			gbc.gridx = 3;
			_jpCenter.add(getFieldPropertiesPanel(), gbc);
		}
		
		return _jpCenter;
	}
	
	private JPanel getFieldPropertiesPanel()
	{
		if(_jpFieldProperties == null)
		{
			// The properties panel starts empty; tableRowChanged fills its CENTER with the editor
			// for the selected field.
			_jpFieldProperties = new JPanel(new BorderLayout(10,10));
			_jpFieldProperties.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		}
		
		return _jpFieldProperties;
	}
	
	private JTable getJtblFieldView()
	{
		if(_jtblFieldView == null)
		{
			// The table renders the shared SchemaTableModel, so edits made in cells go straight
			// into the model behind it.
			_jtblFieldView = new JTable(getTableModel());
			FlatTableCellRenderer ftcr = new FlatTableCellRenderer();
			ftcr.setBackground(SystemColor.activeCaption);
			ftcr.setForeground(SystemColor.activeCaptionText);
			ftcr.setHorizontalAlignment(SwingConstants.LEFT);
			_jtblFieldView.getTableHeader().setDefaultRenderer(ftcr);
			
			JTable table = _jtblFieldView;
			
			// Listener on the table's shared String editor: committing a text cell rebuilds the
			// property editor and revalidates through tableRowChanged; cancelling does nothing.
			table.getDefaultEditor(String.class).addCellEditorListener( new CellEditorListener()
			{
				public void editingCanceled(ChangeEvent ce)
				{
					
				}
				
				public void editingStopped(ChangeEvent ce)
				{
					tableRowChanged();
				}
			});
			
			// Every column whose class is Integer is edited with this combo box over
			// RalvoBexField.FIELD_TYPE_NAMES; when an edit ends tableRowChanged runs again and
			// picks the editor class from the field's current type.
			JComboBox jcb = new JComboBox(RalvoBexField.FIELD_TYPE_NAMES);
			jcb.setAlignmentX(SwingConstants.LEFT);
			jcb.setBorder(null);
			DefaultCellEditor cellEditor = new DefaultCellEditor(jcb);
			cellEditor.addCellEditorListener(new CellEditorListener()
			{
				public void editingCanceled(ChangeEvent ce)
				{
					
				}
				
				public void editingStopped(ChangeEvent ce)
				{
					tableRowChanged();
				}
			});
			table.setDefaultEditor(Integer.class, cellEditor);
			
			// Single selection ensures getSelectedRow names the one field the buttons and property
			// editor act on.
			_jtblFieldView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_jtblFieldView.getSelectionModel().addListSelectionListener(this);
		}
		
		return _jtblFieldView;
	}
	
	private JScrollPane getJspFieldList()
	{
		if(_jspFieldList == null)
		{
			_jspFieldList = new JScrollPane(getJtblFieldView());
			_jspFieldList.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		}
		
		return _jspFieldList;
	}
	
	private void uiInit()
	{
		// jpFields stacks the name row, the table and buttons area, and the error pane; the banner
		// and the ok/cancel row wrap it.
		JPanel jpFields = new JPanel();
		jpFields.setLayout(new BorderLayout());
		jpFields.add(getDatabaseNamePanel(), BorderLayout.NORTH);
		jpFields.add(getCenterPanel(), BorderLayout.CENTER);
		jpFields.add(getErrorScrollPane(), BorderLayout.SOUTH);
		UIBanner banner = new UIBanner("Create a new Database", 550, null);
		setLayout(new BorderLayout());
		add(banner, BorderLayout.NORTH);
		add(jpFields, BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
		setPreferredSize(new Dimension(640,480));
	}
	
	//---------------------------------------------------------------------------------
	//   Private Listener Methods
	//---------------------------------------------------------------------------------
	
	private void initListeners()
	{
		// Every button routes to this panel's actionPerformed, which tells them apart by source.
		getJbOk().addActionListener(this);
		getJbCancel().addActionListener(this);
		
		getJbMoveDown().addActionListener(this);
		getJbAddRowBefore().addActionListener(this);
		getJbAddRowAfter().addActionListener(this);
		getJbDeleteRow().addActionListener(this);
		getJbMoveUp().addActionListener(this);
		
		// Each insert, removal or attribute change in the name text copies the whole text into the
		// model and revalidates, so the model name and OK state follow every keystroke.
		getDatabaseNameField().getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent de)
			{
				updateDbName();
				checkValidity();
			}
			
			public void removeUpdate(DocumentEvent de)
			{
				updateDbName();
				checkValidity();
			}
			
			public void changedUpdate(DocumentEvent de)
			{
				updateDbName();
				checkValidity();
			}
		});
	}
	
	private void updateDbName()
	{
		model.setName(getDatabaseNameField().getText());
	}
	
	//---------------------------------------------------------------------------------
	//   Public general validation methods
	//---------------------------------------------------------------------------------
	
	public void checkValidity()
	{
		// The pane is cleared first and OK is enabled only when the model reports a valid schema.
		getErrorTextPane().setText("");
		getJbOk().setEnabled(model.isValidSchema());
		
		String[] errors = model.getValidationErrors();
		SimpleAttributeSet redtext = new SimpleAttributeSet();
		StyleConstants.setBold(redtext, true);
		StyleConstants.setForeground(redtext, Color.red);
		StyleConstants.setFontSize(redtext, 10);
		
		// Each error is inserted at offset 0, so the pane lists them in reverse order; e.g. errors
		// ["A", "B"] show as "B" then "A".
		for(int i = 0; i < errors.length; i++)
		{
			try
			{
				// Any exception from the insert, such as BadLocationException, is swallowed and
				// that error line is skipped.
				getErrorTextPane().getDocument().insertString(0, errors[i].concat("\n"), redtext);
			}
			catch(Exception e)
			{
				
			}
		}
	}
	
	//---------------------------------------------------------------------------------
	//   Actions
	//---------------------------------------------------------------------------------
	
	public void actionPerformed(ActionEvent ae)
	{
		// Pending property edits are committed before any button acts, so moves, inserts, deletes
		// and OK all see the current values; OK acts only on a valid schema.
		if(editor != null)
		{
			editor.stopEditing();
			editor.validateData();
		}
		Object source = ae.getSource();
		
		if(source == getJbCancel()) onCancel(ae);
		else if(source == getJbOk() && model.isValidSchema()) onOk(ae);
		else if(source == getJbMoveDown()) onMoveDown(ae);
		else if(source == getJbMoveUp()) onMoveUp(ae);
		else if(source == getJbAddRowAfter()) onAddRow(ae, 1);
		else if(source == getJbAddRowBefore()) onAddRow(ae, 0);
		else if(source == getJbDeleteRow()) onDeleteRow(ae);
		
		// Runs after every button, including cancel and an OK ignored on an invalid schema, so the
		// error list and OK state match the model.
		checkValidity();
	}
	
	void onCancel(ActionEvent evt)
	{
	    // Each listener gets its own new event whose source is this panel, not the button; nothing
	    // happens if no listener was ever added.
	    if (actionListeners != null)
		{
	        synchronized (actionListeners)
			{
	            for (int i = 0; i < actionListeners.size(); i++)
				{
	                ActionListener al = (ActionListener) actionListeners.get(i);
	                ActionEvent ae = new ActionEvent(this, RESPONSE_CANCEL, "cancel");
	                al.actionPerformed(ae);
	            }
	        }
	    }
	}
	
	void onOk(ActionEvent evt)
	{
		// The name is copied from the text field once more just before listeners are told, so they
		// see the model with the name exactly as typed.
		model.setName(getDatabaseNameField().getText());
	    if (actionListeners != null)
		{
	        synchronized (actionListeners)
			{
	            for (int i = 0; i < actionListeners.size(); i++)
				{
	                ActionListener al = (ActionListener) actionListeners.get(i);
	                ActionEvent ae = new ActionEvent(this, RESPONSE_OK, "ok");
	                al.actionPerformed(ae);
	            }
	        }
	    }
	}
	
	void onDeleteRow(ActionEvent ae)
	{
		// No-op when no row is selected; what becomes selected after the removal is left to the
		// table.
		int row = getJtblFieldView().getSelectedRow();
		if(row > -1)
		{
			getTableModel().deleteRow(row);
		}
	}
	
	void onAddRow(ActionEvent ae, int relPos)
	{
		// relPos is 0 for "add before" and 1 for "add after". With no selection the index starts
		// at 0; e.g. row 2 selected and "add after" gives 3, while no selection with "add after"
		// gives 1 unless the table is empty, which forces 0.
		int selected = getJtblFieldView().getSelectedRow();
		if(selected == -1) selected = 0;
		int row = selected + relPos;
		if(getTableModel().getRowCount() == 0) row = 0;
		else if(row < 0) row = 0;
		
		// createDefaultRow returns the index the new row actually got, and selecting it shows its
		// property editor through valueChanged.
		row = getTableModel().createDefaultRow(row);
		getJtblFieldView().setRowSelectionInterval(row, row);
	}
	
	/**
	 * The moved field stays selected at its new index; the first and last rows stay put. Changing
	 * the selection triggers tableRowChanged.
	 */
	void onMoveDown(ActionEvent evt)
	{
		int selectedRowIndex = getJtblFieldView().getSelectedRow();
		if(selectedRowIndex == -1) return;
		getTableModel().moveDown(selectedRowIndex);
		// E.g. row 1 of 5 moves to 2 and stays selected there; the last index, getRowCount() - 1,
		// is the upper bound.
		int row = Math.min(selectedRowIndex + 1, getTableModel().getRowCount() - 1);
		getJtblFieldView().setRowSelectionInterval(row, row);
	}
	
	
	void onMoveUp(ActionEvent evt)
	{
		// Mirrors onMoveDown: nothing without a selection; otherwise the selection follows the
		// field up, e.g. row 3 goes to 2, and row 0 stays at 0.
		int selectedRowIndex = getJtblFieldView().getSelectedRow();
		if(selectedRowIndex == -1) return;
		getTableModel().moveUp(selectedRowIndex);
		int row = Math.max(selectedRowIndex - 1, 0);
		getJtblFieldView().setRowSelectionInterval(row, row);
	}
	
	//---------------------------------------------------------------------------------
	//   Listeners
	//---------------------------------------------------------------------------------
	
	public synchronized void removeActionListener(ActionListener l)
	{
	    // Removing a listener never registered is ignored; otherwise a clone without it replaces
	    // the list, leaving any in-progress notification loop on the old copy.
	    if (actionListeners != null && actionListeners.contains(l))
		{
	        Vector v = (Vector) actionListeners.clone();
	        v.removeElement(l);
	        actionListeners = v;
	    }
	}
	
	/**
	 * Duplicates are ignored; the first add creates a Vector of initial capacity 2.
	 */
	public synchronized void addActionListener(ActionListener l)
	{
	    Vector v = actionListeners == null
	            ? new Vector(2)
	            : (Vector) actionListeners.clone();
	    if (!v.contains(l))
		{
	        v.addElement(l);
	        actionListeners = v;
	    }
	}
	
	public void valueChanged(ListSelectionEvent e)
	{
		// Events still adjusting are skipped so the property editor is rebuilt once per final
		// selection, not on every intermediate change.
		if(!e.getValueIsAdjusting())
		{
			tableRowChanged();
		}
	}
	
	void tableRowChanged()
	{
		// The outgoing editor is validated and stopped before it is thrown away, so edits to the
		// previous field are committed.
		if(editor != null)
		{
			editor.validateData();
			editor.stopEditing();
		}
		// The panel is hidden while its contents are replaced and shown again below, even when no
		// editor was created.
		getFieldPropertiesPanel().setVisible(false);
		getFieldPropertiesPanel().removeAll();
		int newIndex = getJtblFieldView().getSelectedRow();
		
		if(newIndex > -1)
		{
			// The field comes from the table model's backing model at the selected index, so the
			// row index and field index must agree.
			RalvoBexField field = getTableModel().getModel().getTableField(newIndex);
			
			switch(field.getType())
			{
				case RalvoBexField.TYPE_STRING:
					editor = new StringPropsPanel();
					break;
					
				case RalvoBexField.TYPE_INTEGER:
					editor = new IntPropsPanel();
					break;
					
				case RalvoBexField.TYPE_FLOAT:
					editor = new FloatPropsPanel();
					break;
					
				case RalvoBexField.TYPE_DATE:
					editor = new DatePropsPanel();
					break;
					
				case RalvoBexField.TYPE_TIME:
					editor = new TimePropsPanel();
					break;
					
				case RalvoBexField.TYPE_LINK:
					try
					{
						// Link editors need the current environment from the application; if
						// building one throws, a dialog reports it and the stack trace is printed.
						editor = new LinkPropsPanel(bridge.getCurrentEnvironment());
					}
					catch(Exception e)
					{
						JOptionPane.showMessageDialog(this, "Unable to load databases");
						e.printStackTrace();
					}
					break;
					
				case RalvoBexField.TYPE_LINKED:
					try
					{
						editor = new LinkedPropsPanel(bridge.getCurrentEnvironment());
					}
					catch(Exception e)
					{
						JOptionPane.showMessageDialog(this, "Unable to load databases");
						e.printStackTrace();
					}
					break;
					
				case RalvoBexField.TYPE_CALCULATED:
					editor = new ScriptPropsPanel();
					break;
					
				case RalvoBexField.TYPE_LIST:
					editor = new ListPropsPanel();
					break;
					
				default:
					// Types without a property editor leave the properties panel empty.
					editor = null;
					break;
			}
			
			if(editor != null)
			{
				// The new editor is given the field before startEditing, then placed in the centre
				// of the properties panel.
				editor.setTableField(field);
				editor.startEditing();
				getFieldPropertiesPanel().add((JComponent)editor, BorderLayout.CENTER);
			}
			getFieldPropertiesPanel().setVisible(true);
		}
		
		// Revalidates last, because committing the old editor may have changed the model.
		checkValidity();
	}
}
