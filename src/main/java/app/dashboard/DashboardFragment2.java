/*
 * Drives the dashboard screen hosted by DashBoardActivity. It inflates the menu layout and shows
 * or hides tiles and icons based on the remote configuration and the current connection. Each
 * click is routed to another screen, usually with the connection passed as the
 * "connectionInfoModel" extra. onCreateView takes the activity's static current connection, then
 * wires the views, binds data and starts a background radio lookup, in that order because binding
 * reads both views and the connection. Two background tasks later update the main thread: one
 * reveals the radio icon, the other fills the account expiry text.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.watchitpurple.v9.R;

import java.util.ArrayList;
import java.util.List;

import app.common.AppUtils;
import app.common.DialogBuilder;
import app.common.DialogUtils;
import app.common.FocusScaleListener;
import app.database.DataRepository;
import core.session.AppSession;
import core.task.BackgroundTask;
import app.util.AppConstants;
import app.util.CommonUtils;
import app.util.RequestCodes;

/**
 * Fragment that handles every click itself through one onClick switch keyed on view id, so each
 * clickable view in initViews needs a matching case there.
 */
public class DashboardFragment2 extends Fragment implements View.OnClickListener {
    private static final String TAG = "DashboardPurpleFragment";

    private LinearLayout liveTvLayout, moviesLayout, seriesLayout,
            epgLayout, vpnLayout, recentLayout, favouriteLayout, settingsLayout, catchUpLayout,
            recordingLayout, upgradeLayout, multiScreenLayout, searchLayout;
    private ImageView appListIcon, logoutIcon, switchAccountIcon, searchIcon, wifiIcon, settingIcon, refreshIcon,
            lockAppListIcon, reminderListIcon, radioIcon;
    private TextView accountNameText, expireDateText;

    /**
     * Snapshot of DashBoardActivity.connectionInfoModel taken in onCreateView. It may be null:
     * bindData then shows the "unknown" account name and skips the expiry lookup, while click
     * handlers still pass it along as an extra.
     */
    private ConnectionInfoModel connectionInfo;
    private ImageView appLogoView;
    private RelativeLayout tickerLayout;
    private TextView tickerTitleText;
    private MarqueeView tickerMarquee;
    private ModelNotifications notifications;
    /**
     * Set in onCreate by casting getActivity(), so this fragment must be hosted by
     * DashBoardActivity or the cast throws ClassCastException. It is used as the context for
     * repositories, intents and resources.
     */
    private DashBoardActivity dashboardActivity;
    /**
     * Starts false and becomes true only after loadRadioChannels finds at least one channel, so
     * readers that check it before the background task finishes see false.
     */
    public boolean radioAvailable = false;
    /**
     * Replaced on the background thread by the repository result and read in onPostExecute on the
     * main thread; the repository may return null, which is handled as "no radio".
     */
    private List<LiveChannelModel> radioChannels = new ArrayList<>();
    /**
     * Loaded from MyApplication in bindData and used by most later decisions. It is a different
     * object from dashboardActivity.remoteConfigModel, which is also consulted for the in-app
     * subscription status.
     */
    private RemoteConfigModel remoteConfig;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public DashboardFragment2() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of this fragment.
     */
    public static DashboardFragment2 newInstance(String param1, String param2) {
        // Stores both strings in the arguments Bundle rather than in fields, so the framework
        // restores them when it recreates the fragment; onCreate reads them back.
        DashboardFragment2 fragment = new DashboardFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity reference is taken here, before onCreateView, so bindData and the
        // background tasks can use it.
        dashboardActivity = ((DashBoardActivity) getActivity());
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read before initViews and bindData because bindData branches on this connection and
        // onClick forwards it to every opened screen.
        connectionInfo = DashBoardActivity.connectionInfoModel;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_m3u_purple_dashboard, container, false);
        // Views must be looked up before bindData, which changes their visibility and text.
        initViews(view);
        bindData();
        // Started last so the radio icon it may reveal has already been found by initViews.
        loadRadioChannels();
        return view;
    }

    private void loadRadioChannels() {


        // Looks up the radio channels off the main thread, then decides on the main thread whether
        // the radio icon is shown.
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                // Runs on the worker thread; only the field is written here and all view work
                // waits for onPostExecute.
                radioChannels = DataRepository.getInstance(dashboardActivity).getRadioChannels();

                return null;
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);

                // Three outcomes: a non-empty list sets radioAvailable and shows the icon, while
                // an empty list or null leaves radioAvailable false and only logs.
                if (radioChannels != null) {
                    if (!radioChannels.isEmpty()) {
                        radioAvailable = true;
                        // The icon is only ever made visible here and is never hidden, so when no
                        // channels are found its visibility is whatever the layout declares.
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        radioAvailable = false;
                        Log.e(TAG, "onPostExecute: getradiochannel is   empty:");
                    }
                } else {
                    radioAvailable = false;
                    Log.e(TAG, "onPostExecute: getradiochannel is null");

                }
            }
        }.execute();
    }

    /**
     * Binds every dashboard view by id, attaches focus scaling to the small icons, routes all
     * clicks to this fragment and gives initial focus to the live TV tile.
     */
    private void initViews(View view) {
        liveTvLayout = view.findViewById(R.id.ll_livetv);
        moviesLayout = view.findViewById(R.id.ll_movies);
        seriesLayout = view.findViewById(R.id.ll_series);
        epgLayout = view.findViewById(R.id.ll_epg);
        vpnLayout = view.findViewById(R.id.ll_vpn);
        recentLayout = view.findViewById(R.id.ll_recent);
        favouriteLayout = view.findViewById(R.id.ll_favourite);
        settingsLayout = view.findViewById(R.id.ll_settings);
        catchUpLayout = view.findViewById(R.id.ll_catch_up);
        recordingLayout = view.findViewById(R.id.ll_recording);
        upgradeLayout = view.findViewById(R.id.ll_upgrade_to_premium);
        multiScreenLayout = view.findViewById(R.id.ll_multi_screen);
        searchLayout = view.findViewById(R.id.ll_search);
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
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerMarquee = view.findViewById(R.id.txttickertext);
        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        reminderListIcon = view.findViewById(R.id.iv_reminder_list);
        radioIcon = view.findViewById(R.id.iv_radio);

        // Only the header icons get the FocusScaleListener with factor 1.7F; the large tiles are
        // not scaled on focus.
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7F));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7F));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7F));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7F));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7F));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7F));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7F));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7F));
        reminderListIcon.setOnFocusChangeListener(new FocusScaleListener(reminderListIcon, 1.7F));
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7F));

        // Each listener here points to onClick, which dispatches on v.getId(); a view added
        // without a matching case falls through to the empty default.
        searchLayout.setOnClickListener(this);
        liveTvLayout.setOnClickListener(this);
        moviesLayout.setOnClickListener(this);
        seriesLayout.setOnClickListener(this);
        epgLayout.setOnClickListener(this);
        vpnLayout.setOnClickListener(this);
        favouriteLayout.setOnClickListener(this);
        catchUpLayout.setOnClickListener(this);
        recordingLayout.setOnClickListener(this);
        multiScreenLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        reminderListIcon.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        // Initial focus goes to the live TV tile so D-pad navigation has a starting point when the
        // dashboard opens.
        liveTvLayout.requestFocus();

        new AsyncTask<String, String, String>() {

            @Override
            public String doInBackground(String... strings) {

                List<LiveChannelModel> liveChannels = DataRepository.getInstance(dashboardActivity).getLiveChannels();
                for (LiveChannelModel channel : liveChannels) {

                }
                return "";
            }
        }.execute();


    }

    /**
     * Fills the header: logo, account name, expiry date and which icons and tiles are visible.
     * Later steps overwrite earlier ones, so the order of the blocks decides the final visibility.
     */
    private void bindData() {
        AppUtils.loadImage(dashboardActivity, "app_logo", appLogoView, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfigModel();
        String appName = MyApplication.getInstance().getPrefManager().getProviderName();
        // First pass at the account icons: a match on this specific app name shows switch-account
        // instead of logout. The remote-config block below overrides this choice whenever
        // remoteConfig is not null.
        if (appName != null && appName.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }
        // The upgrade tile is shown only when the app name matches, the activity's config enables
        // in-app subscription and that config reports not subscribed. Every other case hides it.
        if (appName != null && dashboardActivity.remoteConfigModel != null && dashboardActivity.remoteConfigModel.getSub_in_app_status()) {
            if (appName.equalsIgnoreCase("Purple IPTV") && !dashboardActivity.remoteConfigModel.isIs_subscribed()) {
                upgradeLayout.setVisibility(View.VISIBLE);
            } else {
                upgradeLayout.setVisibility(View.GONE);
            }
        } else {
            upgradeLayout.setVisibility(View.GONE);
        }
        if (connectionInfo != null) {
            accountNameText.setText(connectionInfo.getFriendly_name());
        } else {
            accountNameText.setText(dashboardActivity.getString(R.string.unknown));
        }
        // Without a remote config, the wifi, settings, app-list, private-menu and reminder icons
        // keep their layout defaults and the account icons keep the app-name choice made above.
        if (remoteConfig != null) {
            // Hides the upgrade tile again if this config says subscribed, even when the
            // activity's config led the block above to show it.
            if (remoteConfig.isIs_subscribed()) {
                upgradeLayout.setVisibility(View.GONE);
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
                appListIcon.setVisibility(View.VISIBLE);
            } else {
                appListIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.getRemind_me()) {
                reminderListIcon.setVisibility(View.VISIBLE);
            } else {
                reminderListIcon.setVisibility(View.GONE);
            }


            Log.e(TAG, "bindData: getmodexstreamorm3u(remoteConfigModel) " + CommonUtils.getModeXstreamOrM3u(remoteConfig));
            // Xstream or M3U mode means a plain login, so logout is offered. Any other mode offers
            // switch-account instead.
            if (CommonUtils.getModeXstreamOrM3u(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }

            // Multi-profile wins last: when enabled it forces switch-account visible and logout
            // hidden, whatever the mode check decided.
            if (CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }
        // The expiry date needs a connection. Without one, expireDateText keeps its layout text.
        if (connectionInfo != null) {

            // Code-login connections carry their server info as JSON in the connection itself, so
            // the expiry is parsed here synchronously. Other connections query the repository in
            // loadExpiryDate.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {
                    Gson gson = new Gson();
                    String jsoninfo = connectionInfo.getCodelogindata();
                    ModelServerinfo loginInfo = gson.fromJson(jsoninfo, ModelServerinfo.class);

                    String expDate = "";
                    if (loginInfo != null) {
                        if (loginInfo.getUserInfo() != null && loginInfo.getUserInfo().getExpDate() != null) {
                            expDate = loginInfo.getUserInfo().getExpDate();
                            String outputformat = "dd MMM yyyy";
                            // The stored expiry is a count of seconds, so it is multiplied by
                            // 1000L to get milliseconds before formatting as "dd MMM yyyy". For
                            // example "1700000000" becomes 1700000000000 ms.
                            expDate = CommonUtils.formatDate(Long.parseLong(expDate) * 1000L, outputformat);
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

                loadExpiryDate();
            }

        }
        // Runs after remoteConfig has been assigned above, because the ticker decision reads its
        // dashboard-ticker flag.
        bindTicker();
    }

    /**
     * Parses the stored notification JSON with Gson. The ticker is shown only when that yields a
     * non-null model and the remote config enables the dashboard ticker; otherwise the whole
     * ticker layout is hidden.
     */
    private void bindTicker() {
        notifications = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationsJson(), ModelNotifications.class);
        if (notifications != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerMarquee.setText(notifications.getMsg());
            // Scrolling is started only after the message text is set, so the marquee measures the
            // final text.
            tickerMarquee.start();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lists every activity that accepts ACTION_SEND with any MIME type and logs its package and
     * class name. It changes no state and launches nothing.
     */
    private void checkRecordingPlugin() {

        PackageManager packageManager = dashboardActivity.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : activities) {
            Log.e(TAG, "checkplugin: activities:" + info.activityInfo.packageName);
            Log.e(TAG, "checkplugin: activityInfo:" + info.activityInfo.name);
        }

    }

    /**
     * Fetches the stored user info for the connection on a worker thread, then formats its expiry
     * on the main thread.
     */
    private void loadExpiryDate() {

        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel userInfo;
            private String expiryText;

            @Override
            public Void doInBackground(Void... params) {

                // With the parent-profile option on, user info is looked up by the connection's
                // parent profile id instead of its own uid, so child profiles show the parent
                // account's expiry.
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DataRepository.getInstance(dashboardActivity).getUserInfo(connectionInfo.getParent_profile_id());
                } else
                    userInfo = DataRepository.getInstance(dashboardActivity).getUserInfo(connectionInfo.getUid());
                return null;
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // When no user info is stored, the expiry text is left untouched.
                if (userInfo != null) {
                    // A null or empty expiry means no limit and shows the "unlimited" string.
                    // Otherwise the value is treated as seconds and scaled to milliseconds, as in
                    // the code-login branch.
                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        String outputformat = "dd MMM yyyy";
                        // A non-numeric value shows N/A, as on the code-login branch.
                        try {
                            expiryText = CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000L, outputformat);
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }
                    } else {
                        expiryText = dashboardActivity.getString(R.string.str_unlimited);

                    }
                    CommonUtils.logDebug("expire123_", String.valueOf(expiryText));
                    // Guards against formatDate returning an empty or null result by falling back
                    // to the "unlimited" string.
                    if (!TextUtils.isEmpty(expiryText)) {
                        expireDateText.setText(expiryText);
                    } else
                        expireDateText.setText(dashboardActivity.getString(R.string.str_unlimited));

                }
            }
        }.execute();
    }

    /**
     * Live, movie and series tiles all go through CommonUtils.openCategory with the same connection;
     * only the media type string differs.
     */
    private void openMediaList(String mediaType) {
        CommonUtils.openCategory(dashboardActivity, connectionInfo, mediaType);
    }

    /**
     * Opens the external recording plugin when it is installed, otherwise opens the settings
     * screen that handles the plugin request.
     */
    private void openRecordingPlugin() {


        Log.e(TAG, "openRecordingpluginwithlist: called");
        if (AppUtils.isAppInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetShareIntents = new ArrayList<Intent>();
            PackageManager packageManager = dashboardActivity.getPackageManager();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");

            List<ResolveInfo> resInfos = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (int i = 0; i < resInfos.size(); i++) {
                ResolveInfo resolve = resInfos.get(i);
                String packageName = resolve.activityInfo.packageName;
                Log.e(TAG, "Package Name:" + packageName);

                // The check uses contains, so any package whose name includes the plugin package
                // constant matches, and every matching activity gets its own intent.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {

                    Log.e(TAG, "openRecordingpluginwithlist: app found");
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resolve.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");

                    // The plugin cannot read this app's resources, so the theme colors are
                    // resolved here into a ColorModel and sent as JSON for the plugin to match the
                    // look.
                    ColorModel colorModel = new ColorModel();

                    colorModel.setUnselected_btn_color(dashboardActivity.getResources().getColor(
                            R.color.unselected_btn_color));
                    colorModel.setUnselected_categoryList(dashboardActivity.getResources().getColor(
                            R.color.unselected_categoryList));
                    colorModel.setSelected_color(dashboardActivity.getResources().getColor(
                            R.color.selected_color));
                    colorModel.setFocused_selected_color(dashboardActivity.getResources().getColor(
                            R.color.focused_selected_color));
                    colorModel.setSelected_categoryList(dashboardActivity.getResources().getColor(
                            R.color.selected_categoryList));
                    colorModel.setSecondary_text_color(dashboardActivity.getResources().getColor(
                            R.color.secondary_text_color));
                    colorModel.setColor_dialog_bg(dashboardActivity.getResources().getColor(
                            R.color.color_dialog_bg));
                    colorModel.setTab_selected(dashboardActivity.getResources().getColor(
                            R.color.tab_selected));
                    colorModel.setFocused_color(dashboardActivity.getResources().getColor(
                            R.color.focused_color));

                    Gson gson = new Gson();
                    String colorModelJson = gson.toJson(colorModel);
                    String remoteConfigJson = gson.toJson(remoteConfig);

                    // The plugin reads the colors, the remote config and the request type from
                    // this nested bundle under the "showrecordinglist" extra, while package name,
                    // OTG flag and recording path travel as top-level extras.
                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", colorModelJson);
                    bundle.putString("remoteConfigModelforrecording", remoteConfigJson);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.currentBackgroundImage);
                    intent.putExtra("showrecordinglist", bundle);
                    intent.putExtra("pkgname", dashboardActivity.getPackageName());
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getStoragePath());
                    intent.setPackage(packageName);
                    targetShareIntents.add(intent);
                }

            }
            // The first matching intent becomes the chooser's main target and the rest are passed
            // as EXTRA_INITIAL_INTENTS, so with one match the chooser has a single entry. With no
            // match nothing is launched and a line is printed.
            if (!targetShareIntents.isEmpty()) {
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                dashboardActivity.startActivity(chooserIntent);
            } else {
                System.out.println("Do not Have Intent");
            }
        } else {

            // Not installed: opens SettingsFragmentActivity with the recording-plugin request code
            // and tag 12, passing the connection along.
            Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", RequestCodes.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("reqfor", "Recording Plugin");
            intent.putExtra("connectionInfoModel", connectionInfo);
            dashboardActivity.startActivity(intent);
        }
    }

    /**
     * Shared by the switch-account and logout clicks. Both clear AppSession.loggedIn before
     * calling it.
     */
    @SuppressLint("StaticFieldLeak")
    public void logout() {
        AppUtils.logout(dashboardActivity, connectionInfo, remoteConfig);
    }

    /**
     * Dispatches each click by view id. Most branches start an activity with the current
     * connection as "connectionInfoModel" and a "media_type" or "req_name" extra that tells the
     * target what to show.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wifi:
                Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiIntent);
                break;
            case R.id.iv_setting:
                Intent intent;
                // Prefers the TV settings app by its explicit component when that package is
                // installed and falls back to the generic system settings action otherwise.
                if (CommonUtils.isPackageAvailable(dashboardActivity, "com.android.tv.settings")) {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                startActivity(intent);
                break;
            case R.id.iv_search:
            case R.id.ll_search:
                Intent searchIntent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                searchIntent.putExtra("connectionInfoModel", connectionInfo);
                searchIntent.putExtra("media_type", "universal_search");
                startActivity(searchIntent);
                break;
            case R.id.ll_livetv:
                openMediaList("live");
                break;
            case R.id.ll_movies:
                openMediaList("movie");
                break;
            case R.id.ll_series:
                openMediaList("series");
                break;
            case R.id.ll_epg:
                Intent epg = new Intent(dashboardActivity, CategoryListActivity.class);
                epg.putExtra("connectionInfoModel", connectionInfo);
                epg.putExtra("media_type", "epg");
                startActivity(epg);
                break;
            case R.id.ll_vpn:
                // The VPN counts as locked only when the user is not subscribed, a rewarded ad
                // exists and is loaded, and in-app subscription is enabled in the activity's
                // config. In that case the rewarded-unlock dialog is shown instead of the VPN
                // screen.
                boolean is_vpn_unpaid = false;
                if (!remoteConfig.isIs_subscribed() && dashboardActivity.rewardedAd != null && dashboardActivity.remoteConfigModel.getSub_in_app_status() && AppUtils.isRewardedReady(dashboardActivity.rewardedAd)) {
                    is_vpn_unpaid = true;
                }
                if (!is_vpn_unpaid) {
                    // Unlocked path: the VPN screen opens only when the remote config turns the
                    // VPN on; otherwise a no-permission toast is shown.
                    if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                        Intent vpn = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                        vpn.putExtra("connectionInfoModel", connectionInfo);
                        vpn.putExtra("req_name", RequestCodes.REQ_VPN);
                        vpn.putExtra("req_tag", 19);
                        startActivity(vpn);
                    } else {
                        Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    }
                } else {
                    AppUtils.showRewardedUnlockDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header), dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashboardActivity.rewardedAd);

                }
                break;
            case R.id.ll_favourite:
                Intent fav = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                fav.putExtra("connectionInfoModel", connectionInfo);
                fav.putExtra("media_type", "universal_favourite");
                startActivity(fav);
                break;
            case R.id.ll_catch_up:
                // Catch-up is gated by CommonUtils.hasCatchUpPermission on the remote config and shows
                // the same no-permission toast when refused.
                if (CommonUtils.hasCatchUpPermission(remoteConfig)) {
                    Intent catchup = new Intent(dashboardActivity, CategoryListActivity.class);
                    catchup.putExtra("connectionInfoModel", connectionInfo);
                    catchup.putExtra("media_type", "catch_up");
                    startActivity(catchup);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_recording:
                // checkRecordingPlugin only logs the ACTION_SEND handlers; openRecordingPlugin
                // does the actual launch or fallback.
                checkRecordingPlugin();
                openRecordingPlugin();
                break;
            case R.id.ll_multi_screen:
                Intent multiScreen = new Intent(dashboardActivity, MultiScreenActivity.class);
                multiScreen.putExtra("connectionInfoModel", connectionInfo);
                startActivity(multiScreen);
                break;
            case R.id.ll_settings:
                // Settings routing is left to CommonUtils.openSettings, which receives the remote
                // config so it can pick the target itself.
                CommonUtils.openSettings(remoteConfig, dashboardActivity, connectionInfo);
                break;
            case R.id.ll_recent:
                Intent rec = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                rec.putExtra("connectionInfoModel", connectionInfo);
                rec.putExtra("media_type", "universal_history");
                startActivity(rec);
                break;
            case R.id.ll_upgrade_to_premium:
                Intent upgrade = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                upgrade.putExtra("connectionInfoModel", connectionInfo);
                upgrade.putExtra("req_name", RequestCodes.REQ_UPGRADE_PREMIUM);
                upgrade.putExtra("req_tag", 20);
                startActivity(upgrade);
                break;
            case R.id.iv_switch_account:
                // Switching account logs out at once without a confirmation dialog, unlike the
                // logout icon below.
                AppSession.loggedIn = false;
                logout();
                break;

            case R.id.iv_logout:
                // Logout asks for confirmation first. Only onConfirm clears the session flag and
                // logs out, and both buttons dismiss the dialog.
                DialogUtils.showConfirmDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.str_logout_warning), new DialogBuilder.ConfirmDialogListener() {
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

                break;

            case R.id.iv_app_list:
                // The app-list and lock-app-list icons open the same SettingsFragmentActivity and
                // differ only in request code and tag (22 and 23).
                Intent applist = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                applist.putExtra("connectionInfoModel", connectionInfo);
                applist.putExtra("req_name", RequestCodes.REQ_APP_LIST);
                applist.putExtra("req_tag", 22);
                startActivity(applist);
                break;
            case R.id.iv_lock_app_list:
                Intent lockapplist = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                lockapplist.putExtra("connectionInfoModel", connectionInfo);
                lockapplist.putExtra("req_name", RequestCodes.REQ_PRIVATE_APP_LIST);
                lockapplist.putExtra("req_tag", 23);
                startActivity(lockapplist);
                break;

            case R.id.iv_reminder_list:
                Log.e(TAG, "onClick: iv_reminder_list");
                // The reminder list is opened with media type "catch_up" along with the
                // connection.
                Intent list = new Intent(dashboardActivity, RemainderListActivity.class);
                list.putExtra("connectionInfoModel", connectionInfo);
                list.putExtra("media_type", "catch_up");
                startActivity(list);
                break;
            case R.id.iv_refresh:
                Intent refresh = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                refresh.putExtra("connectionInfoModel", connectionInfo);
                refresh.putExtra("req_name", RequestCodes.REFRESH_DATA);
                refresh.putExtra("req_tag", 17);
                startActivity(refresh);
                break;
            case R.id.iv_radio:

                // Opens LiveTVActivity in "radio_streams" mode. This handler does not check
                // radioAvailable; it relies on the radio icon being visible only after channels
                // were found.
                Intent radioIntent = new Intent(dashboardActivity, LiveTVActivity.class);
                radioIntent.putExtra("connectionInfoModel", connectionInfo);
                radioIntent.putExtra("media_type", "radio_streams");
                startActivity(radioIntent);
                Log.e(TAG, "onClick: iv_radio");
                break;
            default:
                break;
        }

    }
}
