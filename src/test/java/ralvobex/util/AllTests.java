/*
 * Gathers the string utility tests into one named suite, which main runs with the JUnit text
 * runner.
 */
package ralvobex.util;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class AllTests {
  public static Test suite() {
    TestSuite suite = new TestSuite("Pilot DB Utils Library");
    suite.addTest(StringUtilsTest.suite());
    return suite;
  }

  public static void main(String args[]) {
    TestRunner.run(suite());
  }
}
