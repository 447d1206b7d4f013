/*
 * Runs BasicConduit twice through SyncHost.main against a fresh temp folder named by the
 * ralvobex.handheld system property, holding one database written beforehand. The log and files
 * after the first run show the conduit rewrote records of test.pdb and created testconduit.pdb;
 * after the second it lists that new database and leaves it at one record.
 */
package ralvobex.conduit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

import palm.conduit.SyncHost;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexSchema;

/**
 * The sample conduit run by the host stand-in on a folder that simulates the handheld.
 */
public class BasicConduitTest extends TestCase {
    File handheld;

    /**
     * Swaps System.out for a buffer while the sync runs so its printed log can be searched, and
     * restores the real stream in finally even if the sync throws.
     */
    private String sync() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bos));
        try {
            SyncHost.main(new String[] {BasicConduit.class.getName()});
        } finally {
            System.setOut(out);
        }
        return bos.toString();
    }

    /**
     * Parses a database file from the handheld folder, closing the stream whether or not parsing
     * fails.
     */
    private RalvoBexDatabase read(String name) throws Exception {
        FileInputStream fis = new FileInputStream(new File(handheld, name));
        try {
            return new RalvoBexDatabase(fis);
        } finally {
            fis.close();
        }
    }

    public void testSyncTwice() throws Exception {
        // Reserving a temp file name, deleting it and making a directory there gives a fresh,
        // uniquely named folder.
        handheld = File.createTempFile("handheld", "");
        handheld.delete();
        handheld.mkdir();
        System.setProperty("ralvobex.handheld", handheld.getAbsolutePath());
        RalvoBexSchema schema = new RalvoBexSchema();
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_STRING, "a"));
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_STRING, "b"));
        RalvoBexDatabase test = new RalvoBexDatabase("test", "DB00", "DBOS", schema);
        test.createRecord().setString(0, "one");
        test.createRecord().setString(0, "two");
        FileOutputStream fos = new FileOutputStream(new File(handheld, "test.pdb"));
        test.write(fos);
        fos.close();

        String log = sync();
        assertTrue(log, log.indexOf("Database 0: test") >= 0);
        assertTrue(log, log.indexOf("Synchronization Ended Normally") >= 0);
        RalvoBexDatabase back = read("test.pdb");
        assertEquals(2, back.getRecordCount());
        // Still two records, but the first no longer holds "one" and the second now holds "new
        // record" and "worked".
        assertFalse("one".equals(((RalvoBexRecord) back.getRecord(0)).getString(0)));
        assertEquals("new record", ((RalvoBexRecord) back.getRecord(1)).getString(0));
        assertEquals("worked", ((RalvoBexRecord) back.getRecord(1)).getString(1));
        RalvoBexDatabase created = read("testconduit.pdb");
        assertEquals("fname", created.getSchema().getField(0).getName());
        assertEquals(1, created.getRecordCount());
        assertEquals("yahoo!", ((RalvoBexRecord) created.getRecord(0)).getString(0));

        // A second sync must list testconduit as database 1 and leave it at one record rather than
        // add another.
        log = sync();
        assertTrue(log, log.indexOf("Database 1: testconduit") >= 0);
        assertTrue(log, log.indexOf("Synchronization Ended Normally") >= 0);
        assertEquals(1, read("testconduit.pdb").getRecordCount());
    }
}
