package app.dashboard;

import static app.dashboard.DashboardTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.purple.iptv.player.PrefManager;
import com.purple.iptv.player.activities.*;
import com.purple.iptv.player.models.ConnectionInfoModel;
import com.watchitpurple.v9.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ads.RewardedAd;
import app.util.AppConstants;
import core.session.AppSession;

/** DashboardMastermindFragment, shown by DashBoardActivity for the remote-config value "mastermind". */
@RunWith(RobolectricTestRunner.class)
public class DashboardMastermindFragmentTest {
    private static final String PLUGIN = AppConstants.RECORDING_PLUGIN_PACKAGE;
    private static final String CONN = "{\"uid\":1,\"friendly_name\":\"Living room\"}";

    @Before
    public void setUp() throws Exception {
        resetRepository();
    }

    private static DashBoardActivity start(String config, String connection) {
        remoteConfig("{\"dashboard\":\"mastermind\"" + config + "}");
        return launch(connection(connection)).get();
    }

    private static String codeLogin(String json) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", 2);
        o.addProperty("codelogindata", json);
        return o.toString();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static void shown(DashBoardActivity a, int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(a.getResources().getResourceEntryName(id), visibility, a.findViewById(id).getVisibility());
        }
    }

    private static String text(DashBoardActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the view and checks the one screen it opens: its class, the connection and the extras. */
    private static Intent opens(DashBoardActivity a, int id, Class<?> target, Object... extras) {
        a.findViewById(id).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        String name = a.getResources().getResourceEntryName(id);
        assertEquals(name, target.getName(), intent.getComponent().getClassName());
        assertEquals(name, 1L, ((ConnectionInfoModel) intent.getSerializableExtra("connectionInfoModel")).getUid());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(name, extras[i + 1], intent.getExtras().get((String) extras[i]));
        }
        assertNull(name, shadowOf(a).getNextStartedActivity());
        return intent;
    }

    @Test
    public void showsLogoAccountExpiryIconsAndTicker() {
        prefs(PrefManager.KEY_NOTIFICATIONS_JSON, "{\"title\":\"News\",\"msg\":\"Welcome\"}");
        sql("INSERT INTO user_info (profile_id, expiry_date) VALUES (?, ?)", 1, "1893499200");
        DashBoardActivity a = start(",\"showWIFI\":true,\"showAppList\":true,\"remind_me\":true,"
                + "\"dashbord_ticker\":true,\"xstream_or_m3u_mode\":true", CONN);

        ImageView logo = a.findViewById(R.id.app_logo);
        // Robolectric's legacy graphics decode any path, so the configured "app_logo" image is shown.
        assertTrue(shadowOf(((BitmapDrawable) logo.getDrawable()).getBitmap()).getDescription().endsWith("/files/app_logo"));
        assertEquals("Living room", text(a, R.id.tv_account_name));
        assertEquals("01 Jan 2030", text(a, R.id.tv_expire_date));
        shown(a, View.VISIBLE, R.id.iv_wifi, R.id.ll_app_list);
        shown(a, View.GONE, R.id.iv_setting);
        assertEquals("Live TV", text(a, R.id.ll_livetv));
        assertEquals("Account", text(a, R.id.ll_account));
        shown(a, View.GONE, R.id.iv_lock_app_list, R.id.iv_switch_account, R.id.iv_radio);
        shown(a, View.VISIBLE, R.id.iv_reminder_list, R.id.iv_logout, R.id.rl_tickerinfo);
        assertEquals("News", text(a, R.id.txt_tickertitle));
        assertEquals("Welcome", text(a, R.id.txttickertext));
    }

    @Test
    public void laterVisibilityRulesWin() {
        prefs(PrefManager.KEY_NOTIFICATIONS_JSON, "{\"title\":\"News\",\"msg\":\"Welcome\"}");
        DashBoardActivity a = start(",\"showSettings\":true,\"private_menu\":true,\"xstream_or_m3u_mode\":true,"
                + "\"multi_profile\":\"yes\"", "null");

        assertEquals("Unknown", text(a, R.id.tv_account_name));
        shown(a, View.GONE, R.id.iv_wifi, R.id.ll_app_list, R.id.iv_reminder_list, R.id.iv_logout, R.id.rl_tickerinfo);
        shown(a, View.VISIBLE, R.id.iv_setting, R.id.iv_lock_app_list, R.id.iv_switch_account);
    }

    @Test
    public void subProfileNameAndParentExpiryWhenSubProfilesAreOn() {
        sql("INSERT INTO user_info (profile_id, expiry_date) VALUES (?, ?)", 7, "1893499200");
        DashBoardActivity a = start(",\"multi_profile\":\"1\",\"xstream_or_m3u_mode\":true",
                "{\"uid\":8,\"parent_profile_id\":7,\"friendly_name\":\"Home\",\"sub_profile_name\":\"Kids\"}");
        assertEquals("Kids", text(a, R.id.tv_account_name));
        assertEquals("01 Jan 2030", text(a, R.id.tv_expire_date));
        shown(a, View.VISIBLE, R.id.iv_switch_account);
        shown(a, View.GONE, R.id.iv_logout);
        assertEquals("Home", text(start("", "{\"uid\":8,\"friendly_name\":\"Home\",\"sub_profile_name\":\"Kids\"}"), R.id.tv_account_name));
    }

    @Test
    public void expiryFromCodeLoginOrStoredUserInfo() {
        assertEquals("01 Jan 2030", text(start("", codeLogin("{\"user_info\":{\"exp_date\":\"1893499200\"}}")), R.id.tv_expire_date));
        assertEquals("N/A", text(start("", codeLogin("{\"user_info\":{}}")), R.id.tv_expire_date));
        assertEquals("N/A", text(start("", codeLogin("not json")), R.id.tv_expire_date));
        assertEquals("", text(start("", CONN), R.id.tv_expire_date));
        sql("INSERT INTO user_info (profile_id, expiry_date) VALUES (?, ?)", 1, "");
        assertEquals("Unlimited", text(start("", CONN), R.id.tv_expire_date));
    }

    @Test
    public void radioIconShowsWhenRadioChannelsExist() {
        sql("INSERT INTO live_channels (connection_id, stream_type, stream_id, category_name) VALUES (?, ?, ?, ?)",
                1, "radio_streams", "900", "Radio");
        DashBoardActivity a = start("", CONN);
        shown(a, View.VISIBLE, R.id.iv_radio);
        opens(a, R.id.iv_radio, LiveTVActivity.class, "media_type", "radio_streams");
    }

    @Test
    public void tilesAndIconsOpenTheirScreens() {
        DashBoardActivity a = start(",\"catch_up_enabled\":true", CONN);
        opens(a, R.id.ll_search, UniversalSearchHistoryLiveActivity.class, "media_type", "universal_search");
        opens(a, R.id.iv_search, UniversalSearchHistoryLiveActivity.class, "media_type", "universal_search");
        opens(a, R.id.ll_favourite, UniversalSearchHistoryLiveActivity.class, "media_type", "universal_favourite");
        opens(a, R.id.ll_recent, UniversalSearchHistoryLiveActivity.class, "media_type", "universal_history");
        opens(a, R.id.ll_livetv, CategoryListActivity.class, "media_type", "live");
        opens(a, R.id.ll_movies, CategoryListActivity.class, "media_type", "movie");
        opens(a, R.id.ll_series, CategoryListActivity.class, "media_type", "series");
        opens(a, R.id.ll_epg, CategoryListActivity.class, "media_type", "epg");
        opens(a, R.id.ll_catch_up, CategoryListActivity.class, "media_type", "catch_up");
        opens(a, R.id.ll_multi_screen, MultiScreenActivity.class);
        opens(a, R.id.ll_settings, SettingsFragmentActivity.class);
        opens(a, R.id.iv_reminder_list, RemainderListActivity.class, "media_type", "catch_up");
        opens(a, R.id.ll_account, SettingsFragmentActivity.class, "req_name", "account", "req_tag", 1);
        opens(a, R.id.ll_app_list, SettingsFragmentActivity.class, "req_name", "app_list", "req_tag", 22);
        opens(a, R.id.iv_app_list, SettingsFragmentActivity.class, "req_name", "app_list", "req_tag", 22);
        opens(a, R.id.iv_lock_app_list, SettingsFragmentActivity.class, "req_name", "private_app_list", "req_tag", 23);
        opens(a, R.id.iv_refresh, SettingsFragmentActivity.class, "req_name", "refresh_data", "req_tag", 17);

        a.findViewById(R.id.iv_wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        a.findViewById(R.id.iv_setting).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        install("com.android.tv.settings");
        a.findViewById(R.id.iv_setting).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"), intent.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void withoutPermissionCatchUpAndVpnShowAToast() {
        DashBoardActivity a = start(",\"sub_in_app_status\":true,\"is_subscribed\":true", CONN);
        a.rewardedAd = new RewardedAd(true);
        a.findViewById(R.id.ll_catch_up).performClick();
        assertEquals(a.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ll_vpn).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void vpnOpensItsSettingsOrTheRewardedUnlockFirst() {
        DashBoardActivity a = start(",\"sub_in_app_status\":true,\"is_vpn_on\":true", CONN);
        opens(a, R.id.ll_vpn, SettingsFragmentActivity.class, "req_name", "vpn", "req_tag", 19);
        a.rewardedAd = new RewardedAd(false);
        opens(a, R.id.ll_vpn, SettingsFragmentActivity.class, "req_name", "vpn", "req_tag", 19);

        a.rewardedAd = new RewardedAd(true);
        a.findViewById(R.id.ll_vpn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.str_rewarded_unlock_vpn_header), shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("vpn", intent.getStringExtra("req_name"));
    }

    @Test
    public void logoutAsksFirstAndSwitchAccountDoesNot() {
        DashBoardActivity a = start("", CONN);
        AppSession.loggedIn = true;
        a.findViewById(R.id.iv_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.str_logout_warning), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(AppSession.loggedIn);
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.iv_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSession.loggedIn);
        assertEquals(CustomLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        DashBoardActivity b = start("", CONN);
        AppSession.loggedIn = true;
        b.findViewById(R.id.iv_switch_account).performClick();
        assertFalse(AppSession.loggedIn);
        assertEquals(CustomLoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void recordingOpensOneChooserForThePluginElseItsSettings() {
        DashBoardActivity a = start("", CONN);
        opens(a, R.id.ll_recording, SettingsFragmentActivity.class, "req_name", "recording_plugin", "req_tag", 12,
                "reqfor", "Recording Plugin");

        prefs(PrefManager.KEY_STORAGE_PATH, "/mnt/usb/rec");
        prefs(PrefManager.KEY_PATH_OTG_SELECTED, true);
        AppConstants.currentBackgroundImage = "bg1";
        install(PLUGIN);
        for (String activity : new String[]{"com.other.Share", PLUGIN + ".List", PLUGIN + ".Play"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = activity.substring(0, activity.lastIndexOf('.'));
            info.activityInfo.name = activity;
            shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), info);
        }
        a.findViewById(R.id.ll_recording).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PLUGIN + ".List", first.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, first.getAction());
        assertEquals(a.getPackageName(), first.getStringExtra("pkgname"));
        assertEquals("/mnt/usb/rec", first.getStringExtra("path"));
        assertTrue(first.getBooleanExtra("ispathotgselected", false));
        Bundle list = first.getBundleExtra("showrecordinglist");
        assertEquals("showrecordinglist", list.getString("reqtype"));
        assertEquals("bg1", list.getString("currently_selected_background_image"));
        assertTrue(list.getString("remoteConfigModelforrecording").contains("mastermind"));
        assertTrue(list.getString("colorModelforrecording").contains("selected_color"));
        Parcelable[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, rest.length);
        assertEquals(PLUGIN + ".Play", ((Intent) rest[0]).getComponent().getClassName());
    }
}
