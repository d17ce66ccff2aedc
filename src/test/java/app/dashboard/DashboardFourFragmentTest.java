package app.dashboard;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static app.dashboard.DashboardTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.purple.iptv.player.PrefManager;
import com.purple.iptv.player.activities.*;
import com.purple.iptv.player.models.ConnectionInfoModel;
import com.purple.iptv.player.models.LiveChannelWithEpgModel;
import com.watchitpurple.v9.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import ads.RewardedAd;
import app.util.AppConstants;
import app.util.CommonUtils;
import core.session.AppSession;

/** DashboardFourFragment, started as DashBoardActivity shows it for the remote-config value "four". */
@RunWith(RobolectricTestRunner.class)
public class DashboardFourFragmentTest {
    private static final String CONNECTION = "{\"uid\":1,\"parent_profile_id\":7,\"friendly_name\":\"Living room\","
            + "\"domain_url\":\"http://localhost:8080/\",\"username\":\"user\",\"password\":\"pass\"}";
    private static final String FIRST_URL = "http://localhost:8080/live/user/pass/101.ts";
    private static final String SECOND_URL = "http://localhost:9000/news2.m3u8";

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<DashBoardActivity> controller;
    private DashBoardActivity activity;

    @Before
    public void setUp() throws Exception {
        resetRepository();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AppSession.loggedIn = true;
    }

    private void start(String config) {
        start(config, CONNECTION);
    }

    private void start(String config, String connection) {
        remoteConfig("{\"dashboard\":\"four\"" + config + "}");
        controller = launch(connection(connection));
        activity = controller.get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Intent click(int id) {
        view(id).performClick();
        return next();
    }

    private Intent next() {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void channel(String streamId, String category, int order, Long lastPlayed) {
        sql("INSERT INTO live_channels (connection_id, stream_type, stream_id, category_name, sort_order, last_played_at)"
                + " VALUES (?, ?, ?, ?, ?, ?)", 1, "live", streamId, category, order, lastPlayed);
    }

    private static void playable(String... urls) {
        for (String url : urls) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    private ShadowMediaPlayer player() {
        return players.get(players.size() - 1);
    }

    private void assertPlaying(String url) {
        assertEquals(DataSource.toDataSource(url), player().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    private static void assertOpens(Intent intent, Class<?> target, String key, Object value) {
        assertEquals(target.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((ConnectionInfoModel) intent.getSerializableExtra("connectionInfoModel")).getUid());
        if (key != null) {
            assertEquals(key + " of " + target.getSimpleName(), value, intent.getExtras().get(key));
        }
    }

    private void assertVisibility(int id, int visibility) {
        assertEquals(activity.getResources().getResourceEntryName(id), visibility, view(id).getVisibility());
    }

    @Test
    public void showsLogoAccountExpiryTickerIconsAndRadio() {
        prefs(PrefManager.KEY_NOTIFICATIONS_JSON, "{\"title\":\"News\",\"msg\":\"Hello there\"}");
        sql("INSERT INTO user_info (profile_id, expiry_date) VALUES (?, ?)", 1, "1893456000");
        sql("INSERT INTO live_channels (connection_id, stream_type, stream_id, category_name) VALUES (?, ?, ?, ?)",
                1, "radio_streams", "900", "Radio");
        start(",\"showWIFI\":true,\"showAppList\":true,\"remind_me\":true,\"dashbord_ticker\":true");

        assertNotNull(((ImageView) view(R.id.app_logo)).getDrawable());
        assertEquals("Living room", text(R.id.tv_account_name));
        assertEquals(CommonUtils.formatDate(1893456000000L, "dd MMM yyyy"), text(R.id.tv_expire_date));
        assertVisibility(R.id.rl_tickerinfo, VISIBLE);
        assertEquals("News", text(R.id.txt_tickertitle));
        assertEquals("Hello there", text(R.id.txttickertext));
        assertTrue(view(R.id.txttickertext).isSelected());
        for (int id : new int[]{R.id.iv_wifi, R.id.ll_app_list, R.id.iv_reminder_list, R.id.iv_switch_account, R.id.iv_radio}) {
            assertVisibility(id, VISIBLE);
        }
        for (int id : new int[]{R.id.iv_setting, R.id.iv_lock_app_list, R.id.iv_logout}) {
            assertVisibility(id, GONE);
        }
    }

    @Test
    public void expiryComesFromCodeLoginOrFromTheParentProfileRow() {
        sql("INSERT INTO user_info (profile_id, expiry_date) VALUES (?, ?)", 1, "1893456000");
        sql("INSERT INTO user_info (profile_id, expiry_date) VALUES (?, ?)", 7, "");
        start("", "{\"uid\":1,\"codelogindata\":\"{\\\"user_info\\\":{\\\"exp_date\\\":\\\"1700000000\\\"}}\"}");
        assertEquals(CommonUtils.formatDate(1700000000000L, "dd MMM yyyy"), text(R.id.tv_expire_date));

        start("", "{\"uid\":1,\"codelogindata\":\"{}\"}");
        assertEquals("N/A", text(R.id.tv_expire_date));

        start(",\"multi_profile\":\"1\"");
        assertEquals(activity.getString(R.string.str_unlimited), text(R.id.tv_expire_date));
    }

    @Test
    public void laterVisibilityRulesWin() {
        start(",\"xstream_or_m3u_mode\":true,\"showSettings\":true,\"private_menu\":true");
        assertVisibility(R.id.iv_logout, VISIBLE);
        assertVisibility(R.id.iv_switch_account, GONE);
        assertVisibility(R.id.iv_setting, VISIBLE);
        assertVisibility(R.id.iv_lock_app_list, VISIBLE);
        assertVisibility(R.id.ll_app_list, GONE);

        start(",\"xstream_or_m3u_mode\":true,\"multi_profile\":\"yes\"");
        assertVisibility(R.id.iv_switch_account, VISIBLE);
        assertVisibility(R.id.iv_logout, GONE);
    }

    @Test
    public void tilesAndIconsOpenTheirScreens() {
        start(",\"catch_up_enabled\":true,\"is_vpn_on\":true");
        Class<?> search = UniversalSearchHistoryLiveActivity.class, list = CategoryListActivity.class, settings = SettingsFragmentActivity.class;
        Object[][] targets = {
                {R.id.ll_search, search, "media_type", "universal_search"},
                {R.id.iv_search, search, "media_type", "universal_search"},
                {R.id.ll_favourite, search, "media_type", "universal_favourite"},
                {R.id.ll_recent, search, "media_type", "universal_history"},
                {R.id.ll_livetv, list, "media_type", "live"},
                {R.id.ll_movies, list, "media_type", "movie"},
                {R.id.ll_series, list, "media_type", "series"},
                {R.id.ll_epg, list, "media_type", "epg"},
                {R.id.ll_catch_up, list, "media_type", "catch_up"},
                {R.id.iv_reminder_list, RemainderListActivity.class, "media_type", "catch_up"},
                {R.id.iv_radio, LiveTVActivity.class, "media_type", "radio_streams"},
                {R.id.ll_multi_screen, MultiScreenActivity.class, null, null},
                {R.id.ll_settings, settings, null, null},
                {R.id.ll_vpn, settings, "req_name", "vpn", 19},
                {R.id.ll_account, settings, "req_name", "account", 1},
                {R.id.ll_app_list, settings, "req_name", "app_list", 22},
                {R.id.iv_app_list, settings, "req_name", "app_list", 22},
                {R.id.iv_lock_app_list, settings, "req_name", "private_app_list", 23},
                {R.id.iv_refresh, settings, "req_name", "refresh_data", 17},
        };
        for (Object[] target : targets) {
            Intent intent = click((Integer) target[0]);
            assertOpens(intent, (Class<?>) target[1], (String) target[2], target[3]);
            if (target.length > 4) {
                assertEquals(target[4], intent.getIntExtra("req_tag", -1));
            }
        }
        assertEquals(Settings.ACTION_WIFI_SETTINGS, click(R.id.iv_wifi).getAction());
        assertEquals(Settings.ACTION_SETTINGS, click(R.id.iv_setting).getAction());
        PackageInfo tvSettings = new PackageInfo();
        tvSettings.packageName = "com.android.tv.settings";
        shadowOf(activity.getPackageManager()).installPackage(tvSettings);
        Intent tv = click(R.id.iv_setting);
        assertEquals("com.android.tv.settings.MainSettings", tv.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, tv.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void catchUpAndVpnWithoutPermissionOnlyToast() {
        start("");
        for (int id : new int[]{R.id.ll_catch_up, R.id.ll_vpn}) {
            ShadowToast.reset();
            assertNull(click(id));
            assertEquals(activity.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void vpnOffersTheRewardedAdWhenOneIsLoaded() {
        start(",\"is_vpn_on\":true,\"sub_in_app_status\":true");
        activity.rewardedAd = new RewardedAd(false);
        assertEquals("vpn", click(R.id.ll_vpn).getStringExtra("req_name"));

        activity.rewardedAd = new RewardedAd(true);
        assertNull(click(R.id.ll_vpn));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.str_rewarded_unlock_vpn_header), shadowOf(dialog).getTitle());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertOpens(next(), SettingsFragmentActivity.class, "req_name", "vpn");
    }

    @Test
    public void logoutAsksFirstThenLeavesForTheLogin() {
        start("");
        assertNull(click(R.id.iv_logout));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.str_logout_warning), shadowOf(dialog).getMessage());
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertNull(next());
        assertFalse(dialog.isShowing());
        assertTrue(AppSession.loggedIn);

        click(R.id.iv_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(CustomLoginActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(AppSession.loggedIn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchAccountLogsOutAtOnceAndStopsThePreviewRetrying() {
        channel("101", "News", 0, null);
        channel(SECOND_URL, "News", 1, null);
        playable(FIRST_URL, SECOND_URL);
        start("");

        assertEquals(CustomLoginActivity.class.getName(), click(R.id.iv_switch_account).getComponent().getClassName());
        assertFalse(AppSession.loggedIn);
        player().invokeErrorListener(1, 0);
        finishBackgroundWork();
        assertEquals(DataSource.toDataSource(FIRST_URL), player().getDataSource());
    }

    @Test
    public void recordingOpensOneChooserForThePluginsShareActivities() {
        start("");
        Intent settings = click(R.id.ll_recording);
        assertOpens(settings, SettingsFragmentActivity.class, "req_name", "recording_plugin");
        assertEquals(12, settings.getIntExtra("req_tag", -1));

        PackageInfo plugin = new PackageInfo();
        plugin.packageName = AppConstants.RECORDING_PLUGIN_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(plugin);
        Intent send = new Intent(Intent.ACTION_SEND).setType("*/*");
        String[][] handlers = {{AppConstants.RECORDING_PLUGIN_PACKAGE, "Recordings"}, {"com.other.share", "Share"},
                {AppConstants.RECORDING_PLUGIN_PACKAGE, "Downloads"}};
        for (String[] handler : handlers) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = handler[0];
            info.activityInfo.name = handler[0] + "." + handler[1];
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, info);
        }
        prefs(PrefManager.KEY_STORAGE_PATH, "/storage/usb1");
        prefs(PrefManager.KEY_PATH_OTG_SELECTED, true);

        Intent chooser = click(R.id.ll_recording);
        assertNull("one chooser only", next());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConstants.RECORDING_PLUGIN_PACKAGE + ".Recordings", first.getComponent().getClassName());
        assertEquals(AppConstants.RECORDING_PLUGIN_PACKAGE, first.getPackage());
        assertEquals(activity.getPackageName(), first.getStringExtra("pkgname"));
        assertEquals("/storage/usb1", first.getStringExtra("path"));
        assertTrue(first.getBooleanExtra("ispathotgselected", false));
        Bundle request = first.getBundleExtra("showrecordinglist");
        assertEquals("showrecordinglist", request.getString("reqtype"));
        assertTrue(request.getString("colorModelforrecording").contains("\"selected_color\""));
        assertTrue(request.getString("remoteConfigModelforrecording").contains("\"dashboard\":\"four\""));
        Object[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, rest.length);
        assertEquals(AppConstants.RECORDING_PLUGIN_PACKAGE + ".Downloads", ((Intent) rest[0]).getComponent().getClassName());
    }

    @Test
    public void previewPlaysTheLastPlayedChannelOpensItFullScreenAndStopsWithTheScreen() {
        channel("101", "News", 0, null);
        channel("205", "Sport", 3, 5000L);
        channel("206", "Sport", 4, 1000L);
        playable("http://localhost:8080/live/user/pass/205.ts");
        start("");
        TextureView texture = (TextureView) view(R.id.texture_view);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);

        assertPlaying("http://localhost:8080/live/user/pass/205.ts");
        assertVisibility(R.id.progressBar_player, GONE);
        assertVisibility(R.id.txt_no_content, GONE);
        Intent full = click(R.id.fl_player);
        assertOpens(full, LiveTVActivity.class, "media_type", "live_fullscreen");
        assertEquals("205", ((LiveChannelWithEpgModel) full.getSerializableExtra("currentPlayingChannel")).getLiveTVModel().getStream_id());
        assertEquals("Sport", full.getStringExtra("currentlySelectedGroupName"));

        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        controller.stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player().getState());
    }

    @Test
    public void previewErrorMovesOnInTheFirstCategoryAndResumeKeepsTheErrorCount() {
        channel("101", "News", 0, null);
        channel(SECOND_URL, "News", 1, null);
        channel("300", "Sport", 2, null);
        playable(FIRST_URL, SECOND_URL);
        start("");
        assertPlaying(FIRST_URL);

        player().invokeErrorListener(1, 0);
        finishBackgroundWork();
        assertPlaying(SECOND_URL);

        controller.pause().resume();
        finishBackgroundWork();
        assertPlaying(SECOND_URL);
    }

    @Test
    public void previewWithoutChannelsShowsNoContentAndIgnoresTaps() {
        start("");
        assertVisibility(R.id.txt_no_content, VISIBLE);
        assertVisibility(R.id.progressBar_player, GONE);
        assertNull(click(R.id.fl_player));
    }
}
