/*
 * Holds the "msg-" names of notices that handlers post after something has happened, as opposed to
 * "cmd-" requests. Because they do not start with "mnu-", they pass through MenuHandler to
 * super.handle.
 */
package ralvobex.ui.command.handler;

public interface MessageNames {
    public final static String MSG_COMMITTED_DATABASE = "msg-committed-database";
    public final static String MSG_COMMITTED_DATABASES = "msg-committed-databases";
    public final static String MSG_OPENED_DIRECTORY = "msg-opened-directory";
    public final static String MSG_DELETED_DATABASE = "msg-deleted-database";
    public final static String MSG_CREATED_DATABASE = "msg-created-database";
    public final static String MSG_CHANGED_RECORD = "msg-changed-record";
    public final static String MSG_ADDED_RECORD = "msg-added-record";
    public final static String MSG_SELECTED_DATABASE = "msg-selected-database";
    public final static String MSG_DELETED_RECORD = "msg-deleted-record";
    /**
     * Posted by the RecordsetList listener in OpenDbHandler: with the selected record when the
     * list is shown, and with null when it is hidden.
     */
    public final static String MSG_SELECTED_RECORD = "msg-selected-record";
    public final static String MSG_CREATED_VIEW = "msg-created-view";
    public final static String MSG_DELETED_VIEW = "msg-deleted-view";
    public final static String MSG_WINDOWACTIVATED = "msg-window-activated";
    public final static String MSG_WINDOWSTATECHANGED = "msg-windowstate-changed";
}
