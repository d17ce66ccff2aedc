package app.dashboard;

import com.watchitpurple.v9.R;

/** DashboardSixFragment, shown by DashBoardActivity for the remote-config value "six"; it names a sub-profile by its own name. */
public class DashboardSixFragmentTest extends LivePreviewDashboardTest {
    public DashboardSixFragmentTest() {
        super("six", ACCOUNT, APP_LIST, REFRESH_TILE);
        appListView = R.id.ll_app_list;
        subProfileAccountName = "Kids";
    }
}
