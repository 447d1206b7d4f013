/*
 * Reads and writes a record-list entry as big-endian fields in the order offset, attribute byte,
 * unique id. The attribute flags and the category stay packed in one int, which the getters and
 * setters mask. write emits the fields in the same order the stream constructor reads them.
 */
package syleno;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The 8 byte entry of a database's record list: the absolute offset of the record data, an
 * attribute byte (delete, dirty, secret bits and the category in the low four bits) and a 3 byte
 * unique id.
 */
public class RecordHeader {
    private static final int DELETE = 0x80;
    private static final int DIRTY = 0x40;
    private static final int SECRET = 0x10;
    private static final int CATEGORY = 0x0F;

    public int localChunkId;
    public int uniqueId;
    protected int attributes;

    public RecordHeader() {
        super();
    }

    public RecordHeader(DataInputStream dis) throws IOException {
        super();
        localChunkId = dis.readInt();
        // This is read unsigned, so attributes holds 0 to 255 and the masks below test it without
        // sign extension.
        attributes = dis.readUnsignedByte();
        byte[] id = new byte[3];
        dis.readFully(id);
        uniqueId = BitOps.intFrom3ByteArray(id);
    }

    public void write(DataOutputStream dos) throws IOException {
        dos.writeInt(localChunkId);
        dos.writeByte(attributes);
        dos.write(BitOps.intTo3ByteArray(uniqueId));
    }

    public boolean isId(int id) {
        return uniqueId == id;
    }

    private void setBit(int bit, boolean on) {
        attributes = on ? attributes | bit : attributes & ~bit;
    }

    public boolean isDelete() {
        return (attributes & DELETE) != 0;
    }

    public void setDelete(boolean delete) {
        setBit(DELETE, delete);
    }

    public boolean isDirty() {
        return (attributes & DIRTY) != 0;
    }

    public void setDirty(boolean dirty) {
        setBit(DIRTY, dirty);
    }

    public boolean isSecret() {
        return (attributes & SECRET) != 0;
    }

    public void setSecret(boolean secret) {
        setBit(SECRET, secret);
    }

    public int getCategory() {
        return attributes & CATEGORY;
    }

    public void setCategory(int category) {
        // Clears the low four bits before OR-ing in the new category, which is itself masked to
        // 0..15: attributes 0x45 with category 3 gives 0x43, and category 0x12 is stored as 2.
        attributes = (attributes & ~CATEGORY) | (category & CATEGORY);
    }
}
