package app.dashboard;

import com.watchitpurple.v9.R;

import org.junit.Test;

/** DashboardElevenFragment, shown by DashBoardActivity for the remote-config value "eleven"; its 24/7 tile opens the 24/7 list. */
public class DashboardElevenFragmentTest extends LivePreviewDashboardTest {
    public DashboardElevenFragmentTest() {
        super("eleven", ACCOUNT, APP_LIST, REFRESH_TILE, new Object[]{R.id.ll_24_7channel, LIST, "media_type", "24_7"});
        recordingRequestFor = null;
    }

    @Test
    public void playlistTileAsksToSwitchProfileOrToLogOut() {
        assertPlaylistAsksToSwitchProfileOrToLogOut();
    }
}
