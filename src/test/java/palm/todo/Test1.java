package palm.todo;

import java.util.Collection;

import junit.awtui.TestRunner;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class Test1 extends TestCase
{
	ToDoDatabase newdb;
	ToDoDatabase db;

	/**
	 * Constructor for Test1.
	 * 
	 * @param name
	 */
	public Test1(String name)
	{
		super(name);
	}

	public static Test suite()
	{
		return new TestSuite(Test1.class);
	}

	public void testRecordCount() throws Exception
	{
		assertEquals(newdb.getRecordCount(), 1);
	}

	public void testFindByCategory() throws Exception
	{
		Collection col = newdb.getAllByCategory("Business");
		assertEquals(col.size(), 1);
	}

	public void testFindByPriority() throws Exception
	{
		Collection col = newdb.getAllByPriority(3);
		assertEquals(col.size(), 1);
	}
	
	public void testGetAllDescriptions() throws Exception
	{
		Collection col = newdb.getAllDescriptions();
		assertEquals(col.size(), 1);
	}

	protected void setUp() throws Exception
	{
		super.setUp();
		newdb = new ToDoDatabase();

		ToDoRecord record = newdb.createToDoItem();
		record.setDescription("test1");
		record.setNote("test2");
		record.setIsCompleted(true);
		// Priority 3 and category "Business" are the values that testFindByPriority and
		// testFindByCategory query for.
		record.setPriority(3);
		record.setCategory("Business");
	}

	protected void tearDown() throws Exception
	{
	}

	public static void main(String[] argv) throws Exception
	{
		TestRunner.run(Test1.class);
	}
}
