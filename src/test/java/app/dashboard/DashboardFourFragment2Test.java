package app.dashboard;

import org.junit.Test;

/**
 * DashboardFourFragment2, shown by DashBoardActivity for the remote-config value "seven": it has no
 * VPN tile, and its logout leaves the session flag to the login screen.
 */
public class DashboardFourFragment2Test extends LivePreviewDashboardTest {
    public DashboardFourFragment2Test() {
        super("seven", ACCOUNT);
        hasVpn = false;
        logoutEndsTheSession = false;
        recordingRequestFor = null;
    }

    @Test
    public void playlistAsksFirst() {
        assertPlaylistAsksToSwitchProfileOrToLogOut();
    }
}
