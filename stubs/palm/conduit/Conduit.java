package palm.conduit;

/**
 * Stand-in for the sync host kit's Conduit interface: the sync host loads a class implementing it
 * and calls open for each synchronization.
 */
public interface Conduit {
    void open(SyncProperties props);

    int configure(ConfigureConduitInfo info);

    String name();
}
