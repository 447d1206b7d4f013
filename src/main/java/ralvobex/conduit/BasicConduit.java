/*
 * Conduit whose open first logs the handheld's database names, then edits the "test" database. It
 * stamps field 0 of the first record with the current date, marks the second record deleted,
 * appends a new record and saves each one with saveToHH. It then deletes and recreates
 * "testconduit" with one string field and one record. A failure in either stage logs the error and
 * ends the sync session early.
 */
package ralvobex.conduit;

import java.util.Date;

import palm.conduit.ConfigureConduitInfo;
import palm.conduit.Log;
import palm.conduit.SyncProperties;

import ralvobex.RalvoBexField;
import ralvobex.RalvoBexSchema;

public class BasicConduit extends AbstractConduit {

	public void open(SyncProperties props) {
		
		RalvoBexSyncDatabase db = null;
		startSync();
		
		out("Start Synchronization");

		int remoteCount = props.remoteCount;

		out("Remote Count:" + remoteCount);
	    
	    try {
			DBList dbl = getRalvoBexList();
			for (int i = 0; i < dbl.size(); i++) {
				out("Database " + i + ": " + dbl.get(i));
			}
		} catch (Exception e) {
			// The normal endSync at the bottom is skipped on this early return, so the session is
			// closed here.
			err("Unable to open database:" + props.remoteNames[0] + "\n" + convertException(e));
			endSync();
			return;
		}

	    
	    try {
			// The constructor loads every record into memory, so getSyncRecord(0) and (1) need at
			// least two records; otherwise the exception lands in the catch below.
			db = new RalvoBexSyncDatabase("test");
			out("Loaded Database: test");
			
			// Update modified first record
			RalvoBexSyncRecord firstRecord = db.getSyncRecord(0);
			firstRecord.setString(0, String.valueOf(new Date()));
			firstRecord.saveToHH();    // instructs conduit API to write changes to HH
	
			// delete second record
			RalvoBexSyncRecord secondRecord = db.getSyncRecord(1);
			// mark as deleted
			secondRecord.setIsDeleted(true);
			// Only the header's delete flag is set and written here; close then purges records so
			// marked.
			secondRecord.saveToHH();	// instructs conduit API to write changes to HH 
	
			// create new record
			RalvoBexSyncRecord newRecord = (RalvoBexSyncRecord)db.createRecord();
			// populate data
			newRecord.setString(0, "new record");
			newRecord.setString(1, "worked");
			
			newRecord.saveToHH();
	
	
			db.close();
	
			
			// Failure to delete is only logged, and the run goes on to create the database.
			try {
				deleteDatabase("testconduit");
			} catch (Exception ex) {
				out("Unable to delete testconduit");
			}
			// now lets try creating a database on the HH
			RalvoBexSchema s = new RalvoBexSchema();
			RalvoBexField f = new RalvoBexField(RalvoBexField.TYPE_STRING, "fname");
			s.addField(f);
			out("created database:testconduit");
			// This constructor creates the handheld database and writes the schema-derived app
			// info before any record is added.
			RalvoBexSyncDatabase pdsd = new RalvoBexSyncDatabase("testconduit", s);
	            RalvoBexSyncRecord pdsdrec = (RalvoBexSyncRecord)pdsd.createRecord();
	            pdsdrec.setString(0, "yahoo!");
	            pdsdrec.saveToHH();
		            
	            pdsd.close();
	    
			out("closed testconduit");
			    
	    } catch (Exception e) {
			err("Unable to open database: Movies List\n" + convertException(e));
			endSync();
			return;
		}finally {
	            // Any exception from this close is ignored.
	            try {
	                    db.close();
			} catch (Exception e) {
				;
			}
	    }
	    
		 // Reached only when neither stage above threw.
		 Log.out("Synchronization Ended Normally");
		 Log.endSync();
	}

	public int configure(ConfigureConduitInfo info) {
		return 0;
	}
	
	public String name() {
		return "BasicConduit";
	}

}
