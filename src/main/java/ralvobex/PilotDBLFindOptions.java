package ralvobex;

import syleno.util.ByteArray;

/**
 * Represents the LFindOptions record in a RalvoBexDatabase.
 * 
 */
public class PilotDBLFindOptions {
    protected PilotDBLFindOptions() {}
    
    protected PilotDBLFindOptions(ByteArray data) {
        flags = data.SHORT();
    }
    
    void write(ByteArray data) {
        // Header: record id, then the size of the body, which is one short of flags (2 bytes).
        data.SHORT(RalvoBexAppInfo.CHUNK_FIND_OPTIONS, true);  // RecordID
        data.SHORT(2, true);     // RecordSize
        
        data.SHORT(flags, true);
    }

    /**
     * Returns the flags.
     * @return short
     */
    public short getFlags() {
        return flags;
    }

    /**
     * Sets the flags.
     * @param newFlags The flags to set
     */
    public void setFlags(short newFlags) {
        flags = newFlags;
    }

    short flags;
}
