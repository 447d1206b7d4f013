/*
 * Turns menu commands, whose action names begin with "mnu-", into the commands the application
 * acts on, and passes every other command to the base handler. Four menu items get their own
 * handling: deleting or committing the databases selected in the database list, committing each
 * changed database in the current environment, and editing the record in the front window. Any
 * other menu name is renamed to a "cmd-" command with nothing attached and sent with
 * postEventAndWait. Menu commands are never handed on to super.handle.
 */
package ralvobex.ui.command.handler;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexEnvironment;
import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;
import ralvobex.ui.databaselist.DatabaseList;
import ralvobex.ui.recordsetview.DynamicForm;
import ralvobex.ui.recordsetview.RecordsetList;

public class MenuHandler extends AbstractCommandHandler {
    public MenuHandler(Application app) {
        super(app);
    }

    public void handle(Command evt) {
        if (evt.getActionCommand().startsWith("mnu-")) {
            if (evt.equals(MenuNames.MNU_DELETEDATABASE)) {
                DatabaseList dl = getBridge().getMainWindow().getDatabaseListFrame();
                RalvoBexDatabase[] dbs = dl.getSelectedDatabases();

                for (int i = 0; i < dbs.length; i++) {
                    RalvoBexDatabase db = dbs[i];
                    String dbname = db.getTitle();
                    int response = JOptionPane.showConfirmDialog(
                            bridge.getMainComponent(),
                            "Are you sure you want to\ndelete the '" + dbname +
                            "' database?", "Delete Database",
                            JOptionPane.YES_NO_OPTION);

                    // Each selected database is confirmed on its own, and any answer but Yes
                    // returns at once. Databases later in the selection are then neither asked
                    // about nor deleted, while those already confirmed have had their delete
                    // commands posted.
                    if (response != JOptionPane.YES_OPTION) {
                        return;
                    }

                    Command c = new Command(this,
                            "cmd-delete-database", db);
                    bridge.postEvent(c);
                }

                return;
            } else if (evt.equals(MenuNames.MNU_COMMITDATABASE)) {
                DatabaseList dl = getBridge().getMainWindow().getDatabaseListFrame();
                RalvoBexDatabase[] dbs = dl.getSelectedDatabases();

                for (int i = 0; i < dbs.length; i++) {
                    RalvoBexDatabase db = dbs[i];
                    Command c = new Command(this,
                            "cmd-commit-database", db);
                    bridge.postEvent(c);
                }

                return;
            } else if (evt.equals(MenuNames.MNU_COMMITDATABASES)) {
                RalvoBexEnvironment pde = getBridge().getCurrentEnvironment();

                for (int i = 0; i < pde.getDatabaseCount(); i++) {
                    RalvoBexDatabase pdb = pde.getDatabase(i);

                    // Only databases that report isDirty are committed; clean ones post nothing.
                    if (pdb.isDirty()) {
                        Command c = new Command(this,
                                "cmd-commit-database", pdb);
                        bridge.postEvent(c);
                    }
                }

                return;
            } else if (evt.getActionCommand().equals(MenuNames.MNU_EDITRECORD)) {
                JInternalFrame jif = getBridge().getMainWindow().
                    getDesktop().getSelectedFrame();
                RalvoBexRecord pdr = null;

                // The record is the DynamicForm's record or the RecordsetList's selection; with
                // any other front window, or none, pdr stays null and the edit command carries
                // null.
                if (jif instanceof DynamicForm) {
                    DynamicForm df = (DynamicForm) jif;
                    pdr = df.getRecord();
                } else if (jif instanceof RecordsetList) {
                    RecordsetList rl = (RecordsetList) jif;
                    pdr = rl.getSelectedRecord();
                }

                // Unlike the other branches, this command keeps the original event's source rather
                // than this handler.
                Command command = new Command(evt.getSource(),
                        "cmd-edit-record", pdr);
                getBridge().postEvent(command);
            } else { // Generic handling
                // substring(4) drops the four characters of "mnu-", so "mnu-cascade-windows" is
                // posted as "cmd-cascade-windows".
                String commandName = evt.getActionCommand().substring(4,
                        evt.getActionCommand().length());
                Command c = new Command(evt.getSource(),
                        "cmd-" + commandName, null);
                bridge.postEventAndWait(c);
            }
        } else {
            super.handle(evt);
            return;
        }
    }
}
