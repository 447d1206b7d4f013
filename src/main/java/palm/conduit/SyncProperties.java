/*
 * Holds the settings for one synchronization run: a sync type code from the SYNC_* constants,
 * path, local and user names, a list of remote names with its count, database attributes, and a
 * registry string with its key. The package-private constructor copies each field from a
 * CSyncProperties, and toString renders them on one line for logging.
 */
package palm.conduit;

/**
 * A wrapper for the synchronization properties given by the Palm Desktop Software.
 */
public class SyncProperties
{
	// Valid synchronization types
	public static final int SYNC_FAST = 0;
	public static final int SYNC_SLOW = 1;
	public static final int SYNC_HH_TO_PC = 2;
	public static final int SYNC_PC_TO_HH = 3;
	public static final int SYNC_INSTALL = 4;
	public static final int SYNC_BACKUP = 5;
	public static final int SYNC_DO_NOTHING = 6;
	public static final int SYNC_PROFILE_INSTALL = 7;
	
	// Valid settings for first sync
	public static final int SYNC_NEITHER_FIRST_SYNC = 0;
	public static final int SYNC_PC_FIRST_SYNC = 1;
	public static final int SYNC_HH_FIRST_SYNC = 2;
	public static final int SYNC_DO_NOT_USE = -1;
	
	/**
	 * One of the SYNC_FAST through SYNC_PROFILE_INSTALL codes (0 to 7).
	 */
	public int syncType;
	
	public String pathName = "";
	public String localName = "";
	public String userName = "";
	
	public String remoteNames[];
	/**
	 * Number of entries of remoteNames that toString prints; it must not exceed the array's
	 * length.
	 */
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
	
	public SyncProperties()
	{
	}
	
	public String toString()
	{
		String propString;
		
        propString = new String();
        propString = "Type: " + syncType + " pathName: " + pathName + " localName: " + localName + " userName: " + userName;
        // Loops to remoteCount, not remoteNames.length, so with remoteCount 2 it appends "
        // Remote0:..." and " Remote1:...".
        for(int i = 0; i < remoteCount; i++)
        {
            propString += " Remote" + i + ":" + remoteNames[i];
        }

        propString += " Registry: " + registry;
        propString += " HKey: " + hKey;
		
		return propString;
	}
	
	SyncProperties(CSyncProperties svrProperties)
	{
		syncType = svrProperties.syncType;
		pathName = svrProperties.pathName;
		localName = svrProperties.localName;
		userName = svrProperties.userName;
		
		remoteCount = svrProperties.remoteCount;
		// Only the array reference is assigned, so this object and svrProperties share the same
		// names array.
		remoteNames = svrProperties.remoteNames;
		
		creator = svrProperties.creator;
		cardNo = svrProperties.cardNo;
		dbType = svrProperties.dbType;
		appInfoSize = svrProperties.appInfoSize;
		sortInfoSize = svrProperties.sortInfoSize;
		firstDevice = svrProperties.firstDevice;
		connType = svrProperties.connType;
		
		registry = svrProperties.registry;
		
		hKey = svrProperties.hKey;
	}

}
