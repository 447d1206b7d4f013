package syleno;

/**
 * Conversions between Java strings and the NUL-terminated text of Palm records, one byte per
 * character.
 */
public class StringUtil {

    /**
     * The text up to the first NUL, or all of it.
     */
    public static String getString(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        char[] chars = new char[end];
        for (int i = 0; i < end; i++) {
            chars[i] = (char) (bytes[i] & 0xFF);
        }
        return new String(chars);
    }

    public static byte[] getNullTerminatedBytes(String s) {
        byte[] bytes = new byte[s.length() + 1];
        for (int i = 0; i < s.length(); i++) {
            bytes[i] = (byte) s.charAt(i);
        }
        return bytes;
    }
}
