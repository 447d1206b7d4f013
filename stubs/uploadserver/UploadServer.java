package uploadserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the database upload server, on this machine: it takes a multipart/form-data post
 * to any path, keeps each uploaded file in a folder, and answers the XML that
 * ralvobex.ui.util.UploadFileTest reads (/upload/file/url/server, /upload/file/url/name,
 * /upload/response). Run: java uploadserver.UploadServer PORT FOLDER.
 */
public class UploadServer implements HttpHandler {
    private HttpServer server;
    private File folder;

    public UploadServer(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String reply;
        if (!"POST".equals(exchange.getRequestMethod()) || type == null || type.indexOf("boundary=") < 0) {
            reply = "<upload><error>expected a multipart/form-data post</error></upload>";
        } else {
            byte[] body = readAll(exchange.getRequestBody());
            byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes("ISO-8859-1");
            String name = save(body, delimiter);
            reply = name == null ? "<upload><error>no file</error></upload>"
                : "<upload><file><url><server>http://127.0.0.1:" + getPort() + "/</server><name>" + name
                    + "</name></url></file><response>uploaded</response></upload>";
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /**
     * Writes the parts that carry a file name into the folder.
     * @return the name of the last file, or null
     */
    private String save(byte[] body, byte[] delimiter) throws IOException {
        String saved = null;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headers = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headers);
            int content = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headers);
            if (next < 0 || content < 0 || content > next) {
                break;
            }
            String head = new String(body, headers, content - headers, "ISO-8859-1");
            int f = head.indexOf("filename=\"");
            if (f >= 0) {
                String name = new File(head.substring(f + 10, head.indexOf('"', f + 10))).getName();
                FileOutputStream fos = new FileOutputStream(new File(folder, name));
                // the content ends with the line break before the next delimiter
                fos.write(body, content + 4, next - 2 - (content + 4));
                fos.close();
                saved = name;
            }
            start = next;
        }
        return saved;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) > 0) {
            bos.write(buffer, 0, n);
        }
        return bos.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        UploadServer server = new UploadServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Upload server on 127.0.0.1:" + server.getPort() + ", files in " + args[1]);
    }
}
