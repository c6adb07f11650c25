package tasks;

/**
 * An action queued to run on the main thread.
 */
public interface TaskResultListener {
    void run();
}
