package app.dashboard;

import static org.junit.Assert.assertEquals;

import com.watchitpurple.v9.R;

import org.junit.Test;

/** DashboardMastermindFragment, shown by DashBoardActivity for the remote-config value "mastermind"; it names a sub-profile by its own name. */
public class DashboardMastermindFragmentTest extends DashboardJobsTest {
    public DashboardMastermindFragmentTest() {
        super("mastermind", ACCOUNT, APP_LIST);
        appListView = R.id.ll_app_list;
        subProfileAccountName = "Kids";
    }

    @Test
    public void tilesCarryTheirOwnLabels() {
        start("");
        assertEquals("Live TV", text(R.id.ll_livetv));
        assertEquals("Account", text(R.id.ll_account));
    }
}
