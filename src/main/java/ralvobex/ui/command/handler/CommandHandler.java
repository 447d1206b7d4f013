package ralvobex.ui.command.handler;

import ralvobex.ui.command.Command;

/**
 * A link of the chain of command handlers. A handler acts on the commands it knows and passes
 * every command on to its successor.
 */
public interface CommandHandler {
    void handle(Command command);

    void setSuccessor(CommandHandler handler);

    CommandHandler getSuccessor();

    boolean isTail();

    /**
     * Appends the handler at the tail of the chain.
     */
    void addToChain(CommandHandler handler);
}
