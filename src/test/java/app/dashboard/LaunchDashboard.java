/*
 * Starts the dashboard inside Robolectric as if from the launcher and saves a picture of its
 * screen. The test first calls resetRepository, then writes remote config, two preferences, a
 * user_info row and two channel rows for connection 1, and registers a playable stream with the
 * media player shadow before launching the activity with a sample connection. Once the activity is
 * running, its decor view is drawn into a bitmap and written as a PNG. The dashboard name from the
 * system property is used both as the config's dashboard value and in the output file name.
 */
package app.dashboard;

import static app.dashboard.DashboardTestSupport.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.purple.iptv.player.PrefManager;
import com.purple.iptv.player.activities.DashBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;

/**
 * The app's start, with Robolectric as the host: the login flow's sample connection, remote config
 * and data, then DashBoardActivity launched as from the launcher, and a PNG of its screen under
 * target/. Run: mvn test -Dtest=LaunchDashboard -Ddashboard=NAME
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class LaunchDashboard {

    @Test
    public void start() throws Exception {
        // Without -Ddashboard the name falls back to "purple", so a plain run writes
        // target/dashboard-purple.png.
        String dashboard = System.getProperty("dashboard", "purple");
        resetRepository();
        remoteConfig("{\"dashboard\":\"" + dashboard + "\",\"showWIFI\":true,\"showSettings\":true,\"showAppList\":true,"
                + "\"remind_me\":true,\"dashbord_ticker\":true,\"is_vpn_on\":true,\"catch_up_enabled\":true}");
        prefs(PrefManager.KEY_PROVIDER_NAME, "Sample Provider");
        prefs(PrefManager.KEY_NOTIFICATIONS_JSON, "{\"title\":\"News\",\"msg\":\"Welcome to the dashboard\"}");
        sql("INSERT INTO user_info (profile_id, expiry_date) VALUES (?, ?)", 1, "1893456000");
        // Both rows belong to connection 1, the uid of the connection launched below; stream 101
        // is the one whose URL, domain_url plus /live/user/pass/101.ts, is registered with the
        // media player shadow.
        sql("INSERT INTO live_channels (connection_id, stream_type, stream_id, category_name, sort_order) VALUES (?, ?, ?, ?, ?)",
                1, "radio_streams", "900", "Radio", 0);
        sql("INSERT INTO live_channels (connection_id, stream_type, stream_id, category_name, sort_order) VALUES (?, ?, ?, ?, ?)",
                1, "live", "101", "News", 0);
        // The host's media: the sample channel's stream, for the dashboards with a live preview.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8080/live/user/pass/101.ts"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The connection's uid 1 matches the connection_id of the two channel rows above.
        DashBoardActivity activity = launch(connection("{\"uid\":1,\"friendly_name\":\"Living room\","
                + "\"domain_url\":\"http://localhost:8080\",\"username\":\"user\",\"password\":\"pass\"}")).get();

        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on the launched activity's
        // decor view already being laid out at the configured 960x540dp landscape size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String file = "target/dashboard-" + dashboard + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Dashboard '" + dashboard + "' started; screen written to " + file);
    }
}
