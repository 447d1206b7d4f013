/*
 * Opens a database in a RecordsetList when a "cmd-open-database" command carries a
 * RalvoBexDatabase, or brings forward the window already named after its file. A new list takes
 * its bounds from the user preferences. It also gets a listener that writes its bounds back
 * whenever it moves or resizes, and that announces its selected record when it is shown or hidden.
 * Commands with other names, and those without a database attached, simply go on to super.handle.
 */
package ralvobex.ui.command.handler;

import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;

import javax.swing.JInternalFrame;

import ralvobex.RalvoBexDatabase;
import ralvobex.ui.Application;
import ralvobex.ui.UserPreferences;
import ralvobex.ui.command.Command;
import ralvobex.ui.recordsetview.RecordsetList;

public class OpenDbHandler extends AbstractCommandHandler {
    public OpenDbHandler(Application bridge) {
        super(bridge);
    }

    public void handle(Command evt) {
        if (evt.equals("cmd-open-database")) {
            Object attached = evt.getAttachedObject();

            if ((attached != null) && (attached instanceof RalvoBexDatabase)) {
                RalvoBexDatabase db = (RalvoBexDatabase) attached;
                RecordsetList recordsetList;

                // An already open database is just brought to the front; its record list is named
                // after the file.
                File f = getBridge().getCurrentEnvironment().getFile(db);
                if (getBridge().getMainWindow()
                                   .internalFrameExists(f.getName())) {
                    JInternalFrame jif = getBridge().getMainWindow()
                                                    .getInternalFrame(f.getName());
                    getBridge().getMainWindow().getDesktop().moveToFront(jif);

                    // Returning here skips super.handle for this command, unlike the other paths
                    // through this method.
                    return;
                }

                recordsetList = new RecordsetList(getBridge());
                recordsetList.setDatabase((RalvoBexDatabase) attached);

                Rectangle r = getBridge().getUserPreferences()
                                         .getRecordsListLocation();

                // A stored x of -1, like a null rectangle, leaves the list at its default bounds.
                if ((r != null) && (r.x != (-1))) {
                    recordsetList.setBounds(r);
                }

                recordsetList.addComponentListener(new ComponentListener() {
                        public void componentResized(ComponentEvent arg0) {
                            RecordsetList jif = (RecordsetList) arg0.getSource();
                            // Each move or resize event stores the new bounds and saves the whole
                            // preferences object. A failed save is only printed, so the
                            // preferences held in memory still keep the bounds.
                            UserPreferences up = getBridge().getUserPreferences();
                            up.setRecordsListLocation(jif.getBounds());

                            try {
                                Application.savePreferences(up);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void componentMoved(ComponentEvent arg0) {
                            RecordsetList jif = (RecordsetList) arg0.getSource();
                            UserPreferences up = getBridge().getUserPreferences();
                            up.setRecordsListLocation(jif.getBounds());

                            try {
                                Application.savePreferences(up);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void componentShown(ComponentEvent arg0) {
                            RecordsetList jif = (RecordsetList) arg0.getSource();
                            // Inside the listener, this is the anonymous ComponentListener, so the
                            // listener, not the handler, is the command's source.
                            getBridge().postEvent(new Command(this,
                                    MessageNames.MSG_SELECTED_RECORD,
                                    jif.getSelectedRecord()));
                        }

                        public void componentHidden(ComponentEvent arg0) {
                            // Hiding the list clears the selected-record notice by sending null.
                            getBridge().postEvent(new Command(this,
                                    MessageNames.MSG_SELECTED_RECORD, null));
                        }
                    });
            }
        }

        super.handle(evt);
    }
}
