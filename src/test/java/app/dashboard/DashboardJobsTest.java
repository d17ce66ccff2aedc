/*
 * Defines shared Robolectric tests for the dashboard fragments that DashBoardActivity can show. A
 * subclass picks the dashboard through the constructor and sets the mutable fields after it. Each
 * test writes preferences, remote config and database rows through DashboardTestSupport, then
 * calls start. start stores the remote config with this dashboard's name, launches the activity
 * with a connection and waits for its background tasks. Clicks return the next started intent, so
 * assertTargets can check that one click opens one screen. setUp resets the repository and
 * collects uncaught worker-thread exceptions, and tearDown drains background work and fails on any
 * it collected.
 */
package app.dashboard;

import static app.dashboard.DashboardTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.purple.iptv.player.PrefManager;
import com.purple.iptv.player.activities.*;
import com.watchitpurple.v9.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.RewardedAd;
import app.util.AppConstants;
import core.session.AppSession;

/**
 * The jobs every dashboard does, each a separate copy in its fragment, run once per dashboard by
 * the subclass that names the remote-config value and the few ids and texts that differ.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public abstract class DashboardJobsTest {
    /**
     * The connection JSON is left open so a test can append fields before closing it with "}". Uid
     * 7 is the uid that assertOpens expects in every opened intent. Parent profile 70 owns the
     * user_info row that supplies the expiry while sub-profiles are on.
     */
    static final String CONNECTION = "{\"uid\":7,\"parent_profile_id\":70,\"friendly_name\":\"Den\","
            + "\"domain_url\":\"http://localhost:8080\",\"username\":\"u\",\"password\":\"p\"";
    /**
     * Installing this package in the recording test switches the tile from the settings page to
     * the chooser.
     */
    static final String PLUGIN = AppConstants.RECORDING_PLUGIN_PACKAGE;
    /**
     * The screens that clicks are expected to open; assertOpens compares them as components of the
     * app's own package.
     */
    static final Class<?> SEARCH = UniversalSearchHistoryLiveActivity.class, LIST = CategoryListActivity.class,
            SETTINGS = SettingsFragmentActivity.class;
    /** Click targets several dashboards share: id, screen, then extras as name, value pairs. */
    static final Object[] ACCOUNT = {R.id.ll_account, SETTINGS, "req_name", "account", "req_tag", 1},
            APP_LIST = {R.id.ll_app_list, SETTINGS, "req_name", "app_list", "req_tag", 22},
            REFRESH_TILE = {R.id.ll_refreshdata, SETTINGS, "req_name", "refresh_data", "req_tag", 17},
            UPGRADE = {R.id.ll_upgrade_to_premium, SETTINGS, "req_name", "upgrade_premium", "req_tag", 20};

    /**
     * Each start call replaces these, so later assertions always see the most recently launched
     * activity.
     */
    ActivityController<DashBoardActivity> controller;
    DashBoardActivity activity;

    /** The remote-config value that makes DashBoardActivity show this dashboard. */
    final String dashboard;
    /** Click targets of this dashboard beyond the common ones. */
    final Object[][] ownTargets;
    /** The view that remote config's showAppList shows or hides, 0 where the flag is read for nothing. */
    int appListView = 0;
    /** Whether confirming logout clears the session flag before leaving (one copy leaves it to the login screen). */
    boolean logoutEndsTheSession = true;
    /**
     * Subclasses clear these for dashboards that lack the views. The radio and VPN tests then
     * assert that the view is absent, and the tile test simply skips the recent and favourite
     * tiles.
     */
    boolean hasRecentAndFavourites = true;
    boolean hasRadio = true;
    boolean hasVpn = true;
    /** The name shown for a sub-profile connection while sub-profiles are on. */
    String subProfileAccountName = "Den";
    /** The expiry text when the connection has no user_info row: the layout's text unless the fragment sets one. */
    String expiryWithoutUserInfo = "";
    /** The "reqfor" extra of the recording plugin's settings page, null where the fragment puts none. */
    String recordingRequestFor = "Recording Plugin";

    /**
     * Each target is an array of view id, screen class, then extras as name, value pairs, in the
     * form that assertTargets reads.
     */
    DashboardJobsTest(String dashboard, Object[]... ownTargets) {
        this.dashboard = dashboard;
        this.ownTargets = ownTargets;
    }

    /** Runs before the switch-account click; a dashboard with a preview starts one here. */
    void beforeSwitchAccount() {
    }

    /** Runs after the switch-account click; a dashboard with a preview checks it stopped here. */
    void afterSwitchAccount() {
    }

    /** What threads other than the test's threw and nothing caught: on a device, each would end the app. */
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
    /**
     * The handler that was in place before setUp; tearDown restores it so the capture does not
     * carry over into other test classes.
     */
    private Thread.UncaughtExceptionHandler earlierHandler;

    @Before
    public void setUp() throws Exception {
        // Clears the repository before any prefs or sql call, so this test's rows go into its own
        // database.
        resetRepository();
        // Each test starts logged in, so the logout and switch-account tests can see whether the
        // flag gets cleared.
        AppSession.loggedIn = true;
        earlierHandler = Thread.getDefaultUncaughtExceptionHandler();
        // BackgroundTask runs its work on a pool thread, so a failure there would otherwise never
        // reach JUnit; tearDown asserts that this list is empty.
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> uncaught.add(failure));
    }

    /** No task of this test may outlive it and open the next test's repository in this test's folder, nor fail unseen. */
    @After
    public void tearDown() {
        // Draining first lets any queued task finish and record its failure before the list is
        // checked and the handler is restored.
        finishBackgroundWork();
        Thread.setDefaultUncaughtExceptionHandler(earlierHandler);
        assertEquals("failures in the background", Collections.emptyList(), uncaught);
    }

    void start(String config) {
        // Uses the standard connection, closing the JSON that CONNECTION leaves open.
        start(config, CONNECTION + "}");
    }

    void start(String config, String connection) {
        // config is either empty or a JSON fragment that starts with a comma. For example,
        // ",\"showWIFI\":true" on the "five" dashboard yields
        // {"dashboard":"five","showWIFI":true}.
        remoteConfig("{\"dashboard\":\"" + dashboard + "\"" + config + "}");
        // connection may be the literal "null", which Gson turns into a null model, so the
        // activity receives no connection.
        controller = launch(connection(connection));
        activity = controller.get();
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return DashboardTestSupport.text(activity, id);
    }

    void shown(int visibility, int... ids) {
        DashboardTestSupport.shown(activity, visibility, ids);
    }

    /**
     * Returns the intent of the screen the click started, or null when the click started none, for
     * example when it only showed a dialog or a toast.
     */
    Intent click(int id) {
        return DashboardTestSupport.click(activity, id);
    }

    Intent next() {
        return DashboardTestSupport.next(activity);
    }

    /** Clicks each target and checks the one screen it opens. */
    void assertTargets(Object[]... targets) {
        for (Object[] target : targets) {
            // Index 0 is the view id and index 1 the screen class; everything after them is passed
            // to assertOpens as name, value pairs.
            Intent intent = click((Integer) target[0]);
            assertOpens(intent, (Class<?>) target[1], java.util.Arrays.copyOfRange(target, 2, target.length));
            // A second started intent would mean the click launched two screens.
            assertNull("one screen only", next());
        }
    }

    void assertNoPermissionToast(int id) {
        // Reset so that the toast text read below is the one this click shows.
        ShadowToast.reset();
        // The click must start no screen at all, only show the toast.
        assertNull(click(id));
        assertEquals(activity.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
    }

    /** The upgrade tile of the dashboards that have one: only for this provider, with in-app subscription, until subscribed. */
    void assertUpgradeTileOnlyFor(String provider) {
        // The provider name is read from preferences, so it is written before launch; the next
        // three starts vary only the remote config.
        prefs(PrefManager.KEY_PROVIDER_NAME, provider);
        start(",\"sub_in_app_status\":true");
        shown(View.VISIBLE, R.id.ll_upgrade_to_premium);
        // Once the user is subscribed, the tile hides again.
        start(",\"sub_in_app_status\":true,\"is_subscribed\":true");
        shown(View.GONE, R.id.ll_upgrade_to_premium);
        // Without sub_in_app_status the tile stays hidden, even for the matching provider.
        start("");
        shown(View.GONE, R.id.ll_upgrade_to_premium);

        // The same in-app flag with a different provider still hides the tile.
        prefs(PrefManager.KEY_PROVIDER_NAME, "Other");
        start(",\"sub_in_app_status\":true");
        shown(View.GONE, R.id.ll_upgrade_to_premium);
    }

    @Test
    public void showsLogoAccountStoredExpiryTickerAndIconsByConfig() {
        // The ticker reads its title and message from this stored notifications JSON.
        prefs(PrefManager.KEY_NOTIFICATIONS_JSON, "{\"title\":\"News\",\"msg\":\"Hello\"}");
        // These are rows for uid 7 and for the parent profile 70. Without multi_profile, the
        // expiry shown comes from uid 7's row.
        expiry(7, "1893456000");
        expiry(70, "1924992000");
        // sub_profile_name is set but multi_profile is absent, so the account name stays the
        // friendly name "Den".
        start(",\"showWIFI\":true,\"showSettings\":true,\"showAppList\":true,\"private_menu\":true,\"remind_me\":true,"
                + "\"dashbord_ticker\":true,\"xstream_or_m3u_mode\":true", CONNECTION + ",\"sub_profile_name\":\"Kids\"}");

        ImageView logo = (ImageView) view(R.id.app_logo);
        // Robolectric's legacy graphics decode any path, so the configured "app_logo" image is shown.
        assertTrue(shadowOf(((BitmapDrawable) logo.getDrawable()).getBitmap()).getDescription().endsWith("/files/app_logo"));
        assertEquals("Den", text(R.id.tv_account_name));
        assertEquals(day(1893456000L), text(R.id.tv_expire_date));
        shown(View.VISIBLE, R.id.iv_wifi, R.id.iv_setting, R.id.iv_lock_app_list, R.id.iv_reminder_list, R.id.iv_logout, R.id.rl_tickerinfo);
        // In this configuration logout shows and switch-account hides; the next test covers the
        // reverse case.
        shown(View.GONE, R.id.iv_switch_account);
        if (appListView != 0) {
            shown(View.VISIBLE, appListView);
        }
        assertEquals("News", text(R.id.txt_tickertitle));
        assertEquals("Hello", text(R.id.txttickertext));
        // A TextView's marquee scrolls only while the view is selected, so the ticker text must be
        // selected.
        assertTrue(view(R.id.txttickertext).isSelected());
    }

    @Test
    public void withoutFlagsOrConnectionIconsHideAndTheAccountIsUnknown() {
        prefs(PrefManager.KEY_NOTIFICATIONS_JSON, "{\"title\":\"News\",\"msg\":\"Hello\"}");
        // The "null" connection leaves no account name or expiry to show.
        start("", "null");
        assertEquals("Unknown", text(R.id.tv_account_name));
        assertEquals("", text(R.id.tv_expire_date));
        shown(View.GONE, R.id.iv_wifi, R.id.iv_setting, R.id.iv_lock_app_list, R.id.iv_reminder_list, R.id.iv_logout, R.id.rl_tickerinfo);
        shown(View.VISIBLE, R.id.iv_switch_account);
        if (appListView != 0) {
            shown(View.GONE, appListView);
        }

        // With multi_profile on, logout stays hidden even though xstream_or_m3u_mode showed it in
        // the previous test.
        start(",\"xstream_or_m3u_mode\":true,\"multi_profile\":\"yes\"");
        shown(View.VISIBLE, R.id.iv_switch_account);
        shown(View.GONE, R.id.iv_logout);
    }

    @Test
    public void expiryComesFromTheParentWithSubProfilesIsUnlimitedWithoutADateAndElseStays() {
        expiry(7, "1893456000");
        expiry(70, "1924992000");
        // multi_profile "1" turns sub-profiles on. The name then follows subProfileAccountName,
        // and the expiry comes from parent profile 70's row rather than uid 7's.
        start(",\"multi_profile\":\"1\"", CONNECTION + ",\"sub_profile_name\":\"Kids\"}");
        assertEquals(subProfileAccountName, text(R.id.tv_account_name));
        assertEquals(day(1924992000L), text(R.id.tv_expire_date));

        // An empty expiry_date shows as unlimited.
        sql("UPDATE user_info SET expiry_date = ? WHERE profile_id = ?", "", 7);
        start("");
        assertEquals(activity.getString(R.string.str_unlimited), text(R.id.tv_expire_date));

        // An expiry_date that is not a number of seconds shows as N/A.
        sql("UPDATE user_info SET expiry_date = ? WHERE profile_id = ?", "soon", 7);
        start("");
        assertEquals("N/A", text(R.id.tv_expire_date));

        // With no row at all, each dashboard falls back to its own text, which the subclass sets.
        sql("DELETE FROM user_info");
        start("");
        assertEquals(expiryWithoutUserInfo, text(R.id.tv_expire_date));
    }

    @Test
    public void codeLoginExpiryComesFromItsStoredResponseOrIsNotAvailable() {
        expiry(7, "1893456000");
        // Each case pairs a stored code-login response with the expected text. The response is
        // escaped twice because it sits as a JSON string inside the connection JSON. In every case
        // the expected text ignores uid 7's user_info row.
        String[][] cases = {{"{\\\"user_info\\\":{\\\"exp_date\\\":\\\"1700000000\\\"}}", day(1700000000L)},
                {"{\\\"user_info\\\":{\\\"exp_date\\\":\\\"soon\\\"}}", "N/A"}, {"{\\\"user_info\\\":{}}", "N/A"},
                {"{}", "N/A"}, {"not json", "N/A"}};
        for (String[] c : cases) {
            start("", CONNECTION + ",\"codelogindata\":\"" + c[0] + "\"}");
            // The stored response doubles as the failure message, naming the case that broke.
            assertEquals(c[0], c[1], text(R.id.tv_expire_date));
        }
    }

    @Test
    public void radioIconShowsWhenRadioChannelsAreStored() {
        start("");
        if (!hasRadio) {
            assertNull("a dashboard without radio has no radio icon", view(R.id.iv_radio));
            return;
        }
        shown(View.GONE, R.id.iv_radio);

        // A single radio_streams row for connection 7 is enough for the icon to show at the next
        // start.
        channel(7, "radio_streams", "900", "Radio", 0, null);
        start("");
        shown(View.VISIBLE, R.id.iv_radio);
        assertTargets(new Object[]{R.id.iv_radio, LiveTVActivity.class, "media_type", "radio_streams"});
    }

    @Test
    public void tilesAndIconsOpenTheirScreens() {
        // catch_up_enabled grants permission, so here the catch-up tile opens its list instead of
        // toasting.
        start(",\"catch_up_enabled\":true");
        assertTargets(new Object[][]{
                {R.id.ll_search, SEARCH, "media_type", "universal_search"},
                {R.id.iv_search, SEARCH, "media_type", "universal_search"},
                {R.id.ll_livetv, LIST, "media_type", "live"},
                {R.id.ll_movies, LIST, "media_type", "movie"},
                {R.id.ll_series, LIST, "media_type", "series"},
                {R.id.ll_epg, LIST, "media_type", "epg"},
                {R.id.ll_catch_up, LIST, "media_type", "catch_up"},
                {R.id.iv_reminder_list, RemainderListActivity.class, "media_type", "catch_up"},
                {R.id.ll_multi_screen, MultiScreenActivity.class},
                {R.id.ll_settings, SETTINGS},
                {R.id.iv_app_list, SETTINGS, "req_name", "app_list", "req_tag", 22},
                {R.id.iv_lock_app_list, SETTINGS, "req_name", "private_app_list", "req_tag", 23},
                {R.id.iv_refresh, SETTINGS, "req_name", "refresh_data", "req_tag", 17}});
        if (hasRecentAndFavourites) {
            assertTargets(new Object[]{R.id.ll_recent, SEARCH, "media_type", "universal_history"},
                    new Object[]{R.id.ll_favourite, SEARCH, "media_type", "universal_favourite"});
        }
        // Then the tiles this dashboard adds, as the subclass passed them.
        assertTargets(ownTargets);

        assertSystemScreens(R.id.iv_wifi, R.id.iv_setting);
    }

    /** The Wi-Fi view opens the system's Wi-Fi settings, the settings view its settings, or the TV settings app once installed. */
    void assertSystemScreens(int wifi, int settings) {
        assertEquals(Settings.ACTION_WIFI_SETTINGS, click(wifi).getAction());
        assertEquals(Settings.ACTION_SETTINGS, click(settings).getAction());
        // Once the TV settings package is installed, the same settings click targets that
        // package's main activity instead of the generic settings action.
        installPackage("com.android.tv.settings");
        Intent tv = click(settings);
        assertEquals(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"), tv.getComponent());
        // Masking checks only that the new-task flag is among the flags, whatever else is set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, tv.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void catchUpWithoutPermissionOnlyToasts() {
        start("");
        assertNoPermissionToast(R.id.ll_catch_up);
        // The count confirms this click showed exactly one toast since the reset.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void vpnOffersTheRewardedUnlockFirstThenItsSettingsElseToasts() {
        // The in-app status without a subscription or is_vpn_on is the state in which VPN is
        // locked.
        start(",\"sub_in_app_status\":true");
        if (!hasVpn) {
            assertNull("a dashboard without VPN has no VPN tile", view(R.id.ll_vpn));
            return;
        }
        // Before a rewarded ad is assigned, the click only toasts.
        assertNoPermissionToast(R.id.ll_vpn);
        // With this ad, the same click opens a dialog instead of a screen.
        activity.rewardedAd = new RewardedAd(true);
        assertNull(click(R.id.ll_vpn));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.str_rewarded_unlock_vpn_header), shadowOf(dialog).getTitle().toString());
        // Confirming the dialog opens the VPN settings page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertOpens(next(), SETTINGS, "req_name", "vpn", "req_tag", 19);

        // With is_vpn_on, the tile opens its settings directly, whatever the ad.
        start(",\"sub_in_app_status\":true,\"is_vpn_on\":true");
        Object[] vpn = {R.id.ll_vpn, SETTINGS, "req_name", "vpn", "req_tag", 19};
        assertTargets(vpn);
        activity.rewardedAd = new RewardedAd(false);
        assertTargets(vpn);

        // Cleared so that the null check below proves this click showed no dialog.
        ShadowAlertDialog.reset();
        // A subscribed user gets the toast and no unlock offer, even when an ad is present.
        start(",\"sub_in_app_status\":true,\"is_subscribed\":true");
        activity.rewardedAd = new RewardedAd(true);
        assertNoPermissionToast(R.id.ll_vpn);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logoutAsksFirstThenLeavesForTheLogin() {
        // Confirming logout must remove this stored last-login uid.
        prefs(PrefManager.KEY_LAST_LOGIN_UID, 7L);
        start("");
        assertNull(click(R.id.iv_logout));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.str_logout_warning), shadowOf(dialog).getMessage().toString());
        // Cancelling starts no screen, closes the dialog and keeps the session.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(next());
        assertFalse(dialog.isShowing());
        assertTrue(AppSession.loggedIn);

        click(R.id.iv_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertLogin(next());
        // The expected value is the negation, so the flag stays true only for a dashboard that
        // leaves the session to the login screen.
        assertEquals("session left", !logoutEndsTheSession, AppSession.loggedIn);
        assertTrue(activity.isFinishing());
        assertFalse(app().getSharedPreferences(PrefManager.PREFS_NAME, 0).contains(PrefManager.KEY_LAST_LOGIN_UID));
    }

    @Test
    public void switchAccountLogsOutAtOnce() {
        // Runs before start, so a subclass can prepare state that the launch needs.
        beforeSwitchAccount();
        start("");
        // Unlike logout, there is no dialog: the click itself starts the login screen.
        assertLogin(click(R.id.iv_switch_account));
        assertFalse(AppSession.loggedIn);
        assertTrue(activity.isFinishing());
        afterSwitchAccount();
    }

    @Test
    public void recordingOpensOneChooserOverThePluginsShareActivitiesElseItsSettingsPage() {
        start("");
        // Without the plugin, the tile opens the plugin's settings page. recordingRequestFor is
        // null where the reqfor extra must be absent, which matches a missing extra.
        Intent page = click(R.id.ll_recording);
        assertOpens(page, SETTINGS, "req_name", "recording_plugin", "req_tag", 12, "reqfor", recordingRequestFor);

        // These values must reach the plugin inside the chooser's intent.
        prefs(PrefManager.KEY_STORAGE_PATH, "/mnt/usb/rec");
        prefs(PrefManager.KEY_PATH_OTG_SELECTED, true);
        AppConstants.currentBackgroundImage = "bg1";
        installPackage(PLUGIN);
        shareActivity(PLUGIN, "Recordings");
        // A share activity of another package, which must not appear in the chooser.
        shareActivity("com.other.app", "Send");
        // Of the two plugin activities registered here, the first becomes the chooser's main
        // intent and the second its only initial intent.
        shareActivity(PLUGIN, "Downloads");
        Intent chooser = click(R.id.ll_recording);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNull("one chooser only", next());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new ComponentName(PLUGIN, PLUGIN + ".Recordings"), first.getComponent());
        assertEquals(PLUGIN, first.getPackage());
        assertEquals(Intent.ACTION_SEND, first.getAction());
        assertEquals(app().getPackageName(), first.getStringExtra("pkgname"));
        assertEquals("/mnt/usb/rec", first.getStringExtra("path"));
        assertTrue(first.getBooleanExtra("ispathotgselected", false));
        Bundle list = first.getBundleExtra("showrecordinglist");
        assertEquals("showrecordinglist", list.getString("reqtype"));
        assertEquals("bg1", list.getString("currently_selected_background_image"));
        // The remote config and colours travel as JSON strings, so these checks look for single
        // fields inside them.
        assertTrue(list.getString("remoteConfigModelforrecording").contains("\"dashboard\":\"" + dashboard + "\""));
        assertTrue(list.getString("colorModelforrecording").contains("\"focused_color\":" + activity.getColor(R.color.focused_color)));
        assertTrue(list.getString("colorModelforrecording").contains("\"selected_color\":" + activity.getColor(R.color.selected_color)));
        Parcelable[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, rest.length);
        assertEquals(new ComponentName(PLUGIN, PLUGIN + ".Downloads"), ((Intent) rest[0]).getComponent());
    }
}
