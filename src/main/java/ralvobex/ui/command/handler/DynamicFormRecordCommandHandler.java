package ralvobex.ui.command.handler;

import ralvobex.ui.Application;

public class DynamicFormRecordCommandHandler extends AbstractCommandHandler {
    public DynamicFormRecordCommandHandler(Application bridge) {
        super(bridge);
    }
}
