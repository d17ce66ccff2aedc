package app.dashboard;

import com.watchitpurple.v9.R;

import org.junit.Test;

/**
 * DashboardFragment, shown by DashBoardActivity for the remote-config value "purple" (and for a
 * missing one); without a user_info row it shows the expiry as unlimited.
 */
public class DashboardFragmentTest extends DashboardJobsTest {
    public DashboardFragmentTest() {
        super("purple", UPGRADE);
        appListView = R.id.iv_app_list;
        expiryWithoutUserInfo = "Unlimited";
    }

    @Test
    public void upgradeTileShowsForItsProviderWithInAppSubscriptionUntilSubscribed() {
        assertUpgradeTileOnlyFor("example player");
    }
}
