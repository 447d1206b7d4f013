/*
 * Wraps a ViewListPanel for the application's selected database in an internal frame that can only
 * be iconified, and adds itself to the desktop as soon as it is built.
 */
package ralvobex.ui.viewmaker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

import ralvobex.ui.Application;

public class ViewListInternalFrame extends JInternalFrame 
    implements ActionListener {

    ViewListPanel dbviewmakerpanel;

    Application bridge;

    public ViewListInternalFrame(Application bridge) {
        super("Manage Views", false, false, false, true);
        this.dbviewmakerpanel = null;
        this.bridge = bridge;
        dbviewmakerpanel = new ViewListPanel(this.bridge);
        dbviewmakerpanel.addActionListener(this);
        dbviewmakerpanel.setDatabase(bridge.getSelectedDatabase());
        getContentPane().add(dbviewmakerpanel);
        setLocation(30, 30);
        setSize(365, 310);
        this.bridge.getMainWindow().getDesktop().add(this);
    }
    /**
     * The panel fires an event only from its Done button, so this hides the frame and removes it
     * from the desktop.
     */
    public void actionPerformed(ActionEvent ae) {
        setVisible(false);
        bridge.getMainWindow().getDesktop().remove(this);
    }
}
