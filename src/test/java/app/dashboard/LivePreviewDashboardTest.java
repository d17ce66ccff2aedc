/*
 * Shared tests for the dashboards that have a live preview, run on top of DashboardJobsTest by
 * subclasses that pass their dashboard name and their own targets. Before each test a create
 * listener records every ShadowMediaPlayer the app makes. Helpers check the single player's source
 * and state, or push it into an error and let background work finish. The tests seed channel rows
 * with sort orders and last-played times, start the dashboard, and check which stream plays first,
 * which one an error moves to, and that pausing, destroying or re-creating the view leaves the
 * player PAUSED or END.
 */
package app.dashboard;

import static app.dashboard.DashboardTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.view.View;

import com.purple.iptv.player.activities.LiveTVActivity;
import com.purple.iptv.player.models.LiveChannelWithEpgModel;
import com.watchitpurple.v9.R;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import core.session.AppSession;
import core.task.BackgroundTask;

/** The live preview of the dashboards that have one: which channel it plays, how it moves on, when it stops. */
public abstract class LivePreviewDashboardTest extends DashboardJobsTest {
    /**
     * A plain stream id is expected to play as BASE plus the id plus ".ts"; for example, stream
     * 205 plays BASE + "205.ts".
     */
    static final String BASE = "http://localhost:8080/live/u/p/";
    /**
     * Used as a stream id that is already a full URL; the tests expect the preview to play it
     * unchanged.
     */
    static final String AS_IS = "http://localhost:9000/news1.m3u8";
    /**
     * Holds players in creation order; aNewViewReleasesThePlayerOfTheOldOne relies on index 0
     * being the first view's player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    LivePreviewDashboardTest(String dashboard, Object[]... ownTargets) {
        super(dashboard, ownTargets);
    }

    @Before
    public void watchPlayers() {
        // The listener is registered before any test body runs, so every player created during the
        // test is recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The one player the dashboard made. */
    ShadowMediaPlayer player() {
        // Fails if the dashboard made no player or made more than one; tests that expect a second
        // player read players directly.
        assertEquals(1, players.size());
        return players.get(0);
    }

    void assertPlaying(String url) {
        assertEquals(DataSource.toDataSource(url), player().getDataSource());
        assertEquals(State.STARTED, player().getState());
    }

    void failPlayback() {
        player().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // Work started by the error is run out before the caller asserts which channel plays next.
        finishBackgroundWork();
    }

    @Override
    void beforeSwitchAccount() {
        channel(7, "live", "101", "News", 0, null);
        channel(7, "live", "102", "News", 1, null);
        playable(BASE + "101.ts", BASE + "102.ts");
    }

    @Override
    void afterSwitchAccount() {
        // After the account switch, the error does not move the preview on: the player stays on
        // 101 and is left in ERROR.
        failPlayback();
        assertEquals(DataSource.toDataSource(BASE + "101.ts"), player().getDataSource());
        assertEquals(State.ERROR, player().getState());
    }

    @Test
    public void previewPlaysTheLastPlayedChannelOpensItFullScreenMovesOnWhenItFailsPausesAndReleases() {
        // Connection 7's latest last_played_at is 5000, on 205, so 205 plays first; 301's 9000
        // belongs to connection 8 and is not considered.
        channel(7, "live", "101", "News", 0, null);
        channel(7, "live", "102", "News", 1, null);
        channel(7, "live", "205", "Sports", 3, 5000L);
        channel(7, "live", "206", "Sports", 4, 1000L);
        channel(8, "live", "301", "Sports", 6, 9000L);
        playable(BASE + "205.ts", BASE + "102.ts");
        start("");
        TextureView texture = (TextureView) view(R.id.texture_view);
        // The test calls the surface listener itself with a 320x180 size before checking that 205
        // is playing.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        assertPlaying(BASE + "205.ts");
        shown(View.GONE, R.id.progressBar_player, R.id.txt_no_content);

        // click's result is used as the intent it started, and is null when nothing opened.
        Intent full = click(R.id.fl_player);
        assertOpens(full, LiveTVActivity.class, "media_type", "live_fullscreen", "currentlySelectedGroupName", "Sports");
        assertEquals("205", ((LiveChannelWithEpgModel) full.getSerializableExtra("currentPlayingChannel")).getLiveTVModel().getStream_id());

        // After one error the preview takes the first group's channel at index 1, which is News's
        // 102 and not a Sports channel.
        failPlayback();
        assertPlaying(BASE + "102.ts");

        controller.pause();
        assertEquals(State.PAUSED, player().getState());
        // Stopping and destroying the activity ends the player, shown by the END state.
        controller.stop().destroy();
        assertEquals(State.END, player().getState());
    }

    @Test
    public void previewTakesTheFirstGroupsChannelAtTheErrorCount() {
        // No row has a last-played time here, so the preview starts on the first group News at
        // index 0, the AS_IS URL.
        channel(7, "live", AS_IS, "News", 0, null);
        channel(7, "live", "102", "News", 1, null);
        channel(7, "live", "201", "Sports", 5, null);
        playable(AS_IS, BASE + "102.ts");
        start("");
        assertPlaying(AS_IS);

        failPlayback();
        assertPlaying(BASE + "102.ts");

        // After a pause and resume the preview plays 102 again rather than going back to AS_IS.
        controller.pause().resume();
        finishBackgroundWork();
        assertPlaying(BASE + "102.ts");

        // A second error points at index 2, past News's two channels, so the player stays in ERROR
        // and the no-content text shows.
        failPlayback();
        assertEquals("past the group's end nothing more is tried", State.ERROR, player().getState());
        shown(View.VISIBLE, R.id.txt_no_content);
        shown(View.GONE, R.id.progressBar_player);
        assertNull(click(R.id.fl_player));
    }

    @Test
    public void previewIgnoresTapsBeforeItsLookupAndWithoutChannelsShowsNoContent() {
        CountDownLatch lookupMayRun = new CountDownLatch(1);
        // This task waits on the latch and is queued before launch; the test relies on it holding
        // up the dashboard's own lookup until the latch opens.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                try {
                    lookupMayRun.await();
                } catch (InterruptedException e) {
                    // doInBackground cannot throw a checked exception, so the interrupt is
                    // rethrown unchecked.
                    throw new IllegalStateException(e);
                }
                return null;
            }
        }.execute();
        // Only the dashboard value is set and no channel rows are seeded, so the lookup finds
        // nothing to play.
        remoteConfig("{\"dashboard\":\"" + dashboard + "\"}");
        controller = launchBeforeBackgroundWork(connection(CONNECTION + "}"));
        activity = controller.get();
        try {
            assertNull(click(R.id.fl_player));
        } finally {
            // Counting down in finally releases the blocked task even when the assertion fails, so
            // no background thread is left waiting.
            lookupMayRun.countDown();
        }
        finishBackgroundWork();
        shown(View.VISIBLE, R.id.txt_no_content);
        shown(View.GONE, R.id.progressBar_player);
        assertNull(click(R.id.fl_player));
    }

    @Test
    public void aNewViewReleasesThePlayerOfTheOldOne() {
        start("");
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment shown = fragments.getFragments().get(0);
        // Detaching and then attaching the shown fragment rebuilds its view, and the new view must
        // make a second player and end the first.
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
        finishBackgroundWork();
        assertEquals(2, players.size());
        assertEquals(State.END, players.get(0).getState());
    }

    /** The llplaylist tile of the dashboards that have one asks before it switches profile, or logs out in logout mode. */
    void assertPlaylistAsksToSwitchProfileOrToLogOut() {
        start("");
        assertNull(click(R.id.llplaylist));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to switch profile?", shadowOf(dialog).getTitle().toString());
        // Cancelling the dialog opens nothing and leaves the session logged in; confirming it
        // below opens the login screen and logs out.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(next());
        assertTrue(AppSession.loggedIn);

        click(R.id.llplaylist);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertLogin(next());
        assertFalse(AppSession.loggedIn);

        // With xstream_or_m3u_mode on, the same tile asks to log out instead of to switch profile.
        start(",\"xstream_or_m3u_mode\":true");
        click(R.id.llplaylist);
        assertEquals("Are you sure want to Logout?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
