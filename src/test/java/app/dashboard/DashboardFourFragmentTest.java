package app.dashboard;

import com.watchitpurple.v9.R;

/** DashboardFourFragment, shown by DashBoardActivity for the remote-config value "four". */
public class DashboardFourFragmentTest extends LivePreviewDashboardTest {
    public DashboardFourFragmentTest() {
        super("four", ACCOUNT, APP_LIST);
        appListView = R.id.ll_app_list;
        recordingRequestFor = null;
    }
}
