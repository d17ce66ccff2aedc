package app.dashboard;

import com.watchitpurple.v9.R;

import org.junit.Test;

/**
 * DashboardFragment, shown by DashBoardActivity for the remote-config value "purple" (and for a
 * missing one); without a user_info row it shows the expiry as unlimited.
 */
public class DashboardFragmentTest extends DashboardJobsTest {
    @Override
    String dashboard() {
        return "purple";
    }

    @Override
    Object[][] ownTargets() {
        return new Object[][]{UPGRADE};
    }

    @Override
    int appListView() {
        return R.id.iv_app_list;
    }

    @Override
    String expiryWithoutUserInfo() {
        return activity.getString(R.string.str_unlimited);
    }

    @Test
    public void upgradeTileShowsForItsProviderWithInAppSubscriptionUntilSubscribed() {
        assertUpgradeTileOnlyFor("example player");
    }
}
