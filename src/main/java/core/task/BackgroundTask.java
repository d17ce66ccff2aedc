package core.task;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread, with onPreExecute before it on the caller's thread and
 * onPostExecute after it on the main thread.
 */
public abstract class BackgroundTask<Params, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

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
            Result result = doInBackground(typed(params));
            mainHandler.post(() -> onPostExecute(result));
        });
    }

    /**
     * A caller that holds the task in a raw BackgroundTask variable passes an Object[]; this hands
     * doInBackground an array of the element type it declares instead.
     */
    @SuppressWarnings("unchecked")
    private Params[] typed(Params[] params) {
        for (Method method : getClass().getMethods()) {
            Class<?> type = method.getParameterTypes().length == 1 ? method.getParameterTypes()[0] : null;
            if (method.getName().equals("doInBackground") && !method.isBridge() && type != null && !type.isInstance(params)) {
                return (Params[]) Arrays.copyOf(params, params.length, (Class<? extends Object[]>) type);
            }
        }
        return params;
    }
}
