package ralvobex.ui.command.handler;

import ralvobex.ui.Application;

public class AddEditRecordHandler extends AbstractCommandHandler {
    public AddEditRecordHandler(Application bridge) {
        super(bridge);
    }
}
