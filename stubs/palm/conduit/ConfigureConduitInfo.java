package palm.conduit;

/**
 * Stand-in for the sync host kit's ConfigureConduitInfo, which the host hands to a conduit's
 * configure; this stand-in carries nothing.
 */
public class ConfigureConduitInfo {
}
