package syleno.util;

/**
 * A growable big-endian byte buffer with a read/write position. Writers take an insert flag:
 * true inserts at the position, false overwrites in place; both advance the position. The
 * backing array is always exactly length() bytes long. Text is one byte per character
 * (ISO-8859-1).
 */
public class ByteArray {
    private byte[] data;
    private int position = 0;
    private int mark = 0;

    public ByteArray() {
        this(new byte[0]);
    }

    public ByteArray(byte[] data) {
        super();
        this.data = data;
    }

    public ByteArray(int size) {
        this(new byte[size]);
    }

    // position handling

    public int position() {
        return position;
    }

    public ByteArray position(int position) {
        this.position = position;
        return this;
    }

    public void mark() {
        mark = position;
    }

    public void resetToMark() {
        position = mark;
    }

    public void reset() {
        position = 0;
    }

    public int length() {
        return data.length;
    }

    public int available() {
        return data.length - position;
    }

    public boolean hasMoreBytes() {
        return position < data.length;
    }

    public byte[] getBytes() {
        return data;
    }

    public void setBytes(byte[] bytes) {
        data = bytes;
        position = 0;
        mark = 0;
    }

    /**
     * Removes n bytes at the position; the position stays where it is.
     */
    public void cut(int n) {
        byte[] b = new byte[data.length - n];
        System.arraycopy(data, 0, b, 0, position);
        System.arraycopy(data, position + n, b, position, data.length - position - n);
        data = b;
    }

    /**
     * Inserts n zero bytes at the position; the position stays where it is.
     */
    public void insertBlank(int n) {
        byte[] b = new byte[data.length + n];
        System.arraycopy(data, 0, b, 0, position);
        System.arraycopy(data, position, b, position + n, data.length - position);
        data = b;
    }

    /**
     * Drops everything from the position on.
     */
    public void truncate() {
        byte[] b = new byte[position];
        System.arraycopy(data, 0, b, 0, position);
        data = b;
    }

    // writers

    private ByteArray put(byte[] bytes, boolean insert) {
        if (insert) {
            insertBlank(bytes.length);
        }
        else if (position + bytes.length > data.length) {
            byte[] b = new byte[position + bytes.length];
            System.arraycopy(data, 0, b, 0, data.length);
            data = b;
        }
        System.arraycopy(bytes, 0, data, position, bytes.length);
        position += bytes.length;
        return this;
    }

    public ByteArray BYTE(byte value, boolean insert) {
        return put(new byte[] { value }, insert);
    }

    public ByteArray SHORT(int value, boolean insert) {
        return put(new byte[] { (byte) (value >> 8), (byte) value }, insert);
    }

    public ByteArray INT(int value, boolean insert) {
        return put(new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value },
                insert);
    }

    public ByteArray DOUBLE(double value, boolean insert) {
        long l = Double.doubleToLongBits(value);
        INT((int) (l >> 32), insert);
        return INT((int) l, insert);
    }

    public ByteArray SZ(String value, boolean insert) {
        byte[] b = new byte[value.length() + 1];
        for (int i = 0; i < value.length(); i++) {
            b[i] = (byte) value.charAt(i);
        }
        return put(b, insert);
    }

    /**
     * A fixed n-byte field, zero padded; longer text is cut.
     */
    public ByteArray SZ(String value, int n, boolean insert) {
        byte[] b = new byte[n];
        for (int i = 0; i < value.length() && i < n; i++) {
            b[i] = (byte) value.charAt(i);
        }
        return put(b, insert);
    }

    public ByteArray BYTE_ARRAY(byte[] bytes, boolean insert) {
        return put(bytes, insert);
    }

    // readers

    public byte BYTE() {
        return data[position++];
    }

    public short UBYTE() {
        return (short) (data[position++] & 0xFF);
    }

    public short SHORT() {
        return (short) ((UBYTE() << 8) | UBYTE());
    }

    public int INT() {
        return (SHORT() << 16) | (SHORT() & 0xFFFF);
    }

    public double DOUBLE() {
        long high = INT();
        long low = INT() & 0xFFFFFFFFL;
        return Double.longBitsToDouble((high << 32) | low);
    }

    /**
     * NUL-terminated text; the NUL is consumed.
     */
    public String SZ() {
        StringBuffer sb = new StringBuffer();
        while (position < data.length) {
            byte b = data[position++];
            if (b == 0) {
                break;
            }
            sb.append((char) (b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * A fixed n-byte field, read as text up to its first NUL.
     */
    public String SZ(int n) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n; i++) {
            byte b = data[position + i];
            if (b == 0) {
                break;
            }
            sb.append((char) (b & 0xFF));
        }
        position += n;
        return sb.toString();
    }

    public ByteArray BYTE_ARRAY(int n) {
        byte[] b = new byte[n];
        System.arraycopy(data, position, b, 0, n);
        position += n;
        return new ByteArray(b);
    }

    public boolean equals(Object o) {
        return o instanceof ByteArray && java.util.Arrays.equals(data, ((ByteArray) o).data);
    }

    public int hashCode() {
        return java.util.Arrays.hashCode(data);
    }
}
