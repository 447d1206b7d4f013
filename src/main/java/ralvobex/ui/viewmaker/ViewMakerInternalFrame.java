/*
 * Hosts a DBViewMakerPanel in an iconify-only internal frame titled "Create View", optionally
 * preloaded with an existing model. On the panel's "ok" action it posts a create-view command
 * carrying the panel's model and waits on it; any other action just closes the frame.
 */
package ralvobex.ui.viewmaker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

import ralvobex.ui.Application;
import ralvobex.ui.command.Command;

public class ViewMakerInternalFrame extends JInternalFrame 
    implements ActionListener {

    DBViewMakerPanel dbviewmakerpanel = new DBViewMakerPanel();

    Application bridge;

    public ViewMakerInternalFrame(Application bridge) {
        super("Create View", false, false, false, true);
        this.bridge = bridge;
        dbviewmakerpanel.addActionListener(this);
        getContentPane().add(dbviewmakerpanel);
        setLocation(30, 30);
        setSize(365, 310);
        this.bridge.getMainWindow().getDesktop().add(this);
    }

    public ViewMakerInternalFrame(Application appBridge, 
            DBViewMakerModel model) {
        this(appBridge);
        // Runs after the main constructor has built the frame and added it to the desktop, so the
        // panel gets the model once it is already placed.
        dbviewmakerpanel.setModel(model);
    }

    public void actionPerformed(ActionEvent ae) {
        if(ae.getActionCommand().equals("ok")) {
			Command ce = new Command(this, "cmd-create-view-from-model", 
                dbviewmakerpanel.getModel());
            // Sent through postEventAndWait, so the frame is hidden only after that call returns.
            bridge.postEventAndWait(ce);
        }
        setVisible(false);
        bridge.getMainWindow().getDesktop().remove(this);
    }
}
