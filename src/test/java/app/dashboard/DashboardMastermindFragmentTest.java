package app.dashboard;

import static org.junit.Assert.assertEquals;

import com.watchitpurple.v9.R;

import org.junit.Test;

/** DashboardMastermindFragment, shown by DashBoardActivity for the remote-config value "mastermind"; it names a sub-profile by its own name. */
public class DashboardMastermindFragmentTest extends DashboardJobsTest {
    @Override
    String dashboard() {
        return "mastermind";
    }

    @Override
    Object[][] ownTargets() {
        return new Object[][]{ACCOUNT, APP_LIST};
    }

    @Override
    int appListView() {
        return R.id.ll_app_list;
    }

    @Override
    String subProfileAccountName() {
        return "Kids";
    }

    @Test
    public void tilesCarryTheirOwnLabels() {
        start("");
        assertEquals("Live TV", text(R.id.ll_livetv));
        assertEquals("Account", text(R.id.ll_account));
    }
}
