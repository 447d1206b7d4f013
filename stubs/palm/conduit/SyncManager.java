/*
 * Keeps each opened or created database in memory under an int handle taken from a rising counter,
 * and the record, count, app info and close calls look that handle up first, failing on an unknown
 * one. Opening by name loads each .pdb file in turn until one's title matches. The DBDatabases
 * listing is built fresh, with record ids from 1, and has no file. Changes reach disk only when
 * closeDB saves, and the handle is dropped before that save, so it is gone even if the write
 * fails. writeRec gives a record with id 0, or an id it cannot find, the highest id plus one (ids
 * 3 and 7 give 8), and it marks every written record dirty.
 */
package palm.conduit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import syleno.BitOps;
import syleno.RecordHeader;
import syleno.SyleNoException;
import syleno.util.ByteArray;

/**
 * Stand-in for the sync host kit's SyncManager, the conduit's access to the handheld. The
 * handheld is simulated by a folder of .pdb files, named by the system property
 * ralvobex.handheld (default "handheld"); a database's name is the title in its file. The
 * database "DBDatabases" lists them, one record each: a UInt16, then the name in 32 bytes.
 */
public class SyncManager {
    private static Map open = new HashMap();
    private static int nextHandle = 1;

    public static File getHandheldFolder() {
        return new File(System.getProperty("ralvobex.handheld", "handheld"));
    }

    /**
     * The names of the handheld's databases, in file name order.
     */
    public static String[] getDatabaseNames() throws SyncException {
        File[] files = pdbFiles();
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = load(files[i]).getTitle();
        }
        return names;
    }

    private static File[] pdbFiles() throws SyncException {
        File[] files = getHandheldFolder().listFiles();
        if (files == null) {
            throw new SyncException("No handheld folder " + getHandheldFolder());
        }
        List pdbs = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().toLowerCase().endsWith(".pdb")) {
                pdbs.add(files[i]);
            }
        }
        File[] sorted = (File[]) pdbs.toArray(new File[0]);
        Arrays.sort(sorted);
        return sorted;
    }

    private static HandheldDatabase load(File f) throws SyncException {
        try {
            return new HandheldDatabase(f);
        } catch (IOException e) {
            throw new SyncException("Unable to read " + f + ": " + e.getMessage());
        } catch (SyleNoException e) {
            throw new SyncException("Unable to read " + f + ": " + e.getMessage());
        }
    }

    private static File find(String name) throws SyncException {
        File[] files = pdbFiles();
        for (int i = 0; i < files.length; i++) {
            if (load(files[i]).getTitle().equals(name)) {
                return files[i];
            }
        }
        return null;
    }

    private static synchronized int register(HandheldDatabase db) {
        int handle = nextHandle++;
        open.put(new Integer(handle), db);
        return handle;
    }

    private static synchronized HandheldDatabase db(int handle) throws SyncException {
        HandheldDatabase db = (HandheldDatabase) open.get(new Integer(handle));
        if (db == null) {
            throw new SyncException("Invalid database handle " + handle);
        }
        return db;
    }

    public static int openDB(String name, int cardNo, int mode) throws SyncException {
        try {
            if ("DBDatabases".equals(name)) {
                HandheldDatabase list = new HandheldDatabase(name, "DATA", "DBOS", null);
                String[] names = getDatabaseNames();
                for (int i = 0; i < names.length; i++) {
                    RecordHeader header = new RecordHeader();
                    header.uniqueId = i + 1;
                    list.add(header, new ByteArray().SHORT(1, true).SZ(names[i], 32, true).getBytes());
                }
                return register(list);
            }
            File f = find(name);
            if (f == null) {
                throw new SyncException("No database " + name);
            }
            return register(load(f));
        } catch (SyleNoException e) {
            throw new SyncException(e.getMessage());
        }
    }

    public static int createDB(int creator, int flags, int cardNo, String name, int type) throws SyncException {
        if (find(name) != null) {
            throw new SyncException("The database " + name + " exists");
        }
        try {
            return register(new HandheldDatabase(name, BitOps.integerToString(type),
                BitOps.integerToString(creator), new File(getHandheldFolder(), name + ".pdb")));
        } catch (SyleNoException e) {
            throw new SyncException(e.getMessage());
        }
    }

    /**
     * Writes the database back to its file.
     */
    public static void closeDB(int handle) throws SyncException {
        HandheldDatabase db = db(handle);
        synchronized (SyncManager.class) {
            open.remove(new Integer(handle));
        }
        try {
            db.save();
        } catch (Exception e) {
            throw new SyncException("Unable to write " + db.getTitle() + ": " + e.getMessage());
        }
    }

    public static void deleteDB(String name, int cardNo) throws SyncException {
        File f = find(name);
        if (f == null || !f.delete()) {
            throw new SyncException("Unable to delete " + name);
        }
    }

    public static int getDBRecordCount(int handle) throws SyncException {
        return db(handle).getRecordCount();
    }

    /**
     * Gives the record at the record's index its bytes, id, category and flags.
     */
    public static void readRecordByIndex(int handle, Record rec) throws SyncException {
        HandheldDatabase db = db(handle);
        if (rec.getIndex() < 0 || rec.getIndex() >= db.getRecordCount()) {
            throw new SyncException("No record " + rec.getIndex());
        }
        syleno.Record r = db.getRecord(rec.getIndex());
        try {
            rec.readData(new DataInputStream(new ByteArrayInputStream(r.getRecordData())));
        } catch (IOException e) {
            throw new SyncException(e.getMessage());
        }
        RecordHeader header = r.getRecordHeader();
        rec.setId(header.uniqueId);
        rec.setCategoryIndex(header.getCategory());
        rec.setIsDeleted(header.isDelete());
        rec.setIsModified(header.isDirty());
        rec.setIsPrivate(header.isSecret());
    }

    private static syleno.Record byId(HandheldDatabase db, int id) {
        for (int i = 0; i < db.getRecordCount(); i++) {
            if (db.getRecord(i).isId(id)) {
                return db.getRecord(i);
            }
        }
        return null;
    }

    /**
     * Stores the record; one with id 0 is new and gets an id.
     */
    public static void writeRec(int handle, Record rec) throws SyncException {
        HandheldDatabase db = db(handle);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            rec.writeData(new DataOutputStream(bos));
            syleno.Record r = byId(db, rec.getId());
            if (rec.getId() == 0 || r == null) {
                int id = 0;
                for (int i = 0; i < db.getRecordCount(); i++) {
                    id = Math.max(id, db.getRecord(i).getRecordHeader().uniqueId);
                }
                RecordHeader header = new RecordHeader();
                header.uniqueId = id + 1;
                r = db.add(header, bos.toByteArray());
                rec.setId(id + 1);
                rec.setIsNew(false);
            } else {
                r.setRecordData(bos.toByteArray());
            }
            RecordHeader header = r.getRecordHeader();
            header.setCategory(rec.getCategoryIndex());
            header.setDelete(rec.isDeleted());
            header.setDirty(true);
            header.setSecret(rec.isPrivate());
        } catch (IOException e) {
            throw new SyncException(e.getMessage());
        } catch (SyleNoException e) {
            throw new SyncException(e.getMessage());
        }
    }

    public static void deleteRecord(int handle, Record rec) throws SyncException {
        HandheldDatabase db = db(handle);
        syleno.Record r = byId(db, rec.getId());
        if (r != null) {
            db.remove(r);
        }
    }

    public static void purgeDeletedRecs(int handle) throws SyncException {
        HandheldDatabase db = db(handle);
        for (int i = db.getRecordCount() - 1; i >= 0; i--) {
            if (db.getRecord(i).getRecordHeader().isDelete()) {
                db.remove(db.getRecord(i));
            }
        }
    }

    public static void resetSyncFlags(int handle) throws SyncException {
        HandheldDatabase db = db(handle);
        for (Iterator iter = db.getRecordsIterator(); iter.hasNext();) {
            ((syleno.Record) iter.next()).getRecordHeader().setDirty(false);
        }
    }

    public static byte[] readDBAppInfoBlock(int handle, String name) throws SyncException {
        try {
            return db(handle).getAppInfo().getData();
        } catch (SyleNoException e) {
            throw new SyncException(e.getMessage());
        }
    }

    public static void writeDBAppInfoBlock(int handle, String name, byte[] data) throws SyncException {
        try {
            db(handle).setAppInfo(data);
        } catch (SyleNoException e) {
            throw new SyncException(e.getMessage());
        }
    }
}
