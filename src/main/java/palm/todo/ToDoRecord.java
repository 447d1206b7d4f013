package palm.todo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import syleno.Category;
import syleno.Database;
import syleno.SyleNoException;
import syleno.Record;
import syleno.RecordHeader;
import syleno.StringUtil;

public class ToDoRecord extends Record
{
	private String description;
	private Date dueDate;
	private boolean isCompleted;
	private int priority;
	private String note;
	
	
	
	/**
	 * @param db
	 */
	ToDoRecord(ToDoDatabase db)
	{
		super(db);
		
		description = "";
		dueDate = new Date();
		isCompleted = false;
		priority = 1;
		note = "";
	}

	private static final int YEAR_SHIFT_FACTOR = 9;
	private static final int MONTH_SHIFT_FACTOR = 5;
	private static final int HOUR_SHIFT_FACTOR = 8;
	/**
	 * Year 0 in the packed date is 1904, so 7 bits cover 1904 to 2031.
	 */
	private static final int FIRST_YEAR = 1904;
	
	private static final int COMPLETED_BIT = 0x80;
	private static final int PRIORITY_BITS = 0x7F;

	
	ToDoRecord(RecordHeader recordHeader, byte[] recordData) throws SyleNoException
	{
		super(recordHeader, recordData);

		try
		{
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(recordData));

			short dt = dis.readShort();

			Calendar cal = Calendar.getInstance();

			// The masks strip the sign extension of the short. For 0xCA6F: (0xCA6F & 0xFE00) >>> 9
			// = 101, giving 2005; month (0x60 >>> 5) - 1 = 2, which is March in Calendar's
			// zero-based months; the day is 15.
			int year = ((dt & 0xfe00) >>> YEAR_SHIFT_FACTOR)+ FIRST_YEAR;
			int month = ((dt & 0x01e0) >>> MONTH_SHIFT_FACTOR) - 1;
			int day = ((dt & 0x001f));

			// set leaves the time of day from getInstance, so dueDate carries the time of reading.
			// 0xFFFF means no due date.
			cal.set(year, month, day);
			// (short) 0xFFFF is -1, the stored marker for no due date.
			dueDate = dt == (short) 0xFFFF ? null : cal.getTime();

			byte flags = dis.readByte();

			isCompleted = (flags & COMPLETED_BIT) != 0;
			priority = flags & PRIORITY_BITS;

			StringBuffer sb = new StringBuffer();

			int c;

			do
			{
				// Each byte becomes one char by value, and the loop stops at the terminating NUL,
				// which is not appended.
				c = dis.read();

				if (c != 0)
				{
					sb.append((char) c);
				}

			} while (c > 0);

			description = sb.toString();

			sb = new StringBuffer();

			do
			{
				c = dis.read();

				if (c != 0)
				{
					sb.append((char) c);
				}

			} while (c > 0);

			note = sb.toString();

		}
		catch (IOException e)
		{
			throw new SyleNoException(e);
		}

	}
	
	public Category getCategory()
    {
		ToDoAppInfo tai = (ToDoAppInfo)getDatabase().getAppInfo();
		
		return tai.getCategoryById((byte)this.getRecordHeader().getCategory());
    }
	
    public void setCategory(Category newCat)
    {                       
		// Only the header changes, because the category id is not part of the packed data.
		getRecordHeader().setCategory(newCat.getId());
    }
	
    public void setCategory(String category)
    {                       
		ToDoAppInfo tai = (ToDoAppInfo)getDatabase().getAppInfo();
		
		for(Iterator iter = tai.getCategories().iterator(); iter.hasNext();)
		{
			Category cat = (Category)iter.next();
			
			// unnamed categories have no name set
			if(cat.getName() != null && cat.getName().equals(category))
			{
				// The first category with an equal name wins, and an unmatched name changes
				// nothing.
				this.setCategory(cat);
				break;
			}
		}
    }
	
	private void rebuildRecord() throws SyleNoException
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			DataOutputStream dos = new DataOutputStream(baos);

			byte flags = 0;

			// Write dates

			Calendar cal = Calendar.getInstance();

			// No due date is written as 0xFFFF.
			cal.setTime(dueDate == null ? new Date() : dueDate);

			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int year = cal.get(Calendar.YEAR) - FIRST_YEAR;

			// For 2005-03-15: 101 << 9 | 3 << 5 | 15 = 0xCA6F. writeShort keeps only the low 16
			// bits, so years past 2031 or before 1904 do not round-trip.
			int d = dueDate == null ? 0xFFFF : year << YEAR_SHIFT_FACTOR | month << MONTH_SHIFT_FACTOR | day;

			dos.writeShort(d);

			// Write flags

			if (isCompleted)
			{
				flags |= COMPLETED_BIT;
			}

			// The mask keeps priority out of the completion bit, so priority 3 with completion set
			// gives 0x83.
			flags |= priority & PRIORITY_BITS;
			dos.writeByte(flags);

			byte bytes[] = StringUtil.getNullTerminatedBytes(description);
			dos.write(bytes);

			bytes = StringUtil.getNullTerminatedBytes(note);
			dos.write(bytes);
			
			// Replaces the record's whole data block, so every setter writes all fields, not only
			// the one it changed.
			this.setRecordData(baos.toByteArray());
		}
		catch (IOException e)
		{
			throw new SyleNoException(e);
		}
	}
	
	ToDoRecord(Database db)
	{
		super(db);
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * @return Returns the dueDate.
	 */
	public Date getDueDate()
	{
		return dueDate;
	}

	/**
	 * @return Returns the isCompleted.
	 */
	public boolean isCompleted()
	{
		return isCompleted;
	}

	/**
	 * @return Returns the isPrivate.
	 */
	public boolean isPrivate()
	{
		return getRecordHeader().isSecret();
	}

	/**
	 * @return Returns the note.
	 */
	public String getNote()
	{
		return note;
	}

	/**
	 * @return Returns the priority.
	 */
	public int getPriority()
	{
		return priority;
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description) throws Exception
	{
		this.description = description;
		this.rebuildRecord();
	}

	/**
	 * @param dueDate
	 *            The dueDate to set.
	 */
	public void setDueDate(Date dueDate) throws Exception
	{
		this.dueDate = dueDate;
		this.rebuildRecord();
	}

	/**
	 * @param isCompleted
	 *            The isCompleted to set.
	 */
	public void setIsCompleted(boolean isCompleted) throws Exception
	{
		this.isCompleted = isCompleted;
		this.rebuildRecord();
	}

	/**
	 * @param isPrivate
	 *            The isPrivate to set.
	 */
	public void setIsPrivate(boolean isPrivate) throws Exception
	{
		// The secret flag lives in the header; the data block is rebuilt unchanged.
		getRecordHeader().setSecret(isPrivate);
		this.rebuildRecord();
	}

	/**
	 * @param note
	 *            The note to set.
	 */
	public void setNote(String note) throws Exception
	{
		this.note = note;
		this.rebuildRecord();
	}

	/**
	 * @param priority
	 *            The priority to set.
	 */
	public void setPriority(int priority) throws Exception
	{
		// Values 0 through 5 are accepted; a rejected value leaves the field and record bytes
		// untouched.
		if (priority < 0 || priority > 5)
		{
			throw new Exception("only values 1-5 are valid");
		}

		this.priority = priority;
		this.rebuildRecord();
	}
	
	

}
