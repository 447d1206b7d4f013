/*
 * Checks that a PalmDate made for now converts back through toDate to today's date. The suite is
 * built from the class, which is looked up by name and cached.
 */
package syleno;

import java.util.Calendar;
import java.util.Date;

import junit.framework.TestCase;
import junit.framework.TestSuite;

public class PalmDateTest extends TestCase {
    static Class cachedClass;

    public PalmDateTest(String name) {
        super(name);
    }

    public static TestSuite suite() {
        TestSuite ts = new TestSuite("Palm Date Test Suite");
        Class testClass = cachedClass;
        if( testClass == null ){
            try {
                testClass = Class.forName( "syleno.PalmDateTest");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedClass = testClass;
        }
        ts.addTestSuite( testClass );
        return ts;
    }

    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Converts now through the 1904 offset and back, then compares year, month and day with a
     * fresh calendar. This holds only if toDate adds back the same epoch the constructor
     * subtracted.
     */
    public void testPalmDateDefault(){
        PalmDate pd = new PalmDate();
        Date d = pd.toDate();

        Calendar c = Calendar.getInstance();
        c.setTime( d );
        Calendar c2 = Calendar.getInstance();

        assertEquals( c2.get( Calendar.YEAR), c.get( Calendar.YEAR));
        assertEquals( c2.get( Calendar.MONTH), c.get( Calendar.MONTH));
        assertEquals( c2.get( Calendar.DATE), c.get( Calendar.DATE));
    }
}
