package ralvobex.ui.command.handler;

import ralvobex.ui.Application;

public class EditSchemaHandler extends AbstractCommandHandler {
    public EditSchemaHandler(Application bridge) {
        super(bridge);
    }
}
