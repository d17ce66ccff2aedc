package app.dashboard;

import org.junit.Test;

/** DashboardFourFragment2, shown by DashBoardActivity for the remote-config value "seven"; it has no VPN tile. */
public class DashboardFourFragment2Test extends LivePreviewDashboardTest {
    @Override
    String dashboard() {
        return "seven";
    }

    @Override
    Object[][] ownTargets() {
        return new Object[][]{ACCOUNT};
    }

    @Override
    boolean hasVpn() {
        return false;
    }

    @Override
    boolean logoutEndsTheSession() {
        return false;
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
