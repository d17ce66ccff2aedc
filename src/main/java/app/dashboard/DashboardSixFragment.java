/*
 * Builds a dashboard screen with navigation tiles and icons, account name and expiry, an optional
 * news ticker and a small live-channel preview player. Building the view runs findViews, which
 * looks up the widgets, creates the MediaPlayer and wires the listeners. It then runs bindData,
 * which applies remote-config visibility, fills account details, binds the ticker and starts the
 * preview, and finally loadRadioChannels. The preview goes from loadCurrentChannel, which picks a
 * channel and builds its URL on a background task, to playMedia. On a playback error playMedia
 * raises retryCount and calls loadCurrentChannel again with the next index. The flags paused and
 * forceStopPlayback link the player to onPause, onResume and resetLastLogin, while every click goes to
 * onClick, which mostly starts other activities with the connection model.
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

import app.database.DataRepository;
import app.common.AppUtils;
import app.common.DialogBuilder;
import app.common.DialogUtils;
import app.common.FocusScaleListener;
import app.util.AppConstants;
import app.util.CommonUtils;
import app.util.RequestCodes;
import core.session.AppSession;
import core.task.BackgroundTask;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DashboardSixFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DashboardSixFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private final static String TAG = "DashboardSixFragment";
    /**
     * Written only by loadRadioChannels once the radio query returns: true when the result is
     * non-null and non-empty, false otherwise.
     */
    public boolean hasRadioChannels = false;
    private ImageView reminderIcon;
    private ImageView radioIcon;

    /**
     * Set by resetLastLogin before the account is reset. Once true, a playback error no longer
     * schedules a load of the next channel. Nothing in this class sets it back to false.
     */
    public boolean forceStopPlayback = false;
    /**
     * Replaced as a whole by the background radio query. Only whether it is null or empty is used
     * afterwards.
     */
    private List<LiveChannelModel> radioChannels = new ArrayList<>();
    private ImageView appLogoView;
    private RelativeLayout tickerLayout;
    private TextView tickerTitleText;
    private MarqueeView tickerMarquee;

    private TextureView textureView;
    private FrameLayout playerFrame;
    /**
     * Created once in findViews and reused for every stream: playMedia calls reset() before each
     * new data source, and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    private ProgressBar progressBar;
    /**
     * Cleared when a channel load starts and set once the prepared stream has actually been
     * started.
     */
    private boolean prepared = false;
    /**
     * True between onPause and onResume. onPrepared checks it so a stream that finishes preparing while the
     * fragment is paused is not started.
     */
    private boolean paused = false;
    /**
     * Index into the first live group, used when there is no last-played channel or it is above 0.
     * Every playback error increments it and nothing resets it, so later reloads from onResume start
     * at the same index.
     */
    private int retryCount = 0;
    /**
     * Channel chosen by the latest loadCurrentChannel run. It is passed to the full-screen player
     * when the preview frame is clicked.
     */
    private LiveChannelWithEpgModel currentChannel;


    private ImageView lockAppListIcon;
    private ImageView appListIcon;
    private ImageView switchAccountIcon;
    private ImageView logoutIcon;
    private ImageView searchIcon;
    private ImageView settingsIcon;
    private ImageView refreshIcon;
    private ImageView wifiIcon;
    private TextView accountNameText;
    private TextView expireDateText;
    private TextView noContentText;

    private MastermindDashboardTextView liveTvButton;
    private MastermindDashboardTextView moviesButton;
    private MastermindDashboardTextView seriesButton;

    private MastermindDashboardTextView settingsButton;
    private MastermindDashboardTextView epgButton;
    private MastermindDashboardTextView recentButton;
    private MastermindDashboardTextView vpnButton;
    private MastermindDashboardTextView recordingButton;
    private MastermindDashboardTextView multiScreenButton;
    private MastermindDashboardTextView favouriteButton;
    private MastermindDashboardTextView catchUpButton;
    private MastermindDashboardTextView searchButton;
    private MastermindDashboardTextView appListButton;
    private MastermindDashboardTextView refreshButton;
    private MastermindDashboardTextView accountButton;

    /**
     * Host activity, cast in onCreate. It serves as the Context for strings, resources, the repository,
     * dialogs and intents.
     */
    private DashBoardActivity dashBoardActivity;
    /**
     * Copied from the static DashBoardActivity.connectionInfoModel in onCreate and may be null. The
     * expiry lookup in bindData is skipped when it is null, but the background tasks call getUid
     * on it without a check.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Read from MyApplication in bindData. onClick, bindTicker, shareRecording and loadExpiryDate
     * all use it, so bindData must run before them.
     */
    private RemoteConfigModel remoteConfig;

    private String param1;
    private String param2;
    /**
     * Result of parsing the stored notification JSON in bindTicker; it is null when there is
     * nothing stored.
     */
    private ModelNotifications notifications;

    /**
     * Creates the fragment and places both strings in a Bundle under ARG_PARAM1 and ARG_PARAM2,
     * which it hands to setArguments. onCreate reads the same keys back from getArguments().
     */
    public static DashboardSixFragment newInstance(String param1, String param2) {
        DashboardSixFragment fragment = new DashboardSixFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Captures the host activity and the current connection model before any view exists, so
     * findViews and bindData can use them. It logs the connection when present and copies both
     * argument strings only when getArguments() is non-null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dashBoardActivity = ((DashBoardActivity) getActivity());
        connectionInfo = DashBoardActivity.connectionInfoModel;
        if (connectionInfo != null) {
            Log.e(TAG, "onCreate: connectionInfoModel" + connectionInfo.toString());
        }
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        View view = inflater.inflate(R.layout.fragment_dashboard_six, container, false);
        // The order matters: bindData and loadRadioChannels write to widgets that findViews looks
        // up, and bindData starts playback on the MediaPlayer that findViews creates.
        findViews(view);
        bindData();
        loadRadioChannels();
        return view;
    }

    /**
     * Looks up every widget, creates the player and connects it to the TextureView surface, and
     * fills each tile's label and icon. It also gives each icon a 1.7 focus scale and routes every
     * click to onClick.
     */
    private void findViews(View view) {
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
        refreshButton = view.findViewById(R.id.ll_refreshdata);
        noContentText = view.findViewById(R.id.txt_no_content);
        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        appListIcon = view.findViewById(R.id.iv_app_list);
        switchAccountIcon = view.findViewById(R.id.iv_switch_account);
        logoutIcon = view.findViewById(R.id.iv_logout);
        searchIcon = view.findViewById(R.id.iv_search);
        settingsIcon = view.findViewById(R.id.iv_setting);
        refreshIcon = view.findViewById(R.id.iv_refresh);
        wifiIcon = view.findViewById(R.id.iv_wifi);
        accountNameText = view.findViewById(R.id.tv_account_name);
        expireDateText = view.findViewById(R.id.tv_expire_date);
        appLogoView = view.findViewById(R.id.app_logo);
        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        reminderIcon.setOnClickListener(this);
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerMarquee = view.findViewById(R.id.txttickertext);
        playerFrame = view.findViewById(R.id.fl_player);
        textureView = view.findViewById(R.id.texture_view);
        progressBar = view.findViewById(R.id.progressBar_player);
        // The player exists before the surface listener is registered, so
        // onSurfaceTextureAvailable can always hand it the surface. The data source is set later,
        // in playMedia. The player of an earlier view is released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (mediaPlayer != null) {
                    Surface surf = new Surface(surface);
                    mediaPlayer.setSurface(surf);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true tells the TextureView to release the SurfaceTexture itself when
                // it is destroyed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        // The three main tiles pass 0 as the last argument. The other tiles pass a dimension
        // resource that getDimension returns as a float in pixels and that is cast to int.
        liveTvButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_live_tv), 15, R.drawable.new_ic_tv, 0);
        moviesButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_movie), 15, R.drawable.new_ic_movies, 0);
        seriesButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_series), 15, R.drawable.new_ic_series, 0);

        vpnButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_vpn), Gravity.CENTER, R.drawable.ic_settings_vpn_svg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        appListButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_app_list), Gravity.CENTER, R.drawable.ic_settings_app, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));

        epgButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_recents), 15, R.drawable.new_ic_history, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        favouriteButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_favourites), 15, R.drawable.new_ic_favourites, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        settingsButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_settings), Gravity.CENTER, R.drawable.new_ic_settings, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));

        catchUpButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER, R.drawable.new_ic_catch_up, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_recording), Gravity.CENTER, R.drawable.new_ic_recording, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER, R.drawable.new_ic_multi_screen, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        searchButton.setContent(dashBoardActivity.getString(R.string.str_search), 15, R.drawable.ic_search_svg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        accountButton.setContent(dashBoardActivity.getString(R.string.settings_acc), Gravity.CENTER, R.drawable.ic_dashboard_acc_info, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        refreshButton.setContent(dashBoardActivity.getString(R.string.settings_refresh_data), 15, R.drawable.ic_refresh_white_svg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));

        // Hidden at first. playMedia shows it only when no stream URL could be found.
        noContentText.setVisibility(View.GONE);
        // Nothing here makes the radio icon visible; only loadRadioChannels does, and only when it
        // finds channels.
        radioIcon = view.findViewById(R.id.iv_radio);
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));
        radioIcon.setOnClickListener(this);

        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingsIcon.setOnFocusChangeListener(new FocusScaleListener(settingsIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));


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
        refreshButton.setOnClickListener(this);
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
        // playMedia clears this listener when there is nothing to play, so the frame then stops
        // opening the full-screen player.
        playerFrame.setOnClickListener(this);
        // Gives the live TV tile the initial focus.
        liveTvButton.requestFocus();
    }

    /**
     * Applies config-driven visibility and account details, then starts the ticker and the
     * preview. For the switch-account and logout icons the later rules override the earlier ones,
     * in this order: app name, getModeXstreamOrM3u, multi-profile, sub-profile. For example, when
     * getModeXstreamOrM3u returns true but multi-profile is enabled, switch-account ends up visible
     * and logout hidden.
     */
    private void bindData() {

        AppUtils.loadImage(dashBoardActivity, "app_logo", appLogoView, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfigModel();
        String appName = MyApplication.getInstance().getPrefManager().getProviderName();
        // When the app name matches this specific name, ignoring case, switch-account is shown
        // instead of logout. This is only a default, because the remote-config block below sets
        // both icons again whenever remoteConfig is non-null.
        if (appName != null && appName.equalsIgnoreCase("Sample Player")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);

        }

        // Dereferences remoteConfig before the null check further down, so this line needs
        // MyApplication.getRemoteConfigModel() to have returned an object.
        if (remoteConfig.getRemind_me()) {
            reminderIcon.setVisibility(View.VISIBLE);
        } else {
            reminderIcon.setVisibility(View.GONE);
        }

        // Reads the static model directly rather than the connectionInfo field copied in onCreate. When
        // it is null, the localized unknown string is shown.
        if (DashBoardActivity.connectionInfoModel != null) {
            accountNameText.setText(DashBoardActivity.connectionInfoModel.getFriendly_name());
        } else {
            accountNameText.setText(dashBoardActivity.getString(R.string.unknown));
        }

        if (remoteConfig != null) {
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
                appListButton.setVisibility(View.VISIBLE);

            } else {
                appListButton.setVisibility(View.GONE);
            }

            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }

            // Overrides the app-name default: CommonUtils.getModeXstreamOrM3u decides whether logout
            // or switch-account is shown.
            if (CommonUtils.getModeXstreamOrM3u(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
            // Applied after the logout rule, so an enabled multi-profile always shows
            // switch-account and hides logout, whatever getModeXstreamOrM3u said.
            if (CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }

        // Code-login accounts carry their server info as a JSON string on the connection model,
        // and it is parsed right here. Other accounts read the stored user info in loadExpiryDate,
        // off the main thread.
        if (connectionInfo != null) {
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {
                    Gson gson = new Gson();
                    ModelServerinfo modelserverinfo = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (modelserverinfo != null) {
                        if (modelserverinfo.getUserInfo() != null && modelserverinfo.getUserInfo().getExpDate() != null) {
                            // expDate is read as seconds and multiplied by 1000 for formatDate;
                            // for example, 1,000 seconds becomes 1,000,000 ms. A non-numeric value
                            // makes parseLong throw, and the catch below shows N/A.
                            final long expirySeconds = Long.parseLong(modelserverinfo.getUserInfo().getExpDate());
                            String expiryDate = CommonUtils.formatDate(expirySeconds * 1000, "dd MMM yyyy");
                            expireDateText.setText(expiryDate);
                            Log.e(TAG, "bindData: exp date: " + expiryDate);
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

        // Checks dashBoardActivity.remoteConfigModel, not the remoteConfig field. When that check
        // passes and a sub-profile name exists, the name replaces the account name and
        // switch-account wins over logout, whatever the earlier rules chose.
        if (AppUtils.useParentProfile(dashBoardActivity.remoteConfigModel)) {
            if (connectionInfo != null && connectionInfo.getSub_profile_name() != null) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
                accountNameText.setVisibility(View.VISIBLE);
                accountNameText.setText(connectionInfo.getSub_profile_name());
            }
        }
        // Selecting the TextView lets a marquee ellipsize scroll, if the layout sets one.
        accountNameText.setSelected(true);
        // These run last because both read remoteConfig, and loadCurrentChannel also reads
        // connectionInfo, so without a connection no preview is tried. retryCount is 0 here on
        // first creation.
        bindTicker();
        if (connectionInfo != null) {
            loadCurrentChannel(retryCount);
        }
    }

    /**
     * Dispatches on the view id. Most branches start an activity and pass the connection model
     * under connectionInfoModel. The screens that share SettingsFragmentActivity are told apart by
     * their req_name and req_tag extras. A tile and its matching icon share a branch through case
     * fall-through.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // The three main tiles all go through CommonUtils.openCategory and differ only in the
            // media-type string.
            case R.id.ll_livetv:
                openLiveCategory("live");
                break;
            case R.id.ll_movies:
                openLiveCategory("movie");
                break;
            case R.id.ll_series:
                openLiveCategory("series");
                break;
            // The refresh tile and the refresh icon fall through to the same branch, which opens
            // SettingsFragmentActivity with the refresh-data request.
            case R.id.ll_refreshdata:
            case R.id.iv_refresh:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REFRESH_DATA);
                intent.putExtra("req_tag", 17);
                startActivity(intent);
                break;

            case R.id.ll_multi_screen:
                intent = new Intent(dashBoardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                break;
            case R.id.ll_search:
            case R.id.iv_search:
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
                break;
            case R.id.ll_epg:
                intent = new Intent(dashBoardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                startActivity(intent);
                break;
            case R.id.ll_catch_up:
                // Catch-up opens only when CommonUtils.hasCatchUpPermission accepts the config;
                // otherwise a long no-permission toast is shown.
                if (CommonUtils.hasCatchUpPermission(remoteConfig)) {
                    intent = new Intent(dashBoardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                    startActivity(intent);
                } else {
                    Toast.makeText(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_vpn:
                // The checks run in order. An unsubscribed user is offered the rewarded ad first,
                // if the host holds an ad, its config allows in-app subscription and the ad is
                // ready. Otherwise the VPN screen opens only when the config turns VPN on, and
                // anything else shows the no-permission toast. The rewardedAd null check comes
                // first, so the later calls never see a null ad.
                if ((!remoteConfig.isIs_subscribed()) && (dashBoardActivity.rewardedAd != null && dashBoardActivity.remoteConfigModel.getSub_in_app_status()) && AppUtils.isRewardedReady(dashBoardActivity.rewardedAd)) {
                    AppUtils.showRewardedUnlockDialog(dashBoardActivity, dashBoardActivity.getString(R.string.str_rewarded_unlock_vpn_header),
                            dashBoardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashBoardActivity.rewardedAd);
                } else if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("req_name", RequestCodes.REQ_VPN);
                    intent.putExtra("req_tag", 19);
                    startActivity(intent);
                } else {
                    Toast.makeText(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_app_list:
            case R.id.iv_app_list:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                startActivity(intent);
                break;
            case R.id.iv_lock_app_list:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_PRIVATE_APP_LIST);
                intent.putExtra("req_tag", 23);
                startActivity(intent);
                break;
            case R.id.ll_settings:
                CommonUtils.openSettings(remoteConfig, dashBoardActivity, connectionInfo);
                break;

            case R.id.iv_setting:
                // Prefers the TV settings app's main screen when that package is installed, and
                // otherwise falls back to the generic system settings action.
                // FLAG_ACTIVITY_NEW_TASK launches that screen in its own task.
                if (CommonUtils.isPackageAvailable(dashBoardActivity, "com.android.tv.settings")) {
                    ComponentName componentName = new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings");
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(componentName);
                    startActivity(intent);
                } else {
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
                break;

            case R.id.ll_account:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.ACCOUNT);
                intent.putExtra("req_tag", 1);
                startActivity(intent);

                break;
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                startActivity(intent);
                break;
            // Opens the system Wi-Fi settings directly, with no connection extras.
            case R.id.iv_wifi:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);

                break;
            case R.id.ll_favourite:
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                startActivity(intent);
                break;
            case R.id.ll_recent:
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                startActivity(intent);
                break;
            // The recording tile does not open a screen of this app when the plugin is installed;
            // shareRecording handles both cases.
            case R.id.ll_recording:

                shareRecording();

                break;
            // Opens the live player in radio mode. The icon only becomes visible once
            // loadRadioChannels has found channels.
            case R.id.iv_radio:
                intent = new Intent(dashBoardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                Log.e(TAG, "onClick: iv_radio");
                break;

            case R.id.iv_reminder_list:
                Log.e(TAG, "onClick: iv_reminder_list");
                intent = new Intent(dashBoardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                startActivity(intent);
                break;
            // Switch-account skips confirmation, unlike logout below. Both clear
            // AppSession.loggedIn before resetLastLogin.
            case R.id.iv_switch_account:
                AppSession.loggedIn = false;
                resetLastLogin();
                break;

            case R.id.iv_logout:
                // Logout asks for confirmation first. Only onConfirm clears the session and
                // resets the login; onCancel just closes the dialog.
                DialogUtils.showConfirmDialog(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.str_logout_warning), new DialogBuilder.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        AppSession.loggedIn = false;
                        resetLastLogin();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;

            // Hands the preview's channel and its category name to the full-screen player.
            // currentChannel must be set by then, because getLiveTVModel is called on it without a
            // check.
            case R.id.fl_player:
                // Before the first lookup has found a channel, a tap does nothing.
                if (currentChannel == null) {
                    break;
                }
                intent = new Intent(dashBoardActivity, LiveTVActivity.class);
                intent.putExtra("media_type", "live_fullscreen");
                intent.putExtra("connectionInfoModel", DashBoardActivity.connectionInfoModel);
                intent.putExtra("currentPlayingChannel", currentChannel);
                intent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                dashBoardActivity.startActivity(intent);
                break;

        }

    }

    /**
     * Parses the stored notification JSON. The ticker is shown only when parsing gives an object
     * and the config's dashboard-ticker flag is on. Gson returns null for null input, so with
     * nothing stored the ticker stays hidden.
     */
    private void bindTicker() {
        Gson gson = new Gson();
        notifications = gson.fromJson(MyApplication.getInstance().getPrefManager().getNotificationsJson(), ModelNotifications.class);
        if (notifications != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerMarquee.setText(notifications.getMsg());
            tickerMarquee.start();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks a channel on a background task and hands its URL to playMedia. A last-played channel
     * wins at index 0. Otherwise, index selects a channel from the first live group. Before the
     * query runs, the spinner is shown and prepared is cleared.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadCurrentChannel(int index) {
        new BackgroundTask<Void, Void>() {
            // Stays null when no channel, or no LiveChannelModel, was found. playMedia treats null
            // as nothing to play.
            String streamUrl;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
                prepared = false;
            }

            @Override
            public Void doInBackground(Void... params) {
                // Only the first entry of this list is used, and its category name picks the group
                // the fallback channel comes from.
                List<LiveChannelModel> list = DataRepository.getInstance(dashBoardActivity).getLiveChannels(connectionInfo.getUid(), true, "live");
                LiveChannelWithEpgModel lastWatched = DataRepository.getInstance(dashBoardActivity).getLastPlayedChannel(connectionInfo.getUid());
                if (lastWatched == null || index > 0) {
                    // Fall back to the channel at the given index in the first group
                    if (list != null && !list.isEmpty()) {
                        List<LiveChannelWithEpgModel> groupList = DataRepository.getInstance(dashBoardActivity).getChannelsWithEpg(connectionInfo.getUid(), list.get(0).getCategory_name());
                        CommonUtils.logDebug("groupList123_liveChannelList", String.valueOf(groupList));
                        // Bounds check. With a group of 3 channels, an index of 0 to 2 selects
                        // one. An index of 3 or more leaves no channel, so playMedia shows no
                        // content.
                        if (groupList != null && groupList.size() > index) {
                            currentChannel = groupList.get(index);
                        } else {
                            currentChannel = null;
                        }
                    }
                } else {
                    // A last-played channel is tried at index 0; after a playback error the
                    // group is walked instead.
                    currentChannel = lastWatched;
                }

                if (currentChannel != null) {
                    LiveChannelModel channel = currentChannel.getLiveTVModel();
                    if (channel != null) {
                        // Stream ids without "http" are built into a live .ts URL for this
                        // connection; for example, an id of "1234" goes through buildStreamUrl.
                        // Ids that already contain "http" are used as they are.
                        if (!channel.getStream_id().contains("http")) {
                            streamUrl = AppUtils.buildStreamUrl(dashBoardActivity, connectionInfo, "live", channel.getStream_id(), "ts");
                        } else {
                            streamUrl = channel.getStream_id();
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // playMedia gets whatever doInBackground left in streamUrl, including null.
                playMedia(streamUrl);
            }
        }.execute();
    }

    /**
     * Loads the stored user info for this account in the background; when sub-profiles are enabled
     * it loads the parent profile's info. It writes a formatted expiry date, or the unlimited
     * string when the date is missing or empty. Nothing is written when no user info is stored.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {

            public XstreamUserInfoModel userInfo;
            private String expiryText;

            @Override
            public Void doInBackground(Void... params) {
                // Sub-profiles keep their expiry on the parent profile, so that profile's id is
                // the lookup key.
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DataRepository.getInstance(dashBoardActivity).getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = DataRepository.getInstance(dashBoardActivity).getUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (userInfo != null) {
                    // A missing or empty date counts as unlimited. Otherwise the value is seconds
                    // multiplied by 1000 into milliseconds, the same as the code-login path in
                    // bindData. A non-numeric value shows N/A, as on that path.
                    if (userInfo == null || userInfo.getExpiry_date() == null || userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        expiryText = dashBoardActivity.getString(R.string.str_unlimited);
                    } else {
                        try {
                            final long expirySeconds = Long.parseLong(userInfo.getExpiry_date());
                            expiryText = CommonUtils.formatDate(expirySeconds * 1000, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }
                    }
                    CommonUtils.logDebug("expire123_", String.valueOf(expiryText));
                    // Falls back to the unlimited text if formatDate returned an empty result.
                    if (!TextUtils.isEmpty(expiryText)) {
                        expireDateText.setText(expiryText);
                    } else {
                        expireDateText.setText(dashBoardActivity.getString(R.string.str_unlimited));
                    }
                }
            }
        }.execute();
    }

    private void openLiveCategory(String mediaType) {
        CommonUtils.openCategory(dashBoardActivity, connectionInfo, mediaType);
    }

    /**
     * Prepares the URL asynchronously on the shared player, and the listeners set here drive the
     * spinner, start playback and retry on error. A null or empty URL, or no player, shows the
     * no-content text, hides the spinner and removes the preview's click listener instead.
     */
    private void playMedia(String streamUrl) {
        CommonUtils.logDebug("groupList123_url", String.valueOf(streamUrl));
        if (streamUrl == null || streamUrl.equalsIgnoreCase("") || mediaPlayer == null) {
            Log.e(TAG, "playMedia: url is null");
            noContentText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            playerFrame.setOnClickListener(null);
        } else {
            // A URL after an earlier empty lookup hides the no-content text again and lets a tap
            // open full screen.
            noContentText.setVisibility(View.GONE);
            playerFrame.setOnClickListener(this);
            try {
                // reset() puts the player back to idle, which allows setDataSource even if a
                // previous stream is playing or has failed.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(dashBoardActivity, Uri.parse(streamUrl));
                // prepareAsync returns at once, and onPrepared below starts playback later.
                mediaPlayer.prepareAsync();
                progressBar.setVisibility(View.VISIBLE);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // If onPause ran while the stream was preparing, it is left prepared but not
                        // started, and the spinner stays visible. onResume then loads a channel again.
                        if (!paused) {
                            progressBar.setVisibility(View.GONE);
                            mediaPlayer.start();
                            prepared = true;
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        CommonUtils.logDebug("groupList123_error", String.valueOf(what));
                        // Try the next channel of the group
                        retryCount++;
                        // Once resetLastLogin has set forceStopPlayback, errors only raise the
                        // counter and no further load is started.
                        if (!forceStopPlayback) {
                            loadCurrentChannel(retryCount);
                        }
                        return true;
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        CommonUtils.logDebug("groupList123_onInfo", String.valueOf(what));
                        // The spinner follows buffering start and end. Returning false leaves the
                        // info event unconsumed.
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
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannels() {

        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {

                radioChannels = DataRepository.getInstance(dashBoardActivity).getRadioChannels();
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

    /**
     * Opens the recording list in the recording plugin app, or the plugin
     * settings screen when the plugin is not installed.
     */
    private void shareRecording() {

        // The plugin is detected by package name. When it is installed, every activity that
        // accepts ACTION_SEND of any type is queried, and those whose package contains the
        // plugin's package name get an explicit intent.
        if (AppUtils.isAppInstalled(dashBoardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {

            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            final PackageManager pm = dashBoardActivity.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.e("Package Name", packageName);
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent targetedShareIntent = new Intent();
                    targetedShareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    targetedShareIntent.setAction(Intent.ACTION_SEND);
                    targetedShareIntent.setType("*/*");
                    // The dashboard's theme colors and the remote config are serialized to JSON
                    // and packed into a Bundle under the showrecordinglist extra, together with
                    // the request type and the current background image.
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

                    Gson gson = new Gson();
                    String remoteConfigJson = gson.toJson(remoteConfig);
                    String colorModelJson = gson.toJson(colorModel);
                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", colorModelJson);
                    bundle.putString("remoteConfigModelforrecording", remoteConfigJson);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.currentBackgroundImage);

                    targetedShareIntent.putExtra("showrecordinglist", bundle);
                    // Besides the bundle, the plugin receives the OTG-path flag, this app's
                    // package name and the stored recording path.
                    targetedShareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    targetedShareIntent.putExtra("pkgname", dashBoardActivity.getPackageName());

                    targetedShareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getStoragePath());

                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);

                }

            }

                // Runs once after the loop: it only prints a message when nothing matched, else it
                // starts one chooser from the collected intents.
                if (targetedShareIntents.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    // remove(0) makes the first collected intent the chooser target and leaves the
                    // rest for EXTRA_INITIAL_INTENTS. With a single collected intent that array is
                    // empty.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                    chooserIntent.putExtra(
                            Intent.EXTRA_INITIAL_INTENTS,
                            targetedShareIntents.toArray(new Parcelable[]{}));

                    dashBoardActivity.startActivity(chooserIntent);
                }

        } else {

            // Without the plugin, SettingsFragmentActivity opens on the recording-plugin request
            // instead.
            Intent intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", RequestCodes.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("reqfor", "Recording Plugin");
            intent.putExtra("connectionInfoModel", connectionInfo);
            dashBoardActivity.startActivity(intent);

        }


    }

    @SuppressLint("StaticFieldLeak")
    private void resetLastLogin() {
        Log.e(TAG, "resetLastLoginPlayList: called.......1");
        forceStopPlayback = true;
        AppUtils.logout(dashBoardActivity, connectionInfo, remoteConfig);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mediaPlayer) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        try {
            // Without a connection no preview is tried.
            if (connectionInfo != null) {
                loadCurrentChannel(retryCount);
            }
        } catch (Exception e) {
        }
    }
}
