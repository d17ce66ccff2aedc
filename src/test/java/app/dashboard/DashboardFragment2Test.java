package app.dashboard;

import android.view.View;

import com.purple.iptv.player.PrefManager;
import com.watchitpurple.v9.R;

import org.junit.Test;

import static app.dashboard.DashboardTestSupport.prefs;

/**
 * DashboardFragment2, shown by DashBoardActivity for the remote-config value "m3u_purple". Its
 * upgrade tile follows a provider name that the tests don't write, so they check only that other
 * providers don't get it.
 */
public class DashboardFragment2Test extends DashboardJobsTest {
    public DashboardFragment2Test() {
        super("m3u_purple", UPGRADE);
        appListView = R.id.iv_app_list;
    }

    @Test
    public void upgradeTileStaysHiddenForOtherProviders() {
        prefs(PrefManager.KEY_PROVIDER_NAME, "example player");
        start(",\"sub_in_app_status\":true");
        shown(View.GONE, R.id.ll_upgrade_to_premium);
    }
}
