/*
 * Runs the shared dashboard checks for the "five" dashboard. It adds one check: the 24/7 tile
 * opens the live list with RequestCodes.is247Selected set, and the Live TV tile opens that same
 * list with the flag cleared.
 */
package app.dashboard;

import static app.dashboard.DashboardTestSupport.assertOpens;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.watchitpurple.v9.R;

import org.junit.Test;

import app.util.RequestCodes;

/** DashboardFiveFragment, shown by DashBoardActivity for the remote-config value "five"; it has 24/7 and remote-support tiles. */
public class DashboardFiveFragmentTest extends LivePreviewDashboardTest {
    public DashboardFiveFragmentTest() {
        super("five", ACCOUNT, APP_LIST, new Object[]{R.id.ll_remotesupport, SETTINGS, "req_name", "remote_support", "req_tag", 6});
        appListView = R.id.ll_app_list;
    }

    @Test
    public void the247TileOpensLiveTvInItsModeAndLiveTvLeavesIt() {
        start("");
        assertOpens(click(R.id.ll_24_7channel), LIST, "media_type", "live");
        // Both tiles open the same screen with the same extras, so only this static flag tells the
        // two modes apart.
        assertTrue(RequestCodes.is247Selected);
        assertOpens(click(R.id.ll_livetv), LIST, "media_type", "live");
        assertFalse(RequestCodes.is247Selected);
    }
}
