/*
 * Stores the record state in plain fields, and a record starts flagged new until setIsNew clears
 * it. Text is read one byte per char up to a zero byte or the end of the stream. Text is written
 * as the low byte of each char plus a terminating zero, and a null string is written as just the
 * zero.
 */
package palm.conduit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the sync host kit's AbstractRecord: a Record keeping its id, index, category and
 * flags, with helpers for NUL-terminated text and the handheld's packed dates (bits 15-9 years
 * since 1904, 8-5 month, 4-0 day; 0xFFFF is no date).
 */
public abstract class AbstractRecord implements Record {
    int id;
    int index;
    int categoryIndex;
    boolean modified;
    boolean deleted;
    boolean isPrivate;
    boolean archived;
    boolean isNew = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public boolean isModified() {
        return modified;
    }

    public void setIsModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setIsDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setIsArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    protected String readCString(DataInputStream dis) throws IOException {
        StringBuffer sb = new StringBuffer();
        int c;
        while ((c = dis.read()) > 0) {
            sb.append((char) c);
        }
        return sb.toString();
    }

    protected void writeCString(DataOutputStream dos, String s) throws IOException {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                dos.writeByte(s.charAt(i));
            }
        }
        dos.writeByte(0);
    }

    protected Date readDate(DataInputStream dis) throws IOException {
        int d = dis.readUnsignedShort();
        if (d == 0xFFFF) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set((d >> 9) + 1904, ((d >> 5) & 0x0F) - 1, d & 0x1F);
        return cal.getTime();
    }

    protected void writeDate(DataOutputStream dos, Date date) throws IOException {
        if (date == null) {
            dos.writeShort(0xFFFF);
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        dos.writeShort(((cal.get(Calendar.YEAR) - 1904) << 9) | ((cal.get(Calendar.MONTH) + 1) << 5)
            | cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The handheld ends lines with a line feed alone.
     */
    protected String stringWithoutCarriageReturns(String s) {
        return s == null ? null : s.replaceAll("\r", "");
    }

    public String toString() {
        return "id=" + id + " index=" + index + " category=" + categoryIndex + " modified=" + modified
            + " deleted=" + deleted + " private=" + isPrivate;
    }

    public String toFormattedString() {
        return "Id: " + id + "\r\nIndex: " + index + "\r\nCategory: " + categoryIndex + "\r\nModified: "
            + modified + "\r\nDeleted: " + deleted + "\r\nPrivate: " + isPrivate + "\r\n";
    }
}
