package app.dashboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.purple.iptv.player.PrefManager;
import com.purple.iptv.player.activities.DashBoardActivity;
import com.purple.iptv.player.models.ConnectionInfoModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import app.database.DataRepository;
import core.task.BackgroundTask;

/** Sets up what the login and data-fetch parts of the app leave behind, and starts the app. */
final class DashboardTestSupport {

    private DashboardTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Forgets the repository of an earlier test, whose database lived in another folder. */
    static void resetRepository() throws Exception {
        Field instance = DataRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void prefs(String key, Object value) {
        android.content.SharedPreferences.Editor editor = app().getSharedPreferences(PrefManager.PREFS_NAME, 0).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    static void remoteConfig(String json) {
        prefs(PrefManager.KEY_REMOTE_CONFIG_JSON, json);
    }

    static void sql(String statement, Object... args) {
        DataRepository.getInstance(app()).getWritableDatabase().execSQL(statement, args);
    }

    static ConnectionInfoModel connection(String json) {
        return new Gson().fromJson(json, ConnectionInfoModel.class);
    }

    /** Starts DashBoardActivity as the launcher does, with the connection the login flow hands on. */
    static ActivityController<DashBoardActivity> launch(ConnectionInfoModel connection) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app(), DashBoardActivity.class);
        intent.putExtra("connectionInfoModel", connection);
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class, intent).setup();
        finishBackgroundWork();
        return controller;
    }

    /** Waits until every BackgroundTask started so far has run, results included. */
    static void finishBackgroundWork() {
        boolean[] done = {false};
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // The tasks run side by side: wait until none is left running and their results are in.
        ThreadPoolExecutor executor = executor();
        while ((executor.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("background work did not finish", done[0] && executor.getActiveCount() == 0);
    }

    private static ThreadPoolExecutor executor() {
        try {
            Field field = BackgroundTask.class.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            return (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
