package tasks;

/**
 * Background work: run() off the main thread, then onComplete on it.
 */
public interface TaskRunnable {
    void run();

    void onComplete(boolean cancelled);
}
