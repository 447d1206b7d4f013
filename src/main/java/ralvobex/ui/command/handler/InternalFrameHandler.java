package ralvobex.ui.command.handler;

import javax.swing.JInternalFrame;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;
import ralvobex.ui.recordsetview.DynamicForm;
import ralvobex.ui.recordsetview.RecordsetList;

/**
 * Keeps the record lists and forms in step with their databases: closes them when a database is
 * closed or deleted, and refreshes the record lists when records change.
 */
public class InternalFrameHandler extends AbstractCommandHandler {
    public InternalFrameHandler(Application bridge) {
        super(bridge);
    }

    public void handle(Command evt) {
        if (evt.equals("cmd-close-database") ||
                evt.equals(MessageNames.MSG_DELETED_DATABASE)) {
            closeFrames((RalvoBexDatabase) evt.getAttachedObject());
        } else if (evt.equals(MessageNames.MSG_ADDED_RECORD) ||
                evt.equals(MessageNames.MSG_DELETED_RECORD) ||
                evt.equals(MessageNames.MSG_CHANGED_RECORD)) {
            RalvoBexRecord record = (RalvoBexRecord) evt.getAttachedObject();

            if (record != null) {
                refreshRecordLists(getBridge(), record.getDb());
            }
        }

        super.handle(evt);
    }

    private void closeFrames(RalvoBexDatabase db) {
        JInternalFrame[] jifs = getBridge().getMainWindow().getDesktop().getAllFrames();

        for (int i = 0; i < jifs.length; i++) {
            boolean holdsDb = false;

            if (jifs[i] instanceof RecordsetList) {
                holdsDb = ((RecordsetList) jifs[i]).getDatabase() == db;
            } else if (jifs[i] instanceof DynamicForm) {
                RalvoBexRecord record = ((DynamicForm) jifs[i]).getRecord();
                holdsDb = (record != null) && (record.getDatabase() == db);
            }

            if (holdsDb) {
                jifs[i].dispose();
            }
        }
    }

    /**
     * Refreshes the open record lists of a database.
     */
    static void refreshRecordLists(Application bridge, RalvoBexDatabase db) {
        JInternalFrame[] jifs = bridge.getMainWindow().getDesktop().getAllFrames();

        for (int i = 0; i < jifs.length; i++) {
            if ((jifs[i] instanceof RecordsetList) &&
                    (((RecordsetList) jifs[i]).getDatabase() == db)) {
                ((RecordsetList) jifs[i]).refreshTableData();
            }
        }
    }
}
