/*
 * Creates and edits views of the selected database through the view maker, and opens the view
 * maker and view list windows. It also refreshes open record lists when a view is created or
 * deleted. Saving a model first removes any view stored under its old name, then builds a new view
 * from the model's visible fields. The MSG_CREATED_VIEW notice that carries the new view is what
 * makes matching RecordsetList windows reload.
 */
package ralvobex.ui.command.handler;

import java.util.Vector;

import javax.swing.JInternalFrame;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexSchema;
import ralvobex.RalvoBexView;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;
import ralvobex.ui.recordsetview.RecordsetList;
import ralvobex.ui.viewmaker.DBViewMakerModel;
import ralvobex.ui.viewmaker.ViewListInternalFrame;
import ralvobex.ui.viewmaker.ViewMakerInternalFrame;

public class ViewMakerCommandHandler extends AbstractCommandHandler {
    public ViewMakerCommandHandler(Application bridge) {
        super(bridge);
    }

    public void handle(Command event) {
        if (event.equals("cmd-create-view-from-model")) {
            try {
                DBViewMakerModel model = (DBViewMakerModel) event.getAttachedObject();

                // An edited view is replaced rather than updated: the old one is removed by name
                // from the selected database before the new one is built.
                if (model.getOldName() != null) {
                    RalvoBexDatabase database = getBridge().getSelectedDatabase();
                    database.removeView(model.getOldName());
                }

                createViewFromModel(model);
                // This second MSG_CREATED_VIEW carries null, so the refresh branch below ignores
                // it; createViewFromModel has already posted one that carries the view.
                getBridge().postEvent(new Command(this,
                        MessageNames.MSG_CREATED_VIEW, null));
            } catch (Exception e) {
                getBridge().postEvent(new Command(this,
                        "cmd-log-exception", e));
            }
        } else if (event.equals("cmd-show-view-maker-gui")) {
            RalvoBexView viewToEdit = (RalvoBexView) event.getAttachedObject();
            RalvoBexDatabase db = getBridge().getSelectedDatabase();

            if (db == null) {
                // With no selected database the window is not opened, and returning here skips
                // super.handle.
                return;
            }

            RalvoBexSchema schema = db.getSchema();

            Vector v = new Vector();

            // Field names are collected in schema order for the model. An attached view then
            // preloads its settings through updateFrom, while null starts a new view.
            for (int i = 0; i < schema.getFieldCount(); i++) {
                v.add(schema.getField(i).getName());
            }

            DBViewMakerModel model = new DBViewMakerModel(v);

            if (viewToEdit != null) {
                model.updateFrom(viewToEdit);
            }

            ViewMakerInternalFrame tmif = new ViewMakerInternalFrame(getBridge(),
                    model);
            tmif.setVisible(true);
        } else if ((event.equals(MessageNames.MSG_CREATED_VIEW) || event.equals(MessageNames.MSG_DELETED_VIEW))
                && (event.getAttachedObject() != null)) {
            // The open record lists of the view's database rebuild their columns.
            RalvoBexDatabase db = ((RalvoBexView) event.getAttachedObject()).getDatabase();
            JInternalFrame[] jifs = getBridge().getMainWindow().getDesktop().getAllFrames();

            for (int i = 0; i < jifs.length; i++) {
                // Frames are matched to the view's database by reference.
                if ((jifs[i] instanceof RecordsetList) && (((RecordsetList) jifs[i]).getDatabase() == db)) {
                    ((RecordsetList) jifs[i]).setDatabase(db);
                }
            }
        } else if (event.equals("cmd-showviewlistgui")) {
            ViewListInternalFrame tmif = new ViewListInternalFrame(getBridge());
            tmif.setVisible(true);
        }

        super.handle(event);
    }

    public void createViewFromModel(DBViewMakerModel viewMakerModel)
        throws Exception {
        RalvoBexDatabase database = getBridge().getSelectedDatabase();

        // With no selected database, nothing is created or posted; this check comes before the
        // null-model check.
        if (database == null) {
            return;
        }

        DBViewMakerModel model = viewMakerModel;

        if (model == null) {
            throw new Exception("Model cannot be null!");
        }

        String name = model.getName();
        RalvoBexView view = database.createView(name);

        for (int i = 0; i < model.getFieldCount(); i++) {
            name = model.getFieldName(i);

            int len = model.getFieldWidth(i);

            // Hidden fields get no column, and a visible field's width is narrowed to short for
            // addColumn.
            if (model.isFieldVisible(i)) {
                view.addColumn(name, (short) len);
            }
        }

        // Mark the database as dirty
        database.markAsDirty();
        getBridge().postEvent(new Command(this,
                MessageNames.MSG_CREATED_VIEW, view));
        getBridge().postEvent(new Command(this, "cmd-show-status",
                "Created view " + model.getName()));
    }
}
