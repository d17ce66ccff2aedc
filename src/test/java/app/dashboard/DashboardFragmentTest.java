package app.dashboard;

import static app.dashboard.DashboardTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.purple.iptv.player.PrefManager;
import com.purple.iptv.player.activities.CategoryListActivity;
import com.purple.iptv.player.activities.CustomLoginActivity;
import com.purple.iptv.player.activities.DashBoardActivity;
import com.purple.iptv.player.activities.LiveTVActivity;
import com.purple.iptv.player.activities.MultiScreenActivity;
import com.purple.iptv.player.activities.RemainderListActivity;
import com.purple.iptv.player.activities.SettingsFragmentActivity;
import com.purple.iptv.player.activities.UniversalSearchHistoryLiveActivity;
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

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {
    private static final String ACCOUNT = "{\"uid\":7,\"parent_profile_id\":3,\"friendly_name\":\"Living room\"}";

    @Before
    public void setUp() throws Exception {
        resetRepository();
        AppSession.loggedIn = true;
    }

    private DashBoardActivity start(String config) {
        remoteConfig(config);
        return launch(connection(ACCOUNT)).get();
    }

    private static String text(DashBoardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean visible(DashBoardActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Intent click(DashBoardActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, Class<?> screen, String reqName, int reqTag) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(7, ((com.purple.iptv.player.models.ConnectionInfoModel) intent.getSerializableExtra("connectionInfoModel")).getUid());
        assertEquals(reqName, intent.getStringExtra("req_name"));
        assertEquals(reqTag, intent.getIntExtra("req_tag", -1));
    }

    private static void assertMediaType(Intent intent, Class<?> screen, String mediaType) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(mediaType, intent.getStringExtra("media_type"));
        assertNotNull(intent.getSerializableExtra("connectionInfoModel"));
    }

    @Test
    public void showsLogoAccountAndStoredExpiry() {
        sql("INSERT INTO user_info (profile_id, expiry_date) VALUES (?, ?)", 7, "1893499200");
        DashBoardActivity activity = start("{}");

        assertNotNull(((ImageView) activity.findViewById(R.id.app_logo)).getDrawable());
        assertEquals("Living room", text(activity, R.id.tv_account_name));
        assertEquals("01 Jan 2030", text(activity, R.id.tv_expire_date));
    }

    @Test
    public void expiryComesFromTheParentProfileWithSubProfilesAndIsUnlimitedWithoutADate() {
        sql("INSERT INTO user_info (profile_id, expiry_date) VALUES (?, ?)", 7, "1893499200");
        sql("INSERT INTO user_info (profile_id, expiry_date) VALUES (?, ?)", 3, "1924992000");
        assertEquals("01 Jan 2031", text(start("{\"multi_profile\":\"1\"}"), R.id.tv_expire_date));

        sql("UPDATE user_info SET expiry_date = ? WHERE profile_id = ?", "", 7);
        assertEquals("Unlimited", text(start("{}"), R.id.tv_expire_date));

        sql("DELETE FROM user_info");
        assertEquals("Unlimited", text(start("{}"), R.id.tv_expire_date));
    }

    @Test
    public void codeLoginExpiryComesFromItsStoredResponseOrIsNotAvailable() {
        remoteConfig("{}");
        DashBoardActivity activity = launch(connection("{\"uid\":7,\"codelogindata\":"
                + "\"{\\\"user_info\\\":{\\\"exp_date\\\":\\\"1893499200\\\"}}\"}")).get();
        assertEquals("01 Jan 2030", text(activity, R.id.tv_expire_date));

        activity = launch(connection("{\"uid\":7,\"codelogindata\":\"{\\\"user_info\\\":{\\\"exp_date\\\":\\\"soon\\\"}}\"}")).get();
        assertEquals("N/A", text(activity, R.id.tv_expire_date));

        activity = launch(connection("{\"uid\":7,\"codelogindata\":\"{}\"}")).get();
        assertEquals("N/A", text(activity, R.id.tv_expire_date));
    }

    @Test
    public void withoutAConnectionTheAccountIsUnknown() {
        remoteConfig("{}");
        DashBoardActivity activity = launch(null).get();

        assertEquals("Unknown", text(activity, R.id.tv_account_name));
        assertEquals("", text(activity, R.id.tv_expire_date));
    }

    @Test
    public void iconsFollowTheConfigAndTheLastAccountRuleWins() {
        DashBoardActivity activity = start("{\"showWIFI\":true,\"showSettings\":true,\"remind_me\":true}");
        assertTrue(visible(activity, R.id.iv_wifi));
        assertTrue(visible(activity, R.id.iv_setting));
        assertTrue(visible(activity, R.id.iv_reminder_list));
        assertFalse(visible(activity, R.id.iv_app_list));
        assertFalse(visible(activity, R.id.iv_lock_app_list));
        assertTrue(visible(activity, R.id.iv_switch_account));
        assertFalse(visible(activity, R.id.iv_logout));

        activity = start("{\"showAppList\":true,\"private_menu\":true,\"xstream_or_m3u_mode\":true}");
        assertTrue(visible(activity, R.id.iv_app_list));
        assertTrue(visible(activity, R.id.iv_lock_app_list));
        assertFalse(visible(activity, R.id.iv_wifi));
        assertTrue(visible(activity, R.id.iv_logout));
        assertFalse(visible(activity, R.id.iv_switch_account));

        activity = start("{\"xstream_or_m3u_mode\":true,\"multi_profile\":\"yes\"}");
        assertTrue(visible(activity, R.id.iv_switch_account));
        assertFalse(visible(activity, R.id.iv_logout));
    }

    @Test
    public void upgradeTileShowsForTheProviderWithInAppSubscriptionUntilSubscribed() {
        prefs(PrefManager.KEY_PROVIDER_NAME, "example player");
        assertTrue(visible(start("{\"sub_in_app_status\":true}"), R.id.ll_upgrade_to_premium));
        assertFalse(visible(start("{\"sub_in_app_status\":true,\"is_subscribed\":true}"), R.id.ll_upgrade_to_premium));
        assertFalse(visible(start("{}"), R.id.ll_upgrade_to_premium));

        prefs(PrefManager.KEY_PROVIDER_NAME, "Other");
        assertFalse(visible(start("{\"sub_in_app_status\":true}"), R.id.ll_upgrade_to_premium));
    }

    @Test
    public void tickerShowsTheStoredNotificationWhenEnabled() {
        prefs(PrefManager.KEY_NOTIFICATIONS_JSON, "{\"title\":\"News\",\"msg\":\"New channels added\"}");
        DashBoardActivity activity = start("{\"dashbord_ticker\":true}");
        assertTrue(visible(activity, R.id.rl_tickerinfo));
        assertEquals("News", text(activity, R.id.txt_tickertitle));
        assertEquals("New channels added", text(activity, R.id.txttickertext));
        assertTrue(activity.findViewById(R.id.txttickertext).isSelected());

        assertFalse(visible(start("{}"), R.id.rl_tickerinfo));
    }

    @Test
    public void radioIconShowsWhenRadioChannelsAreStored() {
        assertFalse(visible(start("{}"), R.id.iv_radio));

        sql("INSERT INTO live_channels (connection_id, stream_type, stream_id, category_name) VALUES (?, ?, ?, ?)",
                7, "radio_streams", "900", "Radio");
        DashBoardActivity activity = start("{}");
        assertTrue(visible(activity, R.id.iv_radio));
        assertMediaType(click(activity, R.id.iv_radio), LiveTVActivity.class, "radio_streams");
    }

    @Test
    public void tilesAndIconsOpenTheirScreens() {
        DashBoardActivity activity = start("{\"showAppList\":true,\"private_menu\":true,\"remind_me\":true}");

        assertMediaType(click(activity, R.id.ll_search), UniversalSearchHistoryLiveActivity.class, "universal_search");
        assertMediaType(click(activity, R.id.iv_search), UniversalSearchHistoryLiveActivity.class, "universal_search");
        assertMediaType(click(activity, R.id.ll_favourite), UniversalSearchHistoryLiveActivity.class, "universal_favourite");
        assertMediaType(click(activity, R.id.ll_recent), UniversalSearchHistoryLiveActivity.class, "universal_history");
        assertMediaType(click(activity, R.id.ll_livetv), CategoryListActivity.class, "live");
        assertMediaType(click(activity, R.id.ll_movies), CategoryListActivity.class, "movie");
        assertMediaType(click(activity, R.id.ll_series), CategoryListActivity.class, "series");
        assertMediaType(click(activity, R.id.ll_epg), CategoryListActivity.class, "epg");
        assertMediaType(click(activity, R.id.iv_reminder_list), RemainderListActivity.class, "catch_up");
        assertEquals(MultiScreenActivity.class.getName(), click(activity, R.id.ll_multi_screen).getComponent().getClassName());
        assertOpens(click(activity, R.id.ll_settings), SettingsFragmentActivity.class, null, -1);
        assertOpens(click(activity, R.id.ll_upgrade_to_premium), SettingsFragmentActivity.class, "upgrade_premium", 20);
        assertOpens(click(activity, R.id.iv_app_list), SettingsFragmentActivity.class, "app_list", 22);
        assertOpens(click(activity, R.id.iv_lock_app_list), SettingsFragmentActivity.class, "private_app_list", 23);
        assertOpens(click(activity, R.id.iv_refresh), SettingsFragmentActivity.class, "refresh_data", 17);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, click(activity, R.id.iv_wifi).getAction());
        assertEquals(Settings.ACTION_SETTINGS, click(activity, R.id.iv_setting).getAction());

        installPackage("com.android.tv.settings");
        Intent tvSettings = click(activity, R.id.iv_setting);
        assertEquals(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"), tvSettings.getComponent());
        assertTrue((tvSettings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void catchUpNeedsPermission() {
        DashBoardActivity activity = start("{}");
        assertNull(click(activity, R.id.ll_catch_up));
        assertEquals(activity.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());

        assertMediaType(click(start("{\"catch_up_enabled\":true}"), R.id.ll_catch_up), CategoryListActivity.class, "catch_up");
    }

    @Test
    public void vpnOffersTheRewardedUnlockThenVpnSettingsThenRefuses() {
        DashBoardActivity activity = start("{\"sub_in_app_status\":true,\"is_vpn_on\":true}");
        activity.rewardedAd = new RewardedAd(true);
        assertNull(click(activity, R.id.ll_vpn));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpens(shadowOf(activity).getNextStartedActivity(), SettingsFragmentActivity.class, "vpn", 19);

        activity.rewardedAd = new RewardedAd(false);
        assertOpens(click(activity, R.id.ll_vpn), SettingsFragmentActivity.class, "vpn", 19);

        activity = start("{\"sub_in_app_status\":true,\"is_subscribed\":true}");
        activity.rewardedAd = new RewardedAd(true);
        assertNull(click(activity, R.id.ll_vpn));
        assertEquals(activity.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAsksFirstAndSwitchAccountLogsOutAtOnce() {
        prefs(PrefManager.KEY_LAST_LOGIN_UID, 7L);
        DashBoardActivity activity = start("{}");
        assertNull(click(activity, R.id.iv_logout));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(AppSession.loggedIn);

        click(activity, R.id.iv_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CustomLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(AppSession.loggedIn);
        assertFalse(app().getSharedPreferences(PrefManager.PREFS_NAME, 0).contains(PrefManager.KEY_LAST_LOGIN_UID));

        AppSession.loggedIn = true;
        activity = start("{}");
        assertEquals(CustomLoginActivity.class.getName(), click(activity, R.id.iv_switch_account).getComponent().getClassName());
        assertFalse(AppSession.loggedIn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordingOpensOneChooserOverThePluginsShareActivities() {
        prefs(PrefManager.KEY_STORAGE_PATH, "/storage/usb1/rec");
        prefs(PrefManager.KEY_PATH_OTG_SELECTED, true);
        installPackage(AppConstants.RECORDING_PLUGIN_PACKAGE);
        shareActivity(AppConstants.RECORDING_PLUGIN_PACKAGE, "ListActivity");
        shareActivity(AppConstants.RECORDING_PLUGIN_PACKAGE, "PlayerActivity");
        shareActivity("com.example.mail", "ComposeActivity");
        DashBoardActivity activity = start("{}");

        Intent chooser = click(activity, R.id.ll_recording);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        assertEquals(AppConstants.RECORDING_PLUGIN_PACKAGE, first.getPackage());
        assertEquals(AppConstants.RECORDING_PLUGIN_PACKAGE, ((Intent) others[0]).getPackage());
        assertEquals("/storage/usb1/rec", first.getStringExtra("path"));
        assertTrue(first.getBooleanExtra("ispathotgselected", false));
        Bundle options = first.getBundleExtra("showrecordinglist");
        assertEquals("showrecordinglist", options.getString("reqtype"));
        assertTrue(options.getString("colorModelforrecording").contains("\"focused_color\":" + activity.getColor(R.color.focused_color)));
    }

    @Test
    public void recordingWithoutThePluginOpensItsSettingsPage() {
        Intent intent = click(start("{}"), R.id.ll_recording);
        assertOpens(intent, SettingsFragmentActivity.class, "recording_plugin", 12);
        assertEquals("Recording Plugin", intent.getStringExtra("reqfor"));
    }

    private static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static void shareActivity(String packageName, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + "." + name;
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), info);
    }
}
