/*
 * Shows the preferences panel in a modal dialog owned by the main window and centered on screen,
 * and closes the dialog on any action event the panel fires.
 */
package ralvobex.ui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class PreferencesDialog extends JDialog implements ActionListener
{
    PreferencesPanel ppanel;

    public PreferencesDialog(Application app)
    {
        super(app.getMainWindow() , Messages.getString("PreferencesDialog.Preferences") , true); //$NON-NLS-1$

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        ppanel = new PreferencesPanel(app);

        getContentPane().add(ppanel);

        // Packing first fixes the size used for centering; for example, a 400 by 300 dialog on a
        // 1920 by 1080 screen is placed at (760, 390).
        this.pack();
        ppanel.addActionListener(this);

        // Center the dialog on the screen
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = getSize();
        this.setLocation( (d.width - size.width) / 2 , (d.height - size.height) / 2);
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ae)
    {
        // Any panel action closes the dialog, and dispose releases its native window resources.
        setVisible(false);
        dispose();
    }
}
