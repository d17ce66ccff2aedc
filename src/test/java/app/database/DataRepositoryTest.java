/*
 * Checks DataRepository's channel and user_info queries against a fixed set of live_channels rows.
 * Before each test, the static instance field is cleared by reflection so that getInstance builds
 * a new repository instead of returning the previous test's. Six rows are then seeded across
 * connections 1 and 2 and both stream types, with some last-played times left null.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.purple.iptv.player.models.LiveChannelModel;
import com.purple.iptv.player.models.LiveChannelWithEpgModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataRepositoryTest {
    private DataRepository repository;

    @Before
    public void setUp() throws Exception {
        Field instance = DataRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so null is passed as the target object.
        instance.set(null, null);
        repository = DataRepository.getInstance(RuntimeEnvironment.getApplication());
        channel(1, "live", "12", "News", 2, null);
        channel(1, "live", "11", "News", 1, 500L);
        channel(1, "live", "21", "Sport", 0, 900L);
        channel(1, "live", "31", "Kids", 5, null);
        channel(1, "radio_streams", "90", "Radio", 0, 999L);
        channel(2, "live", "41", "News", 3, 1000L);
    }

    private void channel(long uid, String type, String streamId, String category, int order, Long lastPlayed) {
        repository.getWritableDatabase().execSQL("INSERT INTO live_channels (connection_id, stream_type, stream_id, "
                + "category_name, sort_order, last_played_at) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{uid, type, streamId, category, order, lastPlayed});
    }

    private static List<String> ids(List<LiveChannelModel> channels) {
        List<String> ids = new ArrayList<>();
        for (LiveChannelModel channel : channels) {
            // Joining the id and category in one string lets a single assertion check both order
            // and grouping.
            ids.add(channel.getStream_id() + "/" + channel.getCategory_name());
        }
        return ids;
    }

    @Test
    public void liveChannelsOfAConnectionComeInDisplayOrderOrOneACategory() {
        // Rows come in sort_order: 21(0), 11(1), 12(2), 31(5). With one per category, News keeps
        // 11, its lower sort_order, and 12 is dropped.
        assertEquals(List.of("21/Sport", "11/News", "12/News", "31/Kids"), ids(repository.getLiveChannels(1, false, "live")));
        assertEquals(List.of("21/Sport", "11/News", "31/Kids"), ids(repository.getLiveChannels(1, true, "live")));
        assertEquals(List.of("90/Radio"), ids(repository.getLiveChannels(1, true, "radio_streams")));
        // The no-argument form spans connections: connection 2's 41 at sort_order 3 falls between
        // 12 and 31, and radio 90 is left out.
        assertEquals(List.of("21/Sport", "11/News", "12/News", "41/News", "31/Kids"), ids(repository.getLiveChannels()));
        assertEquals(List.of("90/Radio"), ids(repository.getRadioChannels()));
    }

    @Test
    public void lastPlayedIsTheConnectionsLatestLiveChannel() {
        // Among connection 1's live rows, 21's 900 beats 11's 500. Radio 90's 999 is not live, and
        // 41's 1000 belongs to connection 2.
        assertEquals("21", repository.getLastPlayedChannel(1).getLiveTVModel().getStream_id());
        channel(3, "live", "51", "News", 0, null);
        // Connection 3's only row has a null last_played_at, so there is no last-played channel.
        assertNull(repository.getLastPlayedChannel(3));
    }

    @Test
    public void channelsOfACategoryComeInDisplayOrder() {
        List<String> ids = new ArrayList<>();
        for (LiveChannelWithEpgModel channel : repository.getChannelsWithEpg(1, "News")) {
            ids.add(channel.getLiveTVModel().getStream_id());
        }
        // Only connection 1's News rows are returned, in sort_order 1 then 2; connection 2's 41 is
        // excluded.
        assertEquals(List.of("11", "12"), ids);
    }

    @Test
    public void userInfoIsNullWhenTheProfileHasNone() {
        repository.getWritableDatabase().execSQL("INSERT INTO user_info (profile_id, expiry_date) VALUES (?, ?)", new Object[]{4, "1700000000"});
        assertEquals("1700000000", repository.getUserInfo(4).getExpiry_date());
        assertNull(repository.getUserInfo(5));
    }
}
