package palm.conduit;

/**
 * Stand-in for the sync host kit's CSyncProperties: the host's synchronization properties, which
 * SyncProperties copies.
 */
public class CSyncProperties {
    public int syncType;
    public String pathName = "";
    public String localName = "";
    public String userName = "";
    public String remoteNames[];
    public int remoteCount;
    public int creator;
    public short cardNo;
    public int dbType;
    public int appInfoSize;
    public int sortInfoSize;
    public int firstDevice;
    public int connType;
    public String registry = "";
    public int hKey;
}
