package ralvobex.tools;

import java.util.Collection;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

/**
 * Represents a jpilot-db plugin
 */
public interface Plugin {

    // ***********************************************************************
    // Plugin management
    // ***********************************************************************

    /**
     * Setup the plugin, any resources that the plugin may need should be
     * aquired in this method, resources that should live beyond the plugin
     * should be aquired in the constructor.
     */
    void setUp();

    /**
     * Release any resources used by the plugin
     */
    void tearDown();

    /**
     * Are there any errors on this plugin
     */
    boolean hasErrors();

    /**
     * If there any errors, what are they
     */
    Collection getErrors();

    // ***********************************************************************
    // Plugin utilities
    // ***********************************************************************

    /**
     * get the command line options for the plugin
     */
    Options getOptions();

    /**
     * Configure from the command line
     */
    void configure(CommandLine cl);

    // ***********************************************************************
    // Plugin execution
    // ***********************************************************************

    /**
     * Is the plugin ready to execute correctly
     */
    boolean isReady();

    /**
     * execute the plugin.
     */
    void execute() throws Exception;

    /**
     * Set the monitor for this plugin.
     */
    void setPluginMonitor(PluginMonitor pm);
}
