/*
 * Creates a new database from a table maker SchemaEditModel and opens the table maker window on
 * request. The model arrives attached to "cmd-create-tablefrommodel" and is kept in a field.
 * createTableFromModel reads it back from that field, so the field must be set first.
 */
package ralvobex.ui.command.handler;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexEnvironment;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;
import ralvobex.ui.tablemaker.SchemaEditModel;
import ralvobex.ui.tablemaker.TableMakerInternalFrame;

public class TableMakerCommandHandler extends AbstractCommandHandler {
    private SchemaEditModel tableMakerModel = null;

    public TableMakerCommandHandler(Application bridge) {
        super(bridge);
    }

    public void handle(Command event) {
        if (event.equals("cmd-create-tablefrommodel")) {
            setTableMakerModel((SchemaEditModel) event.getAttachedObject());

            try {
                // A failure while creating, such as a null model, is posted as "cmd-log-exception"
                // rather than thrown.
                createTableFromModel();
            } catch (Exception e) {
                getBridge().postEvent(new Command(this,
                        "cmd-log-exception", e));
            }
        } else if (event.equals("cmd-show-tablemakergui")) {
            TableMakerInternalFrame tmif = new TableMakerInternalFrame(getBridge());
            tmif.setVisible(true);
        }

        super.handle(event);
    }

    public void createTableFromModel() throws Exception {
        SchemaEditModel model = getTableMakerModel();

        RalvoBexDatabase db = new RalvoBexDatabase(model.getName(), "DB00",
                "DBOS", model.getSchema());

        RalvoBexEnvironment env = getBridge().getCurrentEnvironment();
        // The database joins the current environment before MSG_CREATED_DATABASE announces it, and
        // a status message naming the model follows.
        env.add(db);

        getBridge().postEvent(new Command(this,
                MessageNames.MSG_CREATED_DATABASE, db));
        getBridge().postEvent(new Command(this, "cmd-show-status",
                "Created table " + model.getName()));
    }

    public SchemaEditModel getTableMakerModel() {
        return tableMakerModel;
    }

    public void setTableMakerModel(SchemaEditModel tableMakerModel) {
        this.tableMakerModel = tableMakerModel;
    }
}
