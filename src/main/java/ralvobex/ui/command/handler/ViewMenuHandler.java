/*
 * Opens a new preferences dialog on "cmd-show-preferences" and resizes the columns of the front
 * window on "cmd-autosizecolumns". Every command then passes to super.handle.
 */
package ralvobex.ui.command.handler;

import javax.swing.JInternalFrame;

import ralvobex.ui.Application;
import ralvobex.ui.PreferencesDialog;
import ralvobex.ui.command.Command;
import ralvobex.ui.databaselist.DatabaseList;
import ralvobex.ui.recordsetview.RecordsetList;

/**
 * Receives View menu events and takes care of situations that require creating UI widgets
 */
public class ViewMenuHandler extends AbstractCommandHandler {
    public ViewMenuHandler(Application bridge) {
        super(bridge);
    }

    public void handle(Command cmd) {
        if (cmd.equals("cmd-show-preferences")) {
            PreferencesDialog pd = new PreferencesDialog(getBridge());
            pd.setVisible(true);
        } else if (cmd.equals("cmd-autosizecolumns")) {
            JInternalFrame jif = getBridge().getMainWindow().getDesktop()
                                            .getSelectedFrame();

            // Only a RecordsetList or DatabaseList in front is resized. With another frame
            // selected, or none, neither test matches and the command does nothing.
            if (jif instanceof RecordsetList) {
                ((RecordsetList) jif).sizeColumns();
            } else if (jif instanceof DatabaseList) {
                ((DatabaseList) jif).sizeColumns();
            }
        }

        super.handle(cmd);
    }
}
