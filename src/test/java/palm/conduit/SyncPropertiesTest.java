/*
 * Checks that a SyncProperties built from a CSyncProperties holding one remote name shows it as
 * "Remote0:test" in its toString text.
 */
package palm.conduit;

import junit.framework.TestCase;

public class SyncPropertiesTest extends TestCase {
    public void testRemoteNamesCopied() {
        CSyncProperties host = new CSyncProperties();
        host.remoteNames = new String[] {"test"};
        host.remoteCount = 1;
        assertTrue(new SyncProperties(host).toString().indexOf("Remote0:test") >= 0);
    }
}
