package ralvobex.ui.command.handler;

import ralvobex.ui.Application;

public class ExportDbToXmlHandler extends AbstractCommandHandler {
    public ExportDbToXmlHandler(Application bridge) {
        super(bridge);
    }
}
