/*
 * Models a Palm database in memory: header fields, an optional app info block, the loaded records
 * and any warnings gathered along the way. The stream constructor reads the fixed header, the
 * record headers and a 2 byte filler, then reads the app info and each record's data one after
 * another. Each chunk's size is the gap between consecutive offsets, since the stream is never
 * sought. write emits the same layout in the same order and recomputes the app info offset and
 * every record offset from the current sizes. Records and app info found while reading are built
 * through overridable factory methods.
 */
package syleno;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Database {
    /** Header attribute bits: the database is backed up, and it may not be beamed. */
    public static final int ATTR_BACKUP = 0x0008;
    public static final int ATTR_COPY_PREVENTION = 0x0040;

    protected String title;
    protected short attributes = 0;
    protected short version;
    /**
     * Header dates hold seconds since 1904 in an int; the cast keeps the low 32 bits, which the
     * date getters read back as unsigned.
     */
    protected int creationDate = (int) new PalmDate().getSecSince1904();
    protected int modificationDate = (int) new PalmDate().getSecSince1904();
    protected int lastBackupDate;
    protected int modificationNumber;
    protected int appInfoId;
    protected int sortInfoId;
    protected String type;
    protected String creator;
    /**
     * Keeps only the low 32 bits of the current time in milliseconds; write emits it unchanged.
     */
    protected int uniqueIdSeed = (int) System.currentTimeMillis();
    protected int nextRecordListId;

    // input notes
    protected List warnings = new LinkedList();

    public void addWarning(String warning) {
        warnings.add(warning);
    }

    public boolean hasWarnings() {
        if (warnings.size() > 0) {
            return true;
        }
        return false;
    }

    public Iterator getWarnings() {
        return warnings.iterator();
    }

    /**
     * Loaded records in file order, minus those flagged deleted; write emits them in this order.
     */
    protected List records = new LinkedList();
    protected AppInfo appInfo;

    /**
     * Placeholder title, type and creator; dates and seed come from the field initializers.
     */
    protected Database() {
        super();
        title = "Unknown";
        type = "DATA";
        creator = "UNKN";
    }

    // Public methods
    public PalmDate getCreationDate() {
        // Seconds are taken as unsigned 32 bits and scaled to milliseconds; e.g. an int of -1
        // gives 4294967295 s, or 4294967295000 ms.
        return new PalmDate((creationDate & 0xFFFFFFFFL) * 1000);
    }

    public PalmDate getLastModificationDate() {
        return new PalmDate((modificationDate & 0xFFFFFFFFL) * 1000);
    }

    public PalmDate getLastBackupDate() {
        return new PalmDate((lastBackupDate & 0xFFFFFFFFL) * 1000);
    }

    public String getType() {
        return type;
    }

    /**
     * @return the creator of the database
     */
    public String getCreator() {
        return creator;
    }

    /**
     * Create a database explicitly
     */
    public Database(String title, String type, String creator) {
        super();
        // Goes through setTitle so the 31 character cap applies.
        setTitle(title);
        this.type = type;
        this.creator = creator;
    }

    /**
     * read a database from a stream
     * @param is
     */
    public Database(InputStream is) throws SyleNoException {
        super();
        try {
            // Fields come in the order write emits them: a 32 byte title, two shorts, six ints,
            // type and creator as 4 bytes each, two more ints and a short record count, 78 bytes
            // in all.
            DataInputStream dis = new DataInputStream(is);
            // name
            byte[] btitle = new byte[32];
            dis.read(btitle);
            title = StringUtil.getString(btitle);

            // attributes
            attributes = dis.readShort();
            // version
            version = dis.readShort();

            // dates
            creationDate = dis.readInt();
            modificationDate = dis.readInt();
            lastBackupDate = dis.readInt();

            modificationNumber = dis.readInt();

            appInfoId = dis.readInt();
            sortInfoId = dis.readInt();

            // 4 letter type, encoded
            int tmp = dis.readInt();
            // Rebuilds the 4 character code from the int's bytes, most significant first, so the
            // characters keep file order.
            type = BitOps.integerToString(tmp);

            tmp = dis.readInt();
            creator = BitOps.integerToString(tmp);

            uniqueIdSeed = dis.readInt();

            nextRecordListId = dis.readInt();

            // The count is a signed short, so any value above 32767 reads as negative and is
            // rejected.
            short numberOfRecords = dis.readShort();
            if (numberOfRecords < 0) {
                throw new SyleNoException("Whoa, invalid db");
            }

            RecordHeader[] headers = new RecordHeader[numberOfRecords];

            // Record data
            for (int i = 0; i < numberOfRecords; i++) {
                // Each header's localChunkId is the absolute file offset of its record's data.
                headers[i] = new RecordHeader(dis);
            }

            // Skips the 2 filler bytes that write emits with writeShort(0).
            dis.readShort();

            int start = 0;
            int end = 0;
            // The stream already sits at the app info. Its length is the gap up to the first
            // record's offset, or the rest of the stream when there are no records.
            if (appInfoId != 0) {

                start = appInfoId;

                int chunklength = 0;
                if (headers.length > 0) {
                    chunklength = headers[0].localChunkId - start;
                }
                else {
                    chunklength = dis.available();
                }
                byte[] data = readChunk(dis, chunklength);
                appInfo = buildAppInfo(data);
            }

            for (int i = 0; i < numberOfRecords; i++) {

                start = headers[i].localChunkId;

                // A chunk runs from this record's offset to the next one's; -1 marks the last
                // record, which has no next offset.
                end = (i == numberOfRecords - 1) ? -1 : headers[i + 1].localChunkId;

                byte[] data;
                if (end == -1) {
                    // last record: everything up to the end of the stream.
                    data = readChunk(dis, Integer.MAX_VALUE);
                    // An empty last record means the stream ended at or before its data.
                    if (data.length == 0) {
                        throw new SyleNoException("Whoa, invalid db");
                    }
                }
                else {
                    // Offsets must rise in header order; e.g. offsets 200 then 150 give -50, which
                    // readChunk rejects.
                    data = readChunk(dis, end - start);
                }

                // Records flagged deleted are read past but not loaded.
                if (!headers[i].isDelete()) {
                    Record rec = buildRecord(headers[i], data);
                    rec.setDatabase(this);
                    records.add(rec);
                }
            } // end iter over records & appInfo

        }
        catch (IOException ioe) {
            // Wrapping sets isIOError on the thrown exception.
            throw new SyleNoException(ioe);
        }
    }

    /**
     * Write database to an output stream
     * @param os where to put the data
     */
    public void write(OutputStream os) throws SyleNoException {
        try {
            // Emits the header in exactly the order the stream constructor reads it.
            DataOutputStream dos = new DataOutputStream(os);

            // name
            byte[] btitle = new byte[32];
            int i = 0;
            while (i < btitle.length) {
                btitle[i++] = 0;
            }
            // The 32 byte field is zero padded first; the title, one byte a character as in the
            // records, keeps at most 31 bytes and its terminating zero.
            byte[] b = title.getBytes("ISO-8859-1");
            System.arraycopy(b, 0, btitle, 0, Math.min(b.length, 31));
            dos.write(btitle);

            dos.writeShort(attributes);
            dos.writeShort(version);

            dos.writeInt(creationDate);
            dos.writeInt(modificationDate);
            dos.writeInt(lastBackupDate);

            dos.writeInt(modificationNumber);

            // App info follows the 78 byte header, 8 bytes per record header and 2 filler bytes;
            // e.g. 3 records give 80 + 24 = 104. With no app info the offset is 0.
            appInfoId = appInfo == null ? 0 : records.size() * 8 + 80;
            dos.writeInt(appInfoId);

            dos.writeInt(sortInfoId);

            // Only the first 4 bytes are written, so type and creator must each encode to at least
            // 4 bytes.
            dos.write(type.getBytes(), 0, 4);
            dos.write(creator.getBytes(), 0, 4);

            dos.writeInt(uniqueIdSeed);
            dos.writeInt(nextRecordListId);

            dos.writeShort(records.size());

            // Data starts after the header, record headers, filler and app info, and each offset
            // adds the previous record's size. E.g. 2 records and 20 bytes of app info put the
            // first record at 116; a 30 byte first record puts the second at 146.
            int localChunkId = records.size() * 8 + 80 + (appInfo == null ? 0 : appInfo.getDataLength());
            for (int i1 = 0; i1 < records.size(); i1++) {
                Record rec = (Record) records.get(i1);
                // The offset is stored into the record's header in place before the header is
                // written.
                rec.getRecordHeader().localChunkId = localChunkId;
                rec.getRecordHeader().write(dos);
                localChunkId += rec.getRecordSize();
            }
            dos.writeShort(0);
            if (appInfo != null) {
                dos.write(appInfo.getData());
            }

            // lets assume we don't have a sortinfo.
            for (int i1 = 0; i1 < records.size(); i1++) {
                Record rec = (Record) records.get(i1);
                // Data goes out in the same list order the offsets were computed in.
                dos.write(rec.getRecordData());
            }
        }
        catch (IOException ioe) {
            throw new SyleNoException(ioe);
        }
    }

    /**
     * Reads up to length bytes in steps of at most 4096 and stops early at end of stream, so
     * Integer.MAX_VALUE means read to the end. E.g. 10000 reads 4096, 4096, then 1808 bytes.
     */
    private static byte[] readChunk(DataInputStream dis, int length) throws IOException, SyleNoException {
        if (length < 0) {
            throw new SyleNoException("Whoa, invalid db");
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(length, 4096));
        byte[] buffer = new byte[4096];
        int remaining = length;
        while (remaining > 0) {
            int n = dis.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n == -1) {
                break;
            }
            bos.write(buffer, 0, n);
            remaining -= n;
        }
        return bos.toByteArray();
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Called by the stream constructor for each record not flagged deleted; a subclass can
     * override it to build its own Record type.
     */
    protected Record buildRecord(RecordHeader header, byte[] data) throws SyleNoException {
        return new Record(header, data);
    }

    /**
     * Called once, when the header gives a nonzero app info offset.
     */
    protected AppInfo buildAppInfo(byte[] data) throws SyleNoException {
        return new AppInfo(data);
    }


    public String getTitle() {
        return title;
    }

    /**
     * The cut counts Java characters, while write keeps at most 31 encoded bytes.
     */
    public void setTitle(String newTitle) {
        // Caps at 31 characters, the 32 byte header title field less its terminating zero.
        if (newTitle.length() > 31) {
            title = newTitle.substring(0, 31);
        }
        else {
            title = newTitle;
        }
    }

    public Iterator getRecordsIterator() {
        return records.iterator();
    }

    public int getRecordCount() {
        return records.size();
    }

    public Record getRecord(int idx) {
        return (Record) records.get(idx);
    }

    /**
     * Removes the first record equal to r and marks any app info invalid.
     */
    public void deleteRecord(Record r) {
        records.remove(r);
        if (appInfo != null) {
            appInfo.invalidate();
        }
    }

    /**
     * Scans in list order and returns the first record whose header matches id, or null.
     */
    public Record findByUniqueId(int id) {
        Iterator iter = getRecordsIterator();
        while (iter.hasNext()) {
            Record r = (Record) iter.next();
            if (r.isId(id)) {
                return r;
            }
        }
        return null;
    }

    public int indexOf(Record record) {
        return records.indexOf(record);
    }

    public short getVersion() {
        return version;
    }

    public short getAttributes() {
        return attributes;
    }

    public void setAttributes(short s) {
        attributes = s;
    }

    public void setCreator(String string) {
        creator = string;
    }
}
