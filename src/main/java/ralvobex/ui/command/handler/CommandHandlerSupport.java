/*
 * Holds a handler's application and its successor link. addToChain walks the successors
 * recursively and appends the new handler after the last one.
 */
package ralvobex.ui.command.handler;

import ralvobex.ui.Application;

/**
 * The successor and application of a command handler, for classes that can't extend
 * AbstractCommandHandler.
 */
public class CommandHandlerSupport {
    protected Application bridge;
    private CommandHandler successor;

    public void setBridge(Application bridge) {
        this.bridge = bridge;
    }

    public void setSuccessor(CommandHandler handler) {
        successor = handler;
    }

    public CommandHandler getSuccessor() {
        return successor;
    }

    /**
     * True exactly when there is no successor, meaning this handler is the last link.
     */
    public boolean isTail() {
        return successor == null;
    }

    public void addToChain(CommandHandler handler) {
        if (successor == null) {
            successor = handler;
        } else {
            successor.addToChain(handler);
        }
    }
}
