/*
 * Builds a TV-style home screen inside DashBoardActivity. onCreateView inflates the layout,
 * initViews finds every tile and icon and registers this fragment as their click listener, and
 * bindData then fills the account name, expiry date and ticker and shows or hides controls from
 * the remote config. Every click goes through one onClick switch on the view id. Each case either
 * builds an Intent and breaks to a single startActivity at the end, or hands off to a helper and
 * returns early. The host activity, its static connection model and the remote config from the
 * application are read by every handler. onCreate must run before onCreateView, because initViews
 * and bindData both use the activity reference set there.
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
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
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
import com.purple.iptv.player.activities.MultiScreenActivity;
import com.purple.iptv.player.activities.RemainderListActivity;
import com.purple.iptv.player.activities.SettingsFragmentActivity;
import com.purple.iptv.player.activities.UniversalSearchHistoryLiveActivity;
import com.purple.iptv.player.models.ColorModel;
import com.purple.iptv.player.models.ConnectionInfoModel;
import com.purple.iptv.player.models.ModelNotifications;
import com.purple.iptv.player.models.RemoteConfigModel;
import com.purple.iptv.player.models.XstreamUserInfoModel;
import com.purple.iptv.player.models.mode_code.ModelServerinfo;
import com.purple.iptv.player.views.MarqueeView;
import com.purple.iptv.player.views.TeqiqDashboardTextView;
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
 * Implementing View.OnClickListener lets every dashboard control share this one instance, so each
 * click is told apart only by the view id in onClick.
 */
public class TeqiqDashboardFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag for the Log.e calls in this class.
     */
    private static final String TAG = "DashboardTeqiqFragment";

    /**
     * Dashboard tiles. Each is given a label, text size 15, an icon and a pixel size in initViews
     * before any click listener is attached.
     */
    private TeqiqDashboardTextView liveTvItem, moviesItem, seriesItem, epgItem, settingsItem, catchUpItem, recordingItem, multiScreenItem, searchItem, appListItem, wifiSettingItem, androidSettingItem;

    private RelativeLayout tickerLayout;
    private MarqueeView tickerMarquee;
    private TextView tickerTitleText, accountNameText, expireDateText;
    private ImageView refreshIcon, logoutIcon, lockAppListIcon, appListIcon, wifiIcon, switchAccountIcon, searchIcon, settingIcon, appLogo, reminderIcon;

    /**
     * Parsed again from the stored JSON on every bindTicker call. It is null when the stored
     * string is null or parses to nothing.
     */
    private ModelNotifications notifications;
    /**
     * Sent as the "connectionInfoModel" extra to most screens launched here, and used for logout,
     * category opening and the expiry lookup. It stays null if the activity's static was null when
     * onCreate ran.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Set by casting getActivity() in onCreate, so hosting this fragment in any other activity
     * type throws ClassCastException there.
     */
    private DashBoardActivity dashboardActivity;
    /**
     * Null until bindData runs. Click handlers therefore see the value loaded during the latest
     * view creation.
     */
    private RemoteConfigModel remoteConfig;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String param1;
    private String param2;

    /**
     * The framework recreates fragments through this public no-argument constructor, so any input
     * must travel in the arguments Bundle rather than through constructor parameters.
     */
    public TeqiqDashboardFragment() {

    }

    /**
     * Stores both strings in the arguments Bundle, which survives the framework re-creating the
     * fragment. onCreate reads them back from there.
     */
    public static TeqiqDashboardFragment newInstance(String param1, String param2) {
        TeqiqDashboardFragment fragment = new TeqiqDashboardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached because every later method calls through the activity for strings, resources, the
        // package manager and starting screens.
        dashboardActivity = (DashBoardActivity) getActivity();
        // The static connection is copied once here. If DashBoardActivity.connectionInfoModel is
        // reassigned later, this field keeps the old one, while bindData reads the static again
        // for the account name.
        connectionInfo = DashBoardActivity.connectionInfoModel;
        // Arguments are null when the fragment was built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_dashboard_teqiq, container, false);

        // initViews has to come first: bindData writes to the views it looks up, and a reversed
        // order would dereference null fields.
        initViews(view);
        bindData();

        return view;
    }

    private void initViews(View view) {

        liveTvItem = view.findViewById(R.id.ll_livetv);
        moviesItem = view.findViewById(R.id.ll_movies);
        seriesItem = view.findViewById(R.id.ll_series);
        epgItem = view.findViewById(R.id.ll_epg);
        settingsItem = view.findViewById(R.id.ll_settings);
        catchUpItem = view.findViewById(R.id.ll_catch_up);
        recordingItem = view.findViewById(R.id.ll_recording);
        multiScreenItem = view.findViewById(R.id.ll_multi_screen);
        searchItem = view.findViewById(R.id.ll_search);
        appListItem = view.findViewById(R.id.ll_app_list);
        wifiSettingItem = view.findViewById(R.id.ll_wifi_setting);
        androidSettingItem = view.findViewById(R.id.ll_android_setting);

        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerMarquee = view.findViewById(R.id.txttickertext);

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

        appLogo = view.findViewById(R.id.app_logo);

        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        // The reminder icon is wired apart from the other header icons, but it gets the same
        // FocusScaleListener with factor 1.7f and the same click listener.
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        reminderIcon.setOnClickListener(this);

        // getDimension returns pixels as a float, and the int cast truncates it. All twelve tiles
        // use the same dimension and the same text size of 15.
        liveTvItem.setup(dashboardActivity.getString(R.string.str_teqiq_live_tv), 15, R.drawable.new_ic_tv, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        moviesItem.setup(dashboardActivity.getString(R.string.str_dashboard_movie), 15, R.drawable.new_ic_movies, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        seriesItem.setup(dashboardActivity.getString(R.string.str_dashboard_tvshows), 15, R.drawable.new_ic_series, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        appListItem.setup(dashboardActivity.getString(R.string.str_teqiq_on_demand), 15, R.drawable.ic_settings_app, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        epgItem.setup(dashboardActivity.getString(R.string.str_teqiq_epg), 15, R.drawable.new_ic_epg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        settingsItem.setup(dashboardActivity.getString(R.string.str_teqiq_app_setting), 15, R.drawable.new_ic_settings, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        catchUpItem.setup(dashboardActivity.getString(R.string.str_dashboard_catch_up), 15, R.drawable.new_ic_catch_up, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingItem.setup(dashboardActivity.getString(R.string.str_teqiq_recording), 15, R.drawable.new_ic_recording, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenItem.setup(dashboardActivity.getString(R.string.str_dashboard_multi_screen), 15, R.drawable.new_ic_multi_screen, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchItem.setup(dashboardActivity.getString(R.string.str_search), 15, R.drawable.ic_search_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        wifiSettingItem.setup(dashboardActivity.getString(R.string.str_teqiq_wifi_setting), 15, R.drawable.ic_search_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        androidSettingItem.setup(dashboardActivity.getString(R.string.str_teqiq_android_setting), 15, R.drawable.ic_search_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        // Focus listeners for the header icons. Tiles get none here; the reminder icon was handled
        // above.
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));

        // A view missing from this list never reaches onClick, even if onClick has a case for its
        // id.
        appListItem.setOnClickListener(this);
        searchItem.setOnClickListener(this);
        liveTvItem.setOnClickListener(this);
        moviesItem.setOnClickListener(this);
        seriesItem.setOnClickListener(this);
        epgItem.setOnClickListener(this);
        catchUpItem.setOnClickListener(this);
        recordingItem.setOnClickListener(this);
        multiScreenItem.setOnClickListener(this);
        settingsItem.setOnClickListener(this);
        wifiSettingItem.setOnClickListener(this);
        androidSettingItem.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);

        // Gives the live TV tile initial focus, so D-pad navigation starts there.
        liveTvItem.requestFocus();

    }

    /**
     * Lint flags switching on R.id values because they may not be compile-time constants. This
     * switch depends on them being constants in this module.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Every case that breaks assigns intent, and every case that leaves it null returns first.
        // The final startActivity is therefore never reached with null.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.iv_reminder_list: {
                Log.e(TAG, "onClick: iv_reminder_list");
                intent = new Intent(dashboardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                break;
            }
            case R.id.iv_search:
            case R.id.ll_search:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                break;

            // Switching account logs out straight away with no confirmation. Clearing the session
            // flag before logout matches the confirmed path below.
            case R.id.iv_switch_account: {
                AppSession.loggedIn = false;
                logout();
                return;
            }
            case R.id.iv_logout: {
                // The logout runs only from onConfirm, after the dialog closes. The case returns
                // at once so the method does not fall through to startActivity while the dialog is
                // open.
                DialogUtils.showConfirmDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.str_logout_warning), new DialogBuilder.ConfirmDialogListener() {

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        AppSession.loggedIn = false;
                        logout();
                    }

                });
                return;
            }
            case R.id.iv_setting:
            case R.id.ll_android_setting:
                // Prefers the TV settings app's main activity when that package is installed,
                // started explicitly as a new task. Otherwise it falls back to the generic system
                // settings action.
                if (CommonUtils.isPackageAvailable(dashboardActivity, "com.android.tv.settings")) {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings");
                    intent.setComponent(cn);
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);

                }
                break;

            case R.id.iv_wifi:
            case R.id.ll_wifi_setting:
                // Opens the platform Wi-Fi settings screen. Both the header icon and the tile map
                // to this case.
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                break;

            // Content tiles go through openCategory, which starts its own screen, so these cases
            // return instead of breaking.
            case R.id.ll_movies:
                openCategory("movie");
                return;
            case R.id.ll_series:
                openCategory("series");
                return;
            case R.id.ll_livetv:
                openCategory("live");
                return;
            case R.id.ll_settings:
                CommonUtils.openSettings(remoteConfig, dashboardActivity, connectionInfo);
                return;
            case R.id.ll_catch_up:
                // Catch-up is gated by a permission check on the remote config. When it is denied,
                // a toast is shown and the case returns before any screen opens.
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
            case R.id.ll_vpn:
                // For unsubscribed users, when a rewarded ad is loaded and in-app subscription is
                // enabled, a ready ad shows the unlock dialog and returns. Any other outcome falls
                // through to the VPN flag check.
                if (!remoteConfig.isIs_subscribed() && dashboardActivity.rewardedAd != null && dashboardActivity.remoteConfigModel.getSub_in_app_status()) {
                    if (AppUtils.isRewardedReady(dashboardActivity.rewardedAd)) {
                        AppUtils.showRewardedUnlockDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header), dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashboardActivity.rewardedAd);
                        return;
                    }
                }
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
            // openRecordingPlugin starts its own activity, either the plugin chooser or the plugin
            // settings request.
            case R.id.ll_recording:
                openRecordingPlugin();
                return;
            case R.id.ll_account:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.ACCOUNT);
                intent.putExtra("req_tag", 1);
                break;
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                break;
            // Refresh opens the settings screen with the REFRESH_DATA request. Each req_name here
            // goes with its own fixed req_tag number, 17 in this case.
            case R.id.iv_refresh:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REFRESH_DATA);
                intent.putExtra("req_tag", 17);
                break;
            case R.id.ll_multi_screen:
                intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;
            case R.id.ll_recent:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                break;
            case R.id.ll_app_list:
                // Launches the external on-demand app through the launch intent the package
                // manager reports for it. When the package is absent, a short toast is shown
                // instead.
                if (CommonUtils.isPackageAvailable(dashboardActivity, "com.teqiq.teqiqondemand")) {
                    Intent launchIntent = dashboardActivity.getPackageManager().getLaunchIntentForPackage("com.teqiq.teqiqondemand");
                    if (launchIntent != null) {
                        dashboardActivity.startActivity(launchIntent);//null pointer check in case package name was not found
                    }
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getString(R.string.str_error_app_not_installed),
                            Toast.LENGTH_SHORT).show();
                }
                return;
            // Unlike the app-list tile, which launches an external package, this icon opens the
            // in-app settings screen with the app-list request.
            case R.id.iv_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                break;
            // Opens the same settings screen with the private app-list request and tag 23.
            case R.id.iv_lock_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_PRIVATE_APP_LIST);
                intent.putExtra("req_tag", 23);
                break;
            // Ids with no case return here, so startActivity never runs with a null intent.
            default:
                return;
        }

        // Started through the fragment's own startActivity, while the helper branches above call
        // the activity's startActivity directly.
        startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    public void logout() {
        AppUtils.logout(dashboardActivity, connectionInfo, remoteConfig);
    }

    @SuppressLint("StaticFieldLeak")
    private void openCategory(String type) {
        CommonUtils.openCategory(dashboardActivity, connectionInfo, type);
    }

    private void bindData() {
        // Loads the logo under the key "app_logo" into appLogo, with logo_wide as the drawable
        // passed for the default.
        AppUtils.loadImage(dashboardActivity, "app_logo", appLogo, R.drawable.logo_wide);
        // Refreshed from the application each time the view is created. bindTicker and the click
        // handlers read this field afterwards.
        remoteConfig = MyApplication.getRemoteConfigModel();

        String providerName = MyApplication.getInstance().getPrefManager().getProviderName();
        // The provider-name check only sets a first choice between the switch and logout icons.
        // The config checks below can overwrite it. For example, with a config present and the
        // Xtream/M3U mode check true, logout shows whatever the provider is. If multi-profile is
        // also enabled, switch shows, because that check runs last.
        if (providerName != null && providerName.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        // Falls back to the "unknown" string when the static connection is null.
        if (DashBoardActivity.connectionInfoModel != null) {
            accountNameText.setText(DashBoardActivity.connectionInfoModel.getFriendly_name());
        } else {
            accountNameText.setText(dashboardActivity.getString(R.string.unknown));
        }

        // Each config flag maps straight to VISIBLE or GONE. With no config, these views keep the
        // visibility set in the layout.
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
                appListItem.setVisibility(View.VISIBLE);
            } else {
                appListItem.setVisibility(View.GONE);
            }
            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }

            if (CommonUtils.getModeXstreamOrM3u(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }

            // Applied last, so an enabled multi-profile setting always leaves the switch icon
            // visible and logout hidden.
            if (CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }

        }

        // With no connection, the expiry text keeps whatever the layout gives it.
        if (connectionInfo != null) {

            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {
                    // Code-login connections carry their server info as a JSON string, which Gson
                    // maps onto ModelServerinfo.
                    ModelServerinfo serverInfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (serverInfo != null) {
                        if (serverInfo.getUserInfo() != null && serverInfo.getUserInfo().getExpDate() != null) {
                            // expiry date is given in seconds
                            String expDate = CommonUtils.formatDate(Long.parseLong(serverInfo.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
                            expireDateText.setText(expDate);

                            // As a worked case, an expiry of "1700000000" seconds becomes
                            // 1700000000000 milliseconds before formatting.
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
                // Other logins read the expiry from the local repository instead, asynchronously.
                loadExpiryDate();
            }
        }

        // Has to follow the remoteConfig assignment above, because bindTicker reads the dashboard
        // ticker flag from it.
        bindTicker();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {

        // The repository read sits in doInBackground and the view update in onPostExecute. The two
        // fields below carry the result from one callback to the other.
        new BackgroundTask<Void, Void>() {
            private XstreamUserInfoModel userInfo;
            private String expiryDate;

            @Override
            public Void doInBackground(Void... voids) {
                // Picks the parent profile id or the connection's own uid as the lookup key,
                // depending on the config.
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DataRepository.getInstance(dashboardActivity).getUserInfo(connectionInfo.getParent_profile_id());

                } else {
                    userInfo = DataRepository.getInstance(dashboardActivity).getUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // When no user info is found, the expiry text is left untouched.
                if (userInfo != null) {
                    if (userInfo != null && userInfo.getExpiry_date() != null
                            && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        // The non-empty expiry is epoch seconds, multiplied by 1000 the same way
                        // as in the code-login branch. A non-numeric value shows N/A, as there.
                        try {
                            expiryDate = CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000,
                                    "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryDate = "N/A";
                        }
                    } else {
                        // A null or empty expiry is shown as unlimited, not N/A.
                        expiryDate = dashboardActivity.getString(R.string.str_unlimited);
                    }
                    CommonUtils.logDebug("expire123_", String.valueOf(expiryDate));

                    // Formatting to an empty string also falls back to the unlimited label.
                    if (!TextUtils.isEmpty(expiryDate)) {
                        expireDateText.setText(expiryDate);
                    } else {
                        expireDateText.setText(dashboardActivity.getString(R.string.str_unlimited));
                    }
                }
            }

        }.execute();
    }

    private void bindTicker() {
        // Gson returns null for a null JSON string, which sends this down the hidden branch.
        notifications = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationsJson(), ModelNotifications.class);
        // The ticker shows only when a notification exists and the dashboard ticker flag is on.
        if (notifications != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerMarquee.setText(notifications.getMsg());
            // Started after both texts are set, so the marquee scrolls the current message.
            tickerMarquee.start();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    private void openRecordingPlugin() {
        // If the plugin is installed, the method offers a chooser of its send-capable activities,
        // each given the theme and config it needs. Otherwise it opens the settings screen's
        // plugin request.
        String pkgName = AppConstants.RECORDING_PLUGIN_PACKAGE;
        if (AppUtils.isAppInstalled(dashboardActivity, pkgName)) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            PackageManager pm = dashboardActivity.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");

            // Flag 0 lists every activity that accepts ACTION_SEND with any MIME type. These are
            // then filtered down to the plugin's package.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);

            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.e("Package Name", packageName);
                // The match is by substring, so any package name that contains the plugin's
                // package name qualifies.
                if (packageName.contains(pkgName)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");

                    // Colors come from this app's resources and are sent as a Gson JSON string in
                    // the Bundle, so the plugin can style its list to match.
                    ColorModel colorModelforrecording = new ColorModel();
                    colorModelforrecording.setUnselected_btn_color(dashboardActivity.getResources().getColor(R.color.unselected_btn_color));
                    colorModelforrecording.setUnselected_categoryList(dashboardActivity.getResources().getColor(R.color.unselected_categoryList));
                    colorModelforrecording.setSelected_color(dashboardActivity.getResources().getColor(R.color.selected_color));
                    colorModelforrecording.setFocused_selected_color(dashboardActivity.getResources().getColor(R.color.focused_selected_color));
                    colorModelforrecording.setSelected_categoryList(dashboardActivity.getResources().getColor(R.color.selected_categoryList));
                    colorModelforrecording.setSecondary_text_color(dashboardActivity.getResources().getColor(R.color.secondary_text_color));
                    colorModelforrecording.setColor_dialog_bg(dashboardActivity.getResources().getColor(R.color.color_dialog_bg));
                    colorModelforrecording.setTab_selected(dashboardActivity.getResources().getColor(R.color.tab_selected));
                    colorModelforrecording.setFocused_color(dashboardActivity.getResources().getColor(R.color.focused_color));

                    Gson gson = new Gson();
                    // The whole remote config is serialized. For a null config, Gson writes the
                    // string "null".
                    String remoteConfigJson = gson.toJson(remoteConfig);
                    String colorModelJson = gson.toJson(colorModelforrecording);
                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", colorModelJson);
                    bundle.putString("remoteConfigModelforrecording", remoteConfigJson);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.currentBackgroundImage);
                    intent.putExtra("showrecordinglist", bundle);
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("pkgname", dashboardActivity.getPackageName());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getStoragePath());
                    // The component and the package together make this an explicit intent to that
                    // one activity.
                    intent.setPackage(packageName);
                    targetedShareIntents.add(intent);
                }
            }

                // Show a chooser with the collected plugin activities
                if (targetedShareIntents.isEmpty()) {
                    // With no matching activities, this only prints a line and opens nothing.
                    System.out.println("Do not Have Intent");
                } else {
                    // The first collected intent becomes the chooser's main target and the rest go
                    // in as initial intents. With three matches, one is the target and two are
                    // extras; with one match, the extra array is empty.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    dashboardActivity.startActivity(chooserIntent);
                }
        } else {
            // When the plugin is not installed, opens the settings screen with the
            // recording-plugin request, tag 12, and the "Recording Plugin" reqfor value.
            Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", RequestCodes.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("reqfor", "Recording Plugin");
            dashboardActivity.startActivity(intent);
        }
    }


}
