/*
 * Writes a Database created without an app info block, rebuilds it from the bytes, and checks that
 * the app info stays null, the single record keeps its 3 bytes, and deleting it leaves no records.
 */
package syleno;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

public class DatabaseTest extends TestCase {
    /**
     * A database with no app info writes, reads back and deletes a record.
     */
    public void testWithoutAppInfo() throws Exception {
        Database db = new Database("plain", "DATA", "test");
        db.records.add(new Record(new RecordHeader(), new byte[] {1, 2, 3}));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        db.write(bos);
        Database back = new Database(new ByteArrayInputStream(bos.toByteArray()));
        assertNull(back.getAppInfo());
        assertEquals(3, back.getRecord(0).getRecordSize());
        back.deleteRecord(back.getRecord(0));
        assertEquals(0, back.getRecordCount());
    }
}
