/*
 * Runs the shared dashboard job tests for the remote-config value "teqiq". The constructor points
 * the parent's app-list view at ll_app_list and turns off the recent-and-favourites, radio and VPN
 * checks. It also adds tests for the tile labels, the on-demand app tile and the two settings
 * tiles.
 */
package app.dashboard;

import static app.dashboard.DashboardTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.watchitpurple.v9.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * TeqiqDashboardFragment, shown by DashBoardActivity for the remote-config value "teqiq": no radio,
 * VPN or favourites tile; its app tile launches the on-demand app, and it has Wi-Fi and Android settings tiles.
 */
public class TeqiqDashboardFragmentTest extends DashboardJobsTest {
    /**
     * Package name of the app that the app-list tile launches.
     */
    private static final String ON_DEMAND = "com.teqiq.teqiqondemand";

    public TeqiqDashboardFragmentTest() {
        super("teqiq");
        appListView = R.id.ll_app_list;
        hasRecentAndFavourites = false;
        hasRadio = false;
        hasVpn = false;
    }

    @Test
    public void tilesCarryTheirOwnLabels() {
        start("");
        assertEquals("TV Shows", text(R.id.ll_series));
        assertEquals("On Demand", text(R.id.ll_app_list));
    }

    @Test
    public void appTileLaunchesTheOnDemandAppElseToasts() {
        start("");
        // With the package not installed, the tile opens no activity and only shows the
        // not-installed toast.
        assertNull(click(R.id.ll_app_list));
        assertEquals(activity.getString(R.string.str_error_app_not_installed), ShadowToast.getTextOfLatestToast());

        installPackage(ON_DEMAND);
        // Installing the package alone is not enough: MainActivity also gets a MAIN/LAUNCHER
        // filter so the package manager can resolve a launch entry for it.
        ComponentName main = new ComponentName(ON_DEMAND, ON_DEMAND + ".MainActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
        assertEquals(main, click(R.id.ll_app_list).getComponent());
        // The count is still 1, so the successful launch showed no second toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void wifiAndAndroidSettingsTilesOpenTheSystemScreens() {
        start("");
        assertSystemScreens(R.id.ll_wifi_setting, R.id.ll_android_setting);
    }
}
