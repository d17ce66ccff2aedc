/*
 * Drives a TV-style home screen. It wires a grid of menu tiles and icon buttons to other screens,
 * shows the account name, the expiry date and an optional scrolling notice, and plays a live
 * channel preview in an embedded player. onCreate captures the host DashBoardActivity, which every
 * later method uses as its Context. onCreateView then binds the views, fills them from the remote
 * config and connection info, and starts a background radio-channel check. onResume picks a
 * channel on a background task and hands its URL to playUrl, which drives a single MediaPlayer
 * drawn onto a TextureView; each player error feeds back into loadChannel with a larger index.
 * onPause and onDestroy pause and release that player, and onClick maps each view id to an Intent
 * or to a dialog-driven account switch.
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

import app.util.AppConstants;
import app.util.CommonUtils;
import app.util.RequestCodes;
import app.database.DataRepository;
import app.common.AppUtils;
import app.common.DialogBuilder;
import app.common.DialogUtils;
import app.common.FocusScaleListener;
import core.session.AppSession;
import core.task.BackgroundTask;

/**
 * Registered as the click listener for every tile and icon in bindViews, so all navigation from
 * this screen passes through onClick.
 */
public class DashboardElevenFragment extends Fragment implements View.OnClickListener {

    private static final String LOG_TAG = "DashboardElevenFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Copied from the arguments bundle in onCreate.
     */
    private String param1;
    private String param2;
    private SevenDashboardTextView
            liveTvButton;
    private SevenDashboardTextView
            moviesButton;
    private SevenDashboardTextView
            seriesButton;
    private LinearLayout accountLayout;
    private LinearLayout playlistLayout;
    private SevenDashboardTextView
            epgButton;
    private SevenDashboardTextView
            vpnButton;
    private TextView accountNameText;
    private TextView tickerTitleText;
    private ImageView appListIcon;
    private SevenDashboardTextView recentButton;
    private SevenDashboardTextView
            favouriteButton;
    private SevenDashboardTextView
            settingsButton;
    private SevenDashboardTextView
            catchUpButton;
    private SevenDashboardTextView
            recordingButton;
    private SevenDashboardTextView
            multiScreenButton;
    private ImageView lockAppListIcon;
    private ImageView switchAccountIcon;
    private ImageView reminderIcon;
    private SevenDashboardTextView
            searchButton;
    private ImageView searchIcon;
    private SevenDashboardTextView
            appListButton;
    private ImageView refreshIcon;
    private ImageView settingIcon;
    private ImageView wifiIcon;
    private ImageView logoutIcon;
    /**
     * Loaded from MyApplication in bindData and may be null. When it is null, bindData skips every
     * visibility toggle that depends on it, and those icons keep their layout defaults.
     */
    private RemoteConfigModel remoteConfig;
    /**
     * Copied from the static DashBoardActivity.connectionInfoModel in onCreateView. It supplies the uid
     * for repository queries and is passed as an extra to most launched screens.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Host activity, cast in onCreate and used as the Context everywhere. It must be set before
     * onCreateView runs bindViews, which reads strings and dimensions through it.
     */
    private DashBoardActivity dashBoardActivity;
    private TextView expireDateText;
    private TextView noContentText;
    private SevenDashboardTextView
            channel247Button;
    private SevenDashboardTextView
            refreshButton;
    private MarqueeView tickerMarquee;
    private ImageView appLogoImage;
    private RelativeLayout tickerLayout;
    private FrameLayout playerFrame;
    private TextureView textureView;
    private ProgressBar playerProgress;
    /**
     * The only player: created in bindViews, reset for each URL in playUrl, paused in onPause and
     * released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Channel chosen by the background step of loadChannel. The fl_player click reads it to open
     * full screen, and it stays null until a channel has been resolved.
     */
    private LiveChannelWithEpgModel currentChannel;
    /**
     * Cleared in onPreExecute of loadChannel and set only after onPrepared has started playback.
     */
    private boolean isPrepared = false;
    /**
     * Set by onPause and onResume. onPrepared checks it, so a stream that finishes preparing while
     * the fragment is paused is not started.
     */
    private boolean isPaused = false;
    /**
     * Incremented on every player error and passed to loadChannel as the index into the fallback
     * category list. onResume reuses it too, so after two errors a resume tries index 2. Nothing
     * in this class resets it.
     */
    private int errorCount = 0;
    private ModelNotifications notifications;
    private ImageView radioIcon;
    /**
     * True only after loadRadioChannels has found a non-empty radio list.
     */
    public boolean isRadioAvailable = false;
    /**
     * Set by switchAccount. Once it is true, player errors no longer call loadChannel, and nothing
     * in this class sets it back to false.
     */
    public boolean isSwitchingAccount = false;
    /**
     * Starts as an empty list and is replaced wholesale by the repository result in
     * loadRadioChannels.
     */
    private List<LiveChannelModel> radioChannels = new ArrayList<>();

    /**
     * The framework recreates fragments through this no-arg constructor, so creation-time values
     * go through newInstance and the arguments bundle instead.
     */
    public DashboardElevenFragment() {
        // Required empty public constructor
    }

    /**
     * Fills the header and icon visibility from the session, the remote config and the connection
     * info, so it must run after bindViews. The switch-account and logout icons are decided up to
     * three times, and the last write wins: first by brand name, then by single-user mode, then by
     * multi-profile. Example: with a remote config present, single-user mode on and multi-profile
     * enabled, single-user mode shows logout, then multi-profile shows switch account, so switch
     * account is what remains.
     */
    private void bindData() {
        // Loads the image keyed "app_logo" into the logo view, with R.drawable.logo_wide passed as
        // the default resource.
        AppUtils.loadImage(dashBoardActivity,
                "app_logo",
                appLogoImage,
                R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfigModel();
        String brandName = MyApplication.getInstance().getPrefManager().getProviderName();
        // Brand-based default: a case-insensitive match on this one brand name shows switch
        // account and hides logout, and any other or null name does the opposite. Whenever
        // remoteConfig is non-null, the block below overwrites both icons.
        if (brandName != null && (brandName.equalsIgnoreCase("Example Player"))) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }
        // Reads the static connection info on DashBoardActivity rather than the field and falls
        // back to the "unknown" string when there is none.
        if (DashBoardActivity.connectionInfoModel != null)
            accountNameText.setText(DashBoardActivity.connectionInfoModel.getFriendly_name());
        else
            accountNameText.setText(dashBoardActivity.getString(R.string.unknown));

        if (remoteConfig != null) {
            if (remoteConfig.getRemind_me())
                reminderIcon.setVisibility(View.VISIBLE);
            else reminderIcon.setVisibility(View.GONE);
            if (remoteConfig.isShowWIFI())
                wifiIcon.setVisibility(View.VISIBLE);
            else wifiIcon.setVisibility(View.GONE);

            if (remoteConfig.isShowSettings())
                settingIcon.setVisibility(View.VISIBLE);
            else settingIcon.setVisibility(View.GONE);

            remoteConfig.isShowAppList();

            if (remoteConfig.isPrivate_menu())
                lockAppListIcon.setVisibility(View.VISIBLE);
            else lockAppListIcon.setVisibility(View.GONE);

            // Single-user mode shows only logout; otherwise only switch account is shown.
            boolean singleUserMode = CommonUtils.getModeXstreamOrM3u(remoteConfig);
            if (singleUserMode) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
            // Multi-profile can only force switch account on. When it is disabled, the single-user
            // choice above stands.
            boolean multiProfileEnabled = CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile());
            if (multiProfileEnabled) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }


        }
        // Without a connection, the expiry text is left as the layout defines it.
        if (connectionInfo != null) {
            // Code-login connections keep their expiry inside the stored login JSON, so it is parsed
            // here on the main thread. Other connections query the repository in loadExpiryDate
            // instead.
            boolean codeLogin = FetchDataActivity.isCodeLogin(connectionInfo);
            if (codeLogin) {
                try {
                    Gson gson = new Gson();
                    ModelServerinfo modelServerinfo = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                            String expDate = modelServerinfo.getUserInfo().getExpDate();
                            // expDate is in epoch seconds and is multiplied by 1000 to give the
                            // milliseconds formatDate takes; for example "1700000000" becomes
                            // 1700000000000. A non-numeric value throws NumberFormatException,
                            // which the catch below turns into "N/A".
                            long longTime = Long.parseLong(expDate);
                            String formattedTime = CommonUtils.formatDate(longTime * 1000L, "dd MMM yyyy");
                            expireDateText.setText(formattedTime);
                            Log.e(LOG_TAG, "bindData: exp date: " + formattedTime);
                        } else
                            expireDateText.setText("N/A");
                    } else
                        expireDateText.setText("N/A");
                } catch (Exception e) {
                    // Any failure on this path ends with "N/A", whether it is malformed JSON
                    // rejected by Gson or a bad number.
                    e.printStackTrace();
                    expireDateText.setText("N/A");
                }

            } else
                loadExpiryDate();

        }
        // The ticker is bound on every path, after remoteConfig has been assigned, because
        // bindTicker reads that field.
        bindTicker();

    }

    /**
     * Looks up every view, sets up the tiles, attaches the focus-scale and click listeners, and
     * creates the MediaPlayer. It reads strings and dimensions through dashBoardActivity, so
     * onCreate must have run first. It ends by focusing the live TV tile, so D-pad navigation
     * starts there.
     */
    private void bindViews(View view) {
        liveTvButton = view.findViewById(
                R.id.ll_livetv);
        moviesButton = view.findViewById(
                R.id.ll_movies);
        seriesButton = view.findViewById(
                R.id.ll_series);
        epgButton = view.findViewById(
                R.id.ll_epg);
        vpnButton = view.findViewById(R.id.ll_vpn);
        recentButton = view.findViewById(R.id.ll_recent);
        favouriteButton = view.findViewById(
                R.id.ll_favourite);
        settingsButton = view.findViewById(
                R.id.ll_settings);
        catchUpButton = view.findViewById(
                R.id.ll_catch_up);
        recordingButton = view.findViewById(
                R.id.ll_recording);
        multiScreenButton = view.findViewById(
                R.id.ll_multi_screen);
        searchButton = view.findViewById(
                R.id.ll_search);
        appListButton = view.findViewById(
                R.id.ll_app_list);
        refreshButton = view.findViewById(
                R.id.ll_refreshdata);
        channel247Button = view.findViewById(
                R.id.ll_24_7channel);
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
        accountNameText = view.findViewById(R.id.tv_account_name);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        noContentText = view.findViewById(R.id.txt_no_content);
        // Stays hidden until playUrl receives no usable URL.
        noContentText.setVisibility(View.GONE);
        tickerMarquee = view.findViewById(R.id.txttickertext);
        expireDateText = view.findViewById(R.id.tv_expire_date);
        appLogoImage = view.findViewById(R.id.app_logo);
        playerFrame = view.findViewById(R.id.fl_player);
        textureView = view.findViewById(R.id.texture_view);
        playerProgress = view.findViewById(R.id.progressBar_player);
        // The player is created before the texture listener is attached, so
        // onSurfaceTextureAvailable can hand it a surface as soon as the TextureView has one. The
        // player of an earlier view is released first.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The MediaPlayer renders video only once it has a Surface. This wraps the
                // TextureView's SurfaceTexture and gives it to the player.
                if (mediaPlayer != null) {
                    // Create a Surface object from the SurfaceTexture
                    Surface surfaceTexture = new Surface(surface);

                    // Set the surface of the MediaPlayer
                    mediaPlayer.setSurface(surfaceTexture);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Under the platform contract, returning true means the TextureView releases the
                // SurfaceTexture itself when it is destroyed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        radioIcon = view.findViewById(R.id.iv_radio);
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7F));
        // Each tile gets its label, centred gravity, an icon drawable and the shared icon size.
        // The float dimension is truncated to int pixels by the cast. The 24/7 and live TV tiles
        // use the same icon.
        channel247Button.setup(dashBoardActivity.getString(R.string.str_dashboard_247),
                Gravity.CENTER, R.drawable.new_ic_tv,
                (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        liveTvButton.setup(dashBoardActivity.getString(R.string.str_dashboard_live_tv),
                Gravity.CENTER, R.drawable.new_ic_tv,
                (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        moviesButton.setup(dashBoardActivity.getString(R.string.str_dashboard_movie),
                Gravity.CENTER, R.drawable.new_ic_movies,
                (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        seriesButton.setup(dashBoardActivity.getString(R.string.str_dashboard_series),
                Gravity.CENTER, R.drawable.new_ic_series,
                (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        vpnButton.setup(dashBoardActivity.getString(R.string.str_dashboard_vpn),
                Gravity.CENTER, R.drawable.ic_settings_vpn_svg,
                (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        appListButton.setup(dashBoardActivity.getString(R.string.str_dashboard_app_list),
                Gravity.CENTER, R.drawable.ic_settings_app,
                (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        refreshButton.setup(dashBoardActivity.getString(R.string.str_refresh),
                Gravity.CENTER, R.drawable.ic_refresh_fullwhite_svg,
                (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        epgButton.setup(dashBoardActivity.getString(R.string.str_dashboard_epg),
                Gravity.CENTER, R.drawable.new_ic_epg,
                (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentButton.setup(dashBoardActivity.getString(R.string.str_dashboard_recents),
                Gravity.CENTER, R.drawable.new_ic_history,
                (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        favouriteButton.setup(dashBoardActivity.getString(R.string.str_dashboard_favourites),
                Gravity.CENTER, R.drawable.new_ic_favourites,
                (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        settingsButton.setup(dashBoardActivity.getString(R.string.str_dashboard_settings),
                Gravity.CENTER, R.drawable.new_ic_settings,
                (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        catchUpButton.setup(dashBoardActivity.getString(R.string.str_dashboard_catch_up),
                Gravity.CENTER, R.drawable.new_ic_catch_up,
                (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setup(dashBoardActivity.getString(R.string.str_dashboard_recording),
                Gravity.CENTER, R.drawable.new_ic_recording,
                (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenButton.setup(dashBoardActivity.getString(R.string.str_dashboard_multi_screen),
                Gravity.CENTER, R.drawable.new_ic_multi_screen,
                (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchButton.setup(dashBoardActivity.getString(R.string.str_search),
                Gravity.CENTER, R.drawable.ic_search_svg,
                (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        // Each icon scales to 1.7 times its size while focused, which gives a visible cue for
        // remote-control navigation.
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7F));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7F));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7F));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7F));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7F));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7F));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7F));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7F));
        // The reminder icon is looked up after the other icons. It has to be found before the
        // click listener below is set on it.
        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7F));
        // Every listener routes to onClick, which switches on the view id. A registered view whose
        // id has no case there falls into the default branch and does nothing.
        reminderIcon.setOnClickListener(this);
        appListButton.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        playlistLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        liveTvButton.setOnClickListener(this);
        channel247Button.setOnClickListener(this);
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
        // Tapping the preview opens full-screen live TV, unless playUrl has cleared this listener
        // because no URL was found.
        playerFrame.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        liveTvButton.requestFocus();
    }

    /**
     * Shows the notice strip only when the session's notification JSON parses to an object and the
     * remote config enables the dashboard ticker; otherwise the strip is hidden. Gson returns null
     * for a null JSON string, which takes the hidden branch.
     */
    private void bindTicker() {

        notifications = new Gson().fromJson((MyApplication.getInstance().getPrefManager().getNotificationsJson()), ModelNotifications.class);
        if (notifications != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerMarquee.setText(notifications.getMsg());
            // Scrolling starts only after the message text has been set on the marquee.
            tickerMarquee.start();
        } else
            tickerLayout.setVisibility(View.GONE);

    }

    /**
     * Picks the channel to preview off the main thread, then plays it. It prefers the repository's
     * current live channel for this uid while index is 0. Otherwise, it takes the channel at
     * position index in the category of the first live channel. Example: index 0 plays the first
     * channel of that category, and after one error index 1 plays the second. If that category has
     * index or fewer channels, no channel is left.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadChannel(int index) {
        new BackgroundTask<Void, Void>() {

            // Written in doInBackground and read in onPostExecute. It stays null when no channel
            // resolves, which makes playUrl show the no-content text.
            public String channelUrl;

            @Override
            public void onPreExecute() {
                // Runs on the main thread before the query: shows the spinner and clears
                // isPrepared.
                super.onPreExecute();
                playerProgress.setVisibility(View.VISIBLE);
                isPrepared = false;
            }

            @Override
            public Void doInBackground(Void... voids) {
                // The full live list is used only to find a category name, and only when there is
                // no current channel.
                List<LiveChannelModel> liveChannelList = DataRepository.getInstance(dashBoardActivity).getLiveChannels(connectionInfo.getUid(), true, "live");
                LiveChannelWithEpgModel channelWithEpgModel= DataRepository.getInstance(dashBoardActivity).getLastPlayedChannel(connectionInfo.getUid());
                // The current channel is tried first; once errors have moved the index past 0,
                // the fallback group is walked instead.
                if(channelWithEpgModel==null || index > 0){
                    if(liveChannelList!=null && !liveChannelList.isEmpty()){
                        List<LiveChannelWithEpgModel> groupChannelList = DataRepository.getInstance(dashBoardActivity).getChannelsWithEpg(connectionInfo.getUid(),liveChannelList.get(0).getCategory_name());

                        CommonUtils.logDebug("groupList123_liveChannelList", String.valueOf(groupChannelList));
                        // Past the group's end no channel is left, and playUrl shows no content.
                        if (groupChannelList != null && groupChannelList.size() > index)
                            currentChannel = groupChannelList.get(index);
                        else currentChannel = null;

                    }
                }else {
                    currentChannel=channelWithEpgModel;
                }


                if (currentChannel != null) {
                    LiveChannelModel liveTVModel = currentChannel.getLiveTVModel();
                    if (liveTVModel != null) {
                        // A stream id that already contains "http" is used as the URL as it is.
                        // Any other id is built into a live URL with the "ts" extension from the
                        // connection details.
                        if (liveTVModel.getStream_id().contains("http")) channelUrl = liveTVModel.getStream_id();
                        else channelUrl = AppUtils.buildStreamUrl(
                                dashBoardActivity, connectionInfo, "live", liveTVModel
                                        .getStream_id(), "ts");
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void value) {
                super.onPostExecute(value);
                // Back on the main thread, the URL is handed to playUrl; it may be null.
                playUrl(channelUrl);
            }
        }.execute();
    }

    /**
     * Used by bindData for connections without a code login. It loads the stored user info in the background
     * and writes either a formatted date or the "unlimited" string when the info has no expiry.
     * When no user info is stored, the text view is left unchanged.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel userInfo;
            private String expiryText;

            @Override
            public Void doInBackground(Void... voids) {
                // When AppUtils.useParentProfile allows it, the parent profile's user info is
                // read instead of the one stored under this connection's uid.
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DataRepository.getInstance(dashBoardActivity).getUserInfo(connectionInfo.getParent_profile_id());
                } else userInfo = DataRepository.getInstance(dashBoardActivity).getUserInfo(connectionInfo.getUid());
                return null;
            }

            @Override
            public void onPostExecute(Void val) {
                super.onPostExecute(val);
                if (userInfo != null) {
                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {

                        // Converts seconds to milliseconds, as on the code-login path in bindData. A
                        // non-numeric value shows N/A, as on that path.
                        try {
                            expiryText = CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000L, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }

                    } else {
                        expiryText = dashBoardActivity.getString(R.string.str_unlimited);
                    }

                    CommonUtils.logDebug("expire123_", String.valueOf(expiryText));
                    // An empty formatted result also falls back to the "unlimited" string.
                    if (!TextUtils.isEmpty(expiryText)) expireDateText.setText(expiryText);
                    else
                        expireDateText.setText(dashBoardActivity.getString(R.string.str_unlimited));

                }

            }
        }.execute();

    }

    /**
     * Queries radio channels in the background and shows the radio icon when any exist. A null or
     * empty result only logs and clears isRadioAvailable; the icon's visibility is not touched in
     * that case.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannels() {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                // The field is assigned on the background thread, and onPostExecute reads it on
                // the main thread afterwards.
                radioChannels = DataRepository.getInstance(dashBoardActivity).getRadioChannels();

                return null;
            }

            @Override
            public void onPostExecute(Void value) {
                super.onPostExecute(value);


                if (radioChannels != null) {
                    if (!radioChannels.isEmpty()) {
                        isRadioAvailable = true;

                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        isRadioAvailable = false;
                        Log.e(LOG_TAG, "onPostExecute: getradiochannel is   empty:");

                    }
                } else {
                    isRadioAvailable = false;
                    Log.e(LOG_TAG, "onPostExecute: getradiochannel is null");
                }
            }
        }.execute();
    }


    /**
     * Factory that stores both strings in the arguments bundle. They are kept there when the
     * framework recreates the fragment through the empty constructor.
     */
    public static DashboardElevenFragment newInstance(String param1, String param2) {
        DashboardElevenFragment fragment = new DashboardElevenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Delegates to CommonUtils.openCategory. onClick passes the media type strings "live",
     * "movie", "series" and "24_7".
     */
    @SuppressLint("StaticFieldLeak")
    private void openCategory(String mediaType) {

        CommonUtils.openCategory(dashBoardActivity, connectionInfo, mediaType);

    }

    /**
     * When the recording plugin (RECORDING_PLUGIN_PACKAGE) is installed, it offers the send-capable
     * activities whose package name contains that package name. Each one gets an explicit Intent
     * carrying theme colours, the remote config and the recording path. Otherwise it opens the
     * recording plugin screen in settings.
     */
    private void shareRecordings() {

        if (AppUtils.isAppInstalled(dashBoardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targets = new ArrayList<>();
            PackageManager pm = dashBoardActivity.getPackageManager();
            // ACTION_SEND with a wildcard MIME type is used only to list installed activities that
            // accept sends.
            Intent mainIntent = new Intent(Intent.ACTION_SEND);
            mainIntent.setType("*/*");

            List<ResolveInfo> candidates = pm.queryIntentActivities(mainIntent, 0);

            for (int i = 0; i < candidates.size(); i++) {

                ResolveInfo resolveInfo = candidates.get(i);

                String packageName = resolveInfo.activityInfo.packageName;
                Log.e("Package Name", packageName);// get packagename of app in package list

                // The match is a substring test on the package name; targets that do not match are
                // skipped.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent intent = new Intent();
                    // The explicit component makes the intent resolve to exactly the activity
                    // found by the query.
                    intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    Gson gson = new Gson();
                    String remoteConfigModelString = gson.toJson(remoteConfig);
                    Bundle bundle = new Bundle();
                    // Colours are read from this app's resources and sent as JSON under
                    // "colorModelforrecording", next to the remote config JSON.
                    ColorModel colorModel = new ColorModel();
                    colorModel.setUnselected_btn_color(dashBoardActivity.getResources().getColor(R.color.unselected_btn_color));
                    colorModel.setUnselected_categoryList(dashBoardActivity.getResources().getColor(R.color.unselected_categoryList));
                    colorModel.setSelected_color(dashBoardActivity.getResources().getColor(R.color.selected_color));
                    colorModel.setFocused_selected_color(dashBoardActivity.getResources().getColor(R.color.focused_selected_color));
                    colorModel.setSelected_categoryList(dashBoardActivity.getResources().getColor(R.color.selected_categoryList));
                    colorModel.setSecondary_text_color(dashBoardActivity.getResources().getColor(R.color.secondary_text_color));
                    colorModel.setColor_dialog_bg(dashBoardActivity.getResources().getColor(R.color.color_dialog_bg));
                    colorModel.setTab_selected(dashBoardActivity.getResources().getColor(R.color.tab_selected));
                    colorModel.setFocused_color(dashBoardActivity.getResources().getColor(R.color.focused_color));

                    bundle.putString("colorModelforrecording", gson.toJson(colorModel));
                    bundle.putString("remoteConfigModelforrecording", remoteConfigModelString);
                    // The request type and the extra key that holds the bundle are both
                    // "showrecordinglist".
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.currentBackgroundImage);
                    intent.putExtra("showrecordinglist", bundle);
                    intent.putExtra("pkgname", dashBoardActivity.getPackageName());
                    // Also sends this app's package name, the OTG-path flag from DashBoardActivity
                    // and the recording path stored in the session.
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getStoragePath());
                    intent.setPackage(packageName);
                    targets.add(intent);
                }
            }

                if (targets.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    Intent chooserIntent = Intent.createChooser(targets.remove(0), "Choose app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0]));
                    dashBoardActivity.startActivity(chooserIntent);
                }
        } else {

            // Without the plugin, it opens SettingsFragmentActivity with REQ_RECORDING_PLUGIN and tag
            // 12, following the same extra pattern as the settings launches in onClick.
            Intent intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", RequestCodes.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfo);
            dashBoardActivity.startActivity(intent);
        }


    }

    /**
     * Captures the host activity before onCreateView runs. The cast assumes the host is a
     * DashBoardActivity and throws ClassCastException under any other host.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dashBoardActivity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Starts asynchronous playback of the given URL on the shared player. reset() returns the
     * player to idle first, so setDataSource is legal after a previous stream. For a null or empty
     * URL it shows the no-content text, hides the spinner and disables the preview click. An
     * exception from setDataSource or prepareAsync is printed, and the spinner stays visible.
     */
    private void playUrl(String value) {

        CommonUtils.logDebug("groupList123_url", String.valueOf(value));
        if (value != null && !value.equalsIgnoreCase("")) {
            // A URL after an earlier empty lookup hides the no-content text again and lets a tap
            // open full screen.
            noContentText.setVisibility(View.GONE);
            playerFrame.setOnClickListener(this);
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(dashBoardActivity, Uri.parse(value));
                // prepareAsync returns at once. The player was created on the main thread, so its
                // callbacks are delivered there after this method returns, by which time the
                // listeners below are attached.
                mediaPlayer.prepareAsync();
                playerProgress.setVisibility(View.VISIBLE);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // While the fragment is paused nothing starts and the spinner stays
                        // visible. onResume later calls loadChannel, which prepares a stream
                        // again.
                        if (!isPaused) {
                            playerProgress.setVisibility(View.GONE);
                            mediaPlayer.start();
                            isPrepared = true;
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        CommonUtils.logDebug("groupList123_error", String.valueOf(what));
                        // Each error raises the index and, unless an account switch is under way,
                        // loads the next fallback channel. Returning true marks the error as
                        // handled, so the completion listener is not called.
                        errorCount++;
                        if (!isSwitchingAccount) loadChannel(errorCount);
                        return true;
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // Only the buffering start and end codes change the UI, by toggling the
                        // spinner; other info codes are just logged.
                        CommonUtils.logDebug("groupList123_onInfo", String.valueOf(what));
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            // Buffering has started
                            playerProgress.setVisibility(View.VISIBLE);
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            // Buffering has ended
                            playerProgress.setVisibility(View.GONE);
                        }
                        // Returning false reports the info as not handled here.
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(LOG_TAG, "playMedia: url is null");
            noContentText.setVisibility(View.VISIBLE);
            playerProgress.setVisibility(View.GONE);
            // With the listener removed, taps on the empty preview do nothing.
            playerFrame.setOnClickListener(null);
        }

    }

    /**
     * Stops error-driven reloads, then opens profile selection. Every caller in onClick clears
     * AppSession.loggedIn first.
     */
    @SuppressLint("StaticFieldLeak")
    private void switchAccount() {
        isSwitchingAccount = true;
        AppUtils.logout(dashBoardActivity, connectionInfo, remoteConfig);
    }

    /**
     * Order matters here. connectionInfo must be set before bindData reads it, and the views must
     * be bound before bindData and the radio callback write to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        connectionInfo = DashBoardActivity.connectionInfoModel;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard_eleven, container, false);
        bindViews(view);
        bindData();
        loadRadioChannels();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After release the player must not be used again; onPause and playUrl rely on it still
        // being live.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // isPaused is set before pausing, so a prepare that completes later does not start
        // playback.
        isPaused = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Reloads the preview on every resume with the current error index. Any exception thrown
        // while starting the task is swallowed, and without connectionInfo no channel is loaded.
        try {
            if (connectionInfo != null) loadChannel(errorCount);
        } catch (Exception ignored) {
        }
    }

    /**
     * Cases that show a dialog, run a flow in this class or call a helper return early. The others
     * build an intent and break to the single startActivity at the end. The default branch
     * returns, so startActivity never gets a null intent.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = null;
        switch (id) {

            // The app list tile and the app list icon open the same settings screen, with tag 22.
            case R.id.ll_app_list:
            case R.id.iv_app_list:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                break;
            case R.id.iv_lock_app_list:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_PRIVATE_APP_LIST);
                intent.putExtra("req_tag", 23);
                break;
            // Switch account skips confirmation, while logout asks first. Both clear loggedIn and
            // call switchAccount.
            case R.id.iv_switch_account:
                AppSession.loggedIn = false;
                switchAccount();
                return;
            case R.id.iv_logout:
                DialogUtils.showConfirmDialog(dashBoardActivity,
                        dashBoardActivity.getResources().
                                getString(R.string.str_logout_warning), new DialogBuilder.ConfirmDialogListener() {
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

                return;
            case R.id.ll_search:
            case R.id.iv_search:
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                break;
            case R.id.iv_setting:
                // Prefers the Android TV settings activity when its package is installed;
                // otherwise it opens the generic system settings.
                if (CommonUtils.isPackageAvailable(dashBoardActivity, "com.android.tv.settings")) {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                break;
            case R.id.iv_wifi:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                break;
            // Opens LiveTVActivity in "radio_streams" mode.
            case R.id.iv_radio:
                intent = new Intent(dashBoardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                break;
            case R.id.iv_reminder_list:
                Log.e(LOG_TAG, "onClick: iv_reminder_list");
                intent = new Intent(dashBoardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                break;
            case R.id.llplaylist:
                // The dialog title depends on single-user mode. Confirming clears loggedIn and
                // switches account, and cancelling does nothing.
                String title = "Are you sure want to switch profile?";
                if (CommonUtils.getModeXstreamOrM3u(remoteConfig)) {
                    title = "Are you sure want to Logout?";
                }
                DialogUtils.showProfileDialog(dashBoardActivity, title, new DialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        AppSession.loggedIn = false;
                        switchAccount();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                });
                return;
            case R.id.fl_player:
                // Nothing to open until a channel has been loaded
                if (currentChannel == null || currentChannel.getLiveTVModel() == null) return;
                // Opens full-screen live TV with the playing channel and its category name as
                // extras.
                intent = new Intent(dashBoardActivity, LiveTVActivity.class);
                intent.putExtra("media_type", "live_fullscreen");
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("currentPlayingChannel", currentChannel);
                intent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                dashBoardActivity.startActivity(intent);
                return;
            case R.id.ll_24_7channel:
                // The 24/7, live, movies and series tiles all open through openCategory and return
                // without reaching the startActivity at the end.
                openCategory("24_7");
                return;
            case R.id.ll_account:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.ACCOUNT);
                intent.putExtra("req_tag", 1);
                break;

            case R.id.ll_livetv:
                openCategory("live");
                return;
            case R.id.ll_movies:
                openCategory("movie");
                return;
            case R.id.ll_series:
                openCategory("series");
                return;
            case R.id.ll_epg:
                intent = new Intent(dashBoardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                break;
            case R.id.ll_vpn:
                // Rewarded-ad gate: an unsubscribed user with a loaded, ready ad and the in-app
                // subscription status on gets the unlock dialog instead of the VPN screen.
                // Otherwise the VPN screen opens only when the remote config turns VPN on; if not,
                // a no_permission toast is shown.
                if (!remoteConfig.isIs_subscribed() && dashBoardActivity.rewardedAd != null && dashBoardActivity.remoteConfigModel.getSub_in_app_status() && AppUtils.isRewardedReady(dashBoardActivity.rewardedAd)) {
                    AppUtils.showRewardedUnlockDialog(dashBoardActivity, dashBoardActivity.getString(R.string.str_rewarded_unlock_vpn_header), dashBoardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashBoardActivity.rewardedAd);
                    return;
                }
                if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("req_name", RequestCodes.REQ_VPN);
                    intent.putExtra("req_tag", 19);
                } else {
                    Toast.makeText(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.ll_recent:
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                break;
            case R.id.ll_favourite:
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                break;
            case R.id.ll_settings:

                CommonUtils.openSettings(remoteConfig, dashBoardActivity, connectionInfo);
                return;
            case R.id.ll_catch_up:
                // Catch-up is gated by CommonUtils.hasCatchUpPermission; when it is disabled, a toast
                // is shown and nothing opens.
                if (CommonUtils.hasCatchUpPermission(remoteConfig)) {
                intent = new Intent(dashBoardActivity, CategoryListActivity.class);
                intent.putExtra("media_type", "catch_up");
                intent.putExtra("connectionInfoModel", connectionInfo);
                } else {
                    Toast.makeText(dashBoardActivity, dashBoardActivity.
                            getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.ll_recording:
                // Recording goes through shareRecordings, which starts its own activity.
                shareRecordings();
                return;
            case R.id.ll_multi_screen:
                intent = new Intent(dashBoardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                break;
            case R.id.iv_refresh:
            case R.id.ll_refreshdata:

                // Refresh data launches directly through the host activity instead of breaking to
                // the shared startActivity call.
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("req_name", RequestCodes.REFRESH_DATA);
                intent.putExtra("req_tag", 17);
                intent.putExtra("connectionInfoModel", connectionInfo);
                dashBoardActivity.startActivity(intent);
                return;
            default:
                return;
        }
        // Launched through the fragment, whereas several branches above call
        // dashBoardActivity.startActivity directly.
        startActivity(intent);
    }
}
