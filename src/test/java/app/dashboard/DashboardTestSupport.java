/*
 * Static helpers for the dashboard tests. They write preferences and database rows the way the
 * login and data-fetch parts of the app would, launch DashBoardActivity with a connection extra,
 * and drain BackgroundTask work. They also read views, clicks and started intents through
 * Robolectric shadows. Every helper works on the Robolectric application, so prefs and rows must
 * be written before launch for the activity to read them.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.purple.iptv.player.PrefManager;
import com.purple.iptv.player.activities.CustomLoginActivity;
import com.purple.iptv.player.activities.DashBoardActivity;
import com.purple.iptv.player.models.ConnectionInfoModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
        // The singleton lives in a private static field named instance, so reflection is needed to
        // null it.
        Field instance = DataRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void prefs(String key, Object value) {
        // Mode 0 is MODE_PRIVATE, on the same preferences file that PrefManager names.
        android.content.SharedPreferences.Editor editor = app().getSharedPreferences(PrefManager.PREFS_NAME, 0).edit();
        // Booleans and Longs are stored with their own types; any other value is cast to String,
        // so an Integer would throw ClassCastException.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes synchronously, so an activity launched next reads the value.
        editor.commit();
    }

    static void remoteConfig(String json) {
        prefs(PrefManager.KEY_REMOTE_CONFIG_JSON, json);
    }

    static void sql(String statement, Object... args) {
        // Reaches the repository through getInstance, so after resetRepository the rows go into
        // this test's database.
        DataRepository.getInstance(app()).getWritableDatabase().execSQL(statement, args);
    }

    static ConnectionInfoModel connection(String json) {
        // Gson maps the JSON fields onto the model, and "null" gives a null model.
        return new Gson().fromJson(json, ConnectionInfoModel.class);
    }

    /** Starts DashBoardActivity as the launcher does, with the connection the login flow hands on. */
    static ActivityController<DashBoardActivity> launch(ConnectionInfoModel connection) {
        ActivityController<DashBoardActivity> controller = launchBeforeBackgroundWork(connection);
        finishBackgroundWork();
        return controller;
    }

    /** Starts DashBoardActivity as launch does, without waiting for the work it starts in the background. */
    static ActivityController<DashBoardActivity> launchBeforeBackgroundWork(ConnectionInfoModel connection) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app(), DashBoardActivity.class);
        // The model goes in under the connectionInfoModel key, the same key that assertOpens reads
        // from started screens.
        intent.putExtra("connectionInfoModel", connection);
        // setup drives the activity through create, start, post-create, resume and becoming
        // visible.
        return Robolectric.buildActivity(DashBoardActivity.class, intent).setup();
    }

    /** Waits until every BackgroundTask started so far has run, results included. */
    static void finishBackgroundWork() {
        // An array so that the anonymous task can set the flag from its callback.
        boolean[] done = {false};
        // BackgroundTask uses one single-thread executor, so this empty task runs only after every
        // task queued before it. Their onPostExecute posts also reach the main looper ahead of
        // this one's.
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
        // Gives up after ten seconds, so a hung task fails the assertion below instead of hanging
        // the test.
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            // onPostExecute runs only when the main looper is idled, so the loop keeps idling it
            // while it waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // One more pass runs whatever the last onPostExecute may have queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("background work did not finish", done[0]);
    }

    /** Runs what the main looper has queued. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void shown(Activity activity, int visibility, int... ids) {
        for (int id : ids) {
            // The failure message names the view's resource entry, so a wrong visibility says
            // which view it was.
            assertEquals(activity.getResources().getResourceEntryName(id), visibility, activity.findViewById(id).getVisibility());
        }
    }

    /** The next screen the activity started, after the main looper has run. */
    static Intent next(Activity activity) {
        // Runs queued main-thread work first, so screens started from posted code are seen too.
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return next(activity);
    }

    /** An expiry of seconds since 1970 as the dashboards show it. */
    static String day(long seconds) {
        // Multiplies by 1000 because Date takes milliseconds; 1700000000 seconds becomes
        // 1700000000000 ms, formatted in the default locale.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    static void expiry(long profileId, String seconds) {
        sql("INSERT INTO user_info (profile_id, expiry_date) VALUES (?, ?)", profileId, seconds);
    }

    static void channel(long connectionId, String type, String streamId, String category, int order, Long lastPlayed) {
        sql("INSERT INTO live_channels (connection_id, stream_type, stream_id, category_name, sort_order, last_played_at)"
                + " VALUES (?, ?, ?, ?, ?, ?)", connectionId, type, streamId, category, order, lastPlayed);
    }

    /** Lets the shadow media player prepare these URLs. */
    static void playable(String... urls) {
        for (String url : urls) {
            // MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Adds an activity of the package that takes ACTION_SEND of any type. */
    static void shareActivity(String packageName, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + "." + name;
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), info);
    }

    /** The intent opens the app's target screen with the connection of uid 7 and these extras (name, value, ...). */
    static void assertOpens(Intent intent, Class<?> target, Object... extras) {
        assertNotNull(target.getSimpleName() + " not started", intent);
        assertEquals(new ComponentName(app(), target), intent.getComponent());
        // Every opened screen must carry the connection with uid 7, the uid in CONNECTION.
        assertEquals(7, ((ConnectionInfoModel) intent.getSerializableExtra("connectionInfoModel")).getUid());
        // extras alternate name and value, so an odd count indexes past the end.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i] + " of " + target.getSimpleName(), extras[i + 1], intent.getExtras().get((String) extras[i]));
        }
    }

    static void assertLogin(Intent intent) {
        assertNotNull("login not started", intent);
        assertEquals(new ComponentName(app(), CustomLoginActivity.class), intent.getComponent());
    }
}
