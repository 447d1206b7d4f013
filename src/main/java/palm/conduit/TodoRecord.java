package palm.conduit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public class TodoRecord extends AbstractRecord
{
	private String description;
	private Date dueDate;
	private boolean isCompleted;
	private int priority;
	private boolean isPrivate;
	private String note;

	/**
	 * @return Returns the description.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * @return Returns the dueDate.
	 */
	public Date getDueDate()
	{
		return dueDate;
	}

	/**
	 * @param dueDate
	 *            The dueDate to set.
	 */
	public void setDueDate(Date dueDate)
	{
		this.dueDate = dueDate;
	}

	/**
	 * @return Returns the isCompleted.
	 */
	public boolean isCompleted()
	{
		return isCompleted;
	}

	/**
	 * @param isCompleted
	 *            The isCompleted to set.
	 */
	public void setIsCompleted(boolean isCompleted)
	{
		this.isCompleted = isCompleted;
	}

	/**
	 * @return Returns the priority.
	 */
	public int getPriority()
	{
		return priority;
	}

	/**
	 * @param priority
	 *            The priority to set.
	 */
	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	/**
	 * @return Returns the note.
	 */
	public String getNote()
	{
		return note;
	}

	/**
	 * @param note
	 *            The note to set.
	 */
	public void setNote(String note)
	{
		this.note = note;
	}

	/**
	 * Flags byte layout: the top bit marks completion and the low seven bits hold the priority.
	 */
	private static final int COMPLETED_BIT = 0x80;
	private static final int PRIORITY_BITS = 0x7F;

	/**
	 * Field order is due date, flags byte, description, note. readData must read in exactly this
	 * order.
	 */
	public void writeData(DataOutputStream dos) throws IOException
	{
		writeDate(dos, dueDate);

		byte flags = 0;

		if (isCompleted)
		{
			flags |= COMPLETED_BIT;
		}

		// The mask keeps priority out of the completed bit. For example, priority 3 gives 0x03, or
		// 0x83 when completed.
		flags |= priority & PRIORITY_BITS;
		dos.writeByte(flags);

		writeCString(dos, stringWithoutCarriageReturns(description));
		writeCString(dos, stringWithoutCarriageReturns(note));
	}

	public void readData(DataInputStream dis) throws IOException
	{
		dueDate = readDate(dis);

		byte flags = dis.readByte();

		isCompleted = (flags & COMPLETED_BIT) != 0;
		// flags is a signed byte, but masking with 0x7F still yields 0 to 127.
		priority = flags & PRIORITY_BITS;

		description = readCString(dis);
		note = readCString(dis);

	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("Todo record: ");
		sb.append(this.getDescription());
		sb.append(" ");
		sb.append(super.toString());
		return sb.toString();
	}

	public String toFormattedString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("Todo record: ");
		sb.append(this.getDescription());
		sb.append("\r\n");

		sb.append(super.toFormattedString());

		return sb.toString();
	}
}
