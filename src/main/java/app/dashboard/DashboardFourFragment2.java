/*
 * Runs a dashboard screen that shows navigation tiles and icons, account details, an optional news
 * ticker and a small live-channel preview. onCreateView inflates the layout, then bindViews wires the views
 * and creates the MediaPlayer, bindData fills in account, expiry and ticker data, and
 * loadRadioChannels decides whether the radio icon appears. Preview playback goes from onResume to
 * loadChannelAt, which picks a channel and builds its URL, and then to playMedia, which prepares
 * the player. A player error bumps retryCount and loads the next channel unless switchingAccount
 * is set. The shared state is currentChannel, retryCount, isPaused and switchingAccount, and every
 * click is routed through one onClick switch on view ids.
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

import app.common.AppUtils;
import app.common.DialogBuilder;
import app.common.DialogUtils;
import app.common.FocusScaleListener;
import app.database.DataRepository;
import app.util.AppConstants;
import app.util.CommonUtils;
import app.util.RequestCodes;
import core.session.AppSession;
import core.task.BackgroundTask;

/**
 * The fragment is its own click listener, so every clickable view registered in bindViews ends up
 * in the single onClick method, which tells them apart by view id.
 */
public class DashboardFourFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back; both sides must use the same
     * constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "DashboardFourFragment";
    /**
     * Filled from the argument bundle in onCreate only when getArguments() is non-null; otherwise they stay null.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Cast from getActivity() in onCreate. bindViews and bindData dereference it for strings, resources and
     * repository access, so it must be set before onCreateView runs.
     */
    private DashBoardActivity dashboardActivity;
    /**
     * A snapshot of the static DashBoardActivity.connectionInfoModel taken in onCreate. Repository
     * queries, stream URLs and every launched screen use this copy.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Set in bindData from MyApplication and null until then. Many onClick branches and bindTicker
     * read it.
     */
    private RemoteConfigModel remoteConfig;
    private ModelNotifications notifications;

    private TextView accountNameText, tickerTitleText, expireDateText, noContentText;
    private MarqueeView tickerMarquee;
    private ImageView appListIcon, lockAppListIcon;
    private ImageView searchIcon, settingsIcon, wifiIcon, refreshIcon;
    private ImageView radioIcon, switchAccountIcon, logoutIcon;
    private ImageView appLogoImage, reminderIcon;
    private LinearLayout accountLayout;
    private RelativeLayout tickerLayout;

    private SevenDashboardTextView liveTvButton, moviesButton, seriesButton, epgButton;
    private SevenDashboardTextView recentButton, favouriteButton, settingsButton;
    private SevenDashboardTextView catchUpButton, recordingButton, multiScreenButton, searchButton;

    private FrameLayout playerFrame;
    private TextureView textureView;
    private ProgressBar progressBar;
    private MediaPlayer mediaPlayer;

    /**
     * Written by loadChannelAt's background step; a load past the end of the first category
     * clears it. The full-screen player click reads it.
     */
    private LiveChannelWithEpgModel currentChannel;
    /**
     * Replaced wholesale by loadRadioChannels with the repository's radio list, which may be null.
     */
    private List<LiveChannelModel> radioChannels = new ArrayList<>();
    /**
     * Cleared when a channel load starts and set only after onPrepared actually starts playback.
     */
    private boolean isPrepared = false;
    /**
     * Set by onPause and cleared by onResume. onPrepared checks it, so a prepare that finishes while paused
     * does not start playback.
     */
    private boolean isPaused = false;
    /**
     * Position inside the first category that loadChannelAt tries. It is only ever incremented,
     * once per player error, and onResume reuses it, so a resume continues from the last position
     * reached.
     */
    private int retryCount = 0;
    /**
     * True only after loadRadioChannels has found a non-empty radio list; otherwise false.
     */
    public boolean hasRadioChannels = false;
    /**
     * Set by switchProfile. While true, the player's error listener stops loading further
     * channels.
     */
    public boolean switchingAccount = false;
    private LinearLayout playlistLayout;


    public DashboardFourFragment2() {
    }

    /**
     * Stores both strings under ARG_PARAM1 and ARG_PARAM2 in a new Bundle and passes that bundle
     * to setArguments before returning the fragment.
     */
    public static DashboardFourFragment2 newInstance(String param1, String param2) {
        DashboardFourFragment2 fragment = new DashboardFourFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dashboardActivity = (DashBoardActivity) getActivity();
        connectionInfo = DashBoardActivity.connectionInfoModel;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_seven, container, false);
        bindViews(view);
        bindData();
        loadRadioChannels();
        return view;
    }

    /**
     * Looks up every view, sets up the tiles, attaches focus and click listeners, creates the
     * MediaPlayer and attaches its surface callback.
     */
    private void bindViews(View view) {
        liveTvButton = view.findViewById(R.id.ll_livetv);
        moviesButton = view.findViewById(R.id.ll_movies);
        seriesButton = view.findViewById(R.id.ll_series);
        epgButton = view.findViewById(R.id.ll_epg);
        recentButton = view.findViewById(R.id.ll_recent);
        favouriteButton = view.findViewById(R.id.ll_favourite);
        settingsButton = view.findViewById(R.id.ll_settings);
        catchUpButton = view.findViewById(R.id.ll_catch_up);
        recordingButton = view.findViewById(R.id.ll_recording);
        multiScreenButton = view.findViewById(R.id.ll_multi_screen);
        searchButton = view.findViewById(R.id.ll_search);
        accountLayout = view.findViewById(R.id.ll_account);
        playlistLayout = view.findViewById(R.id.llplaylist);
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);

        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        appListIcon = view.findViewById(R.id.iv_app_list);
        switchAccountIcon = view.findViewById(R.id.iv_switch_account);
        logoutIcon = view.findViewById(R.id.iv_logout);
        searchIcon = view.findViewById(R.id.iv_search);
        settingsIcon = view.findViewById(R.id.iv_setting);
        refreshIcon = view.findViewById(R.id.iv_refresh);
        wifiIcon = view.findViewById(R.id.iv_wifi);

        accountNameText = view.findViewById(R.id.tv_account_name);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerMarquee = view.findViewById(R.id.txttickertext);
        expireDateText = view.findViewById(R.id.tv_expire_date);

        appLogoImage = view.findViewById(R.id.app_logo);

        playerFrame = view.findViewById(R.id.fl_player);
        textureView = view.findViewById(R.id.texture_view);
        noContentText = view.findViewById(R.id.txt_no_content);
        // Stays hidden until playMedia receives no usable URL.
        noContentText.setVisibility(View.GONE);
        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        reminderIcon.setOnClickListener(this);
        progressBar = view.findViewById(R.id.progressBar_player);

        // Created here, before any channel load, so that both the surface callback below and
        // playMedia find a player to use. The player of an earlier view is released first.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                if (mediaPlayer != null) {
                    Surface surfaceObj = new Surface(surface);
                    mediaPlayer.setSurface(surfaceObj);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                // Returning true tells TextureView to release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
            }
        });

        radioIcon = view.findViewById(R.id.iv_radio);
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));

        // Every tile gets its label string, centered gravity, its icon and the same icon size
        // taken from one dimension resource.
        liveTvButton.setup(dashboardActivity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER, R.drawable.new_ic_tv, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        moviesButton.setup(dashboardActivity.getString(R.string.str_dashboard_movie), Gravity.CENTER, R.drawable.new_ic_movies, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        seriesButton.setup(dashboardActivity.getString(R.string.str_dashboard_series), Gravity.CENTER, R.drawable.new_ic_series, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        epgButton.setup(dashboardActivity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentButton.setup(dashboardActivity.getString(R.string.str_dashboard_recents), Gravity.CENTER, R.drawable.new_ic_history, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        favouriteButton.setup(dashboardActivity.getString(R.string.str_dashboard_favourites), Gravity.CENTER, R.drawable.new_ic_favourites, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        settingsButton.setup(dashboardActivity.getString(R.string.str_dashboard_settings), Gravity.CENTER, R.drawable.new_ic_settings, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        catchUpButton.setup(dashboardActivity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER, R.drawable.new_ic_catch_up, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setup(dashboardActivity.getString(R.string.str_dashboard_recording), Gravity.CENTER, R.drawable.new_ic_recording, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenButton.setup(dashboardActivity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER, R.drawable.new_ic_multi_screen, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchButton.setup(dashboardActivity.getString(R.string.str_search), Gravity.CENTER, R.drawable.ic_search_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingsIcon.setOnFocusChangeListener(new FocusScaleListener(settingsIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));

        // All of these route to onClick; an id registered here but missing from the switch there
        // falls to the default case and does nothing.
        accountLayout.setOnClickListener(this);
        playlistLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        liveTvButton.setOnClickListener(this);
        moviesButton.setOnClickListener(this);
        seriesButton.setOnClickListener(this);
        epgButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        catchUpButton.setOnClickListener(this);
        recordingButton.setOnClickListener(this);
        multiScreenButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentButton.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        playerFrame.setOnClickListener(this);
        radioIcon.setOnClickListener(this);

        // Gives the live TV tile the starting focus, so D-pad navigation begins there.
        liveTvButton.requestFocus();
    }

    /**
     * Fills in the logo, the account controls, the account name, the expiry date and the ticker.
     * It must run after bindViews, and it must set remoteConfig before bindTicker reads it.
     */
    private void bindData() {
        AppUtils.loadImage(dashboardActivity, "app_logo", appLogoImage, R.drawable.logo_wide);

        remoteConfig = MyApplication.getRemoteConfigModel();
        String providerName = MyApplication.getInstance().getPrefManager().getProviderName();

        // A provider name matching this literal, case-insensitively, shows the switch-account icon;
        // any other value, including null, shows the logout icon. The remote-config rules below
        // can override this choice.
        if (providerName != null && providerName.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        // Reads the static connection info again rather than the field copied in onCreate. A null value
        // shows the localized "unknown" string.
        if (DashBoardActivity.connectionInfoModel != null) {
            accountNameText.setText(DashBoardActivity.connectionInfoModel.getFriendly_name());
        } else {
            accountNameText.setText(dashboardActivity.getString(R.string.unknown));
        }

        // Each remote-config flag switches one icon between VISIBLE and GONE. When remoteConfig is
        // null none of these run, and the provider-name choice above stands.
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
                settingsIcon.setVisibility(View.VISIBLE);
            } else {
                settingsIcon.setVisibility(View.GONE);
            }
            remoteConfig.isShowAppList();
            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }

            // Later rules override earlier ones. For example, with logout mode on but
            // multi-profile enabled, this block first shows logout and hides switch-account, and
            // the next block turns that around again, so switch-account ends up visible.
            if (CommonUtils.getModeXstreamOrM3u(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
            if (CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }

        if (connectionInfo != null) {
            // For a code login, the expiry comes from the stored JSON in connectionInfo; for any
            // other login it is loaded from the repository in loadExpiryDate.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {
                    ModelServerinfo checkResponse = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (checkResponse != null) {
                        if (checkResponse.getUserInfo() != null && checkResponse.getUserInfo().getExpDate() != null) {
                            // The stored expiry is in seconds and formatDate takes milliseconds,
                            // so for example 86400 becomes 86400000 before it is formatted as "dd
                            // MMM yyyy".
                            String expDate = CommonUtils.formatDate(Long.parseLong(checkResponse.getUserInfo().getExpDate()) * 1000L, "dd MMM yyyy");
                            expireDateText.setText(expDate);
                            Log.e(TAG, "bindData: exp date: " + expDate );
                        } else {
                            expireDateText.setText("N/A");
                        }
                    } else {
                        expireDateText.setText("N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    expireDateText.setText("N/A");
                }
            } else {
                loadExpiryDate();
            }
        }

        // Runs last because it reads remoteConfig, which is assigned above.
        bindTicker();
    }

    /**
     * Parses the stored notification JSON. The ticker appears only when the parse gives an object
     * and the remote config's dashboard-ticker flag is on; otherwise the whole ticker layout is
     * hidden.
     */
    private void bindTicker() {
        notifications = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationsJson(), ModelNotifications.class);
        if (notifications != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerMarquee.setText(notifications.getMsg());
            // The marquee is started only after the title and message are set, so it scrolls the
            // current message.
            tickerMarquee.start();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        try {
            // Without a connection no preview is tried.
            if (connectionInfo != null) loadChannelAt(retryCount);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) mediaPlayer.release();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadChannelAt(int position) {
        new BackgroundTask<Void, Void>() {
            String streamUrl;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Shows the spinner and clears isPrepared before the lookup starts; playMedia or
                // its listeners hide the spinner again.
                progressBar.setVisibility(View.VISIBLE);
                isPrepared = false;
            }

            @Override
            public Void doInBackground(Void... params) {
                // Both queries are keyed by the connection's uid; onResume calls this only with a
                // connection.
                List<LiveChannelModel> liveChannelList = DataRepository.getInstance(dashboardActivity).getLiveChannels(connectionInfo.getUid(), true, "live");
                LiveChannelWithEpgModel channelData = DataRepository.getInstance(dashboardActivity).getLastPlayedChannel(connectionInfo.getUid());
                if (channelData == null || position > 0) {
                    // No current channel, or it failed: take the channel at the given position in the first category
                    if (liveChannelList != null && !liveChannelList.isEmpty()) {
                        // Uses the category of the first live channel and lists the channels in
                        // that category; position is an index into that list.
                        List<LiveChannelWithEpgModel> groupChannelList = DataRepository.getInstance(dashboardActivity).getChannelsWithEpg(connectionInfo.getUid(), liveChannelList.get(0).getCategory_name());
                        CommonUtils.logDebug("groupList123_liveChannelList", String.valueOf(groupChannelList));
                        // With three channels in the category, positions 0 to 2 select a channel.
                        // At position 3 no channel is left, and playMedia shows no content.
                        if (groupChannelList != null && groupChannelList.size() > position) {
                            currentChannel = groupChannelList.get(position);
                        } else {
                            currentChannel = null;
                        }
                    }
                } else {
                    // A stored current channel is tried first, at position 0.
                    currentChannel = channelData;
                }
                if (currentChannel != null) {
                    LiveChannelModel liveTVModel = currentChannel.getLiveTVModel();
                    if (liveTVModel != null) {
                        // A stream id that already contains "http" is used as a complete URL;
                        // otherwise a live ".ts" URL is built from the connection and the id.
                        if (liveTVModel.getStream_id().contains("http")) {
                            streamUrl = liveTVModel.getStream_id();
                        } else {
                            streamUrl = AppUtils.buildStreamUrl(dashboardActivity, connectionInfo, "live", liveTVModel.getStream_id(), "ts");
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // streamUrl stays null when no channel or model was found, and playMedia then
                // shows the no-content message.
                playMedia(streamUrl);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {

        new BackgroundTask<Void, Void>() {
            private String expiryText;
            public XstreamUserInfoModel userInfo;

            @Override
            public Void doInBackground(Void... params) {
                // When the remote config says the parent profile is used, the user info is looked
                // up by the parent profile id instead of this connection's uid.
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DataRepository.getInstance(dashboardActivity).getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = DataRepository.getInstance(dashboardActivity).getUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (userInfo != null) {
                    // A null or empty expiry is shown as the localized "unlimited" string. A
                    // numeric value is in seconds and is multiplied by 1000 for formatDate.
                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        // A non-numeric expiry shows N/A, as on the code-login path.
                        try {
                            expiryText = CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000L, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }
                    }else {
                        expiryText = dashboardActivity.getString(R.string.str_unlimited);
                    }

                    CommonUtils.logDebug("expire123_", String.valueOf(expiryText));
                    // Guards against formatDate returning an empty string by falling back to
                    // "unlimited" again.
                    if (!TextUtils.isEmpty(expiryText)) {
                        expireDateText.setText(expiryText);
                    } else {
                        expireDateText.setText(dashboardActivity.getString(R.string.str_unlimited));
                    }
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannels() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                radioChannels = DataRepository.getInstance(dashboardActivity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (radioChannels != null) {
                    if (!radioChannels.isEmpty()) {
                        hasRadioChannels = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        hasRadioChannels = false;
                        Log.e(TAG, "onPostExecute: getradiochannel is   empty:" );
                    }
                } else {
                    hasRadioChannels = false;
                    Log.e(TAG, "onPostExecute: getradiochannel is null" );
                }

            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void openContentList(String mediaType) {
        CommonUtils.openCategory(dashboardActivity, connectionInfo, mediaType);
    }

    /**
     * When the target package is installed, sends the recording-list request to its share
     * activities through a chooser. Otherwise it opens the settings screen on the recording-plugin
     * page.
     */
    private void shareRecordingList() {
        if (AppUtils.isAppInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetIntents = new ArrayList<>();
            PackageManager pm = dashboardActivity.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            // Asks the package manager for every activity that accepts ACTION_SEND with any MIME
            // type, then keeps only those in the target package.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.e("Package Name", packageName);

                // Uses contains rather than equals, so any package whose name includes the
                // constant also matches.
                if (!packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    continue;
                }

                // An explicit component plus setPackage pins each intent to one matching activity.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("*/*");

                Gson gson = new Gson();
                String remoteConfigJson = gson.toJson(remoteConfig);
                Bundle sendBundle = new Bundle();

                // Carries this app's theme colors, read from its own color resources, to the
                // receiving app as JSON inside the bundle.
                ColorModel colorModel = new ColorModel();
                colorModel.setUnselected_btn_color(dashboardActivity.getResources().getColor(R.color.unselected_btn_color));
                colorModel.setUnselected_categoryList(dashboardActivity.getResources().getColor(R.color.unselected_categoryList));
                colorModel.setSelected_color(dashboardActivity.getResources().getColor(R.color.selected_color));
                colorModel.setFocused_selected_color(dashboardActivity.getResources().getColor(R.color.focused_selected_color));
                colorModel.setSelected_categoryList(dashboardActivity.getResources().getColor(R.color.selected_categoryList));
                colorModel.setSecondary_text_color(dashboardActivity.getResources().getColor(R.color.secondary_text_color));
                colorModel.setColor_dialog_bg(dashboardActivity.getResources().getColor(R.color.color_dialog_bg));
                colorModel.setTab_selected(dashboardActivity.getResources().getColor(R.color.tab_selected));
                colorModel.setFocused_color(dashboardActivity.getResources().getColor(R.color.focused_color));

                sendBundle.putString("colorModelforrecording", gson.toJson(colorModel));
                sendBundle.putString("remoteConfigModelforrecording", remoteConfigJson);
                sendBundle.putString("reqtype", "showrecordinglist");
                sendBundle.putString("currently_selected_background_image", AppConstants.currentBackgroundImage);
                // The request bundle, the caller's package name, the OTG-path flag and the stored
                // recording path all travel as extras on each intent.
                intent.putExtra("showrecordinglist", sendBundle);
                intent.putExtra("pkgname", dashboardActivity.getPackageName());
                intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                intent.putExtra("path", MyApplication.getInstance().getPrefManager().getStoragePath());
                intent.setPackage(packageName);
                targetIntents.add(intent);
            }

            // With no matching activity, nothing is launched and only a console line is printed.
            if (targetIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first intent becomes the chooser's main target and the rest go into
                // EXTRA_INITIAL_INTENTS. With three matches, one is removed for the chooser and
                // two are passed as extras.
                Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));
                dashboardActivity.startActivity(chooserIntent);
            }

        } else {
            // The recording-plugin request code with tag 12 selects which settings page opens.
            Intent settingsIntent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            settingsIntent.putExtra("req_name", RequestCodes.REQ_RECORDING_PLUGIN);
            settingsIntent.putExtra("req_tag", 12);
            settingsIntent.putExtra("connectionInfoModel", connectionInfo);
            dashboardActivity.startActivity(settingsIntent);
        }
    }

    /**
     * Prepares and plays the given URL on the shared MediaPlayer and installs listeners for start,
     * error-driven retry and the buffering spinner. A null or empty URL shows the no-content
     * message instead.
     */
    private void playMedia(String url) {
        CommonUtils.logDebug("groupList123_url", String.valueOf(url));
        if (url != null && !url.equalsIgnoreCase("")) {
            // A URL after an earlier empty lookup hides the no-content message again and lets a
            // tap open full-screen playback.
            noContentText.setVisibility(View.GONE);
            playerFrame.setOnClickListener(this);
            try {
                // The player is reused across loads, and MediaPlayer accepts setDataSource only
                // after reset has returned it to the idle state.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(dashboardActivity, Uri.parse(url));
                mediaPlayer.prepareAsync();
                progressBar.setVisibility(View.VISIBLE);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // While paused, playback is not started, isPrepared stays false and the
                        // spinner stays visible; the next onResume reloads the channel anyway.
                        if (!isPaused) {
                            progressBar.setVisibility(View.GONE);
                            mediaPlayer.start();
                            isPrepared = true;
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Each error moves one position further; for example, failures at
                        // positions 0 and 1 make the next attempt use position 2. No more retries
                        // happen once switchingAccount is set.
                        CommonUtils.logDebug("groupList123_error", String.valueOf(what));
                        // Try the next channel unless the profile is being switched
                        retryCount++;
                        if (!switchingAccount) {
                            loadChannelAt(retryCount);
                        }
                        // Returning true tells MediaPlayer the error was handled, so no completion
                        // callback follows it.
                        return true;
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        CommonUtils.logDebug("groupList123_onInfo", String.valueOf(what));
                        // Shows the spinner while the stream buffers and hides it when buffering
                        // ends.
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "playMedia: url is null" );
            noContentText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Removing the click listener means a tap on the empty preview no longer opens
            // full-screen playback, which needs currentChannel.
            playerFrame.setOnClickListener(null);
        }
    }


    @SuppressLint("StaticFieldLeak")
    private void switchProfile() {
        switchingAccount = true;
        AppUtils.logout(dashboardActivity, connectionInfo, remoteConfig);
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_livetv:
                openContentList("live");
                break;
            case R.id.ll_movies:
                openContentList("movie");
                break;
            case R.id.ll_series:
                openContentList("series");
                break;
            case R.id.ll_epg:
                intent = new Intent(dashboardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                startActivity(intent);
                break;
            case R.id.ll_account:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.ACCOUNT);
                intent.putExtra("req_tag", 1);
                startActivity(intent);
                break;
            case R.id.llplaylist:
                // The prompt reads as a logout or a profile switch depending on logout mode.
                // Confirming clears AppSession.loggedIn and then starts the profile switch;
                // cancelling does nothing.
                DialogUtils.showProfileDialog(dashboardActivity, CommonUtils.getModeXstreamOrM3u(remoteConfig) ? "Are you sure want to Logout?" : "Are you sure want to switch profile?", new DialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        AppSession.loggedIn = false;
                        switchProfile();
                    }
                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                });
                break;
            case R.id.ll_recent:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                startActivity(intent);
                break;
            case R.id.ll_favourite:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                startActivity(intent);
                break;
            case R.id.ll_settings:
                CommonUtils.openSettings(remoteConfig, dashboardActivity, connectionInfo);
                break;
            case R.id.ll_catch_up:
                // Catch-up opens only when the remote config allows it; otherwise a no-permission
                // toast is shown.
                if (CommonUtils.hasCatchUpPermission(remoteConfig)) {
                    intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                    startActivity(intent);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                startActivity(intent);
                break;
            case R.id.ll_vpn:
                // For unsubscribed users whose in-app subscription status is set and whose rewarded ad
                // is ready, the rewarded-unlock dialog is shown and the method returns without
                // opening VPN settings.
                if (!remoteConfig.isIs_subscribed()) {
                    DashBoardActivity dashBoardActivity = dashboardActivity;
                    if (dashBoardActivity.rewardedAd != null) {
                        if (dashBoardActivity.remoteConfigModel.getSub_in_app_status() &&
                                AppUtils.isRewardedReady(dashboardActivity.rewardedAd)) {

                            AppUtils.showRewardedUnlockDialog(
                                    dashboardActivity,
                                    dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header),
                                    dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text),
                                    dashboardActivity.rewardedAd
                            );
                            return;
                        }
                    }
                }

                // Past that check, VPN settings open only when the remote config turns VPN on;
                // otherwise a no-permission toast is shown.
                if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("req_name", RequestCodes.REQ_VPN);
                    intent.putExtra("req_tag", 19);
                    startActivity(intent);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_recording:
                shareRecordingList();
                break;
            case R.id.ll_multi_screen:
                intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                break;
            // Both ids open the same app-list settings page with tag 22; the locked list below
            // uses tag 23.
            case R.id.ll_app_list:
            case R.id.iv_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                startActivity(intent);
                break;
            case R.id.iv_lock_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_PRIVATE_APP_LIST);
                intent.putExtra("req_tag", 23);
                startActivity(intent);
                break;
            case R.id.iv_refresh:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REFRESH_DATA);
                intent.putExtra("req_tag", 17);
                startActivity(intent);
                break;
            case R.id.iv_wifi:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            case R.id.iv_setting:
                // Prefers the TV settings app when its package is installed, launched explicitly
                // in a new task; otherwise it opens the generic system settings.
                if (CommonUtils.isPackageAvailable(dashboardActivity, "com.android.tv.settings")) {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.tv.settings",
                            "com.android.tv.settings.MainSettings"));
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                startActivity(intent);
                break;
            // The search icon and the search tile open the same universal search screen.
            case R.id.iv_search:
            case R.id.ll_search:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
                break;
            case R.id.iv_switch_account:
                // Switches profile right away, with no confirmation dialog, after clearing the
                // logged-in flag.
                AppSession.loggedIn = false;
                switchProfile();
                break;
            case R.id.iv_logout:
                // The dialog is dismissed before switchProfile runs, and cancelling only dismisses
                // it.
                DialogUtils.showConfirmDialog(dashboardActivity,
                        dashboardActivity.getResources().getString(R.string.str_logout_warning),
                        new DialogBuilder.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                switchProfile();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.fl_player:
                // Opens full-screen live playback with the previewed channel and its category
                // name, and reads currentChannel's model directly. This listener is removed when
                // playMedia has no URL to play, and a tap before the first lookup does nothing.
                if (currentChannel == null) {
                    break;
                }
                Intent intentPlayer = new Intent(dashboardActivity, LiveTVActivity.class);
                intentPlayer.putExtra("media_type", "live_fullscreen");
                intentPlayer.putExtra("connectionInfoModel", connectionInfo);
                intentPlayer.putExtra("currentPlayingChannel", currentChannel);
                intentPlayer.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                dashboardActivity.startActivity(intentPlayer);
                break;
            case R.id.iv_radio:
                // Opens the live TV screen in radio mode.
                intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                break;
            case R.id.iv_reminder_list:
                Log.e(TAG, "onClick: iv_reminder_list" );
                // The reminder list is opened with media_type "catch_up".
                intent = new Intent(dashboardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                startActivity(intent);
                break;
            // Ids without a case, including any future clickable view, are ignored.
            default:
                break;

        }
    }


}
