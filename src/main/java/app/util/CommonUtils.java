/*
 * Small static helpers that the dashboards call. They include remote-config flag checks that treat
 * a null config as off, date formatting, debug-only logging, a package check, and intents that
 * open the settings and category screens.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.purple.iptv.player.MyApplication;
import com.purple.iptv.player.activities.CategoryListActivity;
import com.purple.iptv.player.activities.SettingsFragmentActivity;
import com.purple.iptv.player.models.ConnectionInfoModel;
import com.purple.iptv.player.models.RemoteConfigModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.common.AppUtils;

public class CommonUtils {

    /** True in the Xstream-or-M3U login mode, where there is one login to log out of. */
    public static boolean getModeXstreamOrM3u(RemoteConfigModel remoteConfig) {
        return remoteConfig != null && remoteConfig.isXstream_or_m3u_mode();
    }

    public static String formatDate(long epochMillis, String pattern) {
        // Builds a new formatter on each call in the device's default locale; epochMillis is in
        // milliseconds, so a value in seconds must be multiplied by 1000 first.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(epochMillis));
    }

    /** Logs only in debuggable builds. */
    public static void logDebug(String tag, String message) {
        // Reads the installed app's debuggable flag at run time, so a non-debuggable build skips
        // Log.d altogether.
        if ((MyApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.d(tag, message);
        }
    }

    public static boolean hasCatchUpPermission(RemoteConfigModel remoteConfig) {
        return remoteConfig != null && remoteConfig.isCatch_up_enabled();
    }

    public static void openSettings(RemoteConfigModel remoteConfig, Context context, ConnectionInfoModel connection) {
        Intent intent = new Intent(context, SettingsFragmentActivity.class);
        // Only the connection is passed as an extra; unlike the VPN path in AppUtils, no req_name
        // is set.
        intent.putExtra("connectionInfoModel", connection);
        context.startActivity(intent);
    }

    public static boolean isPackageAvailable(Context context, String packageName) {
        // Delegates to AppUtils, which reports false when the package manager throws
        // NameNotFoundException.
        return AppUtils.isAppInstalled(context, packageName);
    }

    /** Opens the category list of one media type: live, movie, series or 24_7. */
    public static void openCategory(Context context, ConnectionInfoModel connection, String mediaType) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        intent.putExtra("connectionInfoModel", connection);
        // mediaType is passed through unchanged; the caller picks one of the values named above.
        intent.putExtra("media_type", mediaType);
        context.startActivity(intent);
    }
}
