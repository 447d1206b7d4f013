package palm.conduit;

/*
 * This class is thrown when versioned methods of
 * SyncManager are called. Wrapping the exception
 * with version information is just a convenience.
 *
 */
public class SyncVersionException extends SyncException {
    public static final int METHOD_NOT_SUPPORTED = 0x5000;

    int major;				// Major version required
    int minor;				// Minor version required

    /**
     * Constructs an instance with the given message
     * and the required version.
     */
    SyncVersionException(String message, int major, int minor)
    {
        super(message);
        this.major = major;
        this.minor = minor;
    }
    
    /**
     *
     * Returns the major version required
     * to call the method that threw this exception.
     */
    public int getMajorVersion()
    {
        return major;
    }
    
    /**
     *
     * Returns the minor version required
     * to call the method that threw this exception.
     */
    public int getMinorVersion()
    {
        return minor;
    }
    
    /**
     *
     * Gets the text associated previously with this exception,
     * prefixed with "Version x.y required."
     */
    public String getMessage()
    {
        // With major 2 and minor 1 this gives "Version 2.1 required. " followed by the base text.
        // That text comes from superGetMessage because calling getMessage here would recurse into
        // this override.
        StringBuffer details = new StringBuffer();
        details.append("Version ").append(major);
        details.append(".").append(minor);
        details.append(" required. ").append(superGetMessage());
        return details.toString();
    }
}
