package app.dashboard;

import com.watchitpurple.v9.R;

/** DashboardSixFragment, shown by DashBoardActivity for the remote-config value "six"; it names a sub-profile by its own name. */
public class DashboardSixFragmentTest extends LivePreviewDashboardTest {
    @Override
    String dashboard() {
        return "six";
    }

    @Override
    Object[][] ownTargets() {
        return new Object[][]{ACCOUNT, APP_LIST, REFRESH_TILE};
    }

    @Override
    int appListView() {
        return R.id.ll_app_list;
    }

    @Override
    String subProfileAccountName() {
        return "Kids";
    }
}
