package app.dashboard;

import com.watchitpurple.v9.R;

import org.junit.Test;

/** DashboardFragment2, shown by DashBoardActivity for the remote-config value "m3u_purple". */
public class DashboardFragment2Test extends DashboardJobsTest {
    @Override
    String dashboard() {
        return "m3u_purple";
    }

    @Override
    Object[][] ownTargets() {
        return new Object[][]{UPGRADE};
    }

    @Override
    int appListView() {
        return R.id.iv_app_list;
    }

    @Test
    public void upgradeTileShowsForItsProviderWithInAppSubscriptionUntilSubscribed() {
        assertUpgradeTileOnlyFor("purple iptv");
    }
}
