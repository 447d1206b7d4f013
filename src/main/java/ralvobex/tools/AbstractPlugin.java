package ralvobex.tools;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Base Plugin implementation
 */
public abstract class AbstractPlugin implements Plugin {

    /** Whether the plugin is run from the command line */
    private boolean commandLine = false;

    /** The monitor used by the process (such at the GUI) */
    private PluginMonitor pluginMonitor;

    /** The list of any errors that have occurred */
    private List errors;

    /**
     * @see Plugin#setUp
     */
    public void setUp() {
        // Keeps the errors that configure found. This class only ever sets commandLine to false.
        if (errors == null) {
            errors = new LinkedList();
        }
        commandLine = false;
    }

    /**
     * @see Plugin#hasErrors
     */
    public boolean hasErrors() {
        // False before setUp and after tearDown, when the list is null.
        if (errors == null) return false;
        if (errors.size() > 0) return true;
        return false;
    }

    /**
     * @see Plugin#getErrors
     */
    public Collection getErrors() {
        // Returns null before setUp and after tearDown, so read the errors before calling
        // tearDown.
        return errors;
    }

    /**
     * @see Plugin#tearDown
     */
    public void tearDown() {
        errors = null;
    }

    /**
     * A field value as an export writes it: a null value is written empty.
     */
    protected static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** Utility methods to add an error to the error list */
    protected void addError(String error, Object []args) {

        // Created on demand so errors can be recorded before setUp.
        if (errors == null) {
            errors = new LinkedList();
        }
        try {
            // The message is a MessageFormat pattern: "Row {0} bad" with args {7} gives "Row 7
            // bad".
            MessageFormat mf = new MessageFormat(error);
            String em = mf.format(args);
            errors.add(em);
        } catch (Exception e) {
            // If formatting fails, the raw pattern and each argument are added as separate
            // entries, so one error can add several.
            errors.add(error);
            for (int i = 0; i < args.length; i++) {
                errors.add(args[i]);
            }
        }
    }

    /** Is the plugin run from the command line */
    public boolean isCommandLine() {
        return commandLine;
    }


    /** Get the monitor for this plugin */
    public PluginMonitor getPluginMonitor() {
        return pluginMonitor;
    }

    /** @see Plugin#setPluginMonitor */
    public void setPluginMonitor(PluginMonitor pm) {
        this.pluginMonitor = pm;
    }

    /**
     * Set the no. of steps for progress feedback
     */
    public void setSteps(int totalSteps) {
        // The monitor is optional. Without one, every progress call below does nothing.
        if (pluginMonitor != null) {
            pluginMonitor.setSteps(totalSteps);
        }
    }

    /**
     * Set the step for progress feedback
     */
    public void setStep(int step) {
        if (pluginMonitor != null) {
            pluginMonitor.setStep(step);
        }
    }

    /**
     * Set the step for progress feedback
     */
    public void setStep(int step, String message) {
        if (pluginMonitor != null) {
            pluginMonitor.setStep(step, message);
        }
    }
    /**
     * Set a message for progress feedback
     */
    public void setMessage(String message) {
        if (pluginMonitor != null) {
            pluginMonitor.setMessage(message);
        }
    }

    /**
     * Set and error for progress feedback
     */
    public void setError(String error) {
        if (pluginMonitor != null) {
            pluginMonitor.setError(error);
        }
    }

    /**
     * Indicate completion processing for progress feedback
     */
    public void done() {
        if (pluginMonitor != null) {
            pluginMonitor.done();
        }
    }

    /**
     * Indicate start processing
     */
    public void start() {
        if (pluginMonitor != null) {
            pluginMonitor.start();
        }
    }
}
