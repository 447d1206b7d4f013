/*
 * Bundles Test1's suite into one JUnit suite for the HTML table creator; main runs it with JUnit's
 * text runner.
 */
package ralvobex.tools.simplecreator.htmltable;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class AllTests {

    public static Test suite() {
        TestSuite suite = new TestSuite("HTMLTable SimpleDBCreator");
        suite.addTest(Test1.suite());
        return suite;
    }
    
    public static void main(String args[]) {
        TestRunner.run(suite());
    }
}
