/*
 * Unit tests for ByteArray's cursor based reading and editing. Each test builds the six byte array
 * 0 to 5, applies an operation and checks the remaining count, position or contents. The class
 * object is looked up by name and cached for both the suite and the graphical runner.
 */
package syleno;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import syleno.util.ByteArray;

public class ByteArrayTest extends TestCase {
    public ByteArrayTest(String name) {
        super(name);
    }

    public static void main(String[] args) {
        // The lookup by name runs once and is cached; a failure surfaces as NoClassDefFoundError.
        Class testClass = cachedClass;
        if (testClass == null) {
            try {
                testClass = Class.forName("syleno.ByteArrayTest");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            cachedClass = testClass;
        }

        TestRunner.run(testClass);
    }

    public static TestSuite suite() {
        TestSuite testSuite = new TestSuite("Byte Array Test");
        Class testClass = cachedClass;
        if (testClass == null) {
            try {
                testClass = Class.forName("syleno.ByteArrayTest");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            cachedClass = testClass;
        }

        testSuite.addTestSuite(testClass);
        return testSuite;
    }

    static Class cachedClass;

    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testAvailable() {
        byte[] bytes = {0, 1, 2, 3, 4, 5};
        ByteArray ba = new ByteArray(bytes);
        assertEquals("Available", 6, ba.available());
        // Expects INT to consume four bytes, leaving 2 of the 6.
        ba.INT();
        assertEquals("Available", 2, ba.available());
    }

    public void testHasMoreBytes() {
        byte[] bytes = {0, 1, 2, 3, 4, 5};
        ByteArray ba = new ByteArray(bytes);
        assertEquals("Has More Bytes", true, ba.hasMoreBytes());
        ba.BYTE_ARRAY(6);
        assertEquals("Has More Bytes", false, ba.hasMoreBytes());
    }

    public void testCut() {
        byte[] bytes = {0, 1, 2, 3, 4, 5};
        ByteArray ba = new ByteArray(bytes);
        ba.position(2);
        // After cut(2) at position 2 the next byte is expected to be 4, so bytes 2 and 3 are gone.
        // A second cut(1) back at the mark drops 4 and leaves only 5.
        ba.cut(2);
        ba.mark();
        assertEquals("Next Byte", 4, ba.BYTE());
        ba.resetToMark();
        ba.cut(1);
        assertEquals("Next Byte", 5, ba.BYTE());
        assertEquals("Has More Bytes", false, ba.hasMoreBytes());
    }

    public void testTruncate() {
        byte[] bytes = {0, 1, 2, 3, 4, 5};
        ByteArray ba = new ByteArray(bytes);
        ba.position(2);
        // Expects truncate at position 2 to keep only bytes 0 and 1.
        ba.truncate();
        ba.reset();
        assertEquals(0, ba.BYTE());
        assertEquals(1, ba.BYTE());
        assertEquals(false, ba.hasMoreBytes());
    }

    public void testInsertBlank() {
        byte[] bytes = {0, 1, 2, 3, 4, 5};
        ByteArray ba = new ByteArray(bytes);
        ba.position(2);
        // Expects three zero bytes at position 2 that shift 2 to 5 right, nine bytes in all.
        ba.insertBlank(3);
        ba.reset();
        assertEquals(0, ba.BYTE());
        assertEquals(1, ba.BYTE());
        assertEquals(0, ba.BYTE());
        assertEquals(0, ba.BYTE());
        assertEquals(0, ba.BYTE());
        assertEquals(2, ba.BYTE());
        assertEquals(3, ba.BYTE());
        assertEquals(4, ba.BYTE());
        assertEquals(5, ba.BYTE());
    }
}
