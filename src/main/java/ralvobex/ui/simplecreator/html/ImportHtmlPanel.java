package ralvobex.ui.simplecreator.html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

import javax.help.CSH;
import javax.help.CSH.DisplayHelpFromSource;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import ralvobex.RalvoBexDatabase;
import ralvobex.tools.PluginMonitor;
import ralvobex.tools.simplecreator.htmltable.Plugin;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;
import ralvobex.ui.command.handler.MessageNames;
import ralvobex.ui.images.Images;
import ralvobex.ui.util.FlatJButton;

/**
	Import Html table creation panel.
 */
public class ImportHtmlPanel
				extends JPanel
				implements ActionListener, ItemListener
{
	/** integer to indicate a response of ok to action listeners */
	public static final int RESPONSE_OK = 0;
	/** integer to indicate a response of cancel to action listeners */
	public static final int RESPONSE_CANCEL = 1;

	/**
	 * Never changed in place: add and remove swap in an edited copy, so a listener removed during
	 * a notification loop does not shift the vector being read. Being transient, it is not
	 * serialized with the panel.
	 */
	private transient Vector actionListeners;

		// components
	JButton jbOk,jbCancel;
	/** help button - may not be initialized if javahelp not in classpath */
	JButton jbHelp;
	JRadioButton jrbName, jrbExisting;
	JCheckBox jchkHasHeaderRows;
	ButtonGroup bgName;
	JComboBox jcbName;
	JComboBox jcbTableNumber;
	JLabel jlTableSourceUrl;
	JLabel jlDatabaseInfo;
	JLabel jlHtmlTableInfo;
	JLabel jlTableNumber;
	JProgressBar jpb;
	JTextField jtfDatabaseName;
	JTextField jtfTableSourceUrl;

		// model
	Plugin plugin = new Plugin();
	Application application = null;

public ImportHtmlPanel( Application app)
{
	super();
	application = app;

	uiInit();
}

/**
	Intitialize the user interface.
 */
private void uiInit()
{
	int dbcount = application.getCurrentEnvironment().getDatabaseCount();
	String[] dbnames = new String[dbcount];
	for( int i = 0; i < dbcount; i++)
		dbnames[i] = application.getCurrentEnvironment().getDatabase(i).getTitle();

	// Holds the choices 0 to 19. i++ stores the old value, so tableNumbers[0] is 0 and
	// tableNumbers[19] is 19.
	Integer[] tableNumbers = new Integer[20];
	int i = 0;
	while(i < tableNumbers.length)
		tableNumbers[i] = new Integer(i++);

	jchkHasHeaderRows = new JCheckBox();
	jpb = new JProgressBar();
	jlTableSourceUrl = new JLabel();
	jlDatabaseInfo = new JLabel();
	jlHtmlTableInfo = new JLabel();
	jlTableNumber = new JLabel();
	jbOk = new FlatJButton();
	jbCancel = new FlatJButton();
	bgName = new ButtonGroup();
	jrbExisting = new JRadioButton();
	jrbName = new JRadioButton();
	jcbName = new JComboBox( dbnames);
	jcbTableNumber = new JComboBox( tableNumbers);
	jtfDatabaseName = new JTextField();
	jtfTableSourceUrl = new JTextField();

	// initialize components
	jpb.setStringPainted( true);
	jpb.setString( "working...");

	jlTableSourceUrl.setText( "html url");
	jlDatabaseInfo.setText( "database info");
	jlHtmlTableInfo.setText( "html table information");
	jlTableNumber.setText( "table index");

	jchkHasHeaderRows.setText( "has header row");
	jbOk.setText( "ok");
	jbCancel.setText( "cancel");
	jrbExisting.setText( "select existing");
	jrbName.setText( "new database name");

	jtfDatabaseName.setText( "<database name>");
	jtfTableSourceUrl.setText( "<enter url here>");

	// add borders
	jpb.setBorder( BorderFactory.createLineBorder( Color.lightGray));
	jlHtmlTableInfo.setBorder( BorderFactory.createLineBorder( Color.lightGray));
	jlDatabaseInfo.setBorder( BorderFactory.createLineBorder( Color.lightGray));
	jtfDatabaseName.setBorder( BorderFactory.createLineBorder( Color.lightGray));
	jcbTableNumber.setBorder( BorderFactory.createLineBorder( Color.lightGray));
	jcbName.setBorder( BorderFactory.createLineBorder( Color.lightGray));
	jtfTableSourceUrl.setBorder( BorderFactory.createLineBorder( Color.lightGray));

	// adjust components
	bgName.add( jrbExisting);
	bgName.add( jrbName);

	// The combo starts disabled to match the preselected "new database name" mode that
	// updatePlugin reads.
	jrbName.setSelected( true);
	jcbName.setEnabled( false);

	jchkHasHeaderRows.setSelectedIcon( Images.CHECKBOX_CHECKED_ICON);
	jchkHasHeaderRows.setIcon( Images.CHECKBOX_UNCHECKED_ICON);
	jrbName.setSelectedIcon( Images.CHECKBOX_CHECKED_ICON);
	jrbName.setIcon( Images.CHECKBOX_UNCHECKED_ICON);
	jrbExisting.setSelectedIcon( Images.CHECKBOX_CHECKED_ICON);
	jrbExisting.setIcon( Images.CHECKBOX_UNCHECKED_ICON);

	jbOk.setIcon( Images.OK_ICON);
	jbCancel.setIcon( Images.CANCEL_ICON);

	jlDatabaseInfo.setBounds( 5,5,300,20);
	jrbName.setBounds( 15,30,150,20);
	jtfDatabaseName.setBounds( 40,55,200,20);
	jrbExisting.setBounds( 15,80,150,20);
	jcbName.setBounds( 40,105,200,20);

	jlHtmlTableInfo.setBounds( 5,135,300,20);
	jlTableSourceUrl.setBounds( 15,160,150,20);
	jtfTableSourceUrl.setBounds( 40,185,200,20);
	jlTableNumber.setBounds( 15,205,150,20);
	jcbTableNumber.setBounds( 40,230,50,20);

	jchkHasHeaderRows.setBounds( 15,255,150,20);

	jbOk.setBounds( 150,285,75,25);
	jbCancel.setBounds( 230,285,75,25);

	// The bar shares the button row and starts hidden. The monitor's start() and done() swap it
	// with the buttons.
	jpb.setBounds( 5,285,300,20);
	jpb.setVisible( false);

	// initialize panel
	setLayout( null);

	add( jlDatabaseInfo);
	add( jrbName);
	add( jtfDatabaseName);
	add( jrbExisting);
	add( jcbName);

	add( jlHtmlTableInfo);
	add( jlTableSourceUrl);
	add( jtfTableSourceUrl);
	add( jlTableNumber);
	add( jcbTableNumber);
	add( jchkHasHeaderRows);

	add( jbOk);
	add( jbCancel);
	add( jpb);

	// initialize help button
	try
		{
			jbHelp = new FlatJButton();
			jbHelp.setText("help");
			jbHelp.setIcon(Images.QUESTION_ICON);
			jbHelp.setBounds( 70,285,75,25);

			CSH.setHelpIDString( jbHelp, "import.html");
			jbHelp.addActionListener( new DisplayHelpFromSource( application.getHelpBroker()));
			add( jbHelp);
		}
	catch(Throwable t)
		{
			jbHelp = null;
		}

	// Covers the widest component (5+300=305) and the button row (285+25=310).
	setPreferredSize( new Dimension( 310,315));

	jbOk.addActionListener( this);
	jbCancel.addActionListener( this);
	jrbExisting.addItemListener( this);
	jcbName.addItemListener( this);
	jcbTableNumber.addItemListener( this);

	// setup plugin monitor
	PluginMonitor monitor = new PluginMonitor()
	{
		public void setSteps( int totalSteps)
		{
			jpb.setMaximum( totalSteps);
			jpb.setMinimum( 0);
		}
		public void setStep( int step)
		{
			jpb.setValue( step);
		}
		public void setStep( int step, String message)
		{
			setStep( step);
			setMessage( message);
		}
		public void setMessage( String message)
		{
			jpb.setString( message);
		}
		public void setError( String error)
		{
			jpb.setForeground( Color.red);
		}
		public void done()
		{
			jpb.setVisible( false);
			jbCancel.setVisible( true);
			jbOk.setVisible( true);
			if( jbHelp != null)
				jbHelp.setVisible( true);
		}
		public void start()
		{
			jpb.setVisible( true);
			jbCancel.setVisible( false);
			jbOk.setVisible( false);
			if( jbHelp != null)
				jbHelp.setVisible( false);
		}
	};
	plugin.setPluginMonitor( monitor);
}

/**
 * This method is invoked when the OK or Cancel button is pressed
 */
public void actionPerformed( ActionEvent ae)
{
	Object source = ae.getSource();
	// The import runs on its own low-priority thread so the event thread stays free while
	// plugin.execute() works. The monitor callbacks below are then called from that thread.
	if( source == jbOk)
		{
			Runnable r = new Runnable()
			{
				public void run()
				{
					onOk( null);
				}
			};
			Thread t = new Thread( r);
			t.setPriority( Thread.MIN_PRIORITY);
			t.start();
		}
	else
	if( source == jbCancel)
		onCancel( ae);
}

/**
 * Update plugin internal attributes.
 */
public void updatePlugin()
{
	// The enabled state of jcbName is the mode flag. Disabled means a new database named by
	// jtfDatabaseName, written as "<name>.pdb" in the base directory.
	if( jcbName.isEnabled() == false)
		{
			plugin.setTitle( jtfDatabaseName.getText());
			File f = new File( application.getCurrentEnvironment().getBaseDirectory(),
												 jtfDatabaseName.getText() + ".pdb");
			plugin.setPdbFile( f);
		}
	else if( jcbName.getSelectedItem() != null)
		{
			RalvoBexDatabase db = application.getCurrentEnvironment().getDatabaseByTitle(jcbName.getSelectedItem().toString());
			plugin.setTitle(jcbName.getSelectedItem().toString());
			File f = application.getCurrentEnvironment().getFile( db);
			// An existing title without a file gets a new file path built the same way as a new
			// database.
			if( f == null)
				f = new File( application.getCurrentEnvironment().getBaseDirectory(),
											jcbName.getSelectedItem().toString() + ".pdb");
			else
				{
					// close and delete existing file
						{
							Command closeDbCmd = new Command( this,"cmd-close-database", db);
							application.postEventAndWait( closeDbCmd);
						}
						{
							Command deleteDbCmd = new Command( this,"cmd-delete-database", db);
							application.postEventAndWait( deleteDbCmd);
						}
				}
			plugin.setPdbFile( f);
		}

	// The cast holds because the combo is built only from Integer values.
	plugin.setTableNumber( (Integer) jcbTableNumber.getSelectedItem());
	plugin.setTableSourceHref( jtfTableSourceUrl.getText());
	plugin.setHasTableHeaderRow( jchkHasHeaderRows.isSelected());
}

/**
 * This method is invoked when a component item changes its state
 */
public void itemStateChanged(ItemEvent event)
{
	String itemSelected;
	Integer idx;
	Object source = event.getSource();

	if( source == jrbExisting)
		{
			// Only jrbExisting is listened to. Choosing jrbName deselects jrbExisting through the
			// button group, so this branch handles both directions.
			jcbName.setEnabled( jrbExisting.isSelected());
			jtfDatabaseName.setEnabled( jrbExisting.isSelected() == false);

			// The result is null when the environment has no databases, because the combo is then
			// empty.
			itemSelected = (String) jcbName.getSelectedItem();
			plugin.setTitle( itemSelected);
		}
	else
	if( source == jcbName)
		{
			itemSelected = (String) jcbName.getSelectedItem();
			plugin.setTitle( itemSelected);
		}
	else
	if( source == jcbTableNumber)
		{
			// The combo sends a deselect event for the old item and then a select event for the
			// new one. The last call therefore leaves the new index set.
			idx = (Integer)event.getItem();
			plugin.setTableNumber( idx);
		}
}

/**
 * This method is called when the cancel button is pressed.
 * Notify listeners that the cancel button has been pressed.
 * @param evt ActionEvent that the cancel button is pressed
 */
void onCancel( ActionEvent evt)
{
	if( actionListeners == null)
		return;
	synchronized( actionListeners)
		{
			for( int i = 0; i < actionListeners.size(); i++)
				{
					ActionListener al = (ActionListener) actionListeners.get( i);
					// Listeners tell ok and cancel apart by the event id, RESPONSE_OK or
					// RESPONSE_CANCEL.
					ActionEvent ae = new ActionEvent( this,ImportHtmlPanel.RESPONSE_CANCEL,"cancel");
					al.actionPerformed( ae);
				}
		}
}

/**
 * This method is called when the ok button is pressed
 * Calls updatePlugin() then plugin.execute()
 * @param evt ActionEvent that caused this method to be called
 */
void onOk( ActionEvent evt)
{
	// Each attempt starts with no errors, so a corrected URL is taken.
	plugin.tearDown();
	plugin.setUp();
	updatePlugin();
	// Returns before notifying listeners, so the panel stays open for the user to correct the
	// input; an existing database must be picked.
	if( plugin.isReady() == false || (jcbName.isEnabled() && jcbName.getSelectedItem() == null))
		{
			Command c2 = new Command( application.getMainWindow(),
																"cmd-show-error",
																"Parameters are missing or incorrect");
			application.postEvent( c2);
			return;
		}
	try
		{
			plugin.execute();

			// open table and update env.
			RalvoBexDatabase db = application.getCurrentEnvironment().openDatabase(plugin.getTitle());
			application.postEvent( new Command( application.getMainWindow(),
					 																MessageNames.MSG_CREATED_DATABASE,db));
		}
	catch( Exception e)
		{
			Command c = new Command( this,"cmd-log-exception",e);
			Command c2 = new Command( this,"cmd-show-error", "An error has occured\n[" + e.getMessage() + "]");
			application.postEvent( c);
			application.postEvent( c2);
		}

	if( actionListeners == null)
		return;
	synchronized( actionListeners)
		{
			for( int i = 0; i < actionListeners.size(); i++)
				{
					ActionListener al = (ActionListener) actionListeners.get( i);
					ActionEvent ae = new ActionEvent( this,RESPONSE_OK,"ok");
					al.actionPerformed( ae);
				}
		}
}

/**
 * Remove an ActionListener from this component.
 * The removed ActionListener will no longer receive action events from
 * this component.
 *
 * @param l the ActionListener to remove
 * @see #addActionListener
 */
public synchronized void removeActionListener(ActionListener l)
{
	if( actionListeners != null && actionListeners.contains( l))
		{
			java.util.Vector v = (java.util.Vector) actionListeners.clone();
			v.removeElement( l);
			actionListeners = v;
		}
}

/**
 * Add an ActionListener to this component.
 * The listener will receive an action event when the ok button
 * or cancel buttons are pressed.
 *
 * @param l the ActionListener to add
 * @see #removeActionListener
 */
public synchronized void addActionListener(ActionListener l)
{
	java.util.Vector v = actionListeners == null ? new java.util.Vector(2) : (java.util.Vector) actionListeners.clone();
	if( v.contains( l) == false)
		{
			v.addElement( l);
			actionListeners = v;
		}
}

}
