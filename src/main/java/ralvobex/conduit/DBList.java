package ralvobex.conduit;

import java.io.IOException;
import java.util.LinkedList;

import palm.conduit.AbstractRecord;
import palm.conduit.SyncManager;

import syleno.util.ByteArray;

/**
 * Names of the databases on the handheld, one string per record of "DBDatabases", in record index
 * order.
 */
public class DBList extends LinkedList {

	public DBList() throws IOException {

		int dbHandle = SyncManager.openDB("DBDatabases", 0, 160);	
		try {
	
			
			int rc = SyncManager.getDBRecordCount(dbHandle);
			for (int i = 0; i < rc; i++) {
				// The index selects which record readRecordByIndex fills. DatabaseNameRecord.readData
				// then appends that record's name to this list.
				DatabaseNameRecord r = new DatabaseNameRecord();
				r.setIndex(i);
				SyncManager.readRecordByIndex(dbHandle, r);
			}
		} finally {
			try {
			SyncManager.closeDB(dbHandle);
			} catch (Exception e) {
				; // ignore
			}
		}

	}
	
	class DatabaseNameRecord extends AbstractRecord {
	    public void writeData(java.io.DataOutputStream dos) {
	        ;
	    }
	    public void readData(java.io.DataInputStream dis) throws java.io.IOException {
	        dis.readShort();	// skip past the num occurances
	        ByteArray ba = new ByteArray(32); // should be 23, but we'll allow for bad data :)
	        dis.read(ba.getBytes());
	        DBList.this.add(ba.SZ());
	    }

	}
}
