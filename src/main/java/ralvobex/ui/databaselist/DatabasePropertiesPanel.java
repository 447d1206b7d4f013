/*
 * Shows the properties of one database in a two-column table, with ok and cancel buttons and a
 * help button when the help system can be set up, and turns ok and cancel clicks into action
 * events for registered listeners. setDatabase hands the database to the table model, which
 * refills the table. Clicks arrive in actionPerformed, which sends them to onOk or onCancel. These
 * send each listener a fresh event whose id is RESPONSE_OK or RESPONSE_CANCEL. addActionListener
 * and removeActionListener replace the listener vector with an edited copy instead of changing it
 * in place.
 */
package ralvobex.ui.databaselist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ralvobex.RalvoBexDatabase;
import ralvobex.ui.Application;
import ralvobex.ui.images.Images;
import ralvobex.ui.util.FlatJButton;
import ralvobex.ui.util.FlatTableCellRenderer;

public class DatabasePropertiesPanel extends JPanel implements ActionListener
{
    /**
     * Sent as the event id, so a listener can tell the two outcomes apart by getID() as well as by
     * the action command "ok" or "cancel".
     */
    public final static int RESPONSE_OK=0;
    public final static int RESPONSE_CANCEL=1;
    /**
     * Null until the first listener is added; both notify methods check for null, so clicks before
     * any registration do nothing.
     */
    private transient Vector actionListeners;

    JButton jbOk;
    JButton jbCancel;
    JButton jbHelp;
    JLabel jlDbProperties;
    DbPropertiesModel tableModel=new DbPropertiesModel();
    JTable jtblDbProperties;
    JScrollPane jspDbProperties;
    FlatTableCellRenderer ftcr=new FlatTableCellRenderer();
    RalvoBexDatabase database=null;
    Application application=null;

    public DatabasePropertiesPanel(Application app)
    {
		super();

        // Must be stored before uiInit runs, because uiInit asks the application for its help
        // broker.
        application=app;

        uiInit();
    }

    public void setDatabase(RalvoBexDatabase db)
    {
        database=db;
        // The model fires a data-changed event, so the table redraws with ten rows for a database
        // or with none for null.
        tableModel.setDatabase(db);
    }

    private void uiInit()
    {
        jlDbProperties=new JLabel();
        jlDbProperties.setText("database properties");
        jtblDbProperties=new JTable(tableModel);
        // One renderer instance paints every header cell; its black background and white text are
        // set at the end of uiInit.
        jtblDbProperties.getTableHeader().setDefaultRenderer(ftcr);
        jspDbProperties=new JScrollPane(jtblDbProperties);
        jbOk=new FlatJButton();
        jbCancel=new FlatJButton();
        try
        {
            // without a usable help system the help button is left out
            jbHelp=new FlatJButton();
            jbHelp.addActionListener(new CSH.DisplayHelpFromSource(application.getHelpBroker()));
            CSH.setHelpIDString(jbHelp,"dbprops") ;
            jbHelp.setIcon(Images.QUESTION_ICON);
            jbHelp.setBounds(60,150,75,25);
            jbHelp.setText("help");
        }
        catch (Throwable t)
        {
            // Catching Throwable also covers errors such as NoClassDefFoundError when the help
            // library is absent; the null is what keeps the button from being added below.
            jbHelp=null;
        }
        jbOk.addActionListener(this);
        jbCancel.addActionListener(this);
        jbOk.setIcon(Images.OK_ICON);
        jbCancel.setIcon(Images.CANCEL_ICON);
        jbOk.setText("ok");
        jbCancel.setText("cancel");
        jspDbProperties.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        // With no layout manager each child needs the explicit bounds set here. The preferred size
        // of 305 by 185 encloses the rightmost and lowest child, the cancel button, which ends at
        // x 220+75=295 and y 150+25=175.
        setLayout(null);
        if (jbHelp!=null) add(jbHelp);
        add(jspDbProperties);
        add(jlDbProperties);
        add(jbOk);
        add(jbCancel);
        jlDbProperties.setBounds(5,5,290,20);
        jspDbProperties.setBounds(15,30,275,100);
        jbOk.setBounds(140,150,75,25);
        jbCancel.setBounds(220,150,75,25);
        setPreferredSize(new Dimension(305,185));
        ftcr.setBackground(Color.black);
        ftcr.setForeground(Color.white);
    }


    public void actionPerformed(ActionEvent ae)
	{
    	Object source=ae.getSource();
		// Sources are compared by identity; the help button never registers this panel, so its
		// clicks reach only the help handler.
		if (source==jbCancel)
			onCancel(ae);
		else if (source==jbOk)
			onOk(ae);
	}


    void onCancel(ActionEvent evt)
	{
		if (actionListeners!=null)
		{
			synchronized (actionListeners)
			{
				for (int i=0;i<actionListeners.size();i++)
				{
                	ActionListener al=(ActionListener) actionListeners.get(i);
					// A new event is built for each listener with this panel as source and
					// RESPONSE_CANCEL as id; the incoming button event is not passed on.
					ActionEvent ae=new ActionEvent(this,RESPONSE_CANCEL,"cancel");
					al.actionPerformed(ae);
				}
			}
		}
	}

    void onOk(ActionEvent evt)
	{
		if (actionListeners!=null)
		{
	    	synchronized (actionListeners)
			{
				for (int i=0;i<actionListeners.size();i++)
				{
					ActionListener al=(ActionListener) actionListeners.get(i);
					// Same pattern as onCancel, with id RESPONSE_OK and command "ok".
					ActionEvent ae=new ActionEvent(this,RESPONSE_OK,"ok");
					al.actionPerformed(ae);
				}
			}
		}
    }

	public synchronized void removeActionListener(ActionListener l)
	{
    	if (actionListeners!=null && actionListeners.contains(l))
		{
    		// Like add, removal edits a clone and then replaces the field; removing a listener
    		// that is not registered leaves the field untouched.
    		Vector v=(Vector) actionListeners.clone();
			v.removeElement(l);
			actionListeners=v;
		}
	}

	public synchronized void addActionListener(ActionListener l)
	{
    	// The first add creates a vector of capacity 2; adding a listener already present leaves
    	// the field as it was.
    	Vector v=actionListeners==null ? new Vector(2): (Vector)actionListeners.clone();
		if (!v.contains(l))
		{
    		v.addElement(l);
			actionListeners=v;
		}
	}
}
