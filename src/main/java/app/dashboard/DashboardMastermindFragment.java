/*
 * Builds the main dashboard screen inside the dashboard activity. It inflates a layout of labelled
 * tiles and top-bar icons, then decides what to show from the remote config, the stored provider
 * name, the login mode and the current profile. Each click is sent to a settings, list, search,
 * plugin or system screen. onCreate keeps the host activity and the connection model; onCreateView
 * then binds the views and fills in the account name, the expiry date and the notification ticker.
 * It also starts a background load of radio channels, and that result can reveal the radio icon.
 * For code logins the expiry date comes from JSON stored on the connection; otherwise it comes
 * from a user-info record read off the main thread. Every registered view shares one click
 * handler, which picks its action by view id.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.purple.iptv.player.models.ModelNotifications;
import com.purple.iptv.player.models.RemoteConfigModel;
import com.purple.iptv.player.models.XstreamUserInfoModel;
import com.purple.iptv.player.models.mode_code.ModelServerinfo;
import com.purple.iptv.player.views.MarqueeView;
import com.purple.iptv.player.views.MastermindDashboardTextView;
import com.watchitpurple.v9.R;

import java.util.ArrayList;
import java.util.Date;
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
 * Acts as its own click listener, so every tile and icon registered in bindViews ends up in
 * onClick.
 */
public class DashboardMastermindFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag for the Log.e calls in this class.
     */
    private static final String TAG = "DashboardMastermind";

    // UI Components - TextViews
    private MastermindDashboardTextView liveTvButton, moviesButton, seriesButton, epgButton, vpnButton,
                                        recentButton, favouriteButton, settingsButton, catchUpButton,
                                        recordingButton, multiScreenButton, searchButton, appListButton, accountButton;

    // UI Components - ImageViews
    private ImageView lockAppListIcon, appListIcon, switchAccountIcon, logoutIcon, searchIcon,
                      settingsIcon, wifiIcon, refreshIcon, reminderIcon, radioIcon, appLogo;

    // UI Components - Other
    private TextView accountNameText, expireDateText, tickerTitleText;
    /**
     * Scrolling text in the ticker bar; bindTicker fills it and starts it.
     */
    private MarqueeView tickerMarquee;
    /**
     * Container for the whole ticker bar; its visibility decides whether the ticker appears at
     * all.
     */
    private RelativeLayout tickerLayout;

    // Data Models
    private ConnectionInfoModel connectionInfo;
    /**
     * Set in bindData from the application; it is null before that, and onClick, the expiry task
     * and the recording plugin all read it later.
     */
    private RemoteConfigModel remoteConfig;
    /**
     * Parsed from stored JSON in bindTicker; it stays null when nothing is stored.
     */
    private ModelNotifications notifications;
    /**
     * Host activity, cast in onCreate. It supplies the context for every string, dimension, image
     * load and intent here, so a host of another type would fail with ClassCastException at that
     * cast.
     */
    private DashBoardActivity dashBoardActivity;

    // Radio
    private List<LiveChannelModel> radioChannels = new ArrayList<>();
    /**
     * Public flag that turns true only when the radio task returns a non-empty list. Until that
     * task finishes it reads false.
     */
    public boolean radioAvailable = false;

    // Fragment parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String param1;
    private String param2;

    public DashboardMastermindFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the arguments bundle so they survive recreation of the fragment;
     * onCreate reads them back under the same keys.
     */
    public static DashboardMastermindFragment newInstance(String param1, String param2) {
        DashboardMastermindFragment fragment = new DashboardMastermindFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null by the time onCreate runs, so the cast here gives the activity
        // this fragment is attached to.
        dashBoardActivity = (DashBoardActivity) getActivity();
        // Copies the activity's static connection model once. A later change to that static field
        // does not reach this field, although bindData reads the static field directly for the
        // account name.
        connectionInfo = DashBoardActivity.connectionInfoModel;
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_dashboard_mastermind, container, false);

        // Order matters: bindData and the radio task write to view fields, so the views must be
        // found first. The radio result arrives after this method has already returned the view.
        bindViews(view);
        bindData();
        loadRadioChannels();

        return view;
    }

    /**
     * findViewById returns null for an id the layout lacks, and the listener calls below would
     * then throw. Every id used here must therefore exist in the layout.
     */
    private void bindViews(View view) {
        // Find Views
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

        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        appListIcon = view.findViewById(R.id.iv_app_list);
        switchAccountIcon = view.findViewById(R.id.iv_switch_account);
        logoutIcon = view.findViewById(R.id.iv_logout);
        searchIcon = view.findViewById(R.id.iv_search);
        settingsIcon = view.findViewById(R.id.iv_setting);
        refreshIcon = view.findViewById(R.id.iv_refresh);
        wifiIcon = view.findViewById(R.id.iv_wifi);
        radioIcon = view.findViewById(R.id.iv_radio);
        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        appLogo = view.findViewById(R.id.app_logo);

        accountNameText = view.findViewById(R.id.tv_account_name);
        expireDateText = view.findViewById(R.id.tv_expire_date);

        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerMarquee = view.findViewById(R.id.txttickertext);

        // Set focus scale listeners
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingsIcon.setOnFocusChangeListener(new FocusScaleListener(settingsIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));

        // Set click listeners
        reminderIcon.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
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
        appListButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentButton.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);

        // Configure buttons with icons and text
        liveTvButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER,
                R.drawable.new_ic_tv, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_50));
        moviesButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_movie), Gravity.CENTER,
                R.drawable.new_ic_movies, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        seriesButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_series), Gravity.CENTER,
                R.drawable.new_ic_series, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        vpnButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_vpn), Gravity.CENTER,
                R.drawable.ic_settings_vpn_svg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        appListButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_app_list), Gravity.CENTER,
                R.drawable.ic_settings_app, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        epgButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_epg), Gravity.CENTER,
                R.drawable.new_ic_epg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_recents), Gravity.CENTER,
                R.drawable.new_ic_history, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        // Favourites passes the literal 15 as the gravity argument instead of Gravity.CENTER, and
        // the recording tile below does the same.
        favouriteButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_favourites), 15,
                R.drawable.new_ic_favourites, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        settingsButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_settings), Gravity.CENTER,
                R.drawable.new_ic_settings, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        catchUpButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER,
                R.drawable.new_ic_catch_up, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_recording), 15,
                R.drawable.new_ic_recording, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenButton.setContent(dashBoardActivity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER,
                R.drawable.new_ic_multi_screen, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchButton.setContent(dashBoardActivity.getString(R.string.str_search), Gravity.CENTER,
                R.drawable.ic_search_svg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        accountButton.setContent(dashBoardActivity.getString(R.string.settings_acc), Gravity.CENTER,
                R.drawable.ic_dashboard_acc_info, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        // Set initial focus
        liveTvButton.requestFocus();
    }

    /**
     * Sets the switch-account and logout icons in layered steps, and each later step can override
     * an earlier one: brand, then login mode, then multi-profile, then sub-profile. For example,
     * if the provider name matches and getModeXstreamOrM3u is true with multi-profile off, the
     * brand step shows switch-account, the mode step turns that back to logout, and logout is what
     * finally shows.
     */
    private void bindData() {
        AppUtils.loadImage(dashBoardActivity, "app_logo", appLogo, R.drawable.logo_wide);
        // Reads the config once here; bindTicker and later clicks use this same reference.
        remoteConfig = MyApplication.getRemoteConfigModel();

        // Handle account switching based on brand
        String brand = MyApplication.getInstance().getPrefManager().getProviderName();
        // Compares the stored provider name with a fixed name, ignoring case. A null name takes
        // the else branch, which shows logout.
        if (brand != null && brand.equalsIgnoreCase("Example Player")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        // Set account name
        if (DashBoardActivity.connectionInfoModel != null) {
            accountNameText.setText(DashBoardActivity.connectionInfoModel.getFriendly_name());
        } else {
            accountNameText.setText(dashBoardActivity.getString(R.string.unknown));
        }

        // Show/hide features based on remote config
        if (remoteConfig != null) {
            // Reminder icon
            if (remoteConfig.getRemind_me()) {
                reminderIcon.setVisibility(View.VISIBLE);
            } else {
                reminderIcon.setVisibility(View.GONE);
            }

            // WiFi icon
            if (remoteConfig.isShowWIFI()) {
                wifiIcon.setVisibility(View.VISIBLE);
            } else {
                wifiIcon.setVisibility(View.GONE);
            }

            // Settings icon
            if (remoteConfig.isShowSettings()) {
                settingsIcon.setVisibility(View.VISIBLE);
            } else {
                settingsIcon.setVisibility(View.GONE);
            }

            // App list button
            if (remoteConfig.isShowAppList()) {
                appListButton.setVisibility(View.VISIBLE);
            } else {
                appListButton.setVisibility(View.GONE);
            }

            // Lock app list icon
            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }

            // Logout or switch account
            if (CommonUtils.getModeXstreamOrM3u(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }

            // Multi-profile forces switch-account on, even when the mode step above chose logout.
            boolean multiProfile = CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile());
            if (multiProfile) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }

        // Show expire date
        if (connectionInfo != null) {
            // Code-login connections carry their server info as JSON, which is parsed here on the
            // main thread. All other logins load the expiry asynchronously through loadExpiryDate.
            // If there is no connection, the expiry text is left untouched.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {
                    Gson gson = new Gson();
                    ModelServerinfo modelServerinfo = gson.fromJson(connectionInfo.getCodelogindata(),
                            ModelServerinfo.class);

                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null &&
                            modelServerinfo.getUserInfo().getExpDate() != null) {
                            // The expiry is read as seconds and multiplied by 1000 to get the
                            // millisecond value Date expects. For example, "3600" becomes
                            // 3,600,000 ms.
                            Date date = new Date(Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000L);
                            String formattedTime = CommonUtils.formatDate(date.getTime(), "dd MMM yyyy");
                            expireDateText.setText(formattedTime);
                            Log.e(TAG, "bindData: exp date: " + formattedTime);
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

        // Show sub-profile name if applicable
        if (AppUtils.useParentProfile(dashBoardActivity.remoteConfigModel)) {
            if (connectionInfo != null && connectionInfo.getSub_profile_name() != null) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
                accountNameText.setVisibility(View.VISIBLE);
                accountNameText.setText(connectionInfo.getSub_profile_name());
            }
        }

        // Enable marquee scrolling for long text
        accountNameText.setSelected(true);

        // Runs last because it reads remoteConfig, which is assigned above.
        bindTicker();
    }

    private void bindTicker() {
        Gson gson = new Gson();
        // Gson returns null for a null JSON string, which leaves notifications null and hides the
        // ticker.
        notifications = gson.fromJson(MyApplication.getInstance().getPrefManager().getNotificationsJson(), ModelNotifications.class);

        // The ticker needs both parsed notifications and the config's dashboard-ticker flag;
        // otherwise the whole bar is hidden.
        if (notifications != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerMarquee.setText(notifications.getMsg());
            // Starts the marquee after the text is set so it scrolls the new message.
            tickerMarquee.start();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {
            // Written only in onPostExecute, on the main thread.
            private String expiryDate;
            // Written on the background thread, then read in onPostExecute after the task
            // finishes.
            public XstreamUserInfoModel userInfo;

            @Override
            public Void doInBackground(Void... voids) {
                // Parent-profile setups store the user info under the parent profile id; all other
                // setups use the connection's own uid.
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DataRepository.getInstance(dashBoardActivity).getUserInfo(
                            connectionInfo.getParent_profile_id());
                } else {
                    userInfo = DataRepository.getInstance(dashBoardActivity).getUserInfo(
                            connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (userInfo != null) {
                    if (userInfo != null && userInfo.getExpiry_date() != null &&
                        !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        // Seconds to milliseconds, as in the code-login branch above. A non-numeric
                        // value shows N/A, as there.
                        try {
                            Date date = new Date(Long.parseLong(userInfo.getExpiry_date()) * 1000L);
                            expiryDate = CommonUtils.formatDate(date.getTime(), "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryDate = "N/A";
                        }
                    } else {
                        // A record with no expiry date is shown as the unlimited label instead of
                        // N/A.
                        expiryDate = dashBoardActivity.getString(R.string.str_unlimited);
                    }

                    CommonUtils.logDebug("expire123_", String.valueOf(expiryDate));
                    // Falls back to the unlimited label if formatting produced an empty or null
                    // string.
                    if (!TextUtils.isEmpty(expiryDate)) {
                        expireDateText.setText(expiryDate);
                    } else {
                        expireDateText.setText(dashBoardActivity.getString(R.string.str_unlimited));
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
                // Assigned from the background thread; onPostExecute reads it after the task
                // finishes.
                radioChannels = DataRepository.getInstance(dashBoardActivity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (radioChannels != null) {
                    if (radioChannels.isEmpty()) {
                        radioAvailable = false;
                        Log.e(TAG, "onPostExecute: getradiochannel is   empty:");
                    } else {
                        radioAvailable = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    radioAvailable = false;
                    Log.e(TAG, "onPostExecute: getradiochannel is null");
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void openChannelList(String mediaType) {
        CommonUtils.openCategory(dashBoardActivity, connectionInfo, mediaType);
    }

    @SuppressLint("StaticFieldLeak")
    public void logout() {
        AppUtils.logout(dashBoardActivity, connectionInfo, remoteConfig);
    }

    /**
     * If the recording plugin is installed, this finds every activity that accepts ACTION_SEND for
     * any type and keeps those whose package contains the plugin's package name. It builds one
     * explicit intent for each match and shows them in a chooser. If the plugin is not installed,
     * it opens the recording-plugin page in the settings activity.
     */
    private void showRecordingPlugin() {
        if (AppUtils.isAppInstalled(dashBoardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            final List<Intent> targetedShareIntents = new ArrayList<>();
            PackageManager packManager = dashBoardActivity.getPackageManager();
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("*/*");

            // Flag 0 asks for all matching activities, with no filtering.
            List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(shareIntent, 0);
            // Creating sublist of share apps
            for (int i = 0; i < resolvedInfoList.size(); i++) {
                ResolveInfo resolveInfo = resolvedInfoList.get(i);
                String packageName = resolveInfo.activityInfo.packageName;
                Log.e("Package Name", packageName);
                // This is a substring check, so any package whose name contains the constant is
                // kept, not only an exact match.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent intent = new Intent();
                    // Naming the component makes this an explicit intent for that one activity.
                    intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");

                    // Prepare color model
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

                    // Serialize config and color models
                    Gson gson = new Gson();
                    // Both models are sent as JSON strings, so the receiving side gets text rather
                    // than parcelled objects.
                    String remoteConfigJson = gson.toJson(remoteConfig);
                    String colorModelString = gson.toJson(colorModel);

                    // Prepare bundle
                    Bundle bundle = new Bundle();
                    // Extras are keyed by literal strings; renaming a key changes what the
                    // receiving activity is given.
                    bundle.putString("colorModelforrecording", colorModelString);
                    bundle.putString("remoteConfigModelforrecording", remoteConfigJson);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.currentBackgroundImage);
                    intent.putExtra("showrecordinglist", bundle);
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("pkgname", dashBoardActivity.getPackageName());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getStoragePath());

                    intent.setPackage(packageName);

                    targetedShareIntents.add(intent);
                }
            }

            // When no activity matched, nothing opens; the only trace is a line on standard
            // output.
            if (targetedShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // remove(0) takes the first intent out as the chooser's target so it is not listed
                // again among the initial intents. With three matches, the first is wrapped and
                // the other two are added as extras.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
                dashBoardActivity.startActivity(chooserIntent);
            }
        } else {
            // Fallback when the plugin package is not installed: the settings activity gets the
            // recording-plugin request, tag 12 and the connection.
            Intent intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", RequestCodes.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("reqfor", "Recording Plugin");
            dashBoardActivity.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        String mediaType = null;

        switch (v.getId()) {
            case R.id.iv_setting:
                // Opens the TV settings main screen directly when that package is present.
                // Otherwise it uses the generic system settings action.
                if (CommonUtils.isPackageAvailable(dashBoardActivity, "com.android.tv.settings")) {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName componentName = new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings");
                    intent.setComponent(componentName);
                } else {
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                }
                break;

            case R.id.iv_wifi:
                intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                break;

            case R.id.ll_recent:
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                break;

            case R.id.ll_catch_up:
                // Catch-up needs permission in the config. Without it a toast is shown and the
                // method returns before any launch.
                if (CommonUtils.hasCatchUpPermission(remoteConfig)) {
                    intent = new Intent(dashBoardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                } else {
                    Toast.makeText(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;

            case R.id.ll_recording:
                // The helper launches its own intents, so this case returns instead of using the
                // shared launch.
                showRecordingPlugin();
                return;

            case R.id.ll_settings:
                CommonUtils.openSettings(remoteConfig, dashBoardActivity, connectionInfo);
                return;

            case R.id.ll_livetv:
                // mediaType is only passed on to openChannelList; the shared launch at the end is
                // not used.
                mediaType = "live";
                openChannelList(mediaType);
                return;

            case R.id.ll_movies:
                mediaType = "movie";
                openChannelList(mediaType);
                return;

            case R.id.ll_series:
                mediaType = "series";
                openChannelList(mediaType);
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

            case R.id.ll_vpn:
                // Unsubscribed users may unlock the VPN with a rewarded ad
                if (!remoteConfig.isIs_subscribed()) {
                    // When a rewarded ad is loaded, in-app subscription status is on and the ad is
                    // ready, the unlock dialog is shown instead of the VPN screen. Subscribed
                    // users and unready ads fall through to the VPN check below.
                    if (dashBoardActivity.rewardedAd != null && dashBoardActivity.remoteConfigModel.getSub_in_app_status()
                            && AppUtils.isRewardedReady(dashBoardActivity.rewardedAd)) {
                        AppUtils.showRewardedUnlockDialog(dashBoardActivity, dashBoardActivity.getString(R.string.str_rewarded_unlock_vpn_header),
                                dashBoardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashBoardActivity.rewardedAd);
                        return;
                    }
                }

                // The VPN screen opens only when the config turns VPN on; otherwise the user sees
                // the no-permission toast.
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

            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                break;

            case R.id.ll_account:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.ACCOUNT);
                intent.putExtra("req_tag", 1);
                break;

            case R.id.ll_app_list:
            // The app-list tile and the app-list icon share this case and open the same request
            // with tag 22.
            case R.id.iv_app_list:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                break;

            // Same settings activity as the app list, but with the private app-list request and
            // tag 23.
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

            case R.id.ll_multi_screen:
                intent = new Intent(dashBoardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;

            case R.id.iv_radio:
                intent = new Intent(dashBoardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                // Starts the activity itself and returns, instead of breaking to the shared
                // launch; the effect is the same.
                startActivity(intent);
                Log.e(TAG, "onClick: iv_radio");
                return;

            case R.id.iv_reminder_list:
                Log.e(TAG, "onClick: iv_reminder_list");
                intent = new Intent(dashBoardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                // The reminder list is opened with media type "catch_up".
                intent.putExtra("media_type", "catch_up");
                break;

            case R.id.iv_switch_account:
                // Switch-account logs out at once, without a confirmation dialog, after clearing
                // the session flag.
                AppSession.loggedIn = false;
                logout();
                return;

            case R.id.iv_logout:
                // Logout waits for confirmation. The session flag is cleared and logout runs only
                // in onConfirm; cancelling only closes the dialog.
                DialogUtils.showConfirmDialog(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.str_logout_warning),
                        new DialogBuilder.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                AppSession.loggedIn = false;
                                logout();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                return;

            case R.id.ll_search:
            // The search tile and the search icon share this case and open universal search.
            case R.id.iv_search:
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                break;
        }

        // Shared launch for every case that breaks with an intent.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
