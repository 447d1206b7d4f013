/*
 * Gathers the byte array, date and to-do suites into one JUnit suite and runs it in the text
 * runner when started as a program.
 */
package syleno;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import palm.todo.AllToDoTests;

public class AllSyleNoTests {
    public AllSyleNoTests() {
    }

    public static Test suite() {
        TestSuite suite = new TestSuite("Palm DB Test Suite");
        suite.addTest(ByteArrayTest.suite());
        suite.addTest(PalmDateTest.suite());
        suite.addTest(AllToDoTests.suite());

        return suite;
    }

    public static void main(String[] args) {
        TestRunner.run(suite());
    }
}
