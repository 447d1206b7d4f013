package ralvobex.conduit;

import java.io.IOException;

import palm.conduit.Log;
import palm.conduit.SyncException;
import palm.conduit.SyncManager;

import syleno.AppInfo;
import syleno.BitOps;
import syleno.SyleNoException;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexSchema;

/**
 * RalvoBex database held on the handheld through a SyncManager handle rather than a file. The
 * handle is -1 once closed.
 */
public class RalvoBexSyncDatabase extends RalvoBexDatabase {

    /**
     * Palm database handle (assigned when we call open, and used for 
     * future operations.)
     */
    int dbHandle;

    
    /**
     * Create a database
     *
     */
    public RalvoBexSyncDatabase(String name, RalvoBexSchema schema) throws Exception{
        super(name, "DB00", "DBOS", schema);
        // The same two four-character codes go to the superclass and to createDB, so keep them in
        // step.
        dbHandle = SyncManager.createDB(BitOps.stringToInteger("DBOS"),0,0, name, BitOps.stringToInteger("DB00"));

        // Written right after creation so the handheld copy carries the app info built by the
        // superclass.
        SyncManager.writeDBAppInfoBlock(dbHandle,name,getAppInfo().getData());
    }

    
    /**
     * Opens up a SyncManager DB and reads the records.
     * @param name name of the database to be opened.
     * @exception IOException if a read or write operation fails.
     * @exception SyleNoException if a data corruption is detected.
     */
    public RalvoBexSyncDatabase(String name) throws IOException, SyleNoException {
        // Built without app info. appInfo is set once the block has been read from the handheld.
        super((AppInfo)null);
        Log.out("Open Database : " + name);
        dbHandle = SyncManager.openDB(name, 0, 224);
        Log.out("Opened Database, dbHandle=" + dbHandle);

        byte [] appInfoChunk = SyncManager.readDBAppInfoBlock(dbHandle,name);
        appInfo = new RalvoBexSyncAppInfo(this, appInfoChunk);

            Log.out("Built AppInfo Object");
            // Get record count from Palm.
            int recCount = SyncManager.getDBRecordCount(dbHandle);

            Log.out("Record Count:" + recCount);
            // Create records.
            for (int i = 0; i < recCount; ++i) {
                // Records are read in handheld index order, so a record's position in records
                // equals its handheld index.
                RalvoBexSyncRecord syncRecord = new RalvoBexSyncRecord(this);
                syncRecord.setIndex(i);
                SyncManager.readRecordByIndex(dbHandle, syncRecord);
                records.add(syncRecord);
            }
    }

    public int getDBHandle() {
        return dbHandle;
    }
    
    /**
     * Purges records marked deleted and clears sync flags before closing. The -1 handle tells
     * finalize not to close again.
     */
    public void close() throws IOException {
        
        SyncManager.purgeDeletedRecs(dbHandle);
        SyncManager.resetSyncFlags(dbHandle);
        SyncManager.closeDB(dbHandle);
        dbHandle = -1;
        
    }
    
    /**
     * The record exists only locally until saveToHH writes it.
     */
    public RalvoBexRecord createRecord() throws IOException, SyleNoException {
        RalvoBexSyncRecord r = new RalvoBexSyncRecord(this);
        // add it to the database list
        records.add(r);
        return r;
    }
    
    public RalvoBexSyncRecord getSyncRecord(int idx) {
        return (RalvoBexSyncRecord)records.get(idx);
    }
    
    protected void finalize()  throws Throwable {
        if (dbHandle != -1)
            close();
    }

    /**
     * Removed from the local list first, then from the handheld.
     */
    public void deleteRecord(RalvoBexSyncRecord r) throws SyncException {
        super.deleteRecord(r);
        SyncManager.deleteRecord(dbHandle,r);        
    }
    
}
