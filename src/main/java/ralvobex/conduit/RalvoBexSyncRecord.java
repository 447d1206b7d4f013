/*
 * Record adapter for the conduit API that keeps record bytes in recordData. SyncManager calls
 * readData to fill recordData when reading by index, and writeData when saveToHH hands the record
 * to writeRec. Id, index and category sit in plain fields for the sync manager. The modified,
 * deleted and private flags map onto the RalvoBex record header, while archived is fixed at false.
 * isNew starts true and only readData clears it, so records made by createRecord remain new until
 * read.
 */
package ralvobex.conduit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import palm.conduit.Record;
import palm.conduit.SyncManager;

import syleno.SyleNoException;
import syleno.util.ByteArray;

import ralvobex.RalvoBexRecord;

/**
 * Conduit record that passes the RalvoBex record bytes through unchanged in both directions.
 */
public class RalvoBexSyncRecord extends RalvoBexRecord implements Record {

	int categoryIndex;
	int recIndex;
	int syncRecordId;
	boolean isNew = true;
	
	public RalvoBexSyncRecord(RalvoBexSyncDatabase syncdb) throws IOException, SyleNoException {
		super(syncdb);
	}

	
    private void setOffset(int fieldIdx, short offset) {
        // The offset table begins the record with two bytes per field, so field 3's offset sits at
        // byte 6.
        recordData.position(fieldIdx*2);
        recordData.SHORT(offset,false);
    }

    private int getOffset(int fieldIdx) {
        recordData.position(fieldIdx*2);
        return recordData.SHORT();
    }

    private int getOffsetCount() {
        return getSchema().getFieldCount();
    }
    
    public void saveToHH() throws IOException {
        // Writes through the owning database's current handle, which is -1 after that database is
        // closed.
        int dbHandle = ((RalvoBexSyncDatabase)database).getDBHandle();
        SyncManager.writeRec(dbHandle, this);        
    }
	
	public void readData(DataInputStream dis) throws IOException {
        // The buffer is sized by dis.available(), so the whole record is read only when the stream
        // reports all remaining bytes.
        recordData = new ByteArray(dis.available());
        dis.readFully(recordData.getBytes());
        isNew = false;
	}

	public void writeData(DataOutputStream dos) throws IOException {
		// The bytes are written back exactly as held, with no re-encoding.
		dos.write(recordData.getBytes());
	}
	
	public int getId() {
		return syncRecordId;
	}
	
	public void setId(int id) {
		syncRecordId = id;
	}
	
	public int getIndex() {
		return recIndex;
	}

	public void setIndex(int index) {
		recIndex = index;
	}

	public int getCategoryIndex() {
		return categoryIndex;
	}
	
	public void setCategoryIndex(int categoryIndex) {
		this.categoryIndex = categoryIndex;
	}
	
	public boolean isModified() {
		return recordHeader.isDirty();
	}
	
	public void setIsModified(boolean modified) {
		recordHeader.setDirty(modified);
       
	}

	public boolean isDeleted() {
		return recordHeader.isDelete();
	}

	public void setIsDeleted(boolean deleted) {
		recordHeader.setDelete(deleted);
	}

	public boolean isPrivate() {
		return recordHeader.isSecret();
	}

	public void setIsPrivate(boolean isPrivate) {
		recordHeader.setSecret(isPrivate);
	}

	public boolean isArchived() {
		return false;
	}

	public void setIsArchived(boolean isArchived) {
		// archiving is not supported; the setting is ignored
		
	}


	public boolean isNew() {
		return isNew;
	}


	public void setIsNew(boolean newValue) {
		this.isNew = newValue;
	}
	
}
