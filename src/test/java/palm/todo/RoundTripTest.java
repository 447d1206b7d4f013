package palm.todo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;

import junit.framework.TestCase;

public class RoundTripTest extends TestCase
{
	public void testWriteAndReadBack() throws Exception
	{
		ToDoDatabase db = new ToDoDatabase();
		Calendar cal = Calendar.getInstance();
		cal.set(2004, Calendar.MARCH, 15);
		Date due = cal.getTime();
		db.createToDoItem("first", "n1", 2, "Personal", due).setIsCompleted(true);
		StringBuffer note = new StringBuffer();
		// Builds a 6000-character note cycling through a to z, so the round trip also covers a
		// note far longer than the short one above.
		for (int i = 0; i < 6000; i++)
		{
			note.append((char) ('a' + i % 26));
		}
		ToDoRecord last = db.createToDoItem("last", note.toString(), 5, "Business", due);
		last.setIsPrivate(true);
		// Clearing the due date checks that a record without one reads back with null.
		last.setDueDate(null);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		db.write(bos);
		// Taken right after the write, so the creation date read back must lie within five seconds
		// of it.
		long written = new Date().getTime();

		ToDoDatabase read = new ToDoDatabase(new ByteArrayInputStream(bos.toByteArray()));
		assertEquals(2, read.getRecordCount());
		ToDoRecord r0 = (ToDoRecord) read.getRecord(0);
		assertEquals("first", r0.getDescription());
		assertEquals("n1", r0.getNote());
		assertEquals(2, r0.getPriority());
		assertTrue(r0.isCompleted());
		assertFalse(r0.isPrivate());
		assertEquals("Personal", r0.getCategory().getName());
		Calendar back = Calendar.getInstance();
		back.setTime(r0.getDueDate());
		assertEquals(2004, back.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, back.get(Calendar.MONTH));
		assertEquals(15, back.get(Calendar.DATE));
		ToDoRecord r2 = (ToDoRecord) read.getRecord(1);
		assertEquals(note.toString(), r2.getNote());
		assertTrue(r2.isPrivate());
		assertNull(r2.getDueDate());
		assertEquals(1, read.getAllByCategory("Business").size());
		assertTrue(Math.abs(read.getCreationDate().toDate().getTime() - written) < 5000);
	}

	public void testDeletedRecordIsSkipped() throws Exception
	{
		ToDoDatabase db = new ToDoDatabase();
		db.createToDoItem().setDescription("a");
		db.createToDoItem().setDescription("b");
		db.createToDoItem().setDescription("c");
		// Marks the middle record deleted, so the read copy holds two records and "c" moves up to
		// index 1.
		db.getRecord(1).getRecordHeader().setDelete(true);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		db.write(bos);
		ToDoDatabase read = new ToDoDatabase(new ByteArrayInputStream(bos.toByteArray()));
		assertEquals(2, read.getRecordCount());
		assertEquals("c", ((ToDoRecord) read.getRecord(1)).getDescription());
	}
}
