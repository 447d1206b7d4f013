package ralvobex;

import syleno.SyleNoException;

/**
 * An error in a RalvoBex database: a wrong field type, a missing linked database or record, or a
 * value a script can't give.
 */
public class RalvoBexException extends SyleNoException {
    public RalvoBexException(String message) {
        super(message);
    }
}
