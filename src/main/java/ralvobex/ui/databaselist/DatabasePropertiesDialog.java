/*
 * Modal dialog over the application's main window that holds one DatabasePropertiesPanel.
 * setDatabase passes the database through to that panel, and any action the panel reports hides
 * and disposes the dialog.
 */
package ralvobex.ui.databaselist;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import ralvobex.RalvoBexDatabase;
import ralvobex.ui.Application;

public class DatabasePropertiesDialog extends JDialog implements ActionListener
{
	DatabasePropertiesPanel ppanel;

	public DatabasePropertiesDialog(Application app)
	{
		super(app.getMainWindow(), "database properties", true);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.ppanel = new DatabasePropertiesPanel(app);
		this.getContentPane().add(ppanel);
		this.pack();
		ppanel.addActionListener(this);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = this.getSize();
		// Centers on screen; for example, a 1280 by 1024 screen and a 400 by 300 dialog give a
		// location of (440, 362).
		this.setLocation((d.width - size.width)/2, (d.height - size.height)/ 2);
	}

	public void setDatabase(RalvoBexDatabase db)
	{
		ppanel.setDatabase(db);
	}

	public void actionPerformed(ActionEvent ae)
	{
		this.setVisible(false);
		this.dispose();
	}
}
