/*
 * Runs a dashboard screen with a small live preview. onCreateView finds every tile and icon, fills
 * in the account name, expiry date, ticker and config-driven icon visibility, and starts a
 * background radio-channel lookup. All clicks go through one onClick switch, which opens another
 * screen, a settings page or a confirm dialog. On each onResume a background task picks the
 * last-played live channel, or else one from the first category, and builds its stream URL. It
 * hands that URL to a MediaPlayer that draws into a TextureView. The fields isPaused, isStopped
 * and errorCount decide whether a prepared stream starts and whether errors move on to another
 * channel.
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
 * The fragment is the click listener for every tile and icon, so all navigation is in onClick. The
 * host activity must be a DashBoardActivity, because onCreate casts to it.
 */
public class DashboardFiveFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys that newInstance writes and onCreate reads back, so both sides must use the
     * same constants.
     */
    private static final String PARAM1_KEY = "param1";
    private static final String PARAM2_KEY = "param2";
    private static final String TAG = "DashboardFiveFragment";
    private MastermindDashboardTextView liveTvButton;
    private MastermindDashboardTextView moviesButton;
    private MastermindDashboardTextView seriesButton;
    private MastermindDashboardTextView epgButton;
    private MastermindDashboardTextView recentButton;
    private MastermindDashboardTextView favouriteButton;
    private MastermindDashboardTextView settingsButton;
    private MastermindDashboardTextView button247;
    private MastermindDashboardTextView remoteSupportButton;

    private RemoteConfigModel remoteConfig;
    private ImageView switchAccountIcon;
    private DashBoardActivity dashBoardActivity;
    private TextView accountNameText;
    private ImageView appListIcon;
    private TextView expireDateText;
    private ConnectionInfoModel connectionInfo;
    private MastermindDashboardTextView catchUpButton;
    private TextView noContentText;
    private ImageView appLogoView;
    private ImageView logoutIcon;
    private MastermindDashboardTextView recordingButton;
    private ModelNotifications notifications;
    private ImageView refreshIcon;
    private ImageView lockAppListIcon;
    private MastermindDashboardTextView accountButton;
    private RelativeLayout tickerLayout;
    private MastermindDashboardTextView multiScreenButton;
    private MastermindDashboardTextView searchButton;
    private MastermindDashboardTextView appListButton;
    private TextView tickerTitleText;
    private MarqueeView tickerText;
    private MastermindDashboardTextView vpnButton;
    private ImageView searchIcon;
    private ImageView settingIcon;
    private ImageView wifiIcon;
    private ImageView reminderIcon;
    private ImageView radioIcon;
    /**
     * loadRadioChannels replaces this whole list with the repository result, so it can be null
     * after the query.
     */
    private List<LiveChannelModel> radioChannels = new ArrayList<LiveChannelModel>();
    /**
     * Stays false until the background radio query finishes, and it is only set true when that
     * query returned at least one channel.
     */
    public boolean hasRadioChannels = false;
    /**
     * Set when logout or account switching begins, and never cleared in this class. After that,
     * player errors stop starting another channel lookup.
     */
    public boolean isStopped = false;
    /**
     * Set false when a channel lookup starts and true once a prepared stream actually starts
     * playing.
     */
    private boolean isPlaying = false;
    /**
     * Mirrors onPause and onResume. onPrepared checks it so that a stream finishing preparation
     * while the fragment is paused does not start.
     */
    private boolean isPaused = false;
    /**
     * Counts playback errors and doubles as the index of the channel tried in the first category.
     * After two errors, for example, the third channel of that category is tried.
     */
    private int errorCount = 0;
    private FrameLayout playerFrame;
    private TextureView textureView;
    private ProgressBar progressBar;
    private MediaPlayer mediaPlayer;
    /**
     * Written on the background thread by getFirstPlayingUrl and read by the player-frame click to
     * open fullscreen. A lookup past the end of the first category clears it.
     */
    public LiveChannelWithEpgModel currentPlayingChannel;
    private String param1Value;
    private String param2Value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with a ClassCastException if another activity hosts this fragment.
        dashBoardActivity = (DashBoardActivity) getActivity();
        // Keeps a reference to the activity's static connection info. Lookups and most intents use
        // this field, while the account name, remote support and fullscreen read the static field
        // directly.
        connectionInfo = DashBoardActivity.connectionInfoModel;
        if (getArguments() != null) {
            param1Value = getArguments().getString(PARAM1_KEY);
            param2Value = getArguments().getString(PARAM2_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_five, container, false);

        // bindViews must run first, because bindData and the radio lookup write into the views it
        // finds.
        bindViews(view);
        bindData();
        // The lookup is asynchronous, so the radio icon can appear only after the view has already
        // been shown.
        loadRadioChannels();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the native player. The TextureView listener and playMedia only touch it while the
        // view exists.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Flag first, then pause, so a stream that finishes preparing later does not start behind
        // a paused screen.
        isPaused = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Every resume re-runs the channel lookup from the current errorCount, so after errors it
        // goes on from the index already reached. Without a connection no preview is tried. Any
        // exception from starting the task is ignored.
        try {
            if (connectionInfo != null) {
                getFirstPlayingUrl(errorCount);
            }
        } catch (Exception e) {
        }
    }

    private void bindData() {
        AppUtils.loadImage(dashBoardActivity, "app_logo", appLogoView, R.drawable.logo_wide);

        remoteConfig = MyApplication.getRemoteConfigModel();

        // Chooses between the switch-account and logout icons from the stored app name. When
        // remote config exists, the checks further down override this choice.
        String providerName = MyApplication.getInstance().getPrefManager().getProviderName();

        if (providerName != null && providerName.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        if (DashBoardActivity.connectionInfoModel != null) {
            accountNameText.setText(DashBoardActivity.connectionInfoModel.getFriendly_name());
        } else {
            accountNameText.setText(dashBoardActivity.getString(R.string.unknown));
        }
        // Selecting the label lets a marquee-style TextView scroll its text.
        accountNameText.setSelected(true);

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
            if (remoteConfig.isShowAppList()) {
                appListButton.setVisibility(View.VISIBLE);
            } else {
                appListButton.setVisibility(View.GONE);
            }
            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }
            // The order matters: logout mode decides first, and multi-profile then wins. For
            // example, with logout mode on and multi-profile enabled, the switch-account icon ends
            // up visible and logout hidden.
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
            // For code logins, the expiry comes from JSON stored on the connection rather than
            // from the database.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {
                    ModelServerinfo serverinfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);

                    if (serverinfo != null) {
                        String expire = null;
                        if (serverinfo.getUserInfo() != null && serverinfo.getUserInfo().getExpDate() != null) {
                            // The stored expiry is in seconds and formatDate takes milliseconds.
                            // For example, "1700000000" becomes 1700000000000 ms before
                            // formatting.
                            expire = CommonUtils.formatDate(Long.parseLong(serverinfo.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
                            expireDateText.setText(expire);
                            Log.e(TAG, "bindData: exp date: " + expire);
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
                expireDateText.setSelected(true);

            } else {
                // Other logins read the expiry from the stored user info on a background task.
                loadExpiryDate();
            }
        }

        bindTicker();

    }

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
        accountButton = view.findViewById(R.id.ll_account);
        button247 = view.findViewById(R.id.ll_24_7channel);
        remoteSupportButton = view.findViewById(R.id.ll_remotesupport);

        radioIcon = view.findViewById(R.id.iv_radio);
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));

        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        appListIcon = view.findViewById(R.id.iv_app_list);
        switchAccountIcon = view.findViewById(R.id.iv_switch_account);
        logoutIcon = view.findViewById(R.id.iv_logout);

        searchIcon = view.findViewById(R.id.iv_search);
        settingIcon = view.findViewById(R.id.iv_setting);
        refreshIcon = view.findViewById(R.id.iv_refresh);
        wifiIcon = view.findViewById(R.id.iv_wifi);
        accountNameText = view.findViewById(R.id.tv_account_name);

        expireDateText = view.findViewById(R.id.tv_expire_date);

        appLogoView = view.findViewById(R.id.app_logo);

        noContentText = view.findViewById(R.id.txt_no_content);
        noContentText.setVisibility(View.GONE);

        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerText = view.findViewById(R.id.txttickertext);

        playerFrame = view.findViewById(R.id.fl_player);
        textureView = view.findViewById(R.id.texture_view);
        progressBar = view.findViewById(R.id.progressBar_player);

        // The player is created together with the views, so onResume's first lookup always finds
        // one. playMedia reuses it by resetting it for each URL. The player of an earlier view is
        // released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        // The player can only draw once the TextureView's surface exists, so the surface is
        // attached in this callback instead of at creation.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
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

        liveTvButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER, R.drawable.new_ic_tv, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        moviesButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_movie), Gravity.CENTER, R.drawable.new_ic_movies, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        seriesButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_series), Gravity.CENTER, R.drawable.new_ic_series, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        vpnButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_vpn), Gravity.CENTER, R.drawable.ic_settings_vpn_svg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        appListButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_app_list), Gravity.CENTER, R.drawable.ic_settings_app, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));

        epgButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_recents), Gravity.CENTER, R.drawable.new_ic_history, 0);
        favouriteButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_favourites), 15, R.drawable.new_ic_favourites, 0);
        settingsButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_settings), Gravity.CENTER, R.drawable.new_ic_settings, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));

        catchUpButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER, R.drawable.new_ic_catch_up, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_recording), 15, R.drawable.new_ic_recording, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        multiScreenButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER, R.drawable.new_ic_multi_screen, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchButton.setContent(dashBoardActivity.getString(R.string.str_search), Gravity.CENTER, R.drawable.ic_search_svg, 0);
        accountButton.setContent(dashBoardActivity.getString(R.string.settings_acc), Gravity.CENTER, R.drawable.ic_dashboard_acc_info, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        button247.setContent(dashBoardActivity.getString(R.string.str_dashboard_247), Gravity.CENTER, R.drawable.ic_247_video_white_24dp, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        remoteSupportButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_remotesupport), Gravity.CENTER, R.drawable.ic_share_screen_white_svg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));

        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));

        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        reminderIcon.setOnClickListener(this);

        appListButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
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
        // playMedia removes this listener when no stream URL was found, so a fullscreen tap is
        // only handled after a lookup produced a URL and therefore a channel.
        playerFrame.setOnClickListener(this);
        button247.setOnClickListener(this);
        remoteSupportButton.setOnClickListener(this);
        radioIcon.setOnClickListener(this);

        // Gives the live TV tile the starting focus for remote-control navigation.
        liveTvButton.requestFocus();
    }

    private void bindTicker() {
        Gson gson = new Gson();
        // The last notification is kept in preferences as JSON. A missing or unparsable entry can
        // give null, which hides the ticker.
        notifications = gson.fromJson(MyApplication.getInstance().getPrefManager().getNotificationsJson(), ModelNotifications.class);
        // The ticker shows only when a notification exists, remote config is loaded and its
        // dashboard ticker flag is on. Otherwise the whole layout is hidden.
        if (notifications != null && remoteConfig != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerText.setText(notifications.getMsg());
            tickerText.start();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel userInfo;
            private String expireDate;

            @Override
            public Void doInBackground(Void... params) {
                // Reads the user info stored for the parent profile when the config asks for it,
                // and otherwise the one stored for this connection's uid.
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DataRepository.getInstance(dashBoardActivity).getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = DataRepository.getInstance(dashBoardActivity).getUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (userInfo != null) {
                    // An empty or missing expiry means the unlimited label. Otherwise seconds are
                    // scaled to milliseconds as in the code-login path, e.g. "1700000000" becomes
                    // 1700000000000.
                    // A non-numeric expiry shows N/A, as on the code-login path.
                    try {
                        expireDate = (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) ? CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000, "dd MMM yyyy") : dashBoardActivity.getString(R.string.str_unlimited);
                    } catch (NumberFormatException e) {
                        expireDate = "N/A";
                    }
                    CommonUtils.logDebug("expire123_", String.valueOf(expireDate));
                    // formatDate could still give an empty string, so this falls back to the
                    // unlimited label as well.
                    if (!TextUtils.isEmpty(expireDate)) {
                        expireDateText.setText(expireDate);
                    } else {
                        expireDateText.setText(dashBoardActivity.getString(R.string.str_unlimited));
                    }
                    expireDateText.setSelected(true);
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak") //Asynctask to fetch from db
    private void loadRadioChannels() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                radioChannels = DataRepository.getInstance(dashBoardActivity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (radioChannels != null) {
                    if (!radioChannels.isEmpty()) {
                        hasRadioChannels = true;
                        // The icon is only ever made visible here and never hidden, so an empty or
                        // null result leaves it as inflated.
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
     * Standard argument pattern: the values survive fragment recreation because they live in the
     * arguments bundle.
     */
    public static DashboardFiveFragment newInstance(String param1, String param2) {
        DashboardFiveFragment fragment = new DashboardFiveFragment();
        Bundle args = new Bundle();
        args.putString(PARAM1_KEY, param1);
        args.putString(PARAM2_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Cases that break share the startActivity call at the end and must set intent. Cases that
        // return either launch their own screen or only act locally.
        switch (view.getId()) {
            case R.id.ll_livetv:
                // Live TV and 24/7 open the same "live" category and differ only in this shared
                // static flag, so it must be set before openCategory.
                RequestCodes.is247Selected = false;
                openCategory("live");
                return;

            case R.id.iv_logout:
                /*Logout*/
                DialogUtils.showConfirmDialog(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.str_logout_warning), new DialogBuilder.ConfirmDialogListener() {

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        AppSession.loggedIn = false;
                        resetLastLoginPlayList();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                return;


            case R.id.ll_movies:
                openCategory("movie");
                return;

            case R.id.ll_series:
                openCategory("series");
                return;

            case R.id.ll_settings:
                CommonUtils.openSettings(remoteConfig, dashBoardActivity, connectionInfo);
                return;
            case R.id.ll_vpn:
                // Unsubscribed users with a rewarded ad available get the unlock dialog and stop
                // here. Everyone else goes on to the VPN-enabled check, which either opens the VPN
                // settings page or shows a no-permission toast.
                if (remoteConfig != null && !remoteConfig.isIs_subscribed()) {
                    // All three conditions are needed: an ad object, in-app status on the
                    // subscription info, and the helper's permission to show that ad.
                    boolean rewardedUnlockAvailable = (dashBoardActivity.rewardedAd != null) && dashBoardActivity.remoteConfigModel.getSub_in_app_status() && AppUtils.isRewardedReady(dashBoardActivity.rewardedAd);
                    if (rewardedUnlockAvailable) {
                        AppUtils.showRewardedUnlockDialog(dashBoardActivity, dashBoardActivity.getString(R.string.str_rewarded_unlock_vpn_header), dashBoardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashBoardActivity.rewardedAd);
                        return;
                    }
                }
                if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("req_name", RequestCodes.REQ_VPN);
                    intent.putExtra("req_tag", 19);
                    break;
                }
                Toast.makeText(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                return;
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                break;
            case R.id.ll_app_list:
            case R.id.iv_app_list:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                break;

            case R.id.ll_24_7channel:
                RequestCodes.is247Selected = true;
                openCategory("live");
                return;

            case R.id.ll_epg:
                intent = new Intent(dashBoardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                break;
            case R.id.ll_favourite:
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                break;
            case R.id.ll_recording:
                openRecordingPlugin();
                return;

            case R.id.ll_recent:
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                break;
            case R.id.ll_multi_screen:
                intent = new Intent(dashBoardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;
            case R.id.iv_wifi:
                intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                break;
            case R.id.iv_search:
            case R.id.ll_search:
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                break;

            case R.id.iv_setting:
                // Opens the TV settings app directly when its package is installed, and otherwise
                // the generic system settings screen.
                if (CommonUtils.isPackageAvailable(dashBoardActivity, "com.android.tv.settings")) {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                } else {
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                }
                break;
            case R.id.iv_lock_app_list:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_PRIVATE_APP_LIST);
                intent.putExtra("req_tag", 23);
                break;
            case R.id.iv_refresh:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REFRESH_DATA);
                intent.putExtra("req_tag", 17);
                break;
            case R.id.iv_reminder_list:
                Log.e(TAG, "onClick: iv_reminder_list");
                intent = new Intent(dashBoardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                break;
            case R.id.ll_catch_up:
                // Catch-up opens only when the remote config allows it. Otherwise a toast is shown
                // and the method returns, because no intent was built.
                if (CommonUtils.hasCatchUpPermission(remoteConfig)) {
                    intent = new Intent(dashBoardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                } else {
                    Toast.makeText(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.ll_remotesupport:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("req_name", RequestCodes.REMOTE_SUPPORT);
                intent.putExtra("req_tag", 6);
                // Passes the activity's static connection info rather than this fragment's copy.
                intent.putExtra("connectionInfoModel", DashBoardActivity.connectionInfoModel);
                break;

            case R.id.ll_account:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.ACCOUNT);
                intent.putExtra("req_tag", 1);
                break;

            case R.id.iv_switch_account:
                /*Switch account*/
                AppSession.loggedIn = false;
                resetLastLoginPlayList();
                return;

            case R.id.fl_player:

                // Fullscreen carries on with the channel the preview is showing and its category
                // name, both taken from currentPlayingChannel. Before the first lookup has found a
                // channel, a tap does nothing.
                if (currentPlayingChannel == null) {
                    return;
                }
                Intent playerIntent = new Intent(dashBoardActivity, LiveTVActivity.class);
                playerIntent.putExtra("media_type", "live_fullscreen");
                playerIntent.putExtra("connectionInfoModel", DashBoardActivity.connectionInfoModel);
                playerIntent.putExtra("currentPlayingChannel", currentPlayingChannel);
                playerIntent.putExtra("currentlySelectedGroupName", currentPlayingChannel.getLiveTVModel().getCategory_name());
                dashBoardActivity.startActivity(playerIntent);

                return;
            case R.id.iv_radio:
                Intent radioIntent = new Intent(dashBoardActivity, LiveTVActivity.class);
                radioIntent.putExtra("connectionInfoModel", connectionInfo);
                radioIntent.putExtra("media_type", "radio_streams");
                startActivity(radioIntent);
                Log.e(TAG, "onClick: iv_radio");
                return;
            default:
                return;
        }
        // Reached only by cases that break, each of which has set intent.
        startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    private void resetLastLoginPlayList() {
        // The flag is set before the reset so that player errors during or after the reset do not
        // start a new channel lookup.
        isStopped = true;
        Log.e(TAG, "resetLastLoginPlayList: called 1");
        AppUtils.logout(dashBoardActivity, connectionInfo, remoteConfig);
    }

    @SuppressLint("StaticFieldLeak")
    private void openCategory(String xtreamMediaType) {
        // Every category tile goes through this one helper with a media type string such as
        // "live", "movie" or "series".
        CommonUtils.openCategory(dashBoardActivity, connectionInfo, xtreamMediaType);
    }

    private void openRecordingPlugin() {
        // When the recording plugin is installed, the method looks for its activities among those
        // that accept a SEND intent of any type. When it is not installed, it opens the settings
        // page for the recording plugin instead.
        if (AppUtils.isAppInstalled(this.dashBoardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            PackageManager pm = this.dashBoardActivity.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
            for (int i = 0; i < list.size(); i++) {
                ResolveInfo info = list.get(i);
                String packageName = info.activityInfo.packageName;
                Log.e("Package Name", packageName);
                // Matching is by substring of the package name, so any package containing the
                // plugin package name qualifies.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent pluginIntent = new Intent();
                    pluginIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                    pluginIntent.setAction(Intent.ACTION_SEND);
                    pluginIntent.setType("*/*");
                    // The app's theme colours and the remote config are sent as JSON strings in a
                    // bundle, so the plugin can style its recording list the same way.
                    ColorModel colorModel = new ColorModel();
                    colorModel.setUnselected_btn_color(this.dashBoardActivity.getResources().getColor(R.color.unselected_btn_color));
                    colorModel.setUnselected_categoryList(this.dashBoardActivity.getResources().getColor(R.color.unselected_categoryList));
                    colorModel.setSelected_color(this.dashBoardActivity.getResources().getColor(R.color.selected_color));
                    colorModel.setFocused_selected_color(this.dashBoardActivity.getResources().getColor(R.color.focused_selected_color));
                    colorModel.setSelected_categoryList(this.dashBoardActivity.getResources().getColor(R.color.selected_categoryList));
                    colorModel.setSecondary_text_color(this.dashBoardActivity.getResources().getColor(R.color.secondary_text_color));
                    colorModel.setColor_dialog_bg(this.dashBoardActivity.getResources().getColor(R.color.color_dialog_bg));
                    colorModel.setTab_selected(this.dashBoardActivity.getResources().getColor(R.color.tab_selected));
                    colorModel.setFocused_color(this.dashBoardActivity.getResources().getColor(R.color.focused_color));
                    Gson gson = new Gson();
                    String colorModelJson = gson.toJson(colorModel);
                    String remoteConfigJson = gson.toJson(this.remoteConfig);
                    Bundle args = new Bundle();
                    args.putString("remoteConfigModelforrecording", remoteConfigJson);
                    args.putString("reqtype", "showrecordinglist");
                    args.putString("colorModelforrecording", colorModelJson);
                    args.putString("currently_selected_background_image", AppConstants.currentBackgroundImage);
                    pluginIntent.putExtra("showrecordinglist", args);
                    pluginIntent.putExtra("pkgname", this.dashBoardActivity.getPackageName());
                    // Also passes the calling package name, whether an OTG path is selected, and
                    // the saved recording path, so the plugin knows where recordings are stored.
                    pluginIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    pluginIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getStoragePath());
                    pluginIntent.setPackage(packageName);
                    targetedShareIntents.add(pluginIntent);
                }
            }
                if (targetedShareIntents.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
                    this.dashBoardActivity.startActivity(chooserIntent);
                }

        } else {
            Intent settingsIntent = new Intent(this.dashBoardActivity, SettingsFragmentActivity.class);
            settingsIntent.putExtra("req_name", RequestCodes.REQ_RECORDING_PLUGIN);
            settingsIntent.putExtra("req_tag", 12);
            settingsIntent.putExtra("connectionInfoModel", this.connectionInfo);
            settingsIntent.putExtra("reqfor", "Recording Plugin");
            this.dashBoardActivity.startActivity(settingsIntent);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void getFirstPlayingUrl(int index) {
        Log.e(TAG, "getFirstPlayingUrl: called 1");
        new BackgroundTask<Void, Void>() {
            public String streamUrl;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                Log.e(TAG, "getFirstPlayingUrl: called 2");
                progressBar.setVisibility(View.VISIBLE);
                // Playback counts as stopped from the moment a new lookup starts, and the spinner
                // shows until onPrepared or a failure hides it.
                isPlaying = false;
            }

            @Override
            public Void doInBackground(Void... params) {
                Log.e(TAG, "getFirstPlayingUrl: called 3");
                // This list is only used to take the category name of its first channel.
                List<LiveChannelModel> liveChannels = DataRepository.getInstance(dashBoardActivity).getLiveChannels(connectionInfo.getUid(), true, "live");
                LiveChannelWithEpgModel liveChannelWithEpgModel = DataRepository.getInstance(dashBoardActivity).getLastPlayedChannel(connectionInfo.getUid());
                // A last-played channel is tried first. Once errors have moved the index past 0,
                // the first category is walked instead.
                if (liveChannelWithEpgModel == null || index > 0) {
                    Log.e(TAG, "getFirstPlayingUrl: called 4");
                    // Fall back to the channel at the given index in the first category
                    if (liveChannels != null && !liveChannels.isEmpty()) {
                        List<LiveChannelWithEpgModel> liveChannelList = DataRepository.getInstance(dashBoardActivity).getChannelsWithEpg(connectionInfo.getUid(), liveChannels.get(0).getCategory_name());
                        CommonUtils.logDebug("groupList123_liveChannelList", String.valueOf(liveChannelList));
                        // The index must be within range: with 5 channels, index 2 picks the
                        // third. With 2 channels, index 2 picks nothing and no channel is left.
                        if (liveChannelList != null && liveChannelList.size() > index) {
                            currentPlayingChannel = liveChannelList.get(index);
                        } else {
                            currentPlayingChannel = null;
                        }
                    }
                } else {
                    Log.e(TAG, "getFirstPlayingUrl: called 5");
                    currentPlayingChannel = liveChannelWithEpgModel;
                }

                if (currentPlayingChannel != null) {
                    Log.e(TAG, "getFirstPlayingUrl: called 6");
                    LiveChannelModel liveTVModel = currentPlayingChannel.getLiveTVModel();
                    if (liveTVModel != null) {
                        // A stream id that already contains "http" is used as the full URL.
                        // Otherwise the helper builds a live URL with the "ts" extension from the
                        // connection.
                        if (liveTVModel.getStream_id().contains("http")) {
                            streamUrl = liveTVModel.getStream_id();
                        } else {
                            streamUrl = AppUtils.buildStreamUrl(dashBoardActivity, connectionInfo, "live", liveTVModel.getStream_id(), "ts");
                        }
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs on the main thread, where the player and views can be touched. A null URL
                // is handled inside playMedia.
                playMedia(streamUrl);
            }
        }.execute();
    }

    private void playMedia(String url) {
        CommonUtils.logDebug("groupList123_url", String.valueOf(url));
        // Only a non-empty URL reaches the player. A null or empty one shows the no-content text
        // instead.
        if (url != null && !url.equalsIgnoreCase("")) {
            // A URL after an earlier empty lookup hides the no-content text again and lets a tap
            // open fullscreen.
            noContentText.setVisibility(View.GONE);
            playerFrame.setOnClickListener(this);
            try {
                // Reset returns the reused player to its idle state, which setDataSource requires.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(dashBoardActivity, Uri.parse(url));
                // Prepares without blocking the UI thread. Playback starts in onPrepared, not
                // here.
                mediaPlayer.prepareAsync();
                this.progressBar.setVisibility(View.VISIBLE);

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // If the fragment was paused while the stream was preparing, the spinner
                        // stays and playback does not start. The next onResume runs a fresh
                        // lookup.
                        if (!isPaused) {
                            progressBar.setVisibility(View.GONE);
                            DashboardFiveFragment.this.mediaPlayer.start();
                            isPlaying = true;
                        }
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        CommonUtils.logDebug("groupList123_error", String.valueOf(what));
                        // Each error moves the index on by one, so the preview walks through the
                        // first category one channel at a time.
                        errorCount++;

                        // Try the next channel unless the playlist is being reset
                        if (!isStopped) {
                            getFirstPlayingUrl(errorCount);
                        }
                        // Returning true marks the error as handled, so MediaPlayer does not go on
                        // to call a completion listener.
                        return true;
                    }
                });

                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        CommonUtils.logDebug("groupList123_onInfo", String.valueOf(what));
                        // Shows the spinner while the stream is buffering and hides it when
                        // buffering ends.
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
            Log.e(TAG, "playMedia: url is null");
            noContentText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // No URL means no channel to open in fullscreen, so player-frame taps are switched
            // off.
            playerFrame.setOnClickListener(null);
        }
    }
}
