package ralvobex.ui.command;

/**
 * Where commands are posted: later on the event thread, or at once.
 */
public interface CommandConduit {
    void postEvent(Command command);

    void postEventAndWait(Command command);
}
