package palm.conduit;

/**
 * Stand-in for the sync host kit's Log: the synchronization log, written to the console.
 */
public class Log {
    public static void startSync() {
        System.out.println("Synchronization started");
    }

    public static void endSync() {
        System.out.println("Synchronization ended");
    }

    public static void out(String message) {
        System.out.println(message);
    }

    public static void err(String message) {
        System.err.println(message);
    }
}
