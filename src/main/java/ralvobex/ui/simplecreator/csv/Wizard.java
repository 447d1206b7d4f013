/*
 * Runs an eight-page Swing wizard that gathers the settings for importing a CSV text file into a
 * database and then runs the import, with every choice kept in one CSVImportModel. Each page is
 * built once by its getter, cached in a field and swapped into jpWindow by display, which also
 * copies model values into that page's widgets and calls updateButtons to enable the navigation
 * buttons for the current state. Leaving a page through next, previous or finish first calls
 * updateModel, which copies that page's widgets back into the model. Showing the finish page
 * starts a background thread that runs the import Plugin with this panel as its monitor, so
 * progress appears on the finish page's progress bar. Cancel and the final close button send a
 * "cancel" ActionEvent to the registered listeners.
 */
package ralvobex.ui.simplecreator.csv;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import ralvobex.RalvoBexDatabase;
import ralvobex.tools.PluginMonitor;
import ralvobex.tools.simplecreator.csv.CSVImportModel;
import ralvobex.tools.simplecreator.csv.Plugin;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;
import ralvobex.ui.command.handler.MessageNames;
import ralvobex.ui.images.Images;
import ralvobex.ui.util.FlatJButton;
import ralvobex.ui.util.FlatTableCellRenderer;
import ralvobex.ui.util.UIBanner;

/**
 * Implements the listener interfaces itself, so one instance handles the buttons, the views table
 * selection, the checkboxes and combo box, and the database-name text field, and it also receives
 * the import plugin's progress reports.
 */
public class Wizard extends JPanel implements ActionListener, ListSelectionListener, ItemListener, DocumentListener, PluginMonitor {
	/**
	 * Page panels stay null until their getter first builds them and are then reused, so widget
	 * contents survive moving back and forth between pages.
	 */
	JPanel jpIntro;
	JPanel jpCsvFile;
	JPanel jpDbInfo;
	JPanel jpFields;
	JPanel jpViews;
	JPanel jpFormats;
	JPanel jpOptions;
	JPanel jpFinish;

	JCheckBox jchkIntroLoadConfig;
	JCheckBox jchkIntroCreateConfig;
	JLabel jlIntroLoadConfig;
	JButton jbIntroLoadConfig;

	JLabel jlCsvSelectFile;
	JLabel jlCsvFile;
	JButton jbCsvSelectFile;

	JCheckBox jchkDbNew;
	JCheckBox jchkDbExisting;
	JTextField jtfDbNew;
	JComboBox jcbDbExisting;

	JLabel jlFormatTime;
	JLabel jlFormatDate;
	JLabel jlFormatSeparator;
	JTextField jtfFormatTime;
	JTextField jtfFormatDate;
	JTextField jtfFormatSeparator;
	JCheckBox jchkFormatExtended;

	JCheckBox jchkOptionsCopyright;
	JCheckBox jchkOptionsReadOnly;

	JButton jbViewsAdd;
	JButton jbViewsRemove;
	JButton jbViewsUp;
	JButton jbViewsDown;
	JTable jtblViewsViews;
	JTable jtblViewsFields;
	JScrollPane jspViewsViews;
	JScrollPane jspViewsFields;
	/**
	 * The left views table lists the model's views, and the right table shows the fields of
	 * whichever view is selected on the left.
	 */
	CsvViewListTableModel viewsModelList;
	CsvViewTableModel viewsModelViewFields;

	JButton jbFieldsAdd;
	JButton jbFieldsRemove;
	JTable jtblFields;
	JScrollPane jspFields;
	CsvFieldsTableModel fieldsModel;

	/**
	 * Created only by getFinishPanel, so the PluginMonitor methods below rely on the finish page
	 * having been built.
	 */
	JProgressBar progressBar;
	JButton jbFinishSaveConfig;


	JPanel jpWindow;
	JPanel jpButtons;
	JButton jbNext;
	JButton jbCancel;
	JButton jbPrevious;
	/** True while an import thread runs. */
	private volatile boolean importing=false;
	JButton jbFinish;

	/**
	 * The banner text is replaced with the current page's component name each time display runs.
	 */
	UIBanner uib=new UIBanner("CSV Import Wizard",500,null);

	// listeners
	transient Vector actionListeners=new Vector();

	// constants
	private static final int INTRO=0;
	/**
	 * Page numbers run from 0 to 7 in wizard order, because next and previous move by adding or
	 * subtracting one.
	 */
	private static final int CSVFILE=1;
	private static final int DBINFO=2;
	private static final int FIELDS=3;
	private static final int VIEWS=4;
	private static final int FORMATS=5;
	private static final int OPTIONS=6;
	private static final int FINISH=7;

	/**
	 * Each flag is a separate bit, so updateButtons can OR them into one byte; for example NEXT,
	 * PREV and CANC together give 1|2|4 = 7.
	 */
	private static final byte BUTTON_NEXT=1;
	private static final byte BUTTON_PREV=2;
	private static final byte BUTTON_CANC=4;
	private static final byte BUTTON_FINI=8;

	// other
	private Application application=null;
	/**
	 * Shared by every page, the three table models and the import plugin, so an edit made anywhere
	 * is seen by all of them.
	 */
	private CSVImportModel model=null;
	/**
	 * Stays -1 only until the constructor shows the intro page.
	 */
	private int state=-1;


	/**
	 * The navigation buttons are created and laid out before the closing display(INTRO), because
	 * display ends by calling updateButtons, which enables or disables them.
	 */
	public Wizard(Application a) {
		super();
		application=a;
		jpWindow=new JPanel();
		jpButtons=new JPanel();
		jbNext=new FlatJButton();
		jbPrevious=new FlatJButton();
		jbCancel=new FlatJButton();
		jbFinish=new FlatJButton();
		// The model starts empty, and a loaded configuration or the page widgets fill it in later.
		model=new CSVImportModel();


		jbNext.setText("next");
		jbPrevious.setText("back");
		jbFinish.setText("finish");
		jbCancel.setText("cancel");

		jpButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		jpButtons.add(jbCancel);
		jpButtons.add(jbPrevious);
		jpButtons.add(jbNext);
		jpButtons.add(jbFinish);

		jbCancel.setPreferredSize(new Dimension(75,25));
		jbFinish.setPreferredSize(new Dimension(75,25));
		jbNext.setPreferredSize(new Dimension(75,25));
		jbPrevious.setPreferredSize(new Dimension(75,25));

		this.setPreferredSize(new Dimension(350,230));

		jpWindow.setLayout(new BorderLayout());
		this.setLayout(new BorderLayout());
		this.add(uib,BorderLayout.NORTH);
		this.add(jpWindow,BorderLayout.CENTER);
		this.add(jpButtons,BorderLayout.SOUTH);

		// events
		jbNext.addActionListener(this);
		jbPrevious.addActionListener(this);
		jbCancel.addActionListener(this);
		jbFinish.addActionListener(this);

		// create the first panel
		display(INTRO);
	}


	/**
	 * Sets state before building anything, because the page getters can trigger item listeners
	 * that call updateButtons, and updateButtons reads state. Numbers outside 0..7 throw, but
	 * updateButtons keeps Back off on the intro page and Next off on the finish page, so next and
	 * previous stay in range.
	 */
	private void display(int panelNumber) {
		state=panelNumber;
		// The container is hidden while its only child is swapped and shown again afterward, so
		// Swing lays it out again around the new page.
		jpWindow.setVisible(false);
		jpWindow.removeAll();

		Component c=null;
		switch (panelNumber) {

			case INTRO:
				c=this.getIntroPanel();
				break;

			case CSVFILE:
				c=this.getCsvFilePanel();
				// Refreshed from the model on every visit, so a CSV path set by a loaded
				// configuration or by the file chooser shows up here.
				jlCsvFile.setText(model.getCsvPath());
				break;

			case DBINFO:
				c=this.getDbInfoPanel();
				// Only the new-database option shows the model title in the text field. Setting
				// the text fires the document listener, so updateDbTitle also recomputes the path
				// under the base directory.
				if (jchkDbNew.isSelected())
					jtfDbNew.setText(model.getDatabaseTitle());
				break;

			case FIELDS:
				c=this.getFieldsPanel();
				break;

			case VIEWS:
				c=this.getViewsPanel();
				break;

			case FORMATS:
				c=this.getFormatsPanel();
				jtfFormatDate.setText(model.getDateFormat());
				jtfFormatTime.setText(model.getTimeFormat());
				// The separator character is shown as a one-character string, for example ','
				// becomes ",".
				jtfFormatSeparator.setText(String.valueOf(model.getSeparator()));
				jchkFormatExtended.setSelected(model.isExtendedCsvFormat());
				break;

			case OPTIONS:
				c=this.getOptionsPanel();
				jchkOptionsCopyright.setSelected(model.isCopyPrevention());
				jchkOptionsReadOnly.setSelected(model.isReadOnly());
				break;

			case FINISH:
				c=this.getFinishPanel();
				break;

			default:
				throw new RuntimeException("invalid panel number");
		}

		// Uses the name each getter gives its panel, so the banner reads, for example, "CSV
		// Fields" on the fields page.
		uib.setText(c.getName());
		jpWindow.add(c,BorderLayout.CENTER);
		jpWindow.setVisible(true);
		// Runs after the page is built, because updateButtons reads that page's widgets, such as
		// the CSV path label.
		this.updateButtons();

		// Every time the FINISH page is shown, a new import thread starts, including when it is
		// reached again after Back, which stays off until the import has ended. The finish panel
		// is built just above, so progressBar already exists when the plugin starts reporting.
		if (state==FINISH) {
			// An existing database is deleted first, as the HTML table import does, so the imported
			// one is read afresh from its file and shown; the delete closes its windows itself.
			if (jchkDbExisting.isSelected()) {
				// The database to delete is looked up by the title the model holds, which
				// itemStateChanged took from the existing-database combo box.
				RalvoBexDatabase db=application.getCurrentEnvironment().getDatabaseByTitle(model.getDatabaseTitle());
				application.postEventAndWait(new Command(this,"cmd-delete-database",db));
			}

			Runnable r=new Runnable() {
				public void run() {
					Wizard.this.startImport();
				}
			};

			// A daemon thread does not keep the JVM running by itself. The importing flag is set
			// and the buttons are refreshed before the thread starts, so Back is off from the
			// start, and startImport clears the flag when it ends.
			Thread t=new Thread(r);
			t.setPriority(Thread.MIN_PRIORITY);
			t.setDaemon(true);
			importing=true;
			updateButtons();
			t.start();
		}
	}


	/**
	 * Runs on the import thread. The plugin reads the import model and reports progress back
	 * through the PluginMonitor methods. After a successful execute, the database is opened by its
	 * title and MSG_CREATED_DATABASE is posted with the plugin's database. If any step throws, the
	 * exception is printed and the later steps are skipped. In both cases importing is cleared and
	 * the buttons are refreshed through invokeLater, which runs that update on the Swing event
	 * thread.
	 */
	private void startImport() {
		Plugin plugin=new Plugin();
		plugin.setImportModel(model);
		plugin.setPluginMonitor(this);
		try {
			plugin.execute();
			RalvoBexDatabase db=plugin.getDb();

			// open the database in the current environment
			application.getCurrentEnvironment().openDatabase(model.getDatabaseTitle());

			// create the command event to open the database in the interface
			Command c=new Command(this,MessageNames.MSG_CREATED_DATABASE,db);
			application.postEvent(c);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		importing=false;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updateButtons();
			}
		});
	}


	/**
	 * Saves the current page into the model before moving forward one page.
	 */
	private void next() {
		updateModel(state);
		display(state+1);
	}


	/**
	 * Also saves the current page, so edits made here are kept when the user comes back to it.
	 */
	private void previous() {
		updateModel(state);
		display(state-1);
	}


	/**
	 * On the finish page the button reads "close" and only sends the cancel event. On any other
	 * page it saves the current page and jumps straight to FINISH, and the skipped pages keep
	 * whatever values the model already holds. Before FINISH, updateButtons enables this button
	 * only when model.isComplete() is true.
	 */
	private void finish() {
		if (state==FINISH) {
			// close the wizard
			cancel();
		}
		else {
			// begin the import process
			updateModel(state);
			display(FINISH);
		}
	}


	/**
	 * Only notifies the listeners, so closing the wizard is up to whoever registered.
	 */
	private void cancel() {
		fireActionEvent("cancel");
	}


	/**
	 * Copies the given page's widgets into the model. INTRO, DBINFO, FIELDS and FINISH copy
	 * nothing here; for DBINFO this is because its item and document listeners write the title and
	 * path as the user changes them. It is called only with state, which always names a page that
	 * display has already built.
	 */
	private String updateModel(int panelNumber) {
		String error=null;

		switch (panelNumber) {

			case INTRO:
				break;

			case CSVFILE:
				// Takes the path from the label, which the file chooser or display has set.
				model.setCsvPath(jlCsvFile.getText());
				break;

			case DBINFO:
				break;

			case FIELDS:
				break;

			case VIEWS:
				// The right-hand table's edits go into the view it shows.
				if (viewsModelViewFields.getView()!=null) {
					viewsModelViewFields.updateView();
				}
				break;

			case FORMATS:
				// The date and time patterns are stored exactly as typed.
				model.setDateFormat(jtfFormatDate.getText());
				model.setTimeFormat(jtfFormatTime.getText());
				// Only the first character is used; an empty field keeps the separator.
				if (jtfFormatSeparator.getText().length()>0)
					model.setSeparator(jtfFormatSeparator.getText().charAt(0));
				model.setExtendedCsvFormat(jchkFormatExtended.isSelected());
				break;

			case OPTIONS:
				model.setReadOnly(jchkOptionsReadOnly.isSelected());
				model.setCopyPrevention(jchkOptionsCopyright.isSelected());
				break;

			case FINISH:
				break;

			default:
				throw new RuntimeException("invalid panel number");
		}

		return error;
	}


	/**
	 * Builds a bitmask for the current page and then applies each bit to its button. For example,
	 * on the CSV file page with a readable file the mask is CANC|PREV|NEXT = 7, and Finish stays
	 * off unless the model reports it is complete.
	 */
	private void updateButtons() {
		byte enabled=0;
		// The label is reset on every call because only the finish page renames the button to
		// "close".
		jbFinish.setText("finish");

		switch (state) {

			case INTRO:
				enabled|=BUTTON_CANC;
				// Next is on either for a new configuration or when the load label holds the path
				// of an existing, readable file. The "<select .ifo file>" placeholder passes only
				// if a file by that name exists.
				if (jchkIntroCreateConfig.isSelected()) {
					enabled|=BUTTON_NEXT;
				}
				else {
					if (checkFile(jlIntroLoadConfig.getText())) {
						enabled|=BUTTON_NEXT;
					}
				}
				break;

			case CSVFILE:
				enabled|=BUTTON_CANC;
				enabled|=BUTTON_PREV;
				if (this.checkFile(jlCsvFile.getText()))
					enabled|=BUTTON_NEXT;
				break;

			case DBINFO:
				enabled|=BUTTON_CANC;
				enabled|=BUTTON_PREV;
				// A null or zero-length title keeps Next off; typing into the name field or
				// picking a database sets the title.
				if (model.getDatabaseTitle()!=null && model.getDatabaseTitle().length()!=0) {
					enabled|=BUTTON_NEXT;
				}
				break;

			case FIELDS:
				enabled|=BUTTON_CANC;
				enabled|=BUTTON_PREV;
				// At least one field must be defined before the views page can be reached.
				if (model.getFieldCount()>0)
					enabled|=BUTTON_NEXT;
				break;

			case VIEWS:
				// fall through intentionally
			case FORMATS:
				// fall through intentionally
			case OPTIONS:
				enabled|=BUTTON_CANC;
				enabled|=BUTTON_PREV;
				enabled|=BUTTON_NEXT;
				break;

			case FINISH:
				// Back stays off while the import thread runs, Cancel is never enabled here, and
				// Finish is always on as the close button.
				if (!importing)
					enabled|=BUTTON_PREV;
				enabled|=BUTTON_FINI;
				jbFinish.setText("close");
				break;

			default:
				throw new RuntimeException("invalid panel number");
		}

		// A complete model enables Finish on any page, which lets finish jump straight to the
		// import.
		if (model.isComplete())
			enabled|=BUTTON_FINI;

		// Masking leaves either 0 or the flag's own positive bit, so a comparison with zero tells
		// whether the button is on.
		jbNext.setEnabled((enabled & BUTTON_NEXT)>0);
		jbPrevious.setEnabled((enabled & BUTTON_PREV)>0);
		jbCancel.setEnabled((enabled & BUTTON_CANC)>0);
		jbFinish.setEnabled((enabled & BUTTON_FINI)>0);
	}


	/**
	 * Returns true only for a path that exists and can be read. Any exception thrown while
	 * checking, such as the NullPointerException from a null path, yields false.
	 */
	private boolean checkFile(String path) {
		try {
			File f=new File(path);
			if (!f.exists())
				return false;
			if (!f.canRead())
				return false;

			return true;
		}
		catch (Exception e) {}
		return false;
	}


	/**
	 * Built once with absolute positioning; display refills its fields from the model on every
	 * visit.
	 */
	private JPanel getFormatsPanel() {
		if (jpFormats!=null)
			return jpFormats;

		jpFormats=new JPanel();
		jpFormats.setLayout(null);

		jchkFormatExtended=new JCheckBox();
		jlFormatDate=new JLabel();
		jlFormatTime=new JLabel();
		jlFormatSeparator=new JLabel();
		jtfFormatDate=new JTextField();
		jtfFormatTime=new JTextField();
		jtfFormatSeparator=new JTextField();

		jlFormatDate.setText("Date");
		jlFormatTime.setText("Time");
		jlFormatSeparator.setText("Separator");
		jchkFormatExtended.setText("Extended CSV Format");
		jchkFormatExtended.setIcon(Images.CHECKBOX_UNCHECKED_ICON);
		jchkFormatExtended.setSelectedIcon(Images.CHECKBOX_CHECKED_ICON);

		jpFormats.add(jchkFormatExtended);
		jpFormats.add(jlFormatDate);
		jpFormats.add(jlFormatTime);
		jpFormats.add(jlFormatSeparator);
		jpFormats.add(jtfFormatDate);
		jpFormats.add(jtfFormatTime);
		jpFormats.add(jtfFormatSeparator);

		jlFormatDate.setBounds(10,10,100,20);
		jlFormatTime.setBounds(10,40,100,20);
		jlFormatSeparator.setBounds(10,70,100,20);

		jchkFormatExtended.setBounds(10,100,200,20);

		jtfFormatDate.setBounds(110,10,100,20);
		jtfFormatTime.setBounds(110,40,100,20);
		// The separator field is only 20 pixels wide because just its first character is used.
		jtfFormatSeparator.setBounds(110,70,20,20);
		jtfFormatSeparator.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		jtfFormatTime.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		jtfFormatDate.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		jpFormats.setName("Formats");

		return jpFormats;
	}


	/**
	 * Built once; display sets both checkboxes from the model on every visit.
	 */
	private JPanel getOptionsPanel() {
		if (jpOptions!=null)
			return jpOptions;

		jpOptions=new JPanel();
		jpOptions.setName("Options");
		jchkOptionsCopyright=new JCheckBox();
		jchkOptionsReadOnly=new JCheckBox();

		jchkOptionsCopyright.setText("Copyright");
		jchkOptionsReadOnly.setText("Read Only");

		jchkOptionsCopyright.setIcon(Images.CHECKBOX_UNCHECKED_ICON);
		jchkOptionsCopyright.setSelectedIcon(Images.CHECKBOX_CHECKED_ICON);

		jchkOptionsReadOnly.setIcon(Images.CHECKBOX_UNCHECKED_ICON);
		jchkOptionsReadOnly.setSelectedIcon(Images.CHECKBOX_CHECKED_ICON);

		jpOptions.setLayout(null);
		jpOptions.add(jchkOptionsCopyright);
		jpOptions.add(jchkOptionsReadOnly);

		jchkOptionsCopyright.setBounds(10,10,100,20);
		jchkOptionsReadOnly.setBounds(10,40,100,20);

		return jpOptions;
	}


	/**
	 * Creates the progress bar that the monitor methods update. The save button writes the current
	 * model to a configuration file at any time on this page.
	 */
	private JPanel getFinishPanel() {
		if (jpFinish!=null)
			return jpFinish;

		jpFinish=new JPanel();
		jpFinish.setName("Finish");

		progressBar=new JProgressBar();
		jbFinishSaveConfig=new FlatJButton();

		progressBar.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		jbFinishSaveConfig.setIcon(Images.SAVE_ICON);
		jbFinishSaveConfig.setText("Save Configuration");

		jpFinish.setLayout(null);

		jpFinish.add(progressBar);
		jpFinish.add(jbFinishSaveConfig);

		progressBar.setBounds(10,50,330,20);
		jbFinishSaveConfig.setBounds(75,100,200,25);

		jbFinishSaveConfig.addActionListener(this);

		return jpFinish;
	}


	/**
	 * Both table models share the import model. Selecting a view on the left calls valueChanged,
	 * which gives that view to the right table, and the up and down buttons move fields within it.
	 */
	private JPanel getViewsPanel() {
		if (jpViews!=null)
			return jpViews;

		jpViews=new JPanel();
		jpViews.setName("Database Views");
		viewsModelList=new CsvViewListTableModel();
		viewsModelViewFields=new CsvViewTableModel();

		jbViewsAdd=new FlatJButton();
		jbViewsRemove=new FlatJButton();
		jbViewsDown=new FlatJButton();
		jbViewsUp=new FlatJButton();
		jtblViewsFields=new JTable(viewsModelViewFields);
		jspViewsFields=new JScrollPane(jtblViewsFields);
		jtblViewsViews=new JTable(viewsModelList);
		jspViewsViews=new JScrollPane(jtblViewsViews);

		FlatTableCellRenderer ftcr=new FlatTableCellRenderer();
		ftcr.setBackground(Color.black);
		ftcr.setForeground(Color.white);
		jtblViewsFields.getTableHeader().setDefaultRenderer(ftcr);
		jtblViewsViews.getTableHeader().setDefaultRenderer(ftcr);

		jspViewsFields.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		jspViewsViews.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		jbViewsAdd.setIcon(Images.ADD_VIEW_ICON);
		jbViewsRemove.setIcon(Images.DELETEVIEW_ICON);
		jbViewsUp.setIcon(Images.ARROW_UP_ICON);
		jbViewsDown.setIcon(Images.ARROW_DOWN_ICON);

		viewsModelList.setModel(model);
		viewsModelViewFields.setModel(model);

		jpViews.setLayout(null);
		jpViews.add(jbViewsAdd);
		jpViews.add(jbViewsRemove);
		jpViews.add(jbViewsDown);
		jpViews.add(jbViewsUp);
		jpViews.add(jspViewsFields);
		jpViews.add(jspViewsViews);

		jspViewsViews.setBounds(10,10,100,140);
		jspViewsFields.setBounds(150,10,160,140);

		jbViewsAdd.setBounds(120,45,20,20);
		jbViewsRemove.setBounds(120,75,20,20);
		jbViewsUp.setBounds(320,45,20,20);
		jbViewsDown.setBounds(320,75,20,20);

		jbViewsDown.addActionListener(this);
		jbViewsUp.addActionListener(this);
		jbViewsAdd.addActionListener(this);
		jbViewsRemove.addActionListener(this);

		// Only the left table's selection is watched; the right table's selection is read only
		// when an arrow button is pressed.
		jtblViewsViews.getSelectionModel().addListSelectionListener(this);

		return jpViews;
	}


	/**
	 * Integer-typed columns get the type combo editor and renderer, which show the type names in
	 * place of their numeric codes.
	 */
	private JPanel getFieldsPanel() {
		if (jpFields!=null)
			return jpFields;

		jpFields=new JPanel();
		jpFields.setName("CSV Fields");
		jbFieldsAdd=new FlatJButton();
		jbFieldsRemove=new FlatJButton();
		fieldsModel=new CsvFieldsTableModel();

		jtblFields=new JTable(fieldsModel);
		jspFields=new JScrollPane(jtblFields);
		jtblFields.setDefaultEditor(Integer.class,new FieldTypeCellEditor());
		jtblFields.setDefaultRenderer(Integer.class,new FieldTypeCellRenderer());

		fieldsModel.setModel(model);

		jbFieldsAdd.setIcon(Images.ADD_RECORD_ICON);
		jbFieldsRemove.setIcon(Images.DELETERECORD_ICON);
		jspFields.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		FlatTableCellRenderer ftcr=new FlatTableCellRenderer();
		ftcr.setBackground(Color.black);
		ftcr.setForeground(Color.white);
		jtblFields.getTableHeader().setDefaultRenderer(ftcr);

		jpFields.setLayout(null);
		jpFields.add(jbFieldsAdd);
		jpFields.add(jbFieldsRemove);
		jpFields.add(jspFields);

		jspFields.setBounds(10,10,300,140);
		jbFieldsAdd.setBounds(320,55,20,20);
		jbFieldsRemove.setBounds(320,85,20,20);

		jbFieldsAdd.addActionListener(this);
		jbFieldsRemove.addActionListener(this);

		return jpFields;
	}


	private JPanel getIntroPanel() {
		if (jpIntro!=null)
			return jpIntro;

		jpIntro=new JPanel();
		jpIntro.setName("CSV Import");
		jchkIntroLoadConfig=new JCheckBox();
		jchkIntroLoadConfig.setText("Load Configuration");
		jchkIntroLoadConfig.setIcon(Images.CHECKBOX_UNCHECKED_ICON);
		jchkIntroLoadConfig.setSelectedIcon(Images.CHECKBOX_CHECKED_ICON);
		jchkIntroCreateConfig=new JCheckBox();
		jchkIntroCreateConfig.setText("Create New Configuration");
		jchkIntroCreateConfig.setIcon(Images.CHECKBOX_UNCHECKED_ICON);
		jchkIntroCreateConfig.setSelectedIcon(Images.CHECKBOX_CHECKED_ICON);
		jlIntroLoadConfig=new JLabel();
		// Placeholder text that checkFile normally rejects, so Next stays off until a real file is
		// chosen.
		jlIntroLoadConfig.setText("<select .ifo file>");
		jlIntroLoadConfig.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		jbIntroLoadConfig=new FlatJButton();
		jbIntroLoadConfig.setIcon(Images.OPEN_ICON);

		// The group makes the two checkboxes mutually exclusive.
		ButtonGroup bg=new ButtonGroup();
		bg.add(jchkIntroCreateConfig);
		bg.add(jchkIntroLoadConfig);

		jpIntro.setLayout(null);
		jpIntro.add(jchkIntroCreateConfig);
		jpIntro.add(jchkIntroLoadConfig);
		jpIntro.add(jbIntroLoadConfig);
		jpIntro.add(jlIntroLoadConfig);

		jchkIntroCreateConfig.setBounds(10,10,200,20);
		jchkIntroLoadConfig.setBounds(10,40,200,20);
		jlIntroLoadConfig.setBounds(30,70,280,20);
		jbIntroLoadConfig.setBounds(320,70,20,20);

		jchkIntroCreateConfig.addItemListener(this);
		jchkIntroLoadConfig.addItemListener(this);
		jbIntroLoadConfig.addActionListener(this);

		// Selected only after the listeners are attached, so itemStateChanged disables the load
		// button, and updateButtons runs with the intro widgets already built.
		jchkIntroCreateConfig.setSelected(true);

		return jpIntro;
	}


	/**
	 * The label holds the chosen CSV path; the button opens the file chooser that fills it in.
	 */
	private JPanel getCsvFilePanel() {
		if (jpCsvFile!=null)
			return jpCsvFile;

		jpCsvFile=new JPanel();
		jpCsvFile.setName("CSV File");
		jlCsvFile=new JLabel();
		jlCsvSelectFile=new JLabel();
		jbCsvSelectFile=new FlatJButton();

		jbCsvSelectFile.setIcon(Images.OPEN_ICON);
		jlCsvSelectFile.setText("Select CSV File");
		jlCsvFile.setText("");
		jlCsvFile.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		jpCsvFile.setLayout(null);
		jpCsvFile.add(jlCsvFile);
		jpCsvFile.add(jlCsvSelectFile);
		jpCsvFile.add(jbCsvSelectFile);

		jlCsvSelectFile.setBounds(10,10,200,20);
		jlCsvFile.setBounds(30,40,280,20);
		jbCsvSelectFile.setBounds(320,40,20,20);

		jbCsvSelectFile.addActionListener(this);

		return jpCsvFile;
	}


	/**
	 * The combo box gets the titles of the databases in the current environment when the page is
	 * first built; because the page is cached, the list is not refreshed afterward.
	 */
	private JPanel getDbInfoPanel() {
		if (jpDbInfo!=null)
			return jpDbInfo;

		// get database names
		int dbcount=application.getCurrentEnvironment().getDatabaseCount();
		String dbnames[]=new String[dbcount];
		for (int i=0; i<dbcount; i++) {
			dbnames[i]=application.getCurrentEnvironment().getDatabase(i).getTitle();
		}

		jpDbInfo=new JPanel();
		jpDbInfo.setName("Import to...");
		jchkDbExisting=new JCheckBox();
		jtfDbNew=new JTextField();
		jchkDbNew=new JCheckBox();
		jcbDbExisting=new JComboBox(dbnames);
		jcbDbExisting.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		jtfDbNew.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		jchkDbNew.setIcon(Images.CHECKBOX_UNCHECKED_ICON);
		jchkDbNew.setSelectedIcon(Images.CHECKBOX_CHECKED_ICON);

		jchkDbExisting.setIcon(Images.CHECKBOX_UNCHECKED_ICON);
		jchkDbExisting.setSelectedIcon(Images.CHECKBOX_CHECKED_ICON);

		jchkDbExisting.setText("Import as Existing Database");
		jchkDbNew.setText("Create a new Database");

		ButtonGroup bg=new ButtonGroup();
		bg.add(jchkDbExisting);
		bg.add(jchkDbNew);

		jpDbInfo.setLayout(null);
		jpDbInfo.add(jchkDbExisting);
		jpDbInfo.add(jchkDbNew);
		jpDbInfo.add(jtfDbNew);
		jpDbInfo.add(jcbDbExisting);

		jchkDbNew.setBounds(10,10,200,20);
		jtfDbNew.setBounds(30,40,200,20);

		jchkDbExisting.setBounds(10,70,200,20);
		jcbDbExisting.setBounds(30,100,150,20);

		// Shows a title from a loaded configuration before the document listener is attached, so
		// this setText does not trigger updateDbTitle.
		if (model.getDatabaseTitle()!=null) {
			jtfDbNew.setText(model.getDatabaseTitle());
		}

		jchkDbExisting.addItemListener(this);
		jchkDbNew.addItemListener(this);
		jcbDbExisting.addItemListener(this);
		jtfDbNew.getDocument().addDocumentListener(this);

		// Selected after the listeners are attached, so itemStateChanged enables only the text
		// field and sets the model's title and path from its text.
		jchkDbNew.setSelected(true);

		return jpDbInfo;
	}


	/**
	 * Dispatches on the event source and ends with updateButtons for every action, except the two
	 * remove branches, which return early when nothing is selected.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source=e.getSource();

		if (source==jbNext) {
			this.next();
		}
		else if (source==jbPrevious) {
			this.previous();
		}
		else if (source==jbViewsAdd) {
			// Adds a view named "newview" and tells the list table to reread the model.
			model.addView("newview");
			viewsModelList.fireTableDataChanged();
		}
		else if (source==jbViewsRemove) {
			int selectedRow=jtblViewsViews.getSelectedRow();
			if (selectedRow==-1)
				return;

			// The right table lets go of the view before it is removed, since it writes its rows
			// back to the view it shows.
			viewsModelViewFields.setView(null);
			// The list table is refreshed afterward so it reflects the removed row.
			model.removeView(selectedRow);
			viewsModelList.fireTableDataChanged();
		}
		else if (source==jbViewsDown) {
			// The arrow buttons act on the selected row of the right table, which moves a field
			// within the view currently shown.
			int selectedRow=jtblViewsFields.getSelectedRow();
			if (selectedRow>-1) {
				viewsModelViewFields.moveDown(selectedRow);
			}
		}
		else if (source==jbViewsUp) {
			int selectedRow=jtblViewsFields.getSelectedRow();
			if (selectedRow>-1) {
				viewsModelViewFields.moveUp(selectedRow);
			}
		}
		else if (source==jbFieldsAdd) {
			// Adds a placeholder field named "newfield" and refreshes the fields table so it shows
			// the new row.
			model.addField("newfield",0,null);
			fieldsModel.fireTableDataChanged();
		}
		else if (source==jbFieldsRemove) {
			int selectedRow=jtblFields.getSelectedRow();
			if (selectedRow==-1)
				return;

			model.removeField(selectedRow);
			fieldsModel.fireTableDataChanged();
		}
		else if (source==jbIntroLoadConfig) {
			// open a dialog allowing the user
			// to select the ifo file to load
			this.showLoadConfigDialog();

			try {
				model.read(new BufferedReader(new FileReader(jlIntroLoadConfig.getText())));

				// assign a path to the model
				if (model.getDatabaseTitle()!=null) {
					File f=application.getCurrentEnvironment().getBaseDirectory();
					f=new File(f,model.getDatabaseTitle()+".pdb");
					model.setDatabasePath(f.getAbsolutePath());
				}
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		else if (source==jbCsvSelectFile) {
			// open a dialog allowing the user
			// to select the csv file to import
			this.showLoadCsvDialog();
		}
		else if (source==jbCancel) {
			this.cancel();
		}
		else if (source==jbFinish) {
			this.finish();
		}
		else if (source==jbFinishSaveConfig) {
			this.showSaveConfigDialog();
		}

		this.updateButtons();
	}


	/**
	 * The filter lists only directories and files ending in .ifo (case-insensitive), but the
	 * chosen name is used exactly as entered. A write failure is posted as a cmd-show-error
	 * command carrying the exception text. The chosen directory is remembered whether or not the
	 * write succeeded, and failures to save preferences are ignored.
	 */
	private void showSaveConfigDialog() {
		JFileChooser chooser=new JFileChooser();
		try {
			chooser.setCurrentDirectory(new File(application.getUserPreferences().getLastPath()));
		}
		catch (Exception e) {}

		javax.swing.filechooser.FileFilter ff=new javax.swing.filechooser.FileFilter() {
			public boolean accept(File file) {
				if (!file.isDirectory() &&
						!file.getAbsolutePath().toUpperCase().endsWith(".IFO")) {
					return false;
				}
				return true;
			}

			public String getDescription() {
				return "(*.ifo) IFO Configuration File";
			}
		};
		chooser.setFileFilter(ff);

		int ret=chooser.showSaveDialog(this);
		if (ret!=JFileChooser.CANCEL_OPTION) {
			File selected=chooser.getSelectedFile();
			File parent=selected.getParentFile();

			try {
				FileWriter fw=new FileWriter(selected);
				model.write(fw);
				fw.close();
			}
			catch (Exception e) {
				Command c=new Command(this,"cmd-show-error","Unable to save file:\n"+e);
				application.postEvent(c);
			}

			application.getUserPreferences().setLastPath(parent.getAbsolutePath());
			try {
				Application.savePreferences(application.getUserPreferences());
			}
			catch (Exception e) {}
		}
	}


	/**
	 * Puts the chosen path both in the label and in the model and remembers its directory as the
	 * last path used.
	 */
	private void showLoadCsvDialog() {
		JFileChooser chooser=new JFileChooser();
		try {
			chooser.setCurrentDirectory(new File(application.getUserPreferences().getLastPath()));
		}
		catch (Exception e) {}

		javax.swing.filechooser.FileFilter ff=new javax.swing.filechooser.FileFilter() {
			public boolean accept(File file) {
				if (!file.isDirectory() &&
						!file.getAbsolutePath().toUpperCase().endsWith(".CSV")) {
					return false;
				}
				return true;
			}

			public String getDescription() {
				return "(*.csv) CSV Text File";
			}
		};
		chooser.setFileFilter(ff);

		int ret=chooser.showOpenDialog(this);
		if (ret!=JFileChooser.CANCEL_OPTION) {
			File selected=chooser.getSelectedFile();
			File parent=selected.getParentFile();
			jlCsvFile.setText(selected.getAbsolutePath());
			model.setCsvPath(selected.getAbsolutePath());
			application.getUserPreferences().setLastPath(parent.getAbsolutePath());
			try {
				Application.savePreferences(application.getUserPreferences());
			}
			catch (Exception e) {}
		}
	}


	/**
	 * Only sets the label; actionPerformed then reads the configuration from the path in the
	 * label.
	 */
	private void showLoadConfigDialog() {
		JFileChooser chooser=new JFileChooser();
		try {
			chooser.setCurrentDirectory(new File(application.getUserPreferences().getLastPath()));
		}
		catch (Exception e) {}

		javax.swing.filechooser.FileFilter ff=new javax.swing.filechooser.FileFilter() {
			public boolean accept(File file) {
				if (!file.isDirectory() &&
						!file.getAbsolutePath().toUpperCase().endsWith(".IFO")) {
					return false;
				}
				return true;
			}

			public String getDescription() {
				return "(*.ifo) IFO Configuration File";
			}
		};
		chooser.setFileFilter(ff);

		int ret=chooser.showOpenDialog(this);
		if (ret!=JFileChooser.CANCEL_OPTION) {
			File selected=chooser.getSelectedFile();
			jlIntroLoadConfig.setText(selected.getAbsolutePath());
			File parent=selected.getParentFile();
			application.getUserPreferences().setLastPath(parent.getAbsolutePath());
			try {
				Application.savePreferences(application.getUserPreferences());
			}
			catch (Exception e) {}
		}
	}


	/**
	 * Events still adjusting are ignored, so a drag or click changes the right table once, when
	 * the selection settles.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;

		Object source=e.getSource();
		if (source==jtblViewsViews.getSelectionModel()) {
			int selectedRow=jtblViewsViews.getSelectedRow();
			if (selectedRow==-1) {
				viewsModelViewFields.setView(null);
			}
			else {
				// The selected row is used directly as a model row, since this table has no
				// sorter.
				viewsModelViewFields.setView(model.getView(selectedRow));
			}
		}

		updateButtons();
	}


	/**
	 * Because each pair of checkboxes is in a ButtonGroup, one click can fire events from both of
	 * them; the database branch derives its result only from which checkbox is now selected, so
	 * both events lead to the same title and path.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object source=e.getSource();

		if (source==jchkIntroCreateConfig) {
			jbIntroLoadConfig.setEnabled(jchkIntroLoadConfig.isSelected());
		}
		else if (source==jchkIntroLoadConfig) {
			// Choosing to load a configuration reads it at once if the label already names a
			// readable file; read errors are ignored here.
			jbIntroLoadConfig.setEnabled(jchkIntroLoadConfig.isSelected());
			if (checkFile(jlIntroLoadConfig.getText())) {
				try {
					model.read(new BufferedReader(new FileReader(jlIntroLoadConfig.getText())));

					// assign a path to the model
					if (model.getDatabaseTitle()!=null) {
						File f=application.getCurrentEnvironment().getBaseDirectory();
						f=new File(f,model.getDatabaseTitle()+".pdb");
						model.setDatabasePath(f.getAbsolutePath());
					}
				}
				catch (IOException ioe) {}
			}
		}
		else if (source==jchkDbExisting || source==jchkDbNew) {
			// Only the widget of the selected option stays editable.
			jcbDbExisting.setEnabled(jchkDbExisting.isSelected());
			jtfDbNew.setEnabled(jchkDbNew.isSelected());

			// update the database title
			if (jchkDbExisting.isSelected()) {
				String dbName=(String)jcbDbExisting.getSelectedItem();
				model.setDatabaseTitle(dbName);

				// assign a path to the model: switching between new and existing database
				// recomputes title and path from the widget now enabled, the existing database's
				// own file or base directory + name + ".pdb".
				File f=application.getCurrentEnvironment().getFile(
					application.getCurrentEnvironment().getDatabaseByTitle(dbName));
				model.setDatabasePath(f.getAbsolutePath());
			}
			else {
				// A new database takes its title from the text field and its path from the base
				// directory; for example, "Sales" becomes <base>/Sales.pdb.
				String dbName=jtfDbNew.getText();
				model.setDatabaseTitle(dbName);

				// assign a path to the model
				File f=application.getCurrentEnvironment().getBaseDirectory();
				f=new File(f,dbName+".pdb");
				model.setDatabasePath(f.getAbsolutePath());
			}
		}
		else if (source==jcbDbExisting) {
			// A different pick in the combo box switches both the title and the path to that
			// database's own file.
			String title=jcbDbExisting.getSelectedItem().toString();
			model.setDatabaseTitle(title);

			// assign the database's own file to the model
			File f=application.getCurrentEnvironment().getFile(
				application.getCurrentEnvironment().getDatabaseByTitle(title));
			model.setDatabasePath(f.getAbsolutePath());
		}

		updateButtons();
	}


	/**
	 * Runs on every text change, so typing "ab" calls it twice and leaves title "ab" and path
	 * <base>/ab.pdb. Clearing the field leaves a zero-length title, which keeps Next off on this
	 * page.
	 */
	private void updateDbTitle() {
		model.setDatabaseTitle(jtfDbNew.getText());

		// assign a path to the model
		File f=application.getCurrentEnvironment().getBaseDirectory();
		f=new File(f,jtfDbNew.getText()+".pdb");
		model.setDatabasePath(f.getAbsolutePath());

		updateButtons();
	}

	/**
	 * All three document events are sent to updateDbTitle, so insertions, removals and attribute
	 * changes are treated alike.
	 */
	public void changedUpdate(DocumentEvent e) {
		this.updateDbTitle();
	}

	public void insertUpdate(DocumentEvent e) {
		this.updateDbTitle();
	}

	public void removeUpdate(DocumentEvent e) {
		this.updateDbTitle();
	}


	/**
	 * Treats SUPPORTED_TYPES_INT and SUPPORTED_TYPES as parallel arrays: the cell's type code is
	 * looked up in the first, and the name at the same index replaces the label text. A code not
	 * in the array keeps the default rendering of the number.
	 */
	public static class FieldTypeCellRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column) {
			Component c=super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

			int typeValue=((Integer)value).intValue();
			for (int i=0; i<CSVImportModel.SUPPORTED_TYPES_INT.length; i++) {
				if (typeValue==CSVImportModel.SUPPORTED_TYPES_INT[i]) {
					((JLabel)c).setText(CSVImportModel.SUPPORTED_TYPES[i]);
				}
			}

			return c;
		}
	}



	/**
	 * The combo box lists the type names in array order, so the selected index maps directly to a
	 * code; index i returns SUPPORTED_TYPES_INT[i].
	 */
	public static class FieldTypeCellEditor extends DefaultCellEditor implements CellEditor {


		public FieldTypeCellEditor() {
			super(new JComboBox(CSVImportModel.SUPPORTED_TYPES));
		}


		public Object getCellEditorValue() {
			JComboBox jcb=(JComboBox)editorComponent;
			return new Integer(CSVImportModel.SUPPORTED_TYPES_INT[jcb.getSelectedIndex()]);
		}


		/**
		 * Preselects the entry whose code matches the cell's value before editing starts, so the
		 * combo box opens on the current type.
		 */
		public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int column) {
			Component c=super.getTableCellEditorComponent(table,value,isSelected,row,column);
			JComboBox jcb=(JComboBox)c;

			int typeValue=((Integer)value).intValue();
			for (int i=0; i<CSVImportModel.SUPPORTED_TYPES_INT.length; i++) {
				if (typeValue==CSVImportModel.SUPPORTED_TYPES_INT[i]) {
					jcb.setSelectedIndex(i);
				}
			}

			return c;
		}
	}

	// PluginMonitor interface implementation //////////////////////////
	public void done() {
		// The PluginMonitor methods write straight to the progress bar; done fills it to its
		// maximum.
		progressBar.setValue(progressBar.getMaximum());
		progressBar.setString("import completed");
	}


	public void setError(String error) {
		// An error resets the bar to zero and shows the message in red.
		progressBar.setValue(0);
		progressBar.setString(error);
		progressBar.setForeground(Color.red);
	}


	public void setMessage(String message) {
		progressBar.setString(message);
	}


	/**
	 * Steps count toward the maximum that setSteps sets; for example, after setSteps(10),
	 * setStep(5) fills half the bar.
	 */
	public void setStep(int step, String message) {
		progressBar.setValue(step);
		progressBar.setString(message);
	}


	public void setStep(int step) {
		progressBar.setValue(step);
	}


	public void setSteps(int totalSteps) {
		progressBar.setMaximum(totalSteps);
	}


	/**
	 * Turns on string painting so that the messages sent later are drawn on the bar.
	 */
	public void start() {
		progressBar.setStringPainted(true);
		progressBar.setValue(0);
		progressBar.setString("working...");
	}



	// Action listener methods ////////////////////////////
	public void addActionListener(ActionListener al) {
		// Vector allows duplicates, so a listener added twice is notified twice, and each remove
		// drops only one copy.
		actionListeners.add(al);
	}

	public void removeActionListener(ActionListener al) {
		actionListeners.remove(al);
	}

	/**
	 * Sends one ActionEvent carrying the command string to each listener in the order they were
	 * added; "cancel" is the only command this panel fires.
	 */
	protected synchronized void fireActionEvent(String event) {
		ActionEvent ae=new ActionEvent(this,ActionEvent.ACTION_PERFORMED,event);

		for (int i=0; i<actionListeners.size(); i++) {
			ActionListener al=(ActionListener)actionListeners.get(i);
			al.actionPerformed(ae);
		}
	}
}
