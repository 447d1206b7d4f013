/*
 * Checked exception with an optional message; neither constructor assigns nested, which starts
 * null.
 */
package ralvobex.calc;

public class InvalidArgumentException extends Exception {
	Throwable nested = null;

	public InvalidArgumentException() {
		super();
	}

	public InvalidArgumentException(String arg0) {
		super(arg0);
	}


}
