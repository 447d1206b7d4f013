/*
 * A JUnit 3 test case whose suite collects test methods by reflection, though it declares none of
 * its own.
 */
package ralvobex.tools.export.xml;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class Test1 extends TestCase {

	/**
	 * @param name
	 *            java.lang.String
	 */
	public Test1(final String name) {
		super(name);
	}

	/**
	 * @return junit.framework.Test
	 */
	public static Test suite() {
		return new TestSuite(Test1.class);
	}

}
