package app.dashboard;

import com.watchitpurple.v9.R;

/** DashboardFourFragment, shown by DashBoardActivity for the remote-config value "four". */
public class DashboardFourFragmentTest extends LivePreviewDashboardTest {
    @Override
    String dashboard() {
        return "four";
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
    String recordingRequestFor() {
        return null;
    }
}
