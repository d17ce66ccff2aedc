package app.dashboard;

import com.watchitpurple.v9.R;

import org.junit.Test;

/** DashboardFragment2, shown by DashBoardActivity for the remote-config value "m3u_purple"; its upgrade tile follows another provider name. */
public class DashboardFragment2Test extends DashboardJobsTest {
    public DashboardFragment2Test() {
        super("m3u_purple", UPGRADE);
        appListView = R.id.iv_app_list;
    }

    @Test
    public void upgradeTileFollowsTheProviderInAppSubscriptionAndSubscription() {
        assertUpgradeTileOnlyFor("purple iptv");
    }
}
