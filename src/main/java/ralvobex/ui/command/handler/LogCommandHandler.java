package ralvobex.ui.command.handler;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

import javax.swing.JOptionPane;

import ralvobex.ui.Application;
import ralvobex.ui.UserPreferences;
import ralvobex.ui.command.Command;

/**
 * Logs debug commands and exceptions to the console or the log file, at the level the preferences
 * set, and shows error and information messages. It posts nothing, since every posted command is
 * logged through it.
 */
public class LogCommandHandler extends AbstractCommandHandler {
    public LogCommandHandler(Application bridge) {
        super(bridge);
    }

    public void handle(Command evt) {
        if (evt.equals("cmd-log-debug")) {
            if ("debug".equals(getBridge().getUserPreferences().getLogLevel())) {
                log("DEBUG", evt.getAttachedObject());
            }
        } else if (evt.equals("cmd-log-exception")) {
            log("ERROR", evt.getAttachedObject());
        } else if (evt.equals("cmd-show-error")) {
            JOptionPane.showMessageDialog(getBridge().getMainWindow(),
                String.valueOf(evt.getAttachedObject()), "Error",
                JOptionPane.ERROR_MESSAGE);
        } else if (evt.equals("cmd-show-msg")) {
            JOptionPane.showMessageDialog(getBridge().getMainWindow(),
                String.valueOf(evt.getAttachedObject()), "Message",
                JOptionPane.INFORMATION_MESSAGE);
        }

        super.handle(evt);
    }

    private void log(String level, Object what) {
        UserPreferences up = getBridge().getUserPreferences();
        PrintWriter out = null;

        try {
            if ("file".equals(up.getLogType())) {
                out = new PrintWriter(new FileWriter(up.getLogFile(), true));
            } else {
                out = new PrintWriter(System.out);
            }

            out.println(new Date() + " " + level + " " + what);

            if (what instanceof Throwable) {
                ((Throwable) what).printStackTrace(out);
            }

            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ((out != null) && "file".equals(up.getLogType())) {
                out.close();
            }
        }
    }
}
