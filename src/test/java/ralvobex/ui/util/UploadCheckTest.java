/*
 * Points the JVM's HTTP proxy properties at a local UploadServer and runs UploadFileTest.main. It
 * then checks that the 5000 bytes written to the zip arrived unchanged in the server's folder. The
 * finally block puts the old proxy values back or clears them, stops the server and deletes the
 * zip, since the properties affect the whole JVM.
 */
package ralvobex.ui.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import junit.framework.TestCase;

import uploadserver.UploadServer;

/**
 * UploadFileTest run as the README runs it: the JVM's proxy settings point at the upload server's
 * stand-in on this machine.
 */
public class UploadCheckTest extends TestCase {

    public void testUploadsTheZip() throws Exception {
        // createTempFile reserves a unique name, and deleting that file frees the name, so the
        // server's mkdirs can create a folder there.
        File folder = File.createTempFile("uploads", "");
        folder.delete();
        // Port 0 lets the system pick a free port, and getPort reports the port that was actually
        // bound.
        UploadServer server = new UploadServer(0, folder);
        File zip = new File("C:\\Documents and Settings\\User\\Desktop\\7315.zip");
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) {
            // The cast keeps the low eight bits, so values vary rather than repeat (i=9 gives 279,
            // stored as 23), and a shifted or truncated copy fails the comparison.
            data[i] = (byte) (i * 31);
        }
        FileOutputStream fos = new FileOutputStream(zip);
        fos.write(data);
        fos.close();
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            UploadFileTest.main(new String[0]);

            File stored = new File(folder, "7315.zip");
            assertEquals(data.length, stored.length());
            byte[] back = new byte[data.length];
            FileInputStream fis = new FileInputStream(stored);
            int n = 0;
            // A single read may return fewer bytes than asked for, so the loop keeps reading at
            // offset n until the buffer is full.
            while (n < back.length) {
                n += fis.read(back, n, back.length - n);
            }
            fis.close();
            assertTrue(java.util.Arrays.equals(data, back));
        } finally {
            restore("http.proxyHost", host);
            restore("http.proxyPort", port);
            server.stop();
            zip.delete();
        }
    }

    /**
     * System.setProperty rejects a null value, so a property that was absent before the test is
     * cleared instead.
     */
    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
