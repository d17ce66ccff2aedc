package app.dashboard;

import static app.dashboard.DashboardTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.TextureView;
import android.view.View;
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
import com.purple.iptv.player.models.ConnectionInfoModel;
import com.purple.iptv.player.models.LiveChannelWithEpgModel;
import com.watchitpurple.v9.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ads.RewardedAd;
import core.session.AppSession;

/** DashboardSixFragment, started as the app starts it: remote config "dashboard":"six". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class DashboardSixFragmentTest {
    private static final String CONN = "{\"uid\":7,\"parent_profile_id\":70,\"friendly_name\":\"Den\","
            + "\"domain_url\":\"http://localhost:8080\",\"username\":\"u\",\"password\":\"p\"";
    private static final String BASE = "http://localhost:8080/live/u/p/";
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<DashBoardActivity> controller;
    private DashBoardActivity activity;

    @Before
    public void setUp() throws Exception {
        resetRepository();
        AppSession.loggedIn = true;
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private void start(String config, String connectionExtra) {
        remoteConfig("{\"dashboard\":\"six\"" + config + "}");
        controller = launch(connection(CONN + connectionExtra + "}"));
        activity = controller.get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void shown(int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(activity.getResources().getResourceEntryName(id), visibility, view(id).getVisibility());
        }
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Intent click(int id) {
        view(id).performClick();
        return answer();
    }

    private Intent answer() {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    private static void expiry(long profileId, String seconds) {
        sql("INSERT INTO user_info (profile_id, expiry_date) VALUES (?, ?)", profileId, seconds);
    }

    private static void channel(long uid, String type, String streamId, String category, int order, Integer lastPlayed) {
        sql("INSERT INTO live_channels (connection_id, stream_type, stream_id, category_name, sort_order, last_played_at)"
                + " VALUES (?, ?, ?, ?, ?, ?)", uid, type, streamId, category, order, lastPlayed);
    }

    private static void playable(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private String playing() {
        return player().getSourceUri().toString();
    }

    private ShadowMediaPlayer player() {
        assertEquals(1, players.size());
        return players.get(0);
    }

    private static void assertLogin(Intent intent) {
        assertEquals(new ComponentName(app(), CustomLoginActivity.class), intent.getComponent());
    }

    private void settings(int id, String page, int tag) {
        assertOpens(click(id), SettingsFragmentActivity.class, "req_name", page, "req_tag", tag);
    }

    private static void assertOpens(Intent intent, Class<?> target, Object... extras) {
        assertNotNull(target.getSimpleName() + " not started", intent);
        assertEquals(new ComponentName(app(), target), intent.getComponent());
        assertEquals(7, ((ConnectionInfoModel) intent.getSerializableExtra("connectionInfoModel")).getUid());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i] + " of " + target.getSimpleName(), extras[i + 1], intent.getExtras().get((String) extras[i]));
        }
    }

    @Test
    public void showsAccountExpiryTickerRadioAndIconsByConfig() {
        prefs(PrefManager.KEY_NOTIFICATIONS_JSON, "{\"title\":\"News\",\"msg\":\"Hello\"}");
        expiry(7, "1893456000");
        channel(7, "radio_streams", "900", "Radio", 0, null);
        start(",\"showWIFI\":true,\"private_menu\":true,\"remind_me\":true,\"dashbord_ticker\":true,\"xstream_or_m3u_mode\":true", "");

        assertNotNull(((android.widget.ImageView) view(R.id.app_logo)).getDrawable());
        assertEquals("Den", text(R.id.tv_account_name));
        assertEquals(day(1893456000L), text(R.id.tv_expire_date));
        shown(View.VISIBLE, R.id.iv_wifi, R.id.iv_lock_app_list, R.id.iv_reminder_list, R.id.iv_logout, R.id.rl_tickerinfo, R.id.iv_radio);
        shown(View.GONE, R.id.iv_setting, R.id.ll_app_list, R.id.iv_switch_account);
        assertEquals("News", text(R.id.txt_tickertitle));
        assertEquals("Hello", text(R.id.txttickertext));
    }

    @Test
    public void subProfileShowsItsNameAndParentExpirySwitchWins() {
        prefs(PrefManager.KEY_NOTIFICATIONS_JSON, "{\"title\":\"News\",\"msg\":\"Hello\"}");
        expiry(7, "1893456000");
        expiry(70, "");
        start(",\"multi_profile\":\"1\",\"xstream_or_m3u_mode\":true,\"showAppList\":true", ",\"sub_profile_name\":\"Kids\"");

        assertEquals("Kids", text(R.id.tv_account_name));
        assertEquals(activity.getString(R.string.str_unlimited), text(R.id.tv_expire_date));
        shown(View.VISIBLE, R.id.iv_switch_account, R.id.ll_app_list);
        shown(View.GONE, R.id.iv_logout, R.id.rl_tickerinfo, R.id.iv_radio);
    }

    @Test
    public void codeLoginExpiryOrNA() {
        expiry(7, "1893456000");
        start("", ",\"codelogindata\":\"{\\\"user_info\\\":{\\\"exp_date\\\":\\\"1700000000\\\"}}\"");
        assertEquals(day(1700000000L), text(R.id.tv_expire_date));

        start("", ",\"codelogindata\":\"{\\\"user_info\\\":{\\\"exp_date\\\":\\\"soon\\\"}}\"");
        assertEquals("N/A", text(R.id.tv_expire_date));
    }

    @Test
    public void tilesAndIconsOpenTheirScreens() {
        start(",\"catch_up_enabled\":true,\"is_vpn_on\":true", "");
        assertOpens(click(R.id.ll_livetv), CategoryListActivity.class, "media_type", "live");
        assertOpens(click(R.id.ll_movies), CategoryListActivity.class, "media_type", "movie");
        assertOpens(click(R.id.ll_series), CategoryListActivity.class, "media_type", "series");
        assertOpens(click(R.id.ll_epg), CategoryListActivity.class, "media_type", "epg");
        assertOpens(click(R.id.ll_catch_up), CategoryListActivity.class, "media_type", "catch_up");
        assertOpens(click(R.id.ll_search), UniversalSearchHistoryLiveActivity.class, "media_type", "universal_search");
        assertOpens(click(R.id.iv_search), UniversalSearchHistoryLiveActivity.class, "media_type", "universal_search");
        assertOpens(click(R.id.ll_favourite), UniversalSearchHistoryLiveActivity.class, "media_type", "universal_favourite");
        assertOpens(click(R.id.ll_recent), UniversalSearchHistoryLiveActivity.class, "media_type", "universal_history");
        assertOpens(click(R.id.ll_multi_screen), MultiScreenActivity.class);
        assertOpens(click(R.id.ll_settings), SettingsFragmentActivity.class);
        settings(R.id.ll_vpn, "vpn", 19);
        settings(R.id.ll_app_list, "app_list", 22);
        settings(R.id.iv_app_list, "app_list", 22);
        settings(R.id.iv_lock_app_list, "private_app_list", 23);
        settings(R.id.ll_account, "account", 1);
        settings(R.id.ll_refreshdata, "refresh_data", 17);
        settings(R.id.iv_refresh, "refresh_data", 17);
        assertOpens(click(R.id.iv_reminder_list), RemainderListActivity.class, "media_type", "catch_up");
        assertOpens(click(R.id.iv_radio), LiveTVActivity.class, "media_type", "radio_streams");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, click(R.id.iv_wifi).getAction());
        assertEquals(Settings.ACTION_SETTINGS, click(R.id.iv_setting).getAction());

        PackageInfo tvSettings = new PackageInfo();
        tvSettings.packageName = "com.android.tv.settings";
        shadowOf(app().getPackageManager()).installPackage(tvSettings);
        Intent settings = click(R.id.iv_setting);
        assertEquals(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"), settings.getComponent());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void catchUpAndVpnToastWithoutPermissionRewardedAdUnlocksVpn() {
        start(",\"sub_in_app_status\":true", "");
        String noPermission = activity.getString(R.string.no_permission);
        assertNull(click(R.id.ll_catch_up));
        assertEquals(noPermission, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNull(click(R.id.ll_vpn));
        assertEquals(noPermission, ShadowToast.getTextOfLatestToast());

        activity.rewardedAd = new RewardedAd(true);
        assertNull(click(R.id.ll_vpn));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.str_rewarded_unlock_vpn_header), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertOpens(answer(), SettingsFragmentActivity.class, "req_name", "vpn", "req_tag", 19);
    }

    @Test
    public void logoutAsksFirst() {
        start("", "");
        assertNull(click(R.id.iv_logout));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.str_logout_warning), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(answer());
        assertTrue(AppSession.loggedIn);

        click(R.id.iv_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertLogin(answer());
        assertFalse(AppSession.loggedIn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchAccountLogsOutAtOnceAndStopsPreviewRetries() {
        channel(7, "live", "101", "News", 0, null);
        channel(7, "live", "102", "News", 1, null);
        playable(BASE + "101.ts");
        playable(BASE + "102.ts");
        start("", "");
        assertLogin(click(R.id.iv_switch_account));
        assertFalse(AppSession.loggedIn);
        assertTrue(activity.isFinishing());

        player().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        finishBackgroundWork();
        assertEquals(BASE + "101.ts", playing());
        assertEquals(State.ERROR, player().getState());
    }

    @Test
    public void recordingOpensOneChooserElsePluginPage() {
        start("", "");
        assertOpens(click(R.id.ll_recording), SettingsFragmentActivity.class,
                "req_name", "recording_plugin", "req_tag", 12, "reqfor", "Recording Plugin");

        prefs(PrefManager.KEY_STORAGE_PATH, "/mnt/usb/rec");
        prefs(PrefManager.KEY_PATH_OTG_SELECTED, true);
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.iptv.recordingplugin";
        shadowOf(app().getPackageManager()).installPackage(plugin);
        Intent send = new Intent(Intent.ACTION_SEND).setType("*/*");
        for (String[] activityName : new String[][]{{"com.iptv.recordingplugin", "Share"}, {"com.other.app", "Send"}, {"com.iptv.recordingplugin", "List"}}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = activityName[0];
            info.activityInfo.name = activityName[0] + "." + activityName[1];
            shadowOf(app().getPackageManager()).addResolveInfoForIntent(send, info);
        }
        Intent chooser = click(R.id.ll_recording);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNull("one chooser only", shadowOf(activity).getNextStartedActivity());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new ComponentName("com.iptv.recordingplugin", "com.iptv.recordingplugin.Share"), first.getComponent());
        assertEquals("/mnt/usb/rec", first.getStringExtra("path"));
        assertTrue(first.getBooleanExtra("ispathotgselected", false));
        assertEquals(app().getPackageName(), first.getStringExtra("pkgname"));
        Bundle list = first.getBundleExtra("showrecordinglist");
        assertEquals("showrecordinglist", list.getString("reqtype"));
        assertTrue(list.getString("colorModelforrecording").contains("focused_color"));
        Parcelable[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, rest.length);
        assertEquals("com.iptv.recordingplugin.List", ((Intent) rest[0]).getComponent().getClassName());
    }

    @Test
    public void previewPlaysLastPlayedChannelOpensFullScreenPausesAndReleases() {
        channel(7, "live", "101", "News", 0, null);
        channel(7, "live", "201", "Sports", 5, 1000);
        channel(8, "live", "301", "Sports", 6, 2000);
        playable(BASE + "201.ts");
        start("", "");
        TextureView texture = (TextureView) view(R.id.texture_view);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        assertEquals(BASE + "201.ts", playing());
        assertEquals(State.STARTED, player().getState());
        shown(View.GONE, R.id.progressBar_player);

        player().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        finishBackgroundWork();
        assertEquals(BASE + "201.ts", playing());
        assertEquals(State.STARTED, player().getState());

        Intent full = click(R.id.fl_player);
        assertOpens(full, LiveTVActivity.class, "media_type", "live_fullscreen", "currentlySelectedGroupName", "Sports");
        assertEquals("201", ((LiveChannelWithEpgModel) full.getSerializableExtra("currentPlayingChannel")).getLiveTVModel().getStream_id());

        controller.pause();
        assertEquals(State.PAUSED, player().getState());
        controller.stop().destroy();
        assertEquals(State.END, player().getState());
    }

    @Test
    public void previewTakesFirstGroupChannelAtErrorCount() {
        channel(7, "live", "http://localhost:9000/news1.m3u8", "News", 0, null);
        channel(7, "live", "102", "News", 1, null);
        channel(7, "live", "201", "Sports", 5, null);
        playable("http://localhost:9000/news1.m3u8");
        playable(BASE + "102.ts");
        start("", "");
        assertEquals("http://localhost:9000/news1.m3u8", playing());

        player().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        finishBackgroundWork();
        assertEquals(BASE + "102.ts", playing());
        assertEquals(State.STARTED, player().getState());

        player().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        finishBackgroundWork();
        assertEquals("past the group's end the channel stays", BASE + "102.ts", playing());
    }

    @Test
    public void previewWithoutChannelShowsNoContent() {
        start("", "");
        shown(View.VISIBLE, R.id.txt_no_content);
        shown(View.GONE, R.id.progressBar_player);
        assertNull(click(R.id.fl_player));
    }
}
