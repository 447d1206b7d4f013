package ralvobex;

/**
 * Marks the parts of a RalvoBex database image: records, views and view options.
 */
public interface RalvoBexConstants {
}
