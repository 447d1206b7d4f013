/*
 * On cmd-commit-database, writes the attached database, or else the selected one, to the file the
 * current environment gives for it. On success it posts the committed message and a status line,
 * then cmd-install-database when the preferences ask for install on commit.
 */
package ralvobex.ui.command.handler;

import java.io.File;
import java.io.FileOutputStream;

import ralvobex.RalvoBexDatabase;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;

/**
 * Writes a database to its file and, when the preferences say so, installs it afterwards.
 */
public class CommitDbHandler extends AbstractCommandHandler {
    public CommitDbHandler(Application bridge) {
        super(bridge);
    }

    public void handle(Command evt) {
        if (evt.equals("cmd-commit-database")) {
            // The attachment must be a database or null; null falls back to the selected database.
            RalvoBexDatabase db = (RalvoBexDatabase) evt.getAttachedObject();

            if (db == null) {
                db = getBridge().getSelectedDatabase();
            }

            if (db != null) {
                commit(db);
            }
        }

        super.handle(evt);
    }

    private void commit(RalvoBexDatabase db) {
        File f = getBridge().getCurrentEnvironment().getFile(db);

        try {
            FileOutputStream fos = new FileOutputStream(f);

            try {
                db.write(fos);
            } finally {
                // The stream is closed even when write fails, before the error is reported.
                fos.close();
            }
        } catch (Exception e) {
            getBridge().postEvent(new Command(this, "cmd-show-error",
                    "Unable to commit " + db.getTitle() + " : " + e.getMessage()));

            // A failed write posts only the error: no committed message, no status and no install.
            return;
        }

        getBridge().postEvent(new Command(this,
                MessageNames.MSG_COMMITTED_DATABASE, db));
        getBridge().postEvent(new Command(this, "cmd-show-status",
                "Committed " + db.getTitle() + " to " + f.getName()));

        if (getBridge().getUserPreferences().isInstallOnCommit()) {
            getBridge().postEvent(new Command(this, "cmd-install-database", db));
        }
    }
}
