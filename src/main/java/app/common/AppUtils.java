package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.purple.iptv.player.MyApplication;
import com.purple.iptv.player.activities.CustomLoginActivity;
import com.purple.iptv.player.activities.DashBoardActivity;
import com.purple.iptv.player.activities.SettingsFragmentActivity;
import com.purple.iptv.player.models.ConnectionInfoModel;
import com.purple.iptv.player.models.RemoteConfigModel;

import java.io.File;

import ads.RewardedAd;
import app.util.RequestCodes;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Shows the image that the app keeps under the key's name in its files folder, or the
     * fallback when there is none.
     */
    public static void loadImage(Context context, String key, ImageView target, int fallback) {
        Bitmap bitmap = BitmapFactory.decodeFile(new File(context.getFilesDir(), key).getPath());
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
        } else {
            target.setImageResource(fallback);
        }
    }

    /** True when sub-profiles are on, so the account is keyed by its parent profile. */
    public static boolean useParentProfile(RemoteConfigModel remoteConfig) {
        return remoteConfig != null && CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile());
    }

    public static boolean isRewardedReady(RewardedAd rewardedAd) {
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    /** Offers the ad; when the user has earned its reward, the VPN settings open. */
    public static void showRewardedUnlockDialog(Activity activity, String header, String text, RewardedAd rewardedAd) {
        new AlertDialog.Builder(activity)
                .setTitle(header)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> rewardedAd.show(activity, () -> {
                    Intent intent = new Intent(activity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", DashBoardActivity.connectionInfoModel);
                    intent.putExtra("req_name", RequestCodes.REQ_VPN);
                    intent.putExtra("req_tag", 19);
                    activity.startActivity(intent);
                }))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Forgets the connection as the last login and goes back to the login screen, which offers
     * the profiles when multi-profile is on.
     */
    public static void logout(Activity activity, ConnectionInfoModel connection, RemoteConfigModel remoteConfig) {
        if (connection != null) {
            MyApplication.getInstance().getPrefManager().clearLastLogin(connection.getUid());
        }
        Intent intent = new Intent(activity, CustomLoginActivity.class);
        intent.putExtra("show_profiles", useParentProfile(remoteConfig));
        activity.startActivity(intent);
        activity.finish();
    }

    /** The Xstream stream address: server/type/user/password/id.extension. */
    public static String buildStreamUrl(Context context, ConnectionInfoModel connection, String mediaType, String streamId, String extension) {
        String server = connection.getDomain_url();
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + "/" + mediaType + "/" + connection.getUsername() + "/" + connection.getPassword() + "/" + streamId + "." + extension;
    }
}
