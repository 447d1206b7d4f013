/*
 * Every instance ends up with an app info block, which is empty when none was read. Added records
 * get this database set on them, and save rewrites the whole file but does nothing for a listing
 * that has no file.
 */
package palm.conduit;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import syleno.Database;
import syleno.Record;
import syleno.RecordHeader;
import syleno.SyleNoException;

/**
 * Part of the SyncManager stand-in: one database of the simulated handheld, the .pdb file it is
 * kept in (none for the "DBDatabases" listing), its records as raw bytes.
 */
class HandheldDatabase extends Database {
    File file;

    HandheldDatabase(String name, String type, String creator, File file) throws SyleNoException {
        super(name, type, creator);
        this.file = file;
        appInfo = buildAppInfo(new byte[0]);
    }

    HandheldDatabase(File file) throws IOException, SyleNoException {
        super(open(file));
        this.file = file;
        if (appInfo == null) {
            appInfo = buildAppInfo(new byte[0]);
        }
    }

    private static InputStream open(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream dis = new DataInputStream(new FileInputStream(file));
        try {
            dis.readFully(bytes);
        } finally {
            dis.close();
        }
        return new ByteArrayInputStream(bytes);
    }

    void setAppInfo(byte[] data) throws SyleNoException {
        appInfo = buildAppInfo(data);
    }

    Record add(RecordHeader header, byte[] data) throws SyleNoException {
        Record r = buildRecord(header, data);
        r.setDatabase(this);
        records.add(r);
        return r;
    }

    void remove(Record r) {
        records.remove(r);
    }

    void save() throws IOException, SyleNoException {
        if (file != null) {
            OutputStream os = new FileOutputStream(file);
            try {
                write(os);
            } finally {
                os.close();
            }
        }
    }
}
