/*
 * Acts on a database taken from the command's attachment, or else on the selected one: it shows
 * the properties or sort dialog, or runs the external install program from the preferences.
 * Install builds a command line from the preferences' path and arguments, runs it and reads its
 * error output. It then reports success as a status command or the errors as an error command.
 */
package ralvobex.ui.command.handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import ralvobex.RalvoBexDatabase;
import ralvobex.ui.Application;
import ralvobex.ui.UserPreferences;
import ralvobex.ui.command.Command;
import ralvobex.ui.databaselist.DatabasePropertiesDialog;
import ralvobex.ui.sortdialog.SortDialog;

/**
 * The database commands of the database list's popup menu and the Database menu: properties,
 * sort and install.
 */
public class DbListPopupMenuHandler extends AbstractCommandHandler {
    public DbListPopupMenuHandler(Application bridge) {
        super(bridge);
    }

    public void handle(Command evt) {
        // An attachment that is not a database, null included, falls back to the selected
        // database; this is worked out for every command.
        RalvoBexDatabase db = (evt.getAttachedObject() instanceof RalvoBexDatabase)
            ? (RalvoBexDatabase) evt.getAttachedObject() : getBridge().getSelectedDatabase();

        if (evt.equals("cmd-show-dbprops") && (db != null)) {
            DatabasePropertiesDialog dpd = new DatabasePropertiesDialog(getBridge());
            dpd.setDatabase(db);
            dpd.setVisible(true);
        } else if (evt.equals("cmd-show-sort-dialog") && (db != null)) {
            SortDialog sd = new SortDialog(getBridge());
            sd.setDatabase(db);
            sd.setVisible(true);
            // The record lists showing this database are refreshed once setVisible returns.
            InternalFrameHandler.refreshRecordLists(getBridge(), db);
        } else if (evt.equals("cmd-install-database") && (db != null)) {
            install(db);
        }

        super.handle(evt);
    }

    /**
     * Runs the install program of the preferences on the database's file: each argument with {0}
     * replaced by the file's path.
     */
    private void install(RalvoBexDatabase db) {
        UserPreferences up = getBridge().getUserPreferences();
        String exe = up.getInstallExecutablePath();

        if ((exe == null) || (exe.length() == 0)) {
            getBridge().postEvent(new Command(this, "cmd-show-error",
                    "No install program is set in the preferences"));

            return;
        }

        File f = getBridge().getCurrentEnvironment().getFile(db);
        List cmd = new ArrayList();
        cmd.add(exe);

        // The arguments are split on whitespace, and only the first {0} in each argument is
        // replaced; for example, "-f {0} -q" with the file /d/a.pdb gives exe, -f, /d/a.pdb, -q.
        StringTokenizer st = new StringTokenizer(up.getInstallArgs());

        while (st.hasMoreTokens()) {
            String arg = st.nextToken();
            int idx = arg.indexOf("{0}");
            cmd.add((idx < 0) ? arg
                              : (arg.substring(0, idx) + f.getAbsolutePath() +
                arg.substring(idx + 3)));
        }

        try {
            Process p = Runtime.getRuntime().exec((String[]) cmd.toArray(new String[0]));
            // Closing the program's input tells it that no input will come.
            p.getOutputStream().close();

            BufferedReader br = new BufferedReader(new InputStreamReader(p.getErrorStream()));
            StringBuffer errors = new StringBuffer();
            String line;

            // All error output is collected before waitFor, so it is available for the message.
            while ((line = br.readLine()) != null) {
                errors.append(line).append('\n');
            }

            // Exit code 0 means success; any other code shows the collected error lines.
            if (p.waitFor() == 0) {
                getBridge().postEvent(new Command(this, "cmd-show-status",
                        "Installed " + db.getTitle()));
            } else {
                getBridge().postEvent(new Command(this, "cmd-show-error",
                        "Unable to install " + db.getTitle() + "\n" + errors));
            }
        } catch (Exception e) {
            getBridge().postEvent(new Command(this, "cmd-show-error",
                    "Unable to install " + db.getTitle() + " : " + e.getMessage()));
        }
    }
}
