/*
 * Handles two commands: the About box, built from the version info, and the help contents, which
 * are shown through the application's help broker or reported as an error when there is no broker.
 */
package ralvobex.ui.command.handler;

import javax.swing.JOptionPane;

import syleno.VersionInfo;

import ralvobex.ui.Application;
import ralvobex.ui.command.Command;

/**
 * Shows the About box and the help contents.
 */
public class AboutBoxCommandHandler extends AbstractCommandHandler {
    public AboutBoxCommandHandler(Application bridge) {
        super(bridge);
    }

    public void handle(Command evt) {
        if (evt.equals("cmd-show-aboutbox")) {
            VersionInfo v = VersionInfo.instance();
            JOptionPane.showMessageDialog(getBridge().getMainWindow(),
                "RalvoBex\nVersion " + v.getMajor() + "." + v.getMinor() + "." +
                v.getBuild() + "\nBuilt " + v.getBuildDate(), "About RalvoBex",
                JOptionPane.INFORMATION_MESSAGE);
        } else if (evt.equals("cmd-help-contents")) {
            // A missing broker is reported through the chain as a cmd-show-error command rather
            // than failing here.
            if (getBridge().getHelpBroker() == null) {
                getBridge().postEvent(new Command(this, "cmd-show-error",
                        "The help is not available"));
            } else {
                getBridge().getHelpBroker().setDisplayed(true);
            }
        }

        // Reached for every command, whether or not it was handled above.
        super.handle(evt);
    }
}
