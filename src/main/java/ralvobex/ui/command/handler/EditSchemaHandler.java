/*
 * Opens the schema editor for the selected database and, on cmd-create-tablefromedited, applies
 * the edited model to the original database in place. apply maps each new field to its old
 * position and checks the calculated fields' scripts. It then reads all values and views under the
 * old schema, swaps in the new schema, and rewrites every record and view. Finally it refreshes
 * the open frames and the database list; errors are logged and shown as error commands.
 */
package ralvobex.ui.command.handler;

import java.util.ArrayList;
import java.util.List;

import java.util.regex.Matcher;

import javax.swing.JInternalFrame;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexException;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexSchema;
import ralvobex.RalvoBexView;
import ralvobex.RalvoBexViewColumn;
import ralvobex.calc.EvaluationContext;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;
import ralvobex.ui.recordsetview.DynamicForm;
import ralvobex.ui.recordsetview.RecordsetList;
import ralvobex.ui.tablemaker.SchemaEditModel;
import ralvobex.ui.tablemaker.TableMakerInternalFrame;

/**
 * Opens the schema editor on the selected database and applies the edited schema: the records
 * keep their values field by field, new fields get their defaults, and the views keep the fields
 * that remain.
 */
public class EditSchemaHandler extends AbstractCommandHandler {
    public EditSchemaHandler(Application bridge) {
        super(bridge);
    }

    public void handle(Command evt) {
        if (evt.equals("cmd-show-editschema") && (getBridge().getSelectedDatabase() != null)) {
            new TableMakerInternalFrame(getBridge(), getBridge().getSelectedDatabase()).setVisible(true);
        } else if (evt.equals("cmd-create-tablefromedited")) {
            try {
                apply((SchemaEditModel) evt.getAttachedObject());
            } catch (Exception e) {
                getBridge().postEvent(new Command(this, "cmd-log-exception", e));
                getBridge().postEvent(new Command(this, "cmd-show-error", e.getMessage()));
            }
        }

        super.handle(evt);
    }

    private void apply(SchemaEditModel model) throws Exception {
        RalvoBexDatabase db = model.getOriginalDatabase();
        RalvoBexSchema schema = model.getSchema();
        // from maps each new position to its old one, and a field without an old position gets a
        // negative entry. Example: old fields A, B, C edited to B and a new D give from = {1, -1}.
        int[] from = new int[schema.getFieldCount()];

        for (int i = 0; i < from.length; i++) {
            from[i] = model.getOriginalPosition(schema.getField(i));
        }

        // Field numbers in the scripts (%n) and the linked fields' link field indexes already
        // count in the edited order; a number of a removed field is -1.
        for (int i = 0; i < from.length; i++) {
            RalvoBexField field = schema.getField(i);

            if ((field.getType() == RalvoBexField.TYPE_CALCULATED) && (field.getScript() != null)) {
                Matcher m = SchemaEditModel.FIELD_NUMBER.matcher(field.getScript().toString());

                while (m.find()) {
                    int n = Integer.parseInt(m.group(1));

                    // This check runs before anything is changed, so a script that names a removed
                    // or unknown field leaves the database as it was.
                    if ((n < 0) || (n >= from.length)) {
                        throw new RalvoBexException("The script of " + field.getName() + " uses a removed field");
                    }
                }
            }
        }

        // The values and views are read under the old schema before it is replaced.
        Object[][] values = new Object[db.getRecordCount()][];

        for (int r = 0; r < values.length; r++) {
            RalvoBexRecord record = (RalvoBexRecord) db.getRecord(r);
            values[r] = new Object[from.length];

            for (int i = 0; i < from.length; i++) {
                if (from[i] >= 0) {
                    // Note fields are saved as a title and text pair and restored by setNoteTitle
                    // and setNote. Entries for new fields stay null, so those fields keep their
                    // defaults.
                    values[r][i] = (record.getSchema().getField(from[i]).getType() == RalvoBexField.TYPE_NOTE)
                        ? new String[] {record.getNoteTitle(from[i]), record.getNote(from[i])}
                        : record.getObject(from[i]);
                }
            }
        }

        List views = new ArrayList();

        for (int v = 0; v < db.getViewCount(); v++) {
            views.add(db.getView(v));
        }

        db.setSchema(schema);
        db.setTitle(model.getName());
        EvaluationContext ctx = new EvaluationContext();
        ctx.setDatabase(db);

        for (int r = 0; r < values.length; r++) {
            RalvoBexRecord record = (RalvoBexRecord) db.getRecord(r);
            // fresh is a scratch record built under the new schema. Its data is copied into the
            // existing record and fresh is then deleted, so the record objects held by open forms
            // and lists stay the same.
            RalvoBexRecord fresh = db.createRecord();

            for (int i = 0; i < from.length; i++) {
                if (values[r][i] instanceof String[]) {
                    String[] note = (String[]) values[r][i];
                    fresh.setNoteTitle(i, note[0]);

                    if (note[1] != null) {
                        fresh.setNote(i, note[1]);
                    }
                } else if (values[r][i] != null) {
                    try {
                        // A value moves from old position from[i] to new position i.
                        fresh.setObject(i, values[r][i]);
                    } catch (Exception e) {
                        // a value the new field type can't take keeps the default
                    }
                }
            }

            // calculated values are computed for the new schema
            for (int i = 0; i < from.length; i++) {
                // Calculated fields are updated only after every copied value is set, since their
                // scripts read the other fields of fresh.
                if ((schema.getField(i).getType() == RalvoBexField.TYPE_CALCULATED) && (schema.getField(i).getScript() != null)) {
                    fresh.updateCalculated(i, ctx);
                }
            }

            record.setRecordData(fresh.getRecordData());
            db.deleteRecord(fresh);
        }

        // Each view is dropped and recreated under its name. A column is kept, in the old order
        // and with its width, when its old field number maps to a new field. With from = {1, -1},
        // a column on old field 0 is dropped and a column on old field 1 becomes a column on B.
        for (int v = 0; v < views.size(); v++) {
            RalvoBexView view = (RalvoBexView) views.get(v);
            db.removeView(view.getName());

            RalvoBexView kept = db.createView(view.getName());

            for (int c = 0; c < view.getColumnCount(); c++) {
                RalvoBexViewColumn column = view.getColumn(c);

                for (int i = 0; i < from.length; i++) {
                    if (from[i] == column.getFieldNumber()) {
                        kept.addColumn(schema.getField(i).getName(), (short) column.getFieldWidth());
                    }
                }
            }
        }

        // The database is only marked dirty here; CommitDbHandler is what writes it to its file.
        db.markAsDirty();

        JInternalFrame[] jifs = getBridge().getMainWindow().getDesktop().getAllFrames();

        // Open lists and forms of this database are set again with the same database or record,
        // now that the schema has changed under them.
        for (int i = 0; i < jifs.length; i++) {
            if ((jifs[i] instanceof RecordsetList) && (((RecordsetList) jifs[i]).getDatabase() == db)) {
                ((RecordsetList) jifs[i]).setDatabase(db);
            } else if ((jifs[i] instanceof DynamicForm) && (((DynamicForm) jifs[i]).getRecord() != null) &&
                    (((DynamicForm) jifs[i]).getRecord().getDb() == db)) {
                ((DynamicForm) jifs[i]).setRecord(((DynamicForm) jifs[i]).getRecord());
            }
        }

        // The rescan clears the list's selection: the edited database is selected again, so the
        // Database menu's commands act on it.
        getBridge().getMainWindow().getDatabaseListFrame().getListPanel().rescanDatabases();
        getBridge().getMainWindow().getDatabaseListFrame().getListPanel().selectDatabase(db);
        getBridge().postEvent(new Command(this, "cmd-show-status",
                "Changed the schema of " + db.getTitle()));
    }
}
