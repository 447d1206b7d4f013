/*
 * On cmd-export-xml with a database selected, asks for a file and runs the XML export plugin on
 * the selected database into that file. When no file is chosen (null), nothing is exported.
 */
package ralvobex.ui.command.handler;

import java.io.File;

import ralvobex.tools.export.xml.Plugin;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;

/**
 * Exports the selected database to XML.
 */
public class ExportDbToXmlHandler extends AbstractCommandHandler {
    public ExportDbToXmlHandler(Application bridge) {
        super(bridge);
    }

    public void handle(Command evt) {
        if (evt.equals("cmd-export-xml") && (getBridge().getSelectedDatabase() != null)) {
            File f = FileCommandsHandler.chooseFile(getBridge(), "Export XML");

            if (f != null) {
                Plugin plugin = new Plugin();

                try {
                    plugin.setOutputXmlPath(f.getAbsolutePath());
                    // The plugin reads the fields in setUp, so the database is set before.
                    plugin.setDatabase(getBridge().getSelectedDatabase());
                    FileCommandsHandler.runPlugin(getBridge(), plugin);
                } catch (Exception e) {
                    // Errors from setting up or running the plugin are shown as an error command
                    // but not logged.
                    getBridge().postEvent(new Command(this, "cmd-show-error", e.getMessage()));
                }
            }
        }

        super.handle(evt);
    }
}
