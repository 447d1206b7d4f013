package palm.todo;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class AllToDoTests
{

	/**
	 * Collects Test1's tests into one suite, which main runs with the text runner.
	 */
	public static Test suite()
	{
		TestSuite suite = new TestSuite("Palm DB To Do Test Suite");

		suite.addTest(Test1.suite());

		return suite;
	}

	public static void main(String args[])
	{
		TestRunner.run(suite());
	}
}
