/*
 * Opens the record form for three commands: adding a record to the database of the selected frame,
 * editing an attached record, and showing one read-only. openForm reuses an open form that holds
 * the same record object, or else creates a form at the saved location. Every later move or resize
 * of a new form is written back to the preferences.
 */
package ralvobex.ui.command.handler;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JInternalFrame;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;
import ralvobex.ui.UserPreferences;
import ralvobex.ui.command.Command;
import ralvobex.ui.recordsetview.DynamicForm;
import ralvobex.ui.recordsetview.RecordsetList;

/**
 * Opens records in the record form: a new record, a record to edit, or one to show read-only.
 */
public class AddEditRecordHandler extends AbstractCommandHandler {
    public AddEditRecordHandler(Application bridge) {
        super(bridge);
    }

    /**
     * Edit and show commands that have no attached record are ignored, and every command still
     * goes on to the successor.
     */
    public void handle(Command evt) {
        try {
            // The new record is shown in an editing form before MSG_ADDED_RECORD is posted with
            // it; when no database is found, nothing happens.
            if (evt.equals("cmd-add-record")) {
                RalvoBexDatabase db = selectedFrameDatabase();

                if (db != null) {
                    RalvoBexRecord record = db.createRecord();
                    openForm(record, true);
                    getBridge().postEvent(new Command(this,
                            MessageNames.MSG_ADDED_RECORD, record));
                }
            } else if (evt.equals("cmd-edit-record") && (evt.getAttachedObject() != null)) {
                openForm((RalvoBexRecord) evt.getAttachedObject(), true);
            } else if (evt.equals("cmd-show-record") && (evt.getAttachedObject() != null)) {
                openForm((RalvoBexRecord) evt.getAttachedObject(), false);
            }
        } catch (Exception e) {
            // Any failure is both logged and shown, and the command is still passed on below.
            getBridge().postEvent(new Command(this, "cmd-log-exception", e));
            getBridge().postEvent(new Command(this, "cmd-show-error", e.getMessage()));
        }

        super.handle(evt);
    }

    /**
     * The database of the selected record list or form, else the selected database.
     */
    private RalvoBexDatabase selectedFrameDatabase() {
        // A selected form without a record falls through to the application's selected database,
        // as does having no selected frame.
        JInternalFrame jif = getBridge().getMainWindow().getDesktop().getSelectedFrame();

        if (jif instanceof RecordsetList) {
            return ((RecordsetList) jif).getDatabase();
        } else if ((jif instanceof DynamicForm) && (((DynamicForm) jif).getRecord() != null)) {
            return ((DynamicForm) jif).getRecord().getDb();
        }

        return getBridge().getSelectedDatabase();
    }

    /**
     * Shows the record in the form already showing it, else in a new one placed where the
     * preferences say; the form's bounds go back to the preferences.
     */
    private void openForm(RalvoBexRecord record, boolean edit) throws Exception {
        DynamicForm form = null;
        JInternalFrame[] jifs = getBridge().getMainWindow().getDesktop().getAllFrames();

        // Forms are matched by record identity, not equality, and the loop stops at the first
        // match.
        for (int i = 0; (i < jifs.length) && (form == null); i++) {
            if ((jifs[i] instanceof DynamicForm) &&
                    (((DynamicForm) jifs[i]).getRecord() == record)) {
                form = (DynamicForm) jifs[i];
            }
        }

        if (form == null) {
            form = new DynamicForm(getBridge());
            form.setRecord(record);

            Rectangle r = getBridge().getUserPreferences().getDynamicFormLocation();

            // An x of -1 means no saved location, and the form keeps its default bounds.
            if ((r != null) && (r.x != (-1))) {
                form.setBounds(r);
            }

            // Only a newly created form gets this listener, so a reused form never gains a second
            // one.
            form.addComponentListener(new ComponentAdapter() {
                    public void componentResized(ComponentEvent event) {
                        saveBounds((JInternalFrame) event.getSource());
                    }

                    public void componentMoved(ComponentEvent event) {
                        saveBounds((JInternalFrame) event.getSource());
                    }
                });
        }

        // When edit is false nothing changes here, so a reused form that is already editing stays
        // editing.
        if (edit && !form.isEditing()) {
            form.edit();
        }

        getBridge().getMainWindow().getDesktop().moveToFront(form);
        // setSelected can throw a PropertyVetoException, which is why this method declares
        // Exception.
        form.setSelected(true);
    }

    private void saveBounds(JInternalFrame form) {
        UserPreferences up = getBridge().getUserPreferences();
        up.setDynamicFormLocation(form.getBounds());

        try {
            // The preferences are saved on every move and resize event; a failed save is only
            // printed, and the bounds stay set in the preferences object.
            Application.savePreferences(up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
