package ralvobex.ui.command.handler;

import ralvobex.ui.Application;
import ralvobex.ui.command.Command;

/**
 * Base of the application's handlers: handle passes the command on to the successor, so a
 * subclass acts on its commands and then calls super.handle.
 */
public abstract class AbstractCommandHandler extends CommandHandlerSupport implements CommandHandler {

    public AbstractCommandHandler(Application bridge) {
        setBridge(bridge);
    }

    public Application getBridge() {
        return bridge;
    }

    public void handle(Command command) {
        if (getSuccessor() != null) {
            getSuccessor().handle(command);
        }
    }
}
