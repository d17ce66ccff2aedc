/*
 * Keeps live and radio channels and per-profile account info in one SQLite database, reached
 * through a single process-wide instance. Every channel query goes through one private helper that
 * runs raw SQL with bound string arguments and maps the first two result columns to a
 * LiveChannelModel. The public readers differ only in their WHERE, ORDER BY and grouping. User
 * info is read through its own cursor.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.purple.iptv.player.models.LiveChannelModel;
import com.purple.iptv.player.models.LiveChannelWithEpgModel;
import com.purple.iptv.player.models.XstreamUserInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's channel and account store. The data-fetch part of the app fills it; the dashboards
 * read it off the main thread.
 */
public class DataRepository extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "dashboard.db";
    private static final String CHANNEL_COLUMNS = "SELECT stream_id, category_name FROM live_channels ";
    /**
     * Created lazily under the class lock in getInstance, from the application context rather than
     * the caller's.
     */
    private static DataRepository instance;

    private DataRepository(Context context) {
        // Schema version 1; SQLiteOpenHelper calls onCreate when the database file does not exist
        // yet.
        super(context, DATABASE_NAME, null, 1);
    }

    public static synchronized DataRepository getInstance(Context context) {
        if (instance == null) {
            instance = new DataRepository(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE live_channels ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "connection_id INTEGER NOT NULL,"
                + "stream_type TEXT NOT NULL,"
                + "stream_id TEXT NOT NULL,"
                + "category_name TEXT,"
                + "sort_order INTEGER NOT NULL DEFAULT 0,"
                + "last_played_at INTEGER)");
        // The index follows the per-connection queries: equality on connection and type, then
        // category, then sort_order for ordering.
        db.execSQL("CREATE INDEX ix_live ON live_channels(connection_id, stream_type, category_name, sort_order)");
        db.execSQL("CREATE TABLE user_info (profile_id INTEGER PRIMARY KEY, expiry_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<LiveChannelModel> getRadioChannels() {
        return channels(CHANNEL_COLUMNS + "WHERE stream_type = 'radio_streams' ORDER BY sort_order");
    }

    /** All live channels of every connection. */
    public List<LiveChannelModel> getLiveChannels() {
        return channels(CHANNEL_COLUMNS + "WHERE stream_type = 'live' ORDER BY sort_order");
    }

    /**
     * The connection's channels of one stream type in display order; grouped by category, one
     * row a category: its first channel.
     */
    public List<LiveChannelModel> getLiveChannels(long uid, boolean groupByCategory, String streamType) {
        String where = "WHERE connection_id = ? AND stream_type = ? ";
        if (groupByCategory) {
            // SQLite takes bare columns beside a single MIN() from the row holding that minimum,
            // so each category yields its first channel. For example, sort orders 3, 1 and 7 in
            // one category give the row with 1, and the categories are then ordered by that
            // minimum.
            return channels("SELECT stream_id, category_name, MIN(sort_order) AS first FROM live_channels " + where
                    + "GROUP BY category_name ORDER BY first", String.valueOf(uid), streamType);
        }
        return channels(CHANNEL_COLUMNS + where + "ORDER BY sort_order", String.valueOf(uid), streamType);
    }

    /** The connection's live channel played last, or null when none was played. */
    public LiveChannelWithEpgModel getLastPlayedChannel(long uid) {
        // Channels never played have a NULL last_played_at and are skipped, so nothing played
        // gives an empty list and null; LIMIT 1 keeps only the newest.
        List<LiveChannelModel> last = channels(CHANNEL_COLUMNS
                + "WHERE connection_id = ? AND stream_type = 'live' AND last_played_at IS NOT NULL "
                + "ORDER BY last_played_at DESC LIMIT 1", String.valueOf(uid));
        return last.isEmpty() ? null : new LiveChannelWithEpgModel(last.get(0));
    }

    /** The connection's live channels of one category, in display order. */
    public List<LiveChannelWithEpgModel> getChannelsWithEpg(long uid, String categoryName) {
        List<LiveChannelWithEpgModel> result = new ArrayList<>();
        for (LiveChannelModel channel : channels(CHANNEL_COLUMNS
                + "WHERE connection_id = ? AND stream_type = 'live' AND category_name = ? ORDER BY sort_order",
                String.valueOf(uid), categoryName)) {
            result.add(new LiveChannelWithEpgModel(channel));
        }
        return result;
    }

    /** The stored account info of a profile, or null when there is none. */
    public XstreamUserInfoModel getUserInfo(long profileId) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT expiry_date FROM user_info WHERE profile_id = ?",
                new String[]{String.valueOf(profileId)})) {
            // moveToFirst is false when no row matches, which yields null; try-with-resources
            // closes the cursor either way.
            return cursor.moveToFirst() ? new XstreamUserInfoModel(cursor.getString(0)) : null;
        }
    }

    private List<LiveChannelModel> channels(String sql, String... args) {
        List<LiveChannelModel> result = new ArrayList<>();
        // args may be empty, and rawQuery then binds nothing; the cursor is closed even when
        // mapping throws.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // Columns are read by position, so every query passed here must select stream_id
                // first and category_name second.
                result.add(new LiveChannelModel(cursor.getString(0), cursor.getString(1)));
            }
        }
        return result;
    }
}
