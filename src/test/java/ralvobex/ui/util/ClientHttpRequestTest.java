package ralvobex.ui.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import junit.framework.TestCase;

import uploadserver.UploadServer;

/**
 * A form with a parameter and a file posted to the upload server's stand-in on this machine.
 */
public class ClientHttpRequestTest extends TestCase {

    public void testPostParameterAndFile() throws Exception {
        File folder = File.createTempFile("uploads", "");
        folder.delete();
        UploadServer server = new UploadServer(0, folder);
        try {
            byte[] data = new byte[5000];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (i * 31);
            }
            ClientHttpRequest request = new ClientHttpRequest("http://127.0.0.1:" + server.getPort() + "/upload");
            request.setParameter("shortDescription", "Short");
            request.setParameter("userfile", "db.zip", new ByteArrayInputStream(data));
            InputStream is = request.post();
            StringBuffer reply = new StringBuffer();
            int c;
            while ((c = is.read()) != -1) {
                reply.append((char) c);
            }
            is.close();
            assertTrue(reply.toString(), reply.toString().indexOf("<name>db.zip</name>") >= 0);

            File stored = new File(folder, "db.zip");
            assertEquals(data.length, stored.length());
            byte[] back = new byte[data.length];
            FileInputStream fis = new FileInputStream(stored);
            int n = 0;
            while (n < back.length) {
                n += fis.read(back, n, back.length - n);
            }
            fis.close();
            assertTrue(java.util.Arrays.equals(data, back));
        } finally {
            server.stop();
        }
    }
}
