/*
 * Builds a multipart/form-data body in memory as parameters are added, then opens one HTTP POST to
 * the URL, sends the whole body under the matching boundary header and hands back the response
 * stream. Parts enter the body in call order, and post must come last because it appends the
 * closing delimiter.
 */
package ralvobex.ui.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts parameters and files as a multipart/form-data form to a URL.
 */
public class ClientHttpRequest {
  URL url;
  /**
   * The boundary is dashes followed by the current time in hexadecimal, so requests made in
   * different milliseconds get different boundaries.
   */
  String boundary = "---------------------------" + Long.toString(System.currentTimeMillis(), 16);
  ByteArrayOutputStream body = new ByteArrayOutputStream();

  public ClientHttpRequest(String url) throws IOException {
    this.url = new URL(url);
  }

  private void write(String s) throws IOException {
    body.write(s.getBytes("UTF-8"));
  }

  private void header(String name, String fileName) throws IOException {
    write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"");
    if (fileName != null){
      write("; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream");
    }
    // The blank line ends the part's headers; the part's bytes follow it.
    write("\r\n\r\n");
  }

  public void setParameter(String name, String value) throws IOException {
    header(name, null);
    write(value + "\r\n");
  }

  /**
   * Adds a file read to its end from the stream, which is then closed.
   */
  public void setParameter(String name, String fileName, InputStream data) throws IOException {
    header(name, fileName);
    byte[] buffer = new byte[4096];
    int n;
    // Copies the stream in chunks of up to 4096 bytes until read reports the end of the stream.
    while ((n = data.read(buffer)) > 0){
      body.write(buffer, 0, n);
    }
    data.close();
    write("\r\n");
  }

  /**
   * Sends the form and returns the response's stream.
   */
  public InputStream post() throws IOException {
    write("--" + boundary + "--\r\n");
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setDoOutput(true);
    conn.setRequestMethod("POST");
    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    OutputStream os = conn.getOutputStream();
    body.writeTo(os);
    os.close();
    return conn.getInputStream();
  }
}
