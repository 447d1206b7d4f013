package palm.conduit;

/**
 * Stand-in for the sync host (HotSync) that loads a conduit: it fills the synchronization
 * properties for the simulated handheld (the folder SyncManager uses) and calls open on the
 * conduit class named on its command line, e.g. ralvobex.conduit.BasicConduit.
 */
public class SyncHost {
    public static void main(String[] args) throws Exception {
        CSyncProperties host = new CSyncProperties();
        host.syncType = SyncProperties.SYNC_FAST;
        host.pathName = SyncManager.getHandheldFolder().getAbsolutePath();
        host.localName = SyncManager.getHandheldFolder().getName();
        host.userName = System.getProperty("user.name");
        String[] names = SyncManager.getDatabaseNames();
        host.remoteNames = names;
        host.remoteCount = names.length;

        SyncProperties props = new SyncProperties(host);

        Conduit conduit = (Conduit) Class.forName(args[0]).newInstance();
        Log.out("Conduit: " + conduit.name());
        conduit.open(props);
    }
}
