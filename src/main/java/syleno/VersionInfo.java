/*
 * Loads version.properties once, on the first call to instance, and answers each version field
 * from it. It gives "0", or an empty date, when the file or a key is absent.
 */
package syleno;

import java.io.InputStream;
import java.util.Properties;

/**
 * The program's version, read from the resource version.properties that the build fills in.
 */
public class VersionInfo {
    private static VersionInfo instance;
    private Properties properties = new Properties();

    private VersionInfo() {
        try {
            // The name is relative, so the resource is looked up in this class's package folder.
            InputStream is = VersionInfo.class.getResourceAsStream("version.properties");
            // With no resource the properties stay empty and every getter returns its default.
            if (is != null) {
                properties.load(is);
                is.close();
            }
        }
        catch (java.io.IOException e) {
            // keeps the defaults
        }
    }

    public static VersionInfo instance() {
        if (instance == null) {
            instance = new VersionInfo();
        }
        return instance;
    }

    public String getMajor() {
        return properties.getProperty("major", "0");
    }

    public String getMinor() {
        return properties.getProperty("minor", "0");
    }

    public String getBuild() {
        return properties.getProperty("build", "0");
    }

    public String getBuildDate() {
        return properties.getProperty("date", "");
    }
}
