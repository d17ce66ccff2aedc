/*
 * Runs a TV-style dashboard screen: a grid of navigation tiles, a header with account name, expiry
 * date and shortcut icons, an optional notification ticker, and a small live-channel preview
 * player. onCreate stores the host DashBoardActivity. onCreateView reads the shared connection,
 * then calls bindViews to wire views and the player, bindData to apply remote-config visibility
 * and the expiry date, and loadRadioChannels to reveal the radio icon. Each onResume calls
 * playChannelAt, which picks a channel on a background task and hands its URL to playMedia. Player
 * errors raise errorCount and retry with the next channel in the group, and onClick routes every
 * view id to an activity, dialog or profile switch.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.purple.iptv.player.MyApplication;
import com.purple.iptv.player.activities.CategoryListActivity;
import com.purple.iptv.player.activities.CustomLoginActivity;
import com.purple.iptv.player.activities.DashBoardActivity;
import com.purple.iptv.player.activities.FetchDataActivity;
import com.purple.iptv.player.activities.LiveTVActivity;
import com.purple.iptv.player.activities.MultiScreenActivity;
import com.purple.iptv.player.activities.RemainderListActivity;
import com.purple.iptv.player.activities.SettingsFragmentActivity;
import com.purple.iptv.player.activities.UniversalSearchHistoryLiveActivity;
import com.purple.iptv.player.models.ColorModel;
import com.purple.iptv.player.models.ConnectionInfoModel;
import com.purple.iptv.player.models.LiveChannelModel;
import com.purple.iptv.player.models.LiveChannelWithEpgModel;
import com.purple.iptv.player.models.ModelNotifications;
import com.purple.iptv.player.models.RemoteConfigModel;
import com.purple.iptv.player.models.XstreamUserInfoModel;
import com.purple.iptv.player.models.mode_code.ModelServerinfo;
import com.purple.iptv.player.views.MarqueeView;
import com.purple.iptv.player.views.SevenDashboardTextView;
import com.watchitpurple.v9.R;

import java.util.ArrayList;
import java.util.List;

import core.session.AppSession;
import core.task.BackgroundTask;
import app.database.DataRepository;
import app.common.AppUtils;
import app.common.DialogBuilder;
import app.common.DialogUtils;
import app.common.FocusScaleListener;
import app.util.AppConstants;
import app.util.CommonUtils;
import app.util.RequestCodes;

public class DashboardEightFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "DashboardEightFrag";
    /**
     * Set only by loadRadioChannels once its lookup finishes. It is true only when at least one
     * radio channel came back, and it is public so the host can read it.
     */
    public boolean hasRadioChannels = false;
    /**
     * Set to true by switchAccount. Once set, player errors stop triggering a retry with another
     * channel, and nothing in this class sets it back to false.
     */
    public boolean isSwitchingAccount = false;
    private SevenDashboardTextView liveTvButton, moviesButton, seriesButton, epgButton, vpnButton;
    private SevenDashboardTextView recentButton, favouriteButton, settingsButton, catchUpButton, recordingButton;
    private SevenDashboardTextView multiScreenButton, searchButton, appListButton, refreshButton;
    private LinearLayout accountLayout, playlistLayout;
    private TextureView textureView;
    private RelativeLayout tickerLayout;
    private MarqueeView tickerTextView;
    private TextView accountNameView, tickerTitleView, expireDateView;
    private TextView noContentView;
    private ImageView wifiIcon, refreshIcon, logoutIcon, searchIcon, appListIcon, radioIcon;
    private ImageView reminderIcon, lockAppListIcon, switchAccountIcon, settingIcon, appLogoView;
    private ProgressBar progressBar;
    private FrameLayout playerFrame;
    /**
     * Copied from DashBoardActivity.connectionInfoModel in onCreateView. Its uid keys every
     * repository lookup here and it is passed to every launched screen.
     */
    private ConnectionInfoModel connectionInfo;
    private ModelNotifications notifications;
    private RemoteConfigModel remoteConfig;
    /**
     * Host activity cast in onCreate. It serves as the Context for resources, repositories and
     * intents, so the fragment must be attached to a DashBoardActivity or the cast throws.
     */
    private DashBoardActivity dashboardActivity;
    private String mParam1;
    private String mParam2;
    /**
     * Replaced on a worker thread by loadRadioChannels and read back in its onPostExecute. It
     * becomes null if the repository returns null.
     */
    private List<LiveChannelModel> liveChannels = new ArrayList<>();
    /**
     * The one player instance, created in bindViews, reset for each new URL in playMedia and
     * released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Channel chosen by playChannelAt. A click on the preview frame sends it and its category to
     * LiveTVActivity.
     */
    private LiveChannelWithEpgModel currentChannel;
    /**
     * Cleared when a lookup starts and set only in onPrepared once playback actually begins.
     */
    private boolean playerStarted = false;
    /**
     * True between onPause and onResume. onPrepared checks it so that a stream finishing
     * preparation while the screen is hidden is not started.
     */
    private boolean paused = false;

    /**
     * Counts player errors for the life of the fragment and doubles as the index into the fallback
     * channel group, so each error moves the preview one channel along. Example: after two errors
     * playChannelAt(2) picks the third channel of the group.
     */
    private int errorCount = 0;

    /**
     * Stores both strings in the arguments Bundle under ARG_PARAM1 and ARG_PARAM2. onCreate reads
     * them back, so arguments must be set before the fragment is attached.
     */
    public static DashboardEightFragment newInstance(String param1, String param2) {
        DashboardEightFragment fragment = new DashboardEightFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the views found by bindViews, so it must run after it. The switch-account and logout
     * icons are decided in stages: first the app-name check, then logout mode, then multi-profile.
     * When remote config exists, each later stage overrides the earlier one.
     */
    private void bindData() {
        AppUtils.loadImage(dashboardActivity, "app_logo", appLogoView, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfigModel();
        String appName = MyApplication.getInstance().getPrefManager().getProviderName();
        // The name comparison ignores case and is skipped on a null name. Its result only stands
        // when remoteConfig is null, because the remote-config block below sets both icons again.
        if (appName != null && appName.equalsIgnoreCase("Demo Player")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        // Reads the activity's static connection, not the connectionInfo field. After onCreateView
        // both refer to the same object, and the unknown label covers a missing connection.
        if (DashBoardActivity.connectionInfoModel != null) {
            accountNameView.setText(DashBoardActivity.connectionInfoModel.getFriendly_name());
        } else {
            accountNameView.setText(dashboardActivity.getString(R.string.unknown));
        }
        // Without remote config, the reminder, Wi-Fi, settings and lock icons keep the visibility
        // defined in the layout.
        if (remoteConfig != null) {
            if (remoteConfig.getRemind_me()) {
                reminderIcon.setVisibility(View.VISIBLE);
            } else {
                reminderIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowWIFI()) {
                wifiIcon.setVisibility(View.VISIBLE);
            } else {
                wifiIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowSettings()) {
                settingIcon.setVisibility(View.VISIBLE);
            } else {
                settingIcon.setVisibility(View.GONE);
            }
            remoteConfig.isShowAppList();

            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }

            // Logout mode shows the logout icon and hides the switch icon. Any other mode shows
            // switch and hides logout.
            if (CommonUtils.getModeXstreamOrM3u(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }


            // Multi-profile wins over logout mode: when it is enabled, the switch icon is shown
            // even if logout mode just hid it.
            if (CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }

        // The expiry date has two sources. Code-login connections carry a JSON server-info blob
        // that is parsed here on the main thread. Other connections load stored user info
        // asynchronously through loadExpiryDate.
        if (connectionInfo != null) {
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {

                try {
                    Gson gson = new Gson();
                    // Malformed JSON, or an expiry that is not a number, lands in the catch below
                    // and shows "N/A" instead of failing the screen.
                    ModelServerinfo modelServerinfo = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);

                    if (modelServerinfo != null && modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                        // The expiry is stored in seconds and formatDate takes milliseconds, hence
                        // the factor 1000. Example: "86400" becomes 86400000 ms, one day after the
                        // epoch, before formatting as day, short month and year.
                        long expDt = Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000;
                        String expiryText = CommonUtils.formatDate(expDt, "dd MMM yyyy");
                        expireDateView.setText(expiryText);
                        Log.e(TAG, "bindData: exp date: " + expiryText);
                    } else {
                        expireDateView.setText("N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    expireDateView.setText("N/A");
                }
            } else {
                loadExpiryDate();
            }
        }
        // Called last because bindTicker reads remoteConfig, which is assigned at the top of this
        // method.
        bindTicker();
    }


    /**
     * Finds every view, gives each tile its label and icon, attaches focus scaling to the header
     * icons and routes all clicks to onClick. It also creates the MediaPlayer and hooks it to the
     * TextureView, so it must run before any playMedia call.
     */
    private void bindViews(View view) {
        liveTvButton = view.findViewById(R.id.ll_livetv);
        moviesButton = view.findViewById(R.id.ll_movies);
        seriesButton = view.findViewById(R.id.ll_series);
        epgButton = view.findViewById(R.id.ll_epg);
        vpnButton = view.findViewById(R.id.ll_vpn);
        recentButton = view.findViewById(R.id.ll_recent);
        favouriteButton = view.findViewById(R.id.ll_favourite);
        settingsButton = view.findViewById(R.id.ll_settings);
        catchUpButton = view.findViewById(R.id.ll_catch_up);
        recordingButton = view.findViewById(R.id.ll_recording);
        multiScreenButton = view.findViewById(R.id.ll_multi_screen);
        searchButton = view.findViewById(R.id.ll_search);
        appListButton = view.findViewById(R.id.ll_app_list);
        refreshButton = view.findViewById(R.id.ll_refreshdata);
        accountLayout = view.findViewById(R.id.ll_account);
        playlistLayout = view.findViewById(R.id.llplaylist);
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);

        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        appListIcon = view.findViewById(R.id.iv_app_list);
        switchAccountIcon = view.findViewById(R.id.iv_switch_account);
        logoutIcon = view.findViewById(R.id.iv_logout);
        searchIcon = view.findViewById(R.id.iv_search);
        settingIcon = view.findViewById(R.id.iv_setting);
        refreshIcon = view.findViewById(R.id.iv_refresh);
        wifiIcon = view.findViewById(R.id.iv_wifi);
        accountNameView = view.findViewById(R.id.tv_account_name);
        tickerTitleView = view.findViewById(R.id.txt_tickertitle);
        radioIcon = view.findViewById(R.id.iv_radio);
        noContentView = view.findViewById(R.id.txt_no_content);
        // The no-content message starts hidden. Only playMedia shows it, when no stream URL could
        // be built.
        noContentView.setVisibility(View.GONE);
        tickerTextView = view.findViewById(R.id.txttickertext);
        expireDateView = view.findViewById(R.id.tv_expire_date);
        appLogoView = view.findViewById(R.id.app_logo);
        playerFrame = view.findViewById(R.id.fl_player);
        textureView = view.findViewById(R.id.texture_view);
        progressBar = view.findViewById(R.id.progressBar_player);
        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        // Header icons all get a FocusScaleListener with the same 1.7f factor, and the reminder
        // icon is wired here together with its click listener.
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        reminderIcon.setOnClickListener(this);

        // Created once per view, so the same instance is reused across retries and resumes.
        // playMedia resets it before each new source. The player of an earlier view is released.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // The player has a target for video frames only once this callback has handed it a Surface
        // built from the TextureView's SurfaceTexture. The callback is skipped if the player is
        // null.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
                if (mediaPlayer != null) {
                    Surface surface = new Surface(surfaceTexture);
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
                // Returning true tells TextureView to release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {

            }
        });


        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));


        // Every tile gets a label, centered gravity, an icon and the same icon size. The size
        // comes from dashboard_image_size_mastermind_30 and the float pixel dimension is truncated
        // to int.
        liveTvButton.setup(dashboardActivity.getString(R.string.str_dashboard_live_tv),
                Gravity.CENTER, R.drawable.new_ic_tv,
                (int) dashboardActivity.getResources().
                        getDimension(R.dimen.dashboard_image_size_mastermind_30));

        moviesButton.setup(dashboardActivity.getString(R.string.str_dashboard_movie),
                Gravity.CENTER, R.drawable.new_ic_movies,
                (int) dashboardActivity.getResources().
                        getDimension(R.dimen.dashboard_image_size_mastermind_30));

        seriesButton.setup(dashboardActivity.getString(R.string.str_dashboard_series),
                Gravity.CENTER, R.drawable.new_ic_series,
                (int) dashboardActivity.getResources().
                        getDimension(R.dimen.dashboard_image_size_mastermind_30));

        vpnButton.setup(dashboardActivity.getString(R.string.str_dashboard_vpn),
                Gravity.CENTER, R.drawable.ic_settings_vpn_svg,
                (int) dashboardActivity.getResources().
                        getDimension(R.dimen.dashboard_image_size_mastermind_30));

        appListButton.setup(dashboardActivity.getString(R.string.str_dashboard_app_list),
                Gravity.CENTER, R.drawable.ic_settings_app,
                (int) dashboardActivity.getResources().
                        getDimension(R.dimen.dashboard_image_size_mastermind_30));


        refreshButton.setup(dashboardActivity.getString(R.string.str_refresh),
                Gravity.CENTER, R.drawable.ic_refresh_fullwhite_svg,
                (int) dashboardActivity.getResources().
                        getDimension(R.dimen.dashboard_image_size_mastermind_30));


        epgButton.setup(dashboardActivity.getString(R.string.str_dashboard_epg),
                Gravity.CENTER, R.drawable.new_ic_epg,
                (int) dashboardActivity.getResources().
                        getDimension(R.dimen.dashboard_image_size_mastermind_30));

        recentButton.setup(dashboardActivity.getString(R.string.str_dashboard_recents),
                Gravity.CENTER, R.drawable.new_ic_history,
                (int) dashboardActivity.getResources().
                        getDimension(R.dimen.dashboard_image_size_mastermind_30));

        favouriteButton.setup(dashboardActivity.getString(R.string.str_dashboard_favourites),
                Gravity.CENTER, R.drawable.new_ic_favourites,
                (int) dashboardActivity.getResources().
                        getDimension(R.dimen.dashboard_image_size_mastermind_30));

        settingsButton.setup(dashboardActivity.getString(R.string.str_dashboard_settings),
                Gravity.CENTER, R.drawable.new_ic_settings,
                (int) dashboardActivity.getResources().
                        getDimension(R.dimen.dashboard_image_size_mastermind_30));

        catchUpButton.setup(dashboardActivity.getString(R.string.str_dashboard_catch_up),
                Gravity.CENTER, R.drawable.new_ic_catch_up,
                (int) dashboardActivity.getResources().
                        getDimension(R.dimen.dashboard_image_size_mastermind_30));

        recordingButton.setup(dashboardActivity.getString(R.string.str_dashboard_recording),
                Gravity.CENTER, R.drawable.new_ic_recording,
                (int) dashboardActivity.getResources().
                        getDimension(R.dimen.dashboard_image_size_mastermind_30));

        multiScreenButton.setup(dashboardActivity.getString(R.string.str_dashboard_multi_screen),
                Gravity.CENTER, R.drawable.new_ic_multi_screen,
                (int) dashboardActivity.getResources().
                        getDimension(R.dimen.dashboard_image_size_mastermind_30));


        searchButton.setup(dashboardActivity.getString(R.string.str_search),
                Gravity.CENTER, R.drawable.ic_search_svg,
                (int) dashboardActivity.getResources().
                        getDimension(R.dimen.dashboard_image_size_mastermind_30));

        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));

        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));

        // All clickable views share this fragment as their listener, and onClick dispatches on the
        // view id.
        appListButton.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        playlistLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        liveTvButton.setOnClickListener(this);
        moviesButton.setOnClickListener(this);
        seriesButton.setOnClickListener(this);
        epgButton.setOnClickListener(this);
        vpnButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        catchUpButton.setOnClickListener(this);
        recordingButton.setOnClickListener(this);
        multiScreenButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentButton.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        // Opens full-screen live TV with the current channel. playMedia removes this listener when
        // no URL can be found.
        playerFrame.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        // Gives the Live TV tile initial focus so remote or D-pad navigation starts there.
        liveTvButton.requestFocus();

    }

    /**
     * Parses the cached notification JSON from preferences with Gson. The ticker is shown only
     * when that yields an object and the remote config enables the dashboard ticker. Otherwise the
     * whole ticker row is hidden.
     */
    private void bindTicker() {
        Gson gson = new Gson();
        String response = MyApplication.getInstance().getPrefManager().getNotificationsJson();
        notifications = gson.fromJson(response, ModelNotifications.class);
        if (notifications != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleView.setText(notifications.getTitle());
            tickerTextView.setText(notifications.getMsg());
            tickerTextView.start();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the preview channel off the main thread, then calls playMedia on the main thread.
     * The argument is an index into the fallback category group and matters when no last-played
     * channel is stored or errors have moved it past 0.
     */
    @SuppressLint("StaticFieldLeak")
    private void playChannelAt(int errorCount) {
        new BackgroundTask<Void, Void>() {
            // Written in doInBackground and read in onPostExecute. It stays null when no channel
            // or stream id resolves, which makes playMedia show the no-content message.
            public String url;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
                // Shows the spinner and marks playback as not started while the lookup runs.
                playerStarted = false;
            }

            @Override
            public Void doInBackground(Void... voids) {
                // Live channels for this connection's uid. Only the first element is used, to pick
                // the category that supplies fallback channels.
                List<LiveChannelModel> channelList = DataRepository.getInstance(dashboardActivity).getLiveChannels(connectionInfo.getUid(), true, "live");
                LiveChannelWithEpgModel channel = DataRepository.getInstance(dashboardActivity).getLastPlayedChannel(connectionInfo.getUid());
                // A stored last-played channel is tried first. Once errors have moved errorCount
                // past 0, the fallback group is walked instead.
                if (channel == null || errorCount > 0) {
                    // Without a stored channel, take the channel at the given index from the first channel's category
                    if (channelList != null && !channelList.isEmpty()) {
                        List<LiveChannelWithEpgModel> groupList = DataRepository.getInstance(dashboardActivity).getChannelsWithEpg(connectionInfo.getUid(), channelList.get(0).getCategory_name());
                        CommonUtils.logDebug("groupList123_liveChannelList", String.valueOf(groupList));
                        // The size check keeps the index in range. Once errorCount reaches the
                        // group size, no channel is left and playMedia shows the no-content
                        // message. Example: a group of 3 with errorCount 3 gives none.
                        if (groupList != null && groupList.size() > errorCount) {
                            currentChannel = groupList.get(errorCount);
                        } else {
                            currentChannel = null;
                        }
                    }
                } else {
                    currentChannel = channel;
                }

                if (currentChannel != null) {
                    LiveChannelModel liveTVModel = currentChannel.getLiveTVModel();
                    if (liveTVModel != null) {
                        // A stream id containing "http" is used as the URL as it is. Any other id
                        // is turned into a live "ts" URL for this connection by
                        // AppUtils.buildStreamUrl.
                        if (liveTVModel.getStream_id().contains("http")) {
                            url = liveTVModel.getStream_id();
                        } else {
                            url = AppUtils.buildStreamUrl(dashboardActivity, connectionInfo, "live", liveTVModel.getStream_id(), "ts");
                        }

                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs on the main thread and passes url even when it is null, so playMedia
                // handles the empty case.
                playMedia(url);
            }
        }.execute();
    }


    /**
     * Reads the account's stored user info in the background and writes a formatted expiry date,
     * or the unlimited label, into the header.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel userInfo;
            private String expiryText;

            @Override
            public Void doInBackground(Void... voids) {
                // When parent-profile mode applies, user info is stored under the parent profile
                // id rather than this connection's uid.
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DataRepository.getInstance(dashboardActivity).getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = DataRepository.getInstance(dashboardActivity).getUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // If no user info is found, the expiry view keeps whatever text it already had.
                if (userInfo != null) {
                    // A null or empty expiry counts as unlimited. Otherwise seconds are converted
                    // to milliseconds and formatted the same way as in bindData.
                    // A non-numeric expiry shows N/A, as on the code-login path.
                    try {
                        expiryText = userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("") ? CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000L, "dd MMM yyyy") : dashboardActivity.getString(R.string.str_unlimited);
                    } catch (NumberFormatException e) {
                        expiryText = "N/A";
                    }
                    CommonUtils.logDebug("expire123_", String.valueOf(expiryText));
                    // Falls back to the unlimited label if formatting produced empty text.
                    if (!TextUtils.isEmpty(expiryText)) {
                        expireDateView.setText(expiryText);
                    } else {
                        expireDateView.setText(dashboardActivity.getString(R.string.str_unlimited));
                    }
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannels() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                liveChannels = DataRepository.getInstance(dashboardActivity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (liveChannels != null) {
                    if (!liveChannels.isEmpty()) {
                        hasRadioChannels = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        hasRadioChannels = false;
                        Log.e(TAG, "onPostExecute: getradiochannel is   empty:");
                    }
                } else {
                    hasRadioChannels = false;
                    Log.e(TAG, "onPostExecute: getradiochannel is null");
                }
            }
        }.execute();
    }

    /**
     * Hands the media type chosen in onClick ("live", "movie" or "series") to
     * CommonUtils.openCategory together with the current connection.
     */
    @SuppressLint("StaticFieldLeak")
    private void openCategory(String mediaType) {
        CommonUtils.openCategory(dashboardActivity, connectionInfo, mediaType);
    }


    /**
     * If the recording companion package is installed, builds one explicit send intent per
     * matching activity and offers them in a chooser. Otherwise opens the in-app recording
     * settings screen.
     */
    private void shareRecordings() {
        if (AppUtils.isAppInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntents = new ArrayList<>();
            PackageManager pm = dashboardActivity.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            // Lists every activity that accepts a generic send, then keeps those whose package
            // name contains the recording package constant.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.e("Package Name", packageName);
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    // Remote config and a palette of theme colors travel as JSON strings inside
                    // one Bundle. This lets the receiving app show its recording list with this
                    // app's look.
                    Gson gson = new Gson();
                    String remoteConfigJson = gson.toJson(remoteConfig);
                    Bundle bundle = new Bundle();
                    ColorModel model = new ColorModel();
                    model.setUnselected_btn_color(dashboardActivity.getResources().getColor(R.color.unselected_btn_color));
                    model.setUnselected_categoryList(dashboardActivity.getResources().getColor(R.color.unselected_categoryList));
                    model.setSelected_color(dashboardActivity.getResources().getColor(R.color.selected_color));
                    model.setFocused_selected_color(dashboardActivity.getResources().getColor(R.color.focused_selected_color));
                    model.setSelected_categoryList(dashboardActivity.getResources().getColor(R.color.selected_categoryList));
                    model.setSecondary_text_color(dashboardActivity.getResources().getColor(R.color.secondary_text_color));
                    model.setColor_dialog_bg(dashboardActivity.getResources().getColor(R.color.color_dialog_bg));
                    model.setTab_selected(dashboardActivity.getResources().getColor(R.color.tab_selected));
                    model.setFocused_color(dashboardActivity.getResources().getColor(R.color.focused_color));
                    String colorJson = gson.toJson(model);
                    bundle.putString("colorModelforrecording", colorJson);
                    bundle.putString("remoteConfigModelforrecording", remoteConfigJson);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.currentBackgroundImage);

                    // Besides the bundle, the intent carries this app's package name, the OTG-path
                    // flag and the stored recording path.
                    intent.putExtra("showrecordinglist", bundle);
                    intent.putExtra("pkgname", dashboardActivity.getPackageName());
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getStoragePath());
                    intent.setPackage(packageName);
                    targetedShareIntents.add(intent);
                }
            }

            if (targetedShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first intent becomes the chooser's main target and the rest go into
                // EXTRA_INITIAL_INTENTS. Removing it from the list first keeps it from appearing
                // twice.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                dashboardActivity.startActivity(chooserIntent);
            }
        } else {
            // Fallback when the companion is absent: the settings screen is opened with the
            // REQ_RECORDING_PLUGIN request name and tag 12.
            Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", RequestCodes.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfo);
            dashboardActivity.startActivity(intent);
        }
    }
    /**
     * Plays url on the shared MediaPlayer and attaches listeners for start, errors and buffering.
     * Called only from playChannelAt's onPostExecute, so it runs on the main thread.
     */
    private void playMedia(String url) {
        CommonUtils.logDebug("groupList123_url", String.valueOf(url));
        // A null or empty URL skips the player and goes to the no-content branch.
        if (url != null && !url.equalsIgnoreCase("")) {
            // A URL after an earlier empty lookup hides the no-content message again and lets a
            // tap open full screen.
            noContentView.setVisibility(View.GONE);
            playerFrame.setOnClickListener(this);
            try {
                // reset returns the player to the Idle state, the only state where setDataSource
                // is allowed. Without it a second channel would throw IllegalStateException, which
                // the catch below would swallow.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(dashboardActivity, Uri.parse(url));
                // prepareAsync returns at once. Playback begins only in onPrepared, so the spinner
                // stays up until then.
                mediaPlayer.prepareAsync();
                progressBar.setVisibility(View.VISIBLE);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // If the fragment was paused before preparation finished, the stream stays
                        // prepared but not started. The next onResume runs the whole lookup again.
                        if (!paused) {
                            progressBar.setVisibility(View.GONE);
                            mediaPlayer.start();
                            playerStarted = true;
                        }
                    }
                });


                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        CommonUtils.logDebug("groupList123_error", String.valueOf(what));

                        // Each error moves the index one channel along and retries, unless an
                        // account switch is under way. Returning true marks the error as handled,
                        // so the completion listener is not called.
                        errorCount++;
                        if (!isSwitchingAccount) {
                            playChannelAt(errorCount);
                        }
                        return true;
                    }
                });
                //bufferingListener
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        CommonUtils.logDebug("groupList123_onInfo", String.valueOf(what));
                        // Buffering start and end toggle the spinner. Returning false leaves other
                        // info codes unhandled.
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });

            } catch (Exception e) {
                // Failures from setDataSource or prepareAsync are only printed, and the spinner
                // stays as it was.
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "playMedia: url is null");
            // With no URL, shows the no-content message, hides the spinner and removes the frame's
            // click listener so full screen cannot open without a channel.
            noContentView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            playerFrame.setOnClickListener(null);

        }
    }

    /**
     * Sets isSwitchingAccount before delegating to AppUtils.logout, so player errors that
     * arrive during the switch do not restart playback.
     */
    @SuppressLint("StaticFieldLeak")
    private void switchAccount() {
        isSwitchingAccount = true;
        AppUtils.logout(dashboardActivity, connectionInfo, remoteConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast here so the host is ready before onCreateView, where bindViews and bindData use it
        // right away.
        dashboardActivity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read before the views are bound because bindData, the expiry lookup and the player all
        // depend on connectionInfo.
        connectionInfo = DashBoardActivity.connectionInfoModel;
        View rootView = inflater.inflate(R.layout.fragment_dashboard_eight, container, false);
        // Order matters: bindViews finds views and creates the player, bindData fills them in, and
        // loadRadioChannels updates the radio icon bound earlier.
        bindViews(rootView);
        bindData();
        loadRadioChannels();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player's native resources. The instance is not recreated afterwards.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is set before pausing so that an onPrepared arriving later does not start the
        // stream again.
        paused = true;
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the pause flag and starts a fresh lookup. Every resume re-fetches and re-prepares
        // the channel instead of continuing the paused stream.
        paused = false;
        try {
            // Without a connection no preview is tried. Exceptions thrown while starting the task
            // are swallowed.
            if (connectionInfo != null) {
                playChannelAt(errorCount);
            }

        } catch (Exception e) {

        }

    }


    @Override
    public void onClick(View v) {
        Intent i;
        // Dispatches on view id. Ids that have no case here do nothing.
        switch (v.getId()) {
            case R.id.ll_livetv:
                openCategory("live");
                break;

            case R.id.ll_movies:
                openCategory("movie");
                break;

            case R.id.ll_series:
                openCategory("series");
                break;

            case R.id.ll_vpn:
                // The rewarded-ad dialog comes first when the user is not subscribed, an ad is
                // loaded and ready, and in-app subscription status is on. Otherwise the VPN
                // settings open if VPN is enabled in remote config, else a no-permission toast
                // appears.
                if (!remoteConfig.isIs_subscribed() && dashboardActivity.rewardedAd != null && dashboardActivity.remoteConfigModel.getSub_in_app_status() && AppUtils.isRewardedReady(dashboardActivity.rewardedAd)) {
                    AppUtils.showRewardedUnlockDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header), dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashboardActivity.rewardedAd);
                } else if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    i = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                    i.putExtra("connectionInfoModel", connectionInfo);
                    i.putExtra("req_name", RequestCodes.REQ_VPN);
                    i.putExtra("req_tag", 19);
                    startActivity(i);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            // Favourites and recents both open UniversalSearchHistoryLiveActivity and differ only
            // in their media_type extra.
            case R.id.ll_favourite:
                i = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("media_type", "universal_favourite");
                startActivity(i);
                break;
            case R.id.ll_recent:
                i = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("media_type", "universal_history");
                startActivity(i);
                break;
            case R.id.ll_multi_screen:
                i = new Intent(dashboardActivity, MultiScreenActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                startActivity(i);
                break;
            case R.id.ll_recording:
                shareRecordings();
                break;
            case R.id.ll_settings:
                // Which settings screen opens is left to CommonUtils.openSettings, based on the
                // remote config.
                CommonUtils.openSettings(remoteConfig, dashboardActivity, connectionInfo);
                break;
            case R.id.iv_refresh:
            case R.id.ll_refreshdata:
                // Data refresh runs in the settings screen, requested by the REFRESH_DATA name and
                // tag 17.
                i = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                i.putExtra("req_name", RequestCodes.REFRESH_DATA);
                i.putExtra("req_tag", 17);
                i.putExtra("connectionInfoModel", connectionInfo);
                dashboardActivity.startActivity(i);
                break;
            case R.id.llplaylist:
                // The confirm text depends on logout mode. Confirming clears AppSession.loggedIn
                // and then switches, the same steps as the logout icon.
                DialogUtils.showProfileDialog(dashboardActivity, CommonUtils.getModeXstreamOrM3u(remoteConfig) ? "Are you sure want to Logout?" : "Are you sure want to switch profile?",
                        new DialogBuilder.ConfirmCallback() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                AppSession.loggedIn = false;
                                switchAccount();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {

                            }
                        });
                break;
            case R.id.iv_logout:
                // Unlike the playlist dialog, this callback dismisses the dialog itself on both
                // confirm and cancel.
                DialogUtils.showConfirmDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.str_logout_warning), new DialogBuilder.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        AppSession.loggedIn = false;
                        switchAccount();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ll_catch_up:
                // Catch-up opens only when CommonUtils allows it for this config. Otherwise a
                // no-permission toast appears.
                if (CommonUtils.hasCatchUpPermission(remoteConfig)) {
                    i = new Intent(dashboardActivity, CategoryListActivity.class);
                    i.putExtra("connectionInfoModel", connectionInfo);
                    i.putExtra("media_type", "catch_up");
                    startActivity(i);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_epg:
                i = new Intent(dashboardActivity, CategoryListActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("media_type", "epg");
                startActivity(i);
                break;
            case R.id.ll_search:
            // The search tile and the search icon share one branch and open the universal search
            // mode.
            case R.id.iv_search:
                i = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("media_type", "universal_search");
                startActivity(i);
                break;
            case R.id.iv_setting:
                // Prefers the Android TV settings activity when its package is installed.
                // Otherwise falls back to the generic system settings screen.
                if (CommonUtils.isPackageAvailable(dashboardActivity, "com.android.tv.settings")) {
                    i = new Intent();
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                } else {
                    i = new Intent(Settings.ACTION_SETTINGS);
                }
                startActivity(i);
                break;
            case R.id.iv_wifi:
                i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(i);
                break;

            // The app-list icon and the app-list tile share one branch and open the settings
            // screen with tag 22.
            case R.id.iv_app_list:
            case R.id.ll_app_list:
                i = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("req_tag", 22);
                i.putExtra("req_name", RequestCodes.REQ_APP_LIST);
                startActivity(i);
                break;
            // Opens the upgrade screen with the REQ_UPGRADE_PREMIUM request name and tag 20.
            case R.id.ll_upgrade_to_premium:
                i = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("req_tag", 20);
                i.putExtra("req_name", RequestCodes.REQ_UPGRADE_PREMIUM);
                startActivity(i);
                break;
            case R.id.ll_account:
                i = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("req_tag", 1);
                i.putExtra("req_name", RequestCodes.ACCOUNT);
                startActivity(i);
                break;

            // Opens the locked app list with tag 23. The lock icon is shown only when the remote
            // config enables the private menu.
            case R.id.iv_lock_app_list:
                i = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("req_tag", 23);
                i.putExtra("req_name", RequestCodes.REQ_PRIVATE_APP_LIST);
                startActivity(i);
                break;
            case R.id.iv_switch_account:
                // Switches profile at once with no confirmation, unlike the playlist and logout
                // paths.
                AppSession.loggedIn = false;
                switchAccount();
                break;


            case R.id.fl_player:
                // Opens full-screen live TV with the preview channel and its category name as the
                // selected group, so the player can continue in that group. Before the first
                // lookup has found a channel, a tap does nothing.
                if (currentChannel == null) {
                    break;
                }
                i = new Intent(dashboardActivity, LiveTVActivity.class);
                i.putExtra("media_type", "live_fullscreen");
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("currentPlayingChannel", currentChannel);
                i.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                dashboardActivity.startActivity(i);
                break;
            case R.id.iv_radio:
                // Radio opens the same LiveTVActivity in radio_streams mode. Its icon appears only
                // after loadRadioChannels finds channels.
                i = new Intent(dashboardActivity, LiveTVActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("media_type", "radio_streams");
                startActivity(i);
                break;

            case R.id.iv_reminder_list:
                Log.e(TAG, "onClick: iv_reminder_list");
                // The reminder list is opened with media_type "catch_up", the same extra the
                // catch-up category screen receives.
                i = new Intent(dashboardActivity, RemainderListActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("media_type", "catch_up");
                startActivity(i);
                break;
        }
    }
}
