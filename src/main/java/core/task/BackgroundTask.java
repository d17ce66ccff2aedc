package core.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread, with onPreExecute before it on the caller's thread and
 * onPostExecute after it on the main thread. Like AsyncTask's default, tasks run one at a time in
 * the order they were started.
 */
public abstract class BackgroundTask<Params, Result> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(Params... params) {
        onPreExecute();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Result result = doInBackground(params);
            mainHandler.post(() -> onPostExecute(result));
        });
    }
}
