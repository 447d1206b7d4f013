package ralvobex.ui.command;

import ralvobex.ui.command.handler.CommandHandler;

/**
 * A chain of command handlers, each passing commands on to its successor.
 */
public interface ChainOfResponsibility {
    CommandHandler getHead();

    CommandHandler getTail();

    int getLength();

    void insertAtHead(CommandHandler handler);

    void addToChain(CommandHandler handler);
}
