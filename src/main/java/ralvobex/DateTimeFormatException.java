package ralvobex;

/**
 * A date or time text that does not match the expected format.
 */
public class DateTimeFormatException extends Exception {
    public DateTimeFormatException(String value, String format) {
        super(new StringBuffer("Invalid value \"").append(value).append("\", expected ").append(format).toString());
    }
}
