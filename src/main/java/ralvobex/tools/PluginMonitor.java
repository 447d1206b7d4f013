package ralvobex.tools;

/**
 * This object is used to monitor the progress of a process
 */
public interface PluginMonitor {

    /**
     * Indicate that the process is starting
     */
    void start();

    /**
     * Set the no. of steps in the process, this should be the no. of discrete
     * steps that are being processed.
     */
    void setSteps(int totalSteps);

    /**
     * Set the current step
     */
    void setStep(int step);


    /**
     * Set the current step and pass a message.
     */
    void setStep(int step, String message);

    /**
     * Set an information only message
     */
    void setMessage(String message);

    /**
     * Set and error
     */
    void setError(String error);

    /**
     * Indicated that the processing is complete. This must be called.
     */
    void done();

}
