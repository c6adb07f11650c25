package tasks;

/**
 * The steps an AsyncTaskRunner drives: onStart and onFinish on the main thread, doWork in the
 * background.
 */
public class TaskCallbackBase {
    protected final Object tag;

    public TaskCallbackBase(Object tag) {
        this.tag = tag;
    }

    public void onStart() {
    }

    public void onUpdate(boolean flag) {
    }

    public void doWork() {
    }

    public void onFinish() {
    }
}
