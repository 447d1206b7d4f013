/*
 * Holds an app info block as raw bytes. Its length reads as 0 when there is no data, and
 * invalidate sets a flag.
 */
package syleno;

public class AppInfo {
    protected AppInfo() {
    }

    protected AppInfo(byte[] data) throws SyleNoException {
        this.data = data;
    }

    protected byte[] data;
    protected boolean invalid = false;

    public byte[] getData() throws SyleNoException {
        return data;
    }

    public int getDataLength() throws SyleNoException {
        byte[] d = getData();
        return d==null ? 0 : d.length;
    }

    public void invalidate() {
        invalid = true;
    }
}
