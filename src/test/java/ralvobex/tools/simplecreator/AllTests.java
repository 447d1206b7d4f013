package ralvobex.tools.simplecreator;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import ralvobex.tools.simplecreator.csv.Test1;

public class AllTests {

	public AllTests() {
		super();
	}

	/**
	 * Builds one suite from the htmltable suite plus the CSV Test1 suite, so a single runner covers
	 * both.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite("SimpleDBCreator Suite");
		suite.addTest(ralvobex.tools.simplecreator.htmltable.AllTests.suite());
		suite.addTest(Test1.suite());
		return suite;
		
	}

	public static void main(String[] args) {
		TestRunner.run(suite());
	}
	
}
