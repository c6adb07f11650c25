package tasks;

import android.os.AsyncTask;

/**
 * Runs a TaskCallbackBase: onStart, doWork in the background, then onFinish on the main thread.
 */
public class AsyncTaskRunner extends AsyncTask<Void, Boolean, Void> {
    private TaskCallbackBase callback;

    public void execute(TaskCallbackBase callback) {
        this.callback = callback;
        execute();
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected Void doInBackground(Void... params) {
        callback.doWork();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onFinish();
    }
}
