package app.dashboard;

import org.junit.Test;

/** DashboardEightFragment, shown by DashBoardActivity for the remote-config value "eight". */
public class DashboardEightFragmentTest extends LivePreviewDashboardTest {
    @Override
    String dashboard() {
        return "eight";
    }

    @Override
    Object[][] ownTargets() {
        return new Object[][]{ACCOUNT, APP_LIST, REFRESH_TILE};
    }

    @Override
    String recordingRequestFor() {
        return null;
    }

    @Test
    public void playlistAsksToSwitchProfileOrToLogOut() {
        assertPlaylistAsksToSwitchProfileOrToLogOut();
    }
}
