package palm.todo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import syleno.AppInfo;
import syleno.Database;
import syleno.SyleNoException;
import syleno.Record;
import syleno.RecordHeader;

public class ToDoDatabase extends Database
{
	
	/**
	 * @see syleno.Database#Database(String, String, String)
	 */
	public ToDoDatabase()
	{
		super("ToDoDB","DATA","todo");
		// Only the empty database gets a default category table here; the stream constructor
		// leaves appInfo to the base class.
		appInfo = new ToDoAppInfo();
	}
	
	/**
	 * @see syleno.Database#Database(InputStream)
	 */
	public ToDoDatabase(InputStream is) throws IOException, SyleNoException
	{
		super(is);
	}
	
	public Collection getAllDescriptions()
	{
		List list = new LinkedList();
		
		for(Iterator iter = getRecordsIterator(); iter.hasNext(); )
		{
			ToDoRecord rec = (ToDoRecord)iter.next();
			list.add(rec.getDescription());
		}
		
		return list;
	}
	
	public Collection getAllByPriority(int priority)
	{
		List list = new LinkedList();
		
		for(Iterator iter = getRecordsIterator(); iter.hasNext(); )
		{
			ToDoRecord rec = (ToDoRecord)iter.next();
			
			if(rec.getPriority() == priority)
			{
				list.add(rec);
			}
		}
		
		return list;
	}
	
	public Collection getAllByCategory(String cat)
	{
		List list = new LinkedList();
		
		for(Iterator iter = getRecordsIterator(); iter.hasNext(); )
		{
			ToDoRecord rec = (ToDoRecord)iter.next();
			
			// A null name matches only records whose header category id has no entry in the
			// category table.
			if(cat == null && rec.getCategory() == null)
			{
				list.add(rec);
			}
			else if(cat != null && rec.getCategory() != null && cat.equals(rec.getCategory().getName()))
			{
				list.add(rec);
			}
		}
		
		return list;
	}
	
	/**
	 * Each setter re-encodes the record. setPriority throws for values outside 0 to 5, and because
	 * that happens before records.add, a failed call adds nothing.
	 */
	public ToDoRecord createToDoItem(String desc, String note, int priority,
            String category, Date date) throws Exception
            {
        ToDoRecord rec = new ToDoRecord(this);
        rec.setDescription(desc);
        rec.setNote(note);
        rec.setPriority(priority);
        rec.setDueDate(date);
        // An unknown category name leaves the header category unchanged.
        rec.setCategory(category);

        records.add(rec);
        return rec;
            }
	
	public ToDoRecord createToDoItem() 
	{
        // This constructor sets empty strings, priority 1 and the current date, but the record's
        // data is not encoded until a setter runs.
        ToDoRecord rec = new ToDoRecord(this);
        records.add(rec);
        return rec;	
	}
	
	/**
	 * Returns typesafe ToDoRecord from RecordHeader
	 * 
	 * @param header
	 * @param data
	 * @return the new ToDoRecord
	 */
	protected Record buildRecord(RecordHeader header, byte [] data) throws SyleNoException
	{
		return new ToDoRecord(header, data);
	}

	/* (non-Javadoc)
	 * @see syleno.Database#buildAppInfo(byte[])
	 */
	protected AppInfo buildAppInfo(byte[] appInfoData) throws SyleNoException
	{
		return new ToDoAppInfo(appInfoData);
	}
	
	/**
	 * Debug method to build up a test database.
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception
	{
		ToDoDatabase db = new ToDoDatabase();
		ToDoRecord record = db.createToDoItem();

		record.setDescription("test1");
		record.setNote("test2");
		record.setIsCompleted(true);
		record.setPriority(3);
		record.setCategory("Business");

		System.out.println(record.getCategory());
		
		// Writes the test database to a fixed Windows path before the query checks; each println
		// should show true.
		FileOutputStream fos = new FileOutputStream("c:/fromscratch_todo.pdb");
		db.write(fos);

		Collection col = db.getAllByPriority(3);

		System.out.println(col.size() == 1);

		col = db.getAllByCategory("Business");

		System.out.println(col.size() == 1);

		col = db.getAllDescriptions();

		for (Iterator iter = col.iterator(); iter.hasNext();)
		{
			System.out.println("Description:" + iter.next());
		}
	}
}
