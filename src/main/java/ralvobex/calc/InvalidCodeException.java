/*
 * Checked exception for rejected byte code; position stays -1 unless the position constructor is
 * used, and that constructor sets no message.
 */
package ralvobex.calc;

public class InvalidCodeException extends Exception {
	int position = -1;

	public InvalidCodeException(int position) {
		super();
		this.position = position;
	}

	public InvalidCodeException() {
		super();
	}

	public InvalidCodeException(String arg0) {
		super(arg0);
	}

	public int getPosition() {
		return position;
	}

}
