/*
 * Checked exception for the library's failures. The IOException constructor wraps the cause and
 * sets the flag that isIOError reports.
 */
package syleno;

import java.io.IOException;

public class SyleNoException extends Exception {

    boolean isIOError = false;

    public SyleNoException() {
        super();
    }

    public SyleNoException(IOException ioe) {
        super(ioe);
        isIOError = true;
    }

    public boolean isIOError() {
        return isIOError;
    }

    public SyleNoException(String message) {
        super(message);
    }
}
