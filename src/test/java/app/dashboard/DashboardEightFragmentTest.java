package app.dashboard;

import org.junit.Test;

/** DashboardEightFragment, shown by DashBoardActivity for the remote-config value "eight". */
public class DashboardEightFragmentTest extends LivePreviewDashboardTest {
    public DashboardEightFragmentTest() {
        super("eight", ACCOUNT, APP_LIST, REFRESH_TILE);
        recordingRequestFor = null;
    }

    @Test
    public void playlistAsksToSwitchProfileOrToLogOut() {
        assertPlaylistAsksToSwitchProfileOrToLogOut();
    }
}
