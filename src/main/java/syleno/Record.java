/*
 * Wraps one database record: its header, its data in a ByteArray and a link to the owning
 * database. A record built for a database gets a unique id one above the largest id already
 * present.
 */
package syleno;

import syleno.util.ByteArray;

public class Record {
    protected Record(RecordHeader header, byte[] data) {
        super();
        recordHeader = header;
        recordData = new ByteArray(data);
        System.out.println( recordData );
    }

    /**
     * Finds the largest unique id among the database's records; e.g. ids 3 and 7 give 8, and an
     * empty database gives 1.
     */
    private final int findNextId() {
        int nextId = 0;
        for (int i = 0; i < database.records.size(); i++) {
            Record r = (Record) database.records.get(i);
            nextId = Math.max(r.recordHeader.uniqueId, nextId);
        }
        return nextId + 1;
    }

    protected Record(Database db) {
        super();
        database = db;
        // database must be set first, because findNextId reads its record list.
        recordHeader = new RecordHeader();
        recordHeader.uniqueId = findNextId();

    }

    public boolean isId(int id) {
        return recordHeader.isId(id);
    }

    public int getRecordSize() {
        return getRecordData().length;
    }

    public byte[] getRecordData() {
        return recordData.getBytes();
    }

    public RecordHeader getRecordHeader() {
        return recordHeader;
    }

    public void setRecordData(byte[] recordData) {
        if( this.recordData == null ){
            this.recordData = new ByteArray(recordData);
        }
        else{
            this.recordData.setBytes( recordData );
        }
    }

    public Database getDatabase() {
        return database;
    }

    public void setDatabase(Database database) {
        this.database = database;
    }

    protected ByteArray recordData;
    protected RecordHeader recordHeader;
    protected Database database;

}
