package syleno;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class BitOps {

    /**
     * generate a random value that nicely fits in a 3 byte array
     * @return a value fitable in 3 bytes
     */
    public static final int generate3ByteId() {
        // Masking keeps only the low 24 bits, so the id always lies between 0 and 0xFFFFFF.
        return intTo3ByteInt( random.nextInt() );
    }
    /**
     * Seeded from the clock when the class loads; random ids are not guaranteed unique.
     */
    static final Random random = new Random(System.currentTimeMillis());

    /**
     * display the bits of a byte as a string
     * @param b the byte
     * @return a @String representing the bits, most significant first
     * i.e. displayBits(5) = "00000101"
     */
    public static final String displayBits(byte b) {
        char[] buffer = new char[8];
        // Masking undoes sign extension, so byte -127 is treated as 129 and prints "10000001".
        int remainder = b & 0xFF;
        for (int i = 7; i > -1; i--) {
            if (remainder < BYTE_BIT_POS_VALUE[i]) {
                buffer[7-i] = '0';
            }
            else {
                // Bits are taken from bit 7 down; the remainder here is below twice the position
                // value, so the digit is always '1'.
                buffer[7-i] = Character.forDigit(Math.min( (remainder / BYTE_BIT_POS_VALUE[i]),1), 10);
                remainder = remainder % BYTE_BIT_POS_VALUE[i];
            }
        }
        return new String(buffer);
    }

    public static final String displayBits( int integer ){
        StringBuffer sb = new StringBuffer();
        // Bytes print most significant first, separated by '|'; e.g. 257 gives
        // "00000000|00000000|00000001|00000001".
        sb.append( displayBits((byte)((integer & 0xFF000000) >> 24))).append('|');
        sb.append( displayBits((byte)((integer & 0x00FF0000) >> 16))).append('|');
        sb.append( displayBits((byte)((integer & 0x0000FF00) >> 8))).append('|');
        sb.append( displayBits((byte)((integer & 0x000000FF) >> 0)));
        return sb.toString();
    }

    public static final String integerToString(int i) {
        byte[] b = new byte[4];
        b[3] = (byte) (( i & 0x000000FF ) >> 0);
        b[2] = (byte) (( i & 0x0000FF00 ) >> 8);
        b[1] = (byte) (( i & 0x00FF0000 ) >> 16);
        b[0] = (byte) (( i & 0xFF000000 ) >> 24);
        // Decodes the four big-endian bytes with the platform charset, reversing stringToInteger
        // for single-byte characters.
        return new String(b);
    }

    /**
     * Reads the first three bytes as a big-endian unsigned value; e.g. {1,2,3} gives 0x010203 =
     * 66051, never negative.
     */
    public static final int intFrom3ByteArray(byte[] b) {
        int val = 0;
        val += b[2] & 0x000000FF;
        val += ((b[1] & 0x000000FF) << 8);
        val += ((b[0] & 0x000000FF) << 16);
        return val ;
    }

    /**
     * take a int, convert to a int without the 4th byte, then converter to a 3 byte array
     * @param val the int to encode
     * @return an big endian 3 byte array.
     */
    public static final byte[] intTo3ByteArray(int val) {
        int i = intTo3ByteInt(val);
        byte[] b = new byte[3];
        b[2] = (byte) (( i & 0x000000FF ) >> 0);
        b[1] = (byte) (( i & 0x0000FF00 ) >> 8);
        b[0] = (byte) (( i & 0x00FF0000 ) >> 16);
        return b;
    }

    /**
     * Drops the top byte; e.g. -1 becomes 0xFFFFFF = 16777215.
     */
    public static final int intTo3ByteInt( int value ){
        return value & 0x00FFFFFF;
    }

    /**
     * Test/Utility method
     * @param args
     * @throws java.io.IOException
     */
    public static void main(String[] args) throws IOException {
        System.out.println(displayBits((byte) 5));
        System.out.println(displayBits((byte) 33));
        System.out.println(displayBits((byte) -127));
        System.out.println(displayBits(256));
        System.out.println(displayBits(257));
        int val = stringToInteger("DBOS");
        System.out.println(val);
        String vals = integerToString(val);
        System.out.println(vals);
        System.out.println( intTo3ByteInt( -1 ));
        byte[] b = intTo3ByteArray( -1 );
        for( int i=0; i<b.length; i++){
            if( i >0 ) System.out.print('|');
            System.out.print( byteToInt( b[i]));
        }
        System.out.println();
        System.out.println( intFrom3ByteArray( b ));
        byte[] b0 = new byte[3];
        b0[0] = (byte)0XFF;
        b0[1] = (byte)0XFF;
        b0[2] = (byte)0XFF;
        System.out.println( displayBits(intFrom3ByteArray(b0)));
        FileOutputStream fos= new FileOutputStream("c:/out.bin");
        fos.write( b );
        fos.close();
    }

    /**
     * convert a string to an integer, for use in the database type and creator fields
     * @param in db field type / creator
     * @return integer representation for 4 bytes of the field.
     */
    public static final int stringToInteger(String in) {
        // Packs the first four bytes of the platform encoding big-endian; e.g. "DATA" gives
        // 0x44415441. Fewer than four bytes throws ArrayIndexOutOfBoundsException.
        byte[] b = in.getBytes();
        int value = 0;
        value += ((b[0] & 0xFF) << 24);
        value += ((b[1] & 0xFF) << 16);
        value += ((b[2] & 0xFF) << 8);
        value += ((b[3] & 0xFF) << 0);
        return value;
    }

    private static final int[] BYTE_BIT_POS_VALUE = { 1, 2, 4, 8, 16, 32, 64, 128};

    public static int byteToInt( byte b ) {
        return b & 0x000000FF;
    }

    /**
     * Reverses the byte order, so it converts either way; e.g. 0x01020304 becomes 0x04030201.
     */
    public static final int swapLittleEndianToBigEndian( int i ) {
        int val = 0;
        for (int b = 0; b < 4; b++) {
            val <<= 8;
            val += (i & 0XFF); // take the right most byte
            i >>= 8; // shift right.
        }
        return val;
    }
}
