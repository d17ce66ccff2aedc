package app.dashboard;

import com.watchitpurple.v9.R;

import org.junit.Test;

/** DashboardElevenFragment, shown by DashBoardActivity for the remote-config value "eleven"; its 24/7 tile opens the 24/7 list. */
public class DashboardElevenFragmentTest extends LivePreviewDashboardTest {
    @Override
    String dashboard() {
        return "eleven";
    }

    @Override
    Object[][] ownTargets() {
        return new Object[][]{ACCOUNT, APP_LIST, REFRESH_TILE, {R.id.ll_24_7channel, LIST, "media_type", "24_7"}};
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
