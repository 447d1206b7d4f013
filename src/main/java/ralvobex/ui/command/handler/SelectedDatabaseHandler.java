/*
 * Tracks the Application's selected database. A MSG_SELECTED_DATABASE notice sets it to the
 * attached database, and "cmd-close-database" clears it only when the closed database is that same
 * object. Every command then goes on to super.handle.
 */
package ralvobex.ui.command.handler;

import ralvobex.RalvoBexDatabase;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;

public class SelectedDatabaseHandler extends AbstractCommandHandler {
    public SelectedDatabaseHandler(Application bridge) {
        super(bridge);
    }

    public void handle(Command evt) {
        if (evt.equals(MessageNames.MSG_SELECTED_DATABASE)) {
            getBridge().setSelectedDatabase((RalvoBexDatabase) evt.getAttachedObject());
        } else if (evt.equals("cmd-close-database")) {
            RalvoBexDatabase pdd = (RalvoBexDatabase) evt.getAttachedObject();

            if (getBridge().getSelectedDatabase() == pdd) {
                getBridge().setSelectedDatabase(null);
            }
        }

        super.handle(evt);
    }
}
