/*
 * Builds and runs the preferences form: it shows each user preference, lets the user change it and
 * writes the result back when OK is pressed. uiInit creates every control, places it at fixed
 * pixel positions and fills it from the application's UserPreferences and the shared
 * PalmPreferences. Button clicks arrive in actionPerformed, which sends them to the handlers. The
 * path buttons open file choosers and write into read-only text fields. OK copies every control
 * back into the preferences and saves them. OK and Cancel then tell each registered ActionListener
 * through the copy-on-write actionListeners list.
 */
package ralvobex.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import syleno.PalmPreferences;

import ralvobex.ui.command.Command;
import ralvobex.ui.images.Images;
import ralvobex.ui.util.FlatJButton;
import ralvobex.ui.util.UIBanner;

public class PreferencesPanel extends JPanel implements ActionListener, ItemListener {
	/**
	 * Used as the ID of the ActionEvent sent to registered listeners, so a listener tells OK from
	 * Cancel with getID().
	 */
	public static final int RESPONSE_OK = 0;
	public static final int RESPONSE_CANCEL = 1;

	/**
	 * Copy-on-write list: add and remove build a new Vector and swap it in, so a loop that fires
	 * events over the old Vector is not changed while it runs.
	 */
	private transient Vector actionListeners;

	JButton jbOk;
	JButton jbCancel;
	JButton jbWorkingDirectory;
	JButton jbLogFile;
	JButton jbHelp;
	JButton jbInstallPath;

	JComboBox jcbFontFace;
	JComboBox jcbFontSize;
	JComboBox jcbLogType;
	JComboBox jcbLogLevel;
	JComboBox jcbLookAndFeel;
	JComboBox jcbDateFormat;
	JComboBox jcbTimeFormat;

	JLabel jlWorkingDirectory;
	JLabel jlDefaultFont;
	JLabel jlFontFace;
	JLabel jlFontSize;
	JLabel jlLogging;
	JLabel jlLogType;
	JLabel jlLogLevel;
	JLabel jlLogFile;
	JLabel jlLookAndFeel;
	JLabel jlFormats;
	JLabel jlDateFormat;
	JLabel jlTimeFormat;
	JLabel jlInstallPath;
	JLabel jlInstallArgs;

	JTextField jtfWorkingDirectory;
	JTextField jtfLogFile;
	JTextField jtfInstallPath;
	JTextField jtfInstallArgs;

	JCheckBox jchkInstallOnCommit;
	/**
	 * Gives access to the user preferences, help broker and event posting; the constructor sets it
	 * before uiInit, which reads it.
	 */
	Application application = null;

	public PreferencesPanel(Application app) {
		this.application = app;
		this.uiInit();
	}

	/**
	 * Creates every control, sets its text, border and bounds under a null layout, and then loads
	 * the current preference values. The loading must come after jcbLogType has its item listener,
	 * so that selecting the stored log type can enable or disable the log-file button.
	 */
	private void uiInit() {
		this.jlDefaultFont = new JLabel();
		this.jlFontFace = new JLabel();
		this.jlFontSize = new JLabel();
		this.jlWorkingDirectory = new JLabel();
		this.jlLogFile = new JLabel();
		this.jlLogLevel = new JLabel();
		this.jlLogType = new JLabel();
		this.jlLogging = new JLabel();
		this.jlLookAndFeel = new JLabel();
		this.jlDateFormat = new JLabel();
		this.jlTimeFormat = new JLabel();
		this.jlFormats = new JLabel();
		this.jlInstallPath = new JLabel();
		this.jlInstallArgs = new JLabel();
		this.jchkInstallOnCommit = new JCheckBox(Messages.getString("PreferencesPanel.InstallOnCommit")); 

		this.jlDefaultFont.setText(Messages.getString("PreferencesPanel.DefaultFont")); 
		this.jlFontFace.setText(Messages.getString("PreferencesPanel.Family")); 
		this.jlFontSize.setText(Messages.getString("PreferencesPanel.Size")); 
		this.jlWorkingDirectory.setText(Messages.getString("PreferencesPanel.WorkingDirectory")); 
		this.jlLookAndFeel.setText(Messages.getString("PreferencesPanel.LookAndFeel")); 
		this.jlFormats.setText(Messages.getString("PreferencesPanel.Formats")); 
		this.jlInstallPath.setText(Messages.getString("PreferencesPanel.InstallExecutable"));
		this.jlInstallArgs.setText(Messages.getString("PreferencesPanel.InstallArgs"));

		this.jlLogging.setText(Messages.getString("PreferencesPanel.Logging")); 
		this.jlLogFile.setText(Messages.getString("PreferencesPanel.LogFile")); 
		this.jlLogLevel.setText(Messages.getString("PreferencesPanel.LogLevel")); 
		this.jlLogType.setText(Messages.getString("PreferencesPanel.LogType")); 
		this.jlDateFormat.setText(Messages.getString("PreferencesPanel.DateFormat")); 
		this.jlTimeFormat.setText(Messages.getString("PreferencesPanel.TimeFormat")); 

		this.jchkInstallOnCommit.setSelectedIcon(Images.CHECKBOX_CHECKED_ICON);
		this.jchkInstallOnCommit.setIcon(Images.CHECKBOX_UNCHECKED_ICON);
		
		this.jtfLogFile = new JTextField();
		// The path fields are not editable by hand; only the chooser buttons fill them. The
		// install arguments field is left editable.
		this.jtfLogFile.setEnabled(false);
		this.jtfWorkingDirectory = new JTextField();
		this.jtfWorkingDirectory.setEnabled(false);
		this.jtfInstallPath = new JTextField();
		this.jtfInstallPath.setEnabled(false);
		this.jtfInstallArgs = new JTextField();
		this.jtfInstallArgs.setEnabled(true);

		Vector lafs = new Vector();

		// The combo box holds display names in the same order as getInstalledLookAndFeels(). onOk
		// relies on that order when it maps the selected index back to a class name.
		for (int i=0; i < UIManager.getInstalledLookAndFeels().length; i++) {
			lafs.add(UIManager.getInstalledLookAndFeels()[i].getName());
		}

		this.jcbLookAndFeel = new JComboBox(lafs);
		this.jcbLookAndFeel.setSelectedItem(UIManager.getLookAndFeel().getName());

		// If listing the system fonts throws, the font choices fall back to a single family,
		// Dialog, and a single size, 10.
		try {  
			String[] fontList = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			this.jcbFontFace = new JComboBox(fontList);
			Integer[] fontSizes = {
					new Integer(8),
					new Integer(9),
					new Integer(10),
					new Integer(11),
					new Integer(12),
					new Integer(13),
					new Integer(14)
			};

			this.jcbFontSize = new JComboBox(fontSizes);
		}
		catch (Exception e) {
			this.jcbFontFace = new JComboBox(new String[] { "Dialog" }); //$NON-NLS-1$
			this.jcbFontSize = new JComboBox(new Integer[] {
					new Integer(10)
			});
		}

		// The log level and log type combo boxes show the fixed choices from UserPreferences. The
		// date and time format combo boxes show the choices from PalmPreferences.
		this.jcbLogLevel = new JComboBox(UserPreferences.LOG_LEVELS);
		this.jcbLogType = new JComboBox(UserPreferences.LOG_TYPES);
		this.jcbDateFormat = new JComboBox(PalmPreferences.PALM_DATE_FORMATS);
		this.jcbTimeFormat = new JComboBox(PalmPreferences.PALM_TIME_FORMATS);
		// Only the log type box is watched, so itemStateChanged can enable the log-file button for
		// file logging alone.
		this.jcbLogType.addItemListener(this);

		this.jbOk = new FlatJButton();
		this.jbCancel = new FlatJButton();
		this.jbWorkingDirectory = new FlatJButton();
		this.jbLogFile = new FlatJButton();
		this.jbInstallPath = new FlatJButton();
		// The install-path button gets this panel as its listener here; the other buttons get it
		// further down. The help button gets its own JavaHelp listener instead.
		this.jbInstallPath.addActionListener(this);

		// The help button is left out when JavaHelp cannot be set up
		try {
			this.jbHelp = new FlatJButton();
			CSH.setHelpIDString(this.jbHelp, "prefs");
			this.jbHelp.setIcon(Images.QUESTION_ICON);
			this.jbHelp.addActionListener(new CSH.DisplayHelpFromSource(application.getHelpBroker()));
			this.jbHelp.setText(Messages.getString("PreferencesPanel.Help")); 
			this.jbHelp.setBounds(60, 355, 75, 25);
		}
		catch (Throwable t) {
			this.jbHelp = null;
		}

		this.jbOk.addActionListener(this);
		this.jbCancel.addActionListener(this);
		this.jbWorkingDirectory.addActionListener(this);
		this.jbLogFile.addActionListener(this);

		this.jbLogFile.setIcon(Images.OPEN_ICON);
		this.jbOk.setIcon(Images.OK_ICON);
		this.jbCancel.setIcon(Images.CANCEL_ICON);
		this.jbWorkingDirectory.setIcon(Images.OPEN_ICON);
		this.jbInstallPath.setIcon(Images.OPEN_ICON);

		this.jbOk.setText(Messages.getString("PreferencesPanel.OK")); //$NON-NLS-1$
		this.jbCancel.setText(Messages.getString("PreferencesPanel.Cancel")); //$NON-NLS-1$

		UIBanner banner = new UIBanner(Messages.getString("PreferencesPanel.Preferences"), 550, null);  //$NON-NLS-1$

		this.jtfWorkingDirectory.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jtfInstallPath.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jtfInstallArgs.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jtfLogFile.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jcbFontFace.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jcbFontSize.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jcbLogLevel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jcbLogType.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jlLookAndFeel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jlFormats.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jlInstallPath.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jlInstallArgs.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jcbLookAndFeel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jcbDateFormat.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jcbTimeFormat.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jlDefaultFont.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jlWorkingDirectory.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		this.jlLogging.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		// A null layout means no layout manager sizes the panel; each control needs explicit
		// bounds, and the preferred size set below is what a parent dialog will use.
		this.setLayout(null);
		if (this.jbHelp != null)
			this.add(this.jbHelp);

		this.add(banner);
		this.add(this.jlLookAndFeel);
		this.add(this.jcbLookAndFeel);
		this.add(this.jbLogFile);
		this.add(this.jbOk);
		this.add(this.jbCancel);
		this.add(this.jbWorkingDirectory);
		this.add(this.jlLogFile);
		this.add(this.jlLogging);
		this.add(this.jlLogLevel);
		this.add(this.jlLogType);
		this.add(this.jlDefaultFont);
		this.add(this.jlFontFace);
		this.add(this.jlFontSize);
		this.add(this.jlDateFormat);
		this.add(this.jlTimeFormat);
		this.add(this.jlFormats);
		this.add(this.jcbDateFormat);
		this.add(this.jcbTimeFormat);
		this.add(this.jlWorkingDirectory);
		this.add(this.jtfWorkingDirectory);
		this.add(this.jtfLogFile);
		this.add(this.jlInstallPath);
		this.add(this.jtfInstallPath);
		this.add(this.jbInstallPath);
		this.add(this.jcbFontFace);
		this.add(this.jcbFontSize);
		this.add(this.jcbLogLevel);
		this.add(this.jcbLogType);
		this.add(this.jchkInstallOnCommit);
		this.add(this.jlInstallArgs);
		this.add(this.jtfInstallArgs);

		// The panel has two columns: font, working directory, logging, look and feel and formats
		// on the left from x=5; installer path, arguments and the install-on-commit box on the
		// right from x=300.
		this.jlDefaultFont.setBounds(5, 5, 290, 20);
		this.jlInstallPath.setBounds(300, 5, 290, 20);

		this.jlFontFace.setBounds(15, 30, 50, 20);
		this.jcbFontFace.setBounds(65, 30, 125, 20);
		this.jtfInstallPath.setBounds(310, 30, 250, 20);
		this.jbInstallPath.setBounds(565, 30, 20, 20);

		this.jlFontSize.setBounds(205, 30, 35, 20);
		this.jcbFontSize.setBounds(240, 30, 50, 20);

		this.jlWorkingDirectory.setBounds(5, 70, 290, 20);
		this.jlInstallArgs.setBounds(300, 70, 290, 20);
		this.jtfWorkingDirectory.setBounds(15, 95, 250, 20);
		this.jtfInstallArgs.setBounds(310, 95, 250, 20);
		this.jbWorkingDirectory.setBounds(270, 95, 20, 20);

		this.jlLogging.setBounds(5, 135, 290, 20);
		this.jchkInstallOnCommit.setBounds(310, 135, 290, 20);

		this.jlLogType.setBounds(15, 160, 50, 20);
		this.jcbLogType.setBounds(65, 160, 85, 20);
		this.jlLogLevel.setBounds(160, 160, 50, 20);
		this.jcbLogLevel.setBounds(205, 160, 85, 20);

		this.jlLogFile.setBounds(15, 185, 40, 20);
		this.jtfLogFile.setBounds(65, 185, 200, 20);
		this.jbLogFile.setBounds(270, 185, 20, 20);

		this.jlLookAndFeel.setBounds(5, 225 , 290, 20);
		this.jcbLookAndFeel.setBounds(15, 250, 275, 20);

		this.jlFormats.setBounds(5, 290, 290, 20);
		this.jlDateFormat.setBounds(15, 315, 50, 20);
		this.jcbDateFormat.setBounds(65, 315, 65, 20);
		this.jlTimeFormat.setBounds(140, 315, 40, 20);
		this.jcbTimeFormat.setBounds(180, 315, 100, 20);
		// A heavyweight popup draws the date and time lists in their own native window instead of
		// inside this panel.
		this.jcbTimeFormat.setLightWeightPopupEnabled(false);
		this.jcbDateFormat.setLightWeightPopupEnabled(false);

		this.jbOk.setBounds(140, 355, 75, 25);
		this.jbCancel.setBounds(220, 355, 75, 25);

		this.setPreferredSize(new Dimension(610, 390));

		// load from preferences
		this.jcbLogType.setSelectedItem(application.getUserPreferences().getLogType());
		this.jcbLogLevel.setSelectedItem(application.getUserPreferences().getLogLevel());
		this.jtfLogFile.setText(application.getUserPreferences().getLogFile());
		this.jcbFontFace.setSelectedItem(application.getUserPreferences().getDefaultFont().getName());
		this.jcbFontSize.setSelectedItem(new Integer(application.getUserPreferences().getDefaultFont().getSize()));
		// Assumes the default working directory and default font are not null.
		this.jtfWorkingDirectory.setText(application.getUserPreferences().getDefaultWorkingDirectory().getAbsolutePath());
		this.jcbDateFormat.setSelectedItem(PalmPreferences.getInstance().getPalmDateFormat());
		this.jcbTimeFormat.setSelectedItem(PalmPreferences.getInstance().getPalmTimeFormat());
		this.jtfInstallPath.setText(application.getUserPreferences().getInstallExecutablePath());
		this.jtfInstallArgs.setText(application.getUserPreferences().getInstallArgs());
		this.jchkInstallOnCommit.setSelected(application.getUserPreferences().isInstallOnCommit());
	}

	/**
	 * Sends each click to its handler by checking the event source against each button this panel
	 * listens to. Sources that match no button are ignored.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();

		if (source == this.jbCancel) {
			this.onCancel(ae);
		}
		else if (source == this.jbOk) {
			this.onOk(ae);
		}
		else if (source == this.jbWorkingDirectory) {
			this.onWorkingDirectory();
		}
		else if (source == this.jbLogFile) {
			this.onLogFile();
		}
		else if (source == this.jbInstallPath) {
			this.onInstallPath();
		}
	}

	/**
	 * The chosen folder is kept only if it is a directory this process can both read and write.
	 * Otherwise the field keeps its old text and an error command is posted to the application.
	 */
	void onWorkingDirectory() {
		JFileChooser chooser = new JFileChooser();

		chooser.setApproveButtonText(Messages.getString("PreferencesPanel.Select")); //$NON-NLS-1$
		chooser.setDialogTitle(Messages.getString("PreferencesPanel.SelectADirectory")); //$NON-NLS-1$
		chooser.setFileHidingEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int val = chooser.showOpenDialog(this);

		if (val == JFileChooser.APPROVE_OPTION) {
			File f = chooser.getSelectedFile();

			if (f.isDirectory() && f.canRead() && f.canWrite()) {
				this.jtfWorkingDirectory.setText(f.getAbsolutePath());
			}
			else {
				Command c = new Command(this, "cmd-show-error", Messages.getString("PreferencesPanel.UnableToUseDirectory")); //$NON-NLS-1$
				this.application.postEvent(c);
			}
		}
	}

	/**
	 * A single file is picked and its absolute path is put in the read-only install path field.
	 * Cancelling the dialog leaves the field as it was.
	 */
	void onInstallPath() {
		JFileChooser chooser = new JFileChooser();

		chooser.setApproveButtonText(Messages.getString("PreferencesPanel.Select")); //$NON-NLS-1$
		chooser.setDialogTitle(Messages.getString("PreferencesPanel.SelectThePalmInstaller")); //$NON-NLS-1$
		chooser.setFileHidingEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		int val = chooser.showOpenDialog(this);

		chooser.setApproveButtonText(Messages.getString("PreferencesPanel.Select")); //$NON-NLS-1$
		if (val == JFileChooser.APPROVE_OPTION) {
			File f = chooser.getSelectedFile();
			this.jtfInstallPath.setText(f.getAbsolutePath());
		}
	}

	/**
	 * A save dialog is used, so the user may name a log file that does not exist yet.
	 */
	void onLogFile() {
		JFileChooser chooser = new JFileChooser();

		chooser.setApproveButtonText(Messages.getString("PreferencesPanel.Select")); //$NON-NLS-1$
		chooser.setDialogTitle(Messages.getString("PreferencesPanel.SelectALogFile")); //$NON-NLS-1$
		chooser.setFileHidingEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		int val = chooser.showSaveDialog(this);

		if (val == JFileChooser.APPROVE_OPTION) {
			File f = chooser.getSelectedFile();
			this.jtfLogFile.setText(f.getAbsolutePath());
		}
	}

	/**
	 * Nothing is saved. Each listener gets a fresh event with ID RESPONSE_CANCEL, and the Vector
	 * is locked while the loop runs.
	 */
	void onCancel(ActionEvent evt) {
		if (this.actionListeners != null) {
			synchronized(this.actionListeners) {
				for (int i=0; i < this.actionListeners.size(); i++) {
					ActionListener al = (ActionListener)this.actionListeners.get(i);
					ActionEvent ae = new ActionEvent(this, RESPONSE_CANCEL, Messages.getString("PreferencesPanel.Cancel")); //$NON-NLS-1$
					al.actionPerformed(ae);
				}
			}
		}
	}

	/**
	 * Copies every control into the preferences and saves them, posting a restart notice on
	 * success. On any exception it posts a log command and then an error command holding the
	 * exception message. In both cases it goes on to notify listeners with RESPONSE_OK.
	 */
	void onOk(ActionEvent evt) {
		try {
			UserPreferences up = application.getUserPreferences();
			String fontFamily = this.jcbFontFace.getSelectedItem().toString();
			int fontSize = ((Integer) this.jcbFontSize.getSelectedItem()).intValue();
			String wd = this.jtfWorkingDirectory.getText();

			// The working directory text is not checked here; it came from the chooser, which
			// checked access, or from the stored preference.
			up.setDefaultWorkingDirectory(new File(wd));
			up.setDefaultFont(new Font(fontFamily, Font.PLAIN, fontSize));
			up.setLogFile(this.jtfLogFile.getText());
			up.setLogLevel((String) this.jcbLogLevel.getSelectedItem());
			up.setLogType((String) this.jcbLogType.getSelectedItem());
			up.setInstallExecutablePath(this.jtfInstallPath.getText());
			up.setInstallArgs(this.jtfInstallArgs.getText());
			up.setInstallOnCommit(this.jchkInstallOnCommit.isSelected());

			// The index maps straight into getInstalledLookAndFeels() because the combo box was
			// filled in that order. For example, index 2 gives the class name of the third
			// installed look and feel.
			int selectedLafIndex = this.jcbLookAndFeel.getSelectedIndex();
			String lafClass = UIManager.getInstalledLookAndFeels()[selectedLafIndex].getClassName();

			up.setLookAndFeelClassName(lafClass);

			// Date and time formats go to the shared PalmPreferences instance, not to
			// UserPreferences. Only UserPreferences is passed to savePreferences.
			PalmPreferences pp = PalmPreferences.getInstance();

			pp.setPalmDateFormat(this.jcbDateFormat.getSelectedItem().toString());
			pp.setPalmTimeFormat(this.jcbTimeFormat.getSelectedItem().toString());

			Application.savePreferences(application.getUserPreferences());

			Command c = new Command(this, "cmd-show-msg", Messages.getString("PreferencesPanel.TakeEffectUponRestarting"));
			this.application.postEvent(c);
		}
		catch (Exception e) {
			Command c = new Command(this, "cmd-log-exception", e);
			Command c2 = new Command(this, "cmd-show-error", Messages.getString("PreferencesPanel.UnableToSavePrefs") + e.getMessage() + "]");
			this.application.postEvent(c);
			this.application.postEvent(c2);
		}

		if (this.actionListeners != null) {
			synchronized(this.actionListeners) {
				for (int i=0; i < this.actionListeners.size(); i++) {
					ActionListener al = (ActionListener)this.actionListeners.get(i);
					ActionEvent ae = new ActionEvent(this, RESPONSE_OK, Messages.getString("PreferencesPanel.OK")); //$NON-NLS-1$
					al.actionPerformed(ae);
				}
			}
		}
	}

	/**
	 * Does nothing if the listener is absent; otherwise it swaps in a copy without that listener.
	 */
	public synchronized void removeActionListener(ActionListener l) {
		if ((this.actionListeners != null) && this.actionListeners.contains(l)) {
			Vector v = (Vector) this.actionListeners.clone();
			v.removeElement(l);
			this.actionListeners = v;
		}
	}

	/**
	 * Adding the same listener twice has no effect, because the copy is discarded when the
	 * listener is already in it. The first add creates a Vector with room for 2.
	 */
	public synchronized void addActionListener(ActionListener l) {
		Vector v = this.actionListeners == null ? new Vector(2) : (Vector) this.actionListeners.clone();

		if (!v.contains(l)) {
			v.addElement(l);
			this.actionListeners = v;
		}
	}

	/**
	 * Enables the log-file button only when the item in the event equals "file", ignoring case. A
	 * combo box change sends a deselect event for the old item and then a select event for the new
	 * one, so the button ends up matching the new choice.
	 */
	public void itemStateChanged(ItemEvent event) {
		String logType = (String) event.getItem();

		if (logType.equalsIgnoreCase("file")) { //$NON-NLS-1$
			jbLogFile.setEnabled(true);
		}
		else {
			jbLogFile.setEnabled(false);
		}
	}
}
