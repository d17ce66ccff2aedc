/*
 * Builds a dashboard screen of menu tiles and header icons, and plays a live channel preview in an
 * embedded video area. onCreateView inflates the layout and runs bindViews, bindData and loadRadioChannels
 * in that order. bindData shows or hides icons from the remote config and fills the account name,
 * expiry date and ticker. Every clickable view sends its clicks to the one onClick switch, which
 * opens other screens, system settings, dialogs or a share chooser. loadChannel picks a channel on
 * a background task and hands its URL to playMedia on the main thread; the player's error callback
 * calls loadChannel again with a higher index. onPause and onResume pause and restart that preview through
 * the shared paused and retryCount fields.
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
import com.purple.iptv.player.views.MastermindDashboardTextView;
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
 * One fragment object is the click listener for every tile and icon, so every click reaches
 * onClick, which branches on the view id.
 */
public class DashboardFourFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads; both sides must use the same constants or
     * the values are lost.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "DashboardFourFragment";


    private String mParam1;
    private String mParam2;
    /**
     * Host activity, cast in onCreate; it serves as the Context for data access, string lookups, dialogs
     * and intents in all the methods below.
     */
    private DashBoardActivity dashboardActivity;
    private MastermindDashboardTextView liveTvItem;
    private MastermindDashboardTextView moviesItem;
    private MastermindDashboardTextView seriesItem;
    private MastermindDashboardTextView epgItem;
    private MastermindDashboardTextView vpnItem;
    private MastermindDashboardTextView recentItem;
    private MastermindDashboardTextView favouriteItem;
    private MastermindDashboardTextView settingsItem;
    private MastermindDashboardTextView catchUpItem;
    private MastermindDashboardTextView recordingItem;
    private MastermindDashboardTextView multiScreenItem;
    private MastermindDashboardTextView searchItem;
    private MastermindDashboardTextView appListItem;
    private MastermindDashboardTextView accountItem;
    /**
     * Ticker row; bindTicker shows it only when stored notifications parse and the remote config's
     * ticker flag is on.
     */
    private RelativeLayout tickerLayout;
    private ImageView lockAppListIcon;
    private ImageView appListIcon;
    private ImageView switchAccountIcon;
    private ImageView logoutIcon;
    private ImageView searchIcon;
    private ImageView settingsIcon;
    private ImageView refreshIcon;
    private ImageView wifiIcon;
    private ImageView radioIcon;
    private ImageView reminderIcon;
    private TextView accountNameText;
    private TextView tickerTitleText;
    private TextView noContentText;
    private MarqueeView tickerMarquee;
    private TextView expireDateText;
    private ImageView appLogo;
    /**
     * Remote config fetched in bindData; onClick and the background tasks read it later, so
     * bindData must run before them.
     */
    private RemoteConfigModel remoteConfig;
    /**
     * Copy of DashBoardActivity.connectionInfoModel taken in onCreate; the expiry lookup, channel
     * queries and the extras in onClick use this copy, while bindData reads the static field
     * directly for the account name.
     */
    private ConnectionInfoModel connectionInfo;
    private ModelNotifications notifications;
    private FrameLayout playerFrame;
    private TextureView videoTexture;
    private ProgressBar playerProgress;
    /**
     * Created in bindViews, given a Surface when the texture becomes available, reset for each new
     * URL in playMedia and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Cleared in loadChannel's pre-step and set in onPrepared once playback has started.
     */
    private boolean playing = false;
    /**
     * Set by onPause and cleared by onResume; onPrepared checks it, so a preparation that finishes while it
     * is set does not start playback.
     */
    private boolean paused = false;
    /**
     * Index into the first live category's channels, used when there is no last-played channel or
     * it is above 0;
     * onError increases it by one per failure and onResume reloads with its current value, so it is
     * never reset.
     */
    private int retryCount = 0;
    /**
     * Replaced wholesale by the background result in loadRadioChannels; it may become null if the
     * repository returns null.
     */
    private List<LiveChannelModel> radioChannels = new ArrayList<>();
    /**
     * True only after loadRadioChannels finds at least one radio channel; it stays false while the
     * load is running.
     */
    public boolean hasRadioChannels = false;
    /**
     * Set in switchAccount; once true, onError stops loading further channels.
     */
    public boolean userStopped = false;
    /**
     * Written on the background thread in loadChannel and read on the main thread by
     * onPostExecute's URL and by the fl_player click; a lookup past the end of the category clears
     * it.
     */
    private LiveChannelWithEpgModel currentChannel;

    public DashboardFourFragment() {
        // Required empty public constructor
    }


    /**
     * Puts both strings into a new Bundle under ARG_PARAM1 and ARG_PARAM2 and passes it to setArguments; onCreate
     * reads the same keys from getArguments().
     */
    public static DashboardFourFragment newInstance(String param1, String param2) {
        DashboardFourFragment fragment = new DashboardFourFragment();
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

    /**
     * The order matters: bindViews must fill the view fields before bindData and loadRadioChannels
     * touch them. Playback does not start here; loadChannel is first called from onResume and from the
     * error callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard_four, container, false);

        bindViews(view);
        bindData();
        loadRadioChannels();
        return view;
    }

    /**
     * Runs on the main thread. The only blocking work is the JSON parse for code logins; the other
     * expiry lookup goes to a background task.
     */
    private void bindData() {

        AppUtils.loadImage(dashboardActivity, "app_logo", appLogo, R.drawable.logo_wide);

        remoteConfig = MyApplication.getRemoteConfigModel();
        // Default choice between switch-account and logout icons. When a remote config exists, the
        // checks below replace this choice.
        String appName = MyApplication.getInstance().getPrefManager().getProviderName();
        if (appName != null && appName.equalsIgnoreCase("Sample Player")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        if (DashBoardActivity.connectionInfoModel != null) {
            accountNameText.setText(DashBoardActivity.connectionInfoModel.getFriendly_name());
        } else {
            accountNameText.setText(dashboardActivity.getString(R.string.unknown));
        }

        // A null remote config leaves the reminder, wifi, settings, app-list and lock icons as the
        // layout defines them.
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

            if (remoteConfig.isShowAppList()) {
                appListItem.setVisibility(View.VISIBLE);
            } else {
                appListItem.setVisibility(View.GONE);
            }
            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }


            // The later checks win. If logout is enabled, logout shows and switch-account hides. A
            // multi-profile setting then forces switch-account back on, so with both true only the
            // switch-account icon stays visible.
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

        // Code-login accounts carry their expiry inside stored JSON and are read here. All other
        // accounts get it from the repository through loadExpireDate. With no connection info the
        // expiry text is left unchanged.
        if (connectionInfo != null) {
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {
                    // Malformed JSON, a missing user info or a non-numeric expiry all end with
                    // "N/A": through the null branches or through the catch below.
                    ModelServerinfo serverInfoModel = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (serverInfoModel != null) {
                        if (serverInfoModel.getUserInfo() != null && serverInfoModel.getUserInfo().getExpDate() != null) {
                            // The stored expiry is multiplied by 1000 before formatting, for
                            // example 86400 becomes 86400000, and is shown with the pattern "dd
                            // MMM yyyy".
                            String expDate = CommonUtils.formatDate(Long.parseLong(serverInfoModel.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
                            expireDateText.setText(expDate);
                            Log.e(TAG, "bindData: exp date: " + expDate);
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
                loadExpireDate();
            }
        }
        // Runs after remoteConfig is set above, because bindTicker reads its ticker flag.
        bindTicker();
    }

    /**
     * Looks up every view, creates the MediaPlayer, sets the tile titles and icons, and registers
     * focus and click listeners. It finishes by giving the live TV tile focus.
     */
    private void bindViews(final View rootView) {
        liveTvItem = rootView.findViewById(R.id.ll_livetv);
        moviesItem = rootView.findViewById(R.id.ll_movies);
        seriesItem = rootView.findViewById(R.id.ll_series);
        epgItem = rootView.findViewById(R.id.ll_epg);
        vpnItem = rootView.findViewById(R.id.ll_vpn);
        recentItem = rootView.findViewById(R.id.ll_recent);
        favouriteItem = rootView.findViewById(R.id.ll_favourite);
        settingsItem = rootView.findViewById(R.id.ll_settings);
        catchUpItem = rootView.findViewById(R.id.ll_catch_up);
        recordingItem = rootView.findViewById(R.id.ll_recording);
        multiScreenItem = rootView.findViewById(R.id.ll_multi_screen);
        searchItem = rootView.findViewById(R.id.ll_search);
        appListItem = rootView.findViewById(R.id.ll_app_list);
        accountItem = rootView.findViewById(R.id.ll_account);
        tickerLayout = rootView.findViewById(R.id.rl_tickerinfo);

        lockAppListIcon = rootView.findViewById(R.id.iv_lock_app_list);
        appListIcon = rootView.findViewById(R.id.iv_app_list);
        switchAccountIcon = rootView.findViewById(R.id.iv_switch_account);
        logoutIcon = rootView.findViewById(R.id.iv_logout);
        searchIcon = rootView.findViewById(R.id.iv_search);
        settingsIcon = rootView.findViewById(R.id.iv_setting);
        refreshIcon = rootView.findViewById(R.id.iv_refresh);
        wifiIcon = rootView.findViewById(R.id.iv_wifi);

        accountNameText = rootView.findViewById(R.id.tv_account_name);
        tickerTitleText = rootView.findViewById(R.id.txt_tickertitle);
        noContentText = rootView.findViewById(R.id.txt_no_content);
        // Hidden at start; playMedia shows it only when no stream URL could be found.
        noContentText.setVisibility(View.GONE);
        tickerMarquee = rootView.findViewById(R.id.txttickertext);
        expireDateText = rootView.findViewById(R.id.tv_expire_date);

        appLogo = rootView.findViewById(R.id.app_logo);

        playerFrame = rootView.findViewById(R.id.fl_player);
        videoTexture = rootView.findViewById(R.id.texture_view);
        playerProgress = rootView.findViewById(R.id.progressBar_player);
        // Created before its Surface exists. The listener below attaches the Surface when the
        // texture becomes available, so setting a data source before then is allowed. The player
        // of an earlier view is released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        // A new Surface is wrapped around the texture each time it becomes available, and the
        // player renders video into it.
        videoTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                if (mediaPlayer != null) {
                    Surface surface = new Surface(surfaceTexture);
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true tells TextureView to release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

        // Stays as the layout defines it until loadRadioChannels makes it visible after finding
        // radio channels.
        radioIcon = rootView.findViewById(R.id.iv_radio);
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7F));

        //set title, icon and icon size of the dashboard items
        liveTvItem.setContent(dashboardActivity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER,
                R.drawable.new_ic_tv, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        // Movies, series, VPN, app list, settings and recording tiles use the smaller icon
        // dimension. Live TV, EPG, catch-up, multi-screen and account use the larger one. Recent,
        // favourite and search pass 0.
        moviesItem.setContent(dashboardActivity.getString(R.string.str_dashboard_movie), Gravity.CENTER,
                R.drawable.new_ic_movies, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        seriesItem.setContent(dashboardActivity.getString(R.string.str_dashboard_series), Gravity.CENTER,
                R.drawable.new_ic_series, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));

        vpnItem.setContent(dashboardActivity.getString(R.string.str_dashboard_vpn), Gravity.CENTER,
                R.drawable.ic_settings_vpn_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));

        appListItem.setContent(dashboardActivity.getString(R.string.str_dashboard_app_list), Gravity.CENTER,
                R.drawable.ic_settings_app, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));

        epgItem.setContent(dashboardActivity.getString(R.string.str_dashboard_epg), Gravity.CENTER,
                R.drawable.new_ic_epg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentItem.setContent(dashboardActivity.getString(R.string.str_dashboard_recents), Gravity.CENTER,
                R.drawable.new_ic_history, 0);
        favouriteItem.setContent(dashboardActivity.getString(R.string.str_dashboard_favourites), 15,
                R.drawable.new_ic_favourites, 0);
        settingsItem.setContent(dashboardActivity.getString(R.string.str_dashboard_settings), Gravity.CENTER,
                R.drawable.new_ic_settings, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        catchUpItem.setContent(dashboardActivity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER,
                R.drawable.new_ic_catch_up, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingItem.setContent(dashboardActivity.getString(R.string.str_dashboard_recording), 15,
                R.drawable.new_ic_recording, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        multiScreenItem.setContent(dashboardActivity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER,
                R.drawable.new_ic_multi_screen, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchItem.setContent(dashboardActivity.getString(R.string.str_search), Gravity.CENTER,
                R.drawable.ic_search_svg, 0);
        accountItem.setContent(dashboardActivity.getString(R.string.settings_acc), Gravity.CENTER,
                R.drawable.ic_dashboard_acc_info, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        // Looked up later than the other icons, and its click listener is set here instead of in
        // the block below.
        reminderIcon = rootView.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7F));
        reminderIcon.setOnClickListener(this);
        //set focus changed listener for imageviews

        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7F));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7F));
        settingsIcon.setOnFocusChangeListener(new FocusScaleListener(settingsIcon, 1.7F));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7F));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7F));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7F));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7F));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7F));

        // Every listener points at this fragment, so a new clickable view also needs a matching
        // case in onClick, or the default case ignores it.
        appListItem.setOnClickListener(this);
        accountItem.setOnClickListener(this);
        searchItem.setOnClickListener(this);
        liveTvItem.setOnClickListener(this);
        moviesItem.setOnClickListener(this);
        seriesItem.setOnClickListener(this);
        epgItem.setOnClickListener(this);
        vpnItem.setOnClickListener(this);
        favouriteItem.setOnClickListener(this);
        catchUpItem.setOnClickListener(this);
        recordingItem.setOnClickListener(this);
        multiScreenItem.setOnClickListener(this);
        settingsItem.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentItem.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        // playMedia removes this listener when no URL is found, so clicking the empty preview does
        // nothing.
        playerFrame.setOnClickListener(this);
        radioIcon.setOnClickListener(this);

        // Gives the live TV tile focus first, so remote-control navigation starts there.
        liveTvItem.requestFocus();
    }

    /**
     * Parses the notification JSON stored in preferences each time it is called. The ticker is
     * shown only when that JSON parses to an object and the remote config's ticker flag is true;
     * otherwise the row is hidden.
     */
    private void bindTicker() {
        notifications = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationsJson(), ModelNotifications.class);
        if (notifications != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerMarquee.setText(notifications.getMsg());
            tickerMarquee.start();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadChannel(int index) {
        new BackgroundTask<Void, Void>() {
            private String url;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Shows the spinner and clears playing before the background query starts;
                // playMedia or onPrepared hides the spinner again.
                playerProgress.setVisibility(View.VISIBLE);
                playing = false;
            }

            @Override
            public Void doInBackground(Void... voids) {
                List<LiveChannelModel> live_list = DataRepository.getInstance(dashboardActivity).getLiveChannels(connectionInfo.getUid(), true, "live");
                // A saved last-played channel is tried first. Once errors have moved the index
                // past 0, the first live category is walked instead.
                LiveChannelWithEpgModel channelModel = DataRepository.getInstance(dashboardActivity).getLastPlayedChannel(connectionInfo.getUid());

                if (channelModel == null || index > 0) {
                    if (live_list != null && !live_list.isEmpty()) {
                        List<LiveChannelWithEpgModel> liveChannelList = DataRepository.getInstance(dashboardActivity)
                                .getChannelsWithEpg(connectionInfo.getUid(),
                                        live_list.get(0).getCategory_name());

                        CommonUtils.logDebug("groupList123_liveChannelList", String.valueOf(liveChannelList));
                        // The index picks from the first live category only. For example, index 2
                        // picks the third channel. If the list has two or fewer entries, no
                        // channel is left.
                        if (liveChannelList != null && liveChannelList.size() > index) {
                            currentChannel = liveChannelList.get(index);
                        } else {
                            currentChannel = null;
                            Log.e(TAG, "doInBackground: no data available liveChannelList");
                        }
                    } else {
                        Log.e(TAG, "doInBackground: no data available live_list");
                    }
                } else {
                    currentChannel = channelModel;
                }

                if (currentChannel != null) {
                    LiveChannelModel liveTVModel = currentChannel.getLiveTVModel();
                    if (liveTVModel != null) {
                        // A stream id that already contains "http" is used as the URL. Otherwise a
                        // URL is built from the connection info with type "live" and extension
                        // "ts". The url stays null when there is no channel or model.
                        url = (liveTVModel.getStream_id()).contains("http") ?
                                (liveTVModel.getStream_id()) : AppUtils.buildStreamUrl(dashboardActivity,
                                connectionInfo, "live", liveTVModel.getStream_id(), "ts");
                    }
                } else {
                    Log.e(TAG, "doInBackground: liveChannelWithEpgModel is null");
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread; a null url makes playMedia show the no-content message.
                playMedia(url);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpireDate() {
        new BackgroundTask<Void, Void>() {
            private String expireDate;
            public XstreamUserInfoModel userInfo;

            @Override
            public Void doInBackground(Void... voids) {
                // When the remote config asks for the parent profile, the lookup uses the parent
                // profile id instead of the account's own uid.
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DataRepository.getInstance(dashboardActivity)
                            .getUserInfo(connectionInfo.
                                    getParent_profile_id());
                } else {
                    userInfo = DataRepository.getInstance(dashboardActivity)
                            .getUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (userInfo != null) {
                    // A missing or empty expiry is shown as the unlimited string; other values are
                    // multiplied by 1000 and formatted like the code-login path.
                    if (userInfo == null || userInfo.getExpiry_date() == null ||
                            userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        expireDate = dashboardActivity.getString(R.string.str_unlimited);
                    } else {
                        // A non-numeric expiry shows N/A, as on the code-login path.
                        try {
                            expireDate = CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expireDate = "N/A";
                        }
                    }
                    CommonUtils.logDebug("expire123_", String.valueOf(expireDate));
                    if (!TextUtils.isEmpty(expireDate)) {
                        expireDateText.setText(expireDate);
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
            public Void doInBackground(Void... voids) {
                radioChannels = DataRepository.getInstance(dashboardActivity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (radioChannels != null) {
                    if (!radioChannels.isEmpty()) {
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

    @Override
    public void onClick(View view) {
        Intent intent;
        // Cases that break carry their built intent down to startActivity(intent). Cases that return start
        // their own activity or dialog, delegate to a helper, or do nothing.
        switch (view.getId()) {
            case R.id.fl_player:
                // Opens full-screen live TV on the previewed channel, passing the channel and its
                // category name so the player can open in that group. Before the first lookup has
                // found a channel, a tap does nothing.
                if (currentChannel == null) {
                    return;
                }
                intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("media_type", "live_fullscreen");
                intent.putExtra("connectionInfoModel", DashBoardActivity.connectionInfoModel);
                intent.putExtra("currentPlayingChannel", currentChannel);
                intent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                dashboardActivity.startActivity(intent);
                return;
            case R.id.iv_app_list:
            case R.id.ll_app_list:
                // The icon and the tile for the app list share this case and open the same
                // settings screen.
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                break;
            case R.id.iv_lock_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_PRIVATE_APP_LIST);
                intent.putExtra("req_tag", 23);
                break;
            case R.id.iv_refresh:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REFRESH_DATA);
                intent.putExtra("req_tag", 17);
                break;
            case R.id.iv_logout:
                // Logs out only after the user confirms; a negative click just closes the dialog.
                DialogUtils.showConfirmDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.str_logout_warning), new DialogBuilder.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        // The session flag is cleared before switchAccount, which then stops
                        // preview retries and calls the logout helper.
                        AppSession.loggedIn = false;
                        switchAccount();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                });
                return;

            case R.id.iv_radio:
                intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                break;
            case R.id.iv_reminder_list:
                Log.e(TAG, "onClick: iv_reminder_list");
                intent = new Intent(dashboardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                break;
            case R.id.iv_search:
            case R.id.ll_search:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                break;
            case R.id.iv_setting:
                // Opens the TV settings app directly when that package is installed, and the
                // generic system settings screen otherwise.
                if (CommonUtils.isPackageAvailable(dashboardActivity, "com.android.tv.settings")) {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                break;
            case R.id.iv_switch_account:
                // Unlike logout, switching account asks for no confirmation.
                AppSession.loggedIn = false;
                switchAccount();
                return;
            case R.id.iv_wifi:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                break;
            case R.id.ll_account:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.ACCOUNT);
                intent.putExtra("req_tag", 1);
                break;
            case R.id.ll_catch_up:
                // Catch-up opens only when the remote config allows it; otherwise a no-permission
                // toast is shown and nothing else happens.
                if (CommonUtils.hasCatchUpPermission(remoteConfig)) {
                    intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.ll_epg:
                intent = new Intent(dashboardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                break;
            case R.id.ll_favourite:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                break;
            case R.id.ll_livetv:
                openCategory("live");
                return;
            case R.id.ll_movies:
                openCategory("movie");
                return;
            case R.id.ll_multi_screen:
                intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;
            case R.id.ll_recent:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                break;
            case R.id.ll_recording:
                shareRecordingList();
                return;
            case R.id.ll_series:
                openCategory("series");
                return;
            case R.id.ll_settings:
                CommonUtils.openSettings(remoteConfig, dashboardActivity, connectionInfo);
                return;
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                break;
            case R.id.ll_vpn:
                // Unsubscribed users with a loaded rewarded ad and in-app subscription status on
                // see the ad dialog instead of the VPN screen. Everyone else goes on to the VPN
                // flag check below.
                if (!remoteConfig.isIs_subscribed()) {
                    if (dashboardActivity.rewardedAd != null && dashboardActivity.remoteConfigModel.getSub_in_app_status() &&
                            AppUtils.isRewardedReady(dashboardActivity.rewardedAd)) {
                        AppUtils.showRewardedUnlockDialog(dashboardActivity,
                                dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header),
                                dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text),
                                dashboardActivity.rewardedAd);
                        return;
                    }
                }
                // The VPN screen opens only when the remote config has the VPN flag on; otherwise
                // a no-permission toast is shown.
                if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("req_name", RequestCodes.REQ_VPN);
                    intent.putExtra("req_tag", 19);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    private void openCategory(String type) {
        CommonUtils.openCategory(dashboardActivity, connectionInfo, type);
    }

    /**
     * Sends the recording list request to a separate recording app when it is installed. Otherwise
     * it opens the in-app recordings settings screen.
     */
    private void shareRecordingList() {

        if (AppUtils.isAppInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetShareIntents = new ArrayList<Intent>();
            PackageManager pm = dashboardActivity.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            // Lists every activity that handles ACTION_SEND for any type; only those whose package
            // name contains the recording package name are targeted.
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(shareIntent, 0);
            for (int i = 0; i < resolveInfos.size(); i++) {
                ResolveInfo resolveInfo = resolveInfos.get(i);
                String packageName = resolveInfo.activityInfo.packageName;
                Log.e("Package Name", packageName);
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent intent = new Intent();
                    // Each match gets an explicit intent with its component and package set, so
                    // Android delivers it to that app and no other.
                    intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    Gson gson = new Gson();
                    String remoteConfigJson = gson.toJson(remoteConfig);
                    Bundle bundle = new Bundle();
                    // Colors from this app's resources are packed as JSON, so the recording app
                    // can draw its list in this app's colors.
                    ColorModel colorModelforrecording=new ColorModel();
                    colorModelforrecording.setUnselected_btn_color(dashboardActivity.getResources().getColor(R.color.unselected_btn_color));
                    colorModelforrecording.setUnselected_categoryList(dashboardActivity.getResources().getColor(R.color.unselected_categoryList));
                    colorModelforrecording.setSelected_color(dashboardActivity.getResources().getColor(R.color.selected_color));
                    colorModelforrecording.setFocused_selected_color(dashboardActivity.getResources().getColor(R.color.focused_selected_color));
                    colorModelforrecording.setSelected_categoryList(dashboardActivity.getResources().getColor(R.color.selected_categoryList));
                    colorModelforrecording.setSecondary_text_color(dashboardActivity.getResources().getColor(R.color.secondary_text_color));
                    colorModelforrecording.setColor_dialog_bg(dashboardActivity.getResources().getColor(R.color.color_dialog_bg));
                    colorModelforrecording.setTab_selected(dashboardActivity.getResources().getColor(R.color.tab_selected));
                    colorModelforrecording.setFocused_color(dashboardActivity.getResources().getColor(R.color.focused_color));
                    bundle.putString("colorModelforrecording", gson.toJson(colorModelforrecording));
                    bundle.putString("remoteConfigModelforrecording", remoteConfigJson);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.currentBackgroundImage);
                    intent.putExtra("showrecordinglist", bundle);
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("pkgname",dashboardActivity.getPackageName());
                    // Also passes the recording path from preferences, the OTG path flag and this
                    // app's package name.
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getStoragePath());
                    intent.setPackage(packageName);
                    targetShareIntents.add(intent);
                }
            }
                if (targetShareIntents.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    // The first target becomes the chooser's main intent and the rest are added as
                    // initial intents, so each matching activity appears as a choice.
                    Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                    dashboardActivity.startActivity(chooserIntent);
                }
        } else {
            Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", RequestCodes.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfo);
            dashboardActivity.startActivity(intent);
        }

    }

    /**
     * Prepares the URL asynchronously and starts playback once prepared, unless paused is set.
     * Errors move on to another channel through loadChannel, and buffering events toggle the
     * spinner.
     */
    private void playMedia(String url) {
        CommonUtils.logDebug("groupList123_url", String.valueOf(url));
        // With no URL, the preview shows the no-content message, hides the spinner and stops
        // taking clicks, so it cannot open the full-screen player without a channel.
        if (url == null || url.equalsIgnoreCase("")) {
            Log.e(TAG, "playMedia: url is null");

            noContentText.setVisibility(View.VISIBLE);

            playerProgress.setVisibility(View.GONE);
            playerFrame.setOnClickListener(null);
            return;
        }
        // A URL after an earlier empty lookup hides the no-content message again and lets a tap
        // open the full-screen player.
        noContentText.setVisibility(View.GONE);
        playerFrame.setOnClickListener(this);

        try {
            // The reset returns the player to its idle state; setDataSource is only allowed in
            // that state and throws IllegalStateException after an earlier preparation.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(dashboardActivity, Uri.parse(url));
            mediaPlayer.prepareAsync();
            playerProgress.setVisibility(View.VISIBLE);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Ignores a preparation that finishes while the preview is paused. The next onResume
                    // call starts a fresh load instead.
                    if (!paused) {
                        playerProgress.setVisibility(View.GONE);
                        mediaPlayer.start();
                        playing = true;
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    CommonUtils.logDebug("groupList123_error", String.valueOf(what));
                    // move on to the next channel of the category unless the user left the dashboard
                    retryCount++;
                    if (!userStopped) {
                        loadChannel(retryCount);
                    }
                    return true;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    CommonUtils.logDebug("groupList123_onInfo", String.valueOf(what));
                    // Spinner follows the buffering start and end events. Returning false leaves
                    // other info events unhandled.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        playerProgress.setVisibility(View.VISIBLE);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        playerProgress.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("StaticFieldLeak")
    private void switchAccount() {
        userStopped = true;
        AppUtils.logout(dashboardActivity, connectionInfo, remoteConfig);
    }

    @Override
    public void onDestroy() {
        // Releases the player created in bindViews; the field still refers to the released object
        // afterwards.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onPause() {
        // Sets paused before pausing the player, so a preparation that completes later does not
        // start playback.
        super.onPause();
        paused = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        // Clears paused and reloads a channel using the current retryCount, so playback restarts
        // from a fresh preparation. Without a connection no preview is tried. Any exception while
        // starting the load is ignored.
        super.onResume();
        paused = false;
        try {
            if (connectionInfo != null) {
                loadChannel(retryCount);
            }
        } catch (Exception ignored) {
        }
    }
}
