package palm.conduit;

import java.io.IOException;

/**
 * Stand-in for the sync host kit's SyncException: a failed call to the handheld.
 */
public class SyncException extends IOException {
    public SyncException(String message) {
        super(message);
    }

    /**
     * The message as given, for subclasses that override getMessage.
     */
    public String superGetMessage() {
        return super.getMessage();
    }
}
