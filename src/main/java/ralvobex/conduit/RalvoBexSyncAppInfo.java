/*
 * App info for a handheld-backed database, built by the superclass from raw app info block bytes.
 */
package ralvobex.conduit;

import java.io.IOException;

import syleno.SyleNoException;

import ralvobex.RalvoBexAppInfo;

public class RalvoBexSyncAppInfo extends RalvoBexAppInfo {
    public RalvoBexSyncAppInfo(RalvoBexSyncDatabase db, byte[] appInfoChunk) throws IOException, SyleNoException {
        super(db, appInfoChunk);
    }
}
