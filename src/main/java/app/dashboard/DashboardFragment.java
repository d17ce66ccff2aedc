/*
 * Builds the main dashboard screen: it inflates the menu layout, shows or hides tiles and toolbar
 * icons according to the remote configuration and the stored provider, and shows the account name,
 * the expiry date and an optional ticker. onCreate-style setup in onCreate captures the host activity
 * and the arguments, and onCreateView then reads the shared connection info, finds the views, binds data and
 * starts the radio lookup, in that order. Expiry data and radio channels are loaded through
 * BackgroundTask subclasses whose results are written to fields and applied to views afterwards.
 * Every click lands in onClick, which either builds an Intent passed to startActivity at the end, or handles
 * the action itself and returns early.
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
import app.util.AppConstants;
import app.util.CommonUtils;
import app.util.RequestCodes;
import core.session.AppSession;
import core.task.BackgroundTask;

/**
 * Expects its host to be a DashBoardActivity, because onCreate casts to it and several methods read that
 * activity's public fields (remoteConfigModel, rewardedAd) and static members
 * (connectionInfoModel, isPathOtgSelected).
 */
public class DashboardFragment extends Fragment implements View.OnClickListener {
    // fragment argument keys
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final String TAG = "DashboardPurpleFragment";
    /**
     * Set only by the radio lookup in loadRadioChannels; it stays false until that task's
     * onPostExecute runs and finds at least one channel.
     */
    public boolean hasRadioChannels = false;
    private String param1Value;
    private String param2Value;
    private LinearLayout liveTvLayout, moviesLayout, seriesLayout, epgLayout, recentLayout, favouriteLayout, settingsLayout,
            catchUpLayout, recordingLayout, multiScreenLayout, upgradeLayout, searchLayout;
    private LinearLayout vpnLayout;
    private ImageView appListImage, switchAccountImage, searchImage, settingImage, wifiImage, refreshImage, logoutImage;
    private ImageView lockAppListImage;
    private ImageView reminderListImage;
    private ImageView appLogoImage;
    private ImageView radioImage;
    private TextView accountNameText, expireDateText;
    /**
     * Copied from the static DashBoardActivity.connectionInfoModel at the start of onCreateView; it may be
     * null, in which case bindData shows the "unknown" string and skips the expiry-date logic.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Assigned in onCreate, before onCreateView runs, and used as the Context for every Intent, Toast, resource
     * lookup and repository call in this class.
     */
    private DashBoardActivity dashboardActivity;
    /**
     * Filled from MyApplication.getRemoteConfigModel() in bindData, so it is still null until onCreateView
     * has bound data; onClick and loadExpiryDate read it after that point.
     */
    private RemoteConfigModel remoteConfig;
    /**
     * Replaced wholesale by the repository result in loadRadioChannels; it may become null, which
     * onPostExecute treats the same as an empty list.
     */
    private List<LiveChannelModel> radioChannels = new ArrayList<>();
    private RelativeLayout tickerLayout;
    /**
     * Parsed again from the stored JSON on every bindNotifications call; null when no notification
     * JSON has been stored or it doesn't parse to an object.
     */
    private ModelNotifications notifications;
    private TextView tickerTitleText;
    private MarqueeView tickerMarquee;

    private TextView searchLabelText;
    private TextView liveTvLabelText;
    private TextView epgLabelText;
    private TextView vodLabelText;
    private TextView seriesLabelText;
    private TextView vpnLabelText;
    private TextView favouriteLabelText;
    private TextView historyLabelText;
    private TextView settingLabelText;
    private TextView catchUpLabelText;
    private TextView recordingLabelText;
    private TextView multiScreenLabelText;

    public DashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Applies configuration to the views that initViews found, so it must run after initViews. The
     * visibility of the switch-account and logout icons is set several times in sequence and the
     * last matching rule wins: provider name first, then the xstream/M3U mode check, then the
     * multi-profile check, which forces the switch-account icon. The upgrade tile likewise can be
     * hidden again by remoteConfig.isIs_subscribed() after the first decision.
     */
    private void bindData() {
        AppUtils.loadImage(dashboardActivity, "app_logo", appLogoImage, R.drawable.logo_wide);
        // Takes the remote configuration from the application object, while the upgrade check
        // below reads the activity's own remoteConfigModel; the two references are not required to
        // be the same object.
        remoteConfig = MyApplication.getRemoteConfigModel();

        String currentProviderName = MyApplication.getInstance().getPrefManager().getProviderName();
        // Case-insensitive match on the stored provider name, with a null check first so a missing
        // name falls to the else branch (logout visible, switch account hidden).
        if (currentProviderName != null && currentProviderName.equalsIgnoreCase("Example Player"))
        {
            switchAccountImage.setVisibility(View.VISIBLE);
            logoutImage.setVisibility(View.GONE);
        }
        else
        {
            switchAccountImage.setVisibility(View.GONE);
            logoutImage.setVisibility(View.VISIBLE);
        }

        // The upgrade tile shows only when all four conditions hold: a provider name exists, the
        // activity's config is present with in-app subscription enabled, the provider name
        // matches, and the user is not subscribed. Any null or false value hides it.
        if (currentProviderName != null && dashboardActivity.remoteConfigModel!=null && dashboardActivity.remoteConfigModel.getSub_in_app_status()
                && currentProviderName.equalsIgnoreCase("Example Player")
                && !dashboardActivity.remoteConfigModel.isIs_subscribed())
        {
            upgradeLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            upgradeLayout.setVisibility(View.GONE);
        }

        if (connectionInfo != null) {
            accountNameText.setText(connectionInfo.getFriendly_name());
        } else {
            accountNameText.setText(dashboardActivity.getString(R.string.unknown));
        }

        // With no remote config, the Wi-Fi, settings, app-list, private-menu and reminder icons
        // keep whatever visibility the layout gives them, and only the provider-name rule above
        // decides the account icons.
        if (remoteConfig != null) {
            if (remoteConfig.isIs_subscribed()) upgradeLayout.setVisibility(View.GONE);

            if (remoteConfig.isShowWIFI()) {
                wifiImage.setVisibility(View.VISIBLE);
            } else {
                wifiImage.setVisibility(View.GONE);
            }

            if (remoteConfig.isShowSettings()) {
                settingImage.setVisibility(View.VISIBLE);
            } else {
                settingImage.setVisibility(View.GONE);
            }

            if (remoteConfig.isShowAppList()) {
                appListImage.setVisibility(View.VISIBLE);
            } else {
                appListImage.setVisibility(View.GONE);
            }

            if (remoteConfig.isPrivate_menu()) {
                lockAppListImage.setVisibility(View.VISIBLE);
            } else {
                lockAppListImage.setVisibility(View.GONE);
            }

            if (remoteConfig.getRemind_me()) {
                reminderListImage.setVisibility(View.VISIBLE);
            } else {
                reminderListImage.setVisibility(View.GONE);
            }

            Log.e(TAG, "bindData: getmodexstreamorm3u(remoteConfigModel) " + CommonUtils.getModeXstreamOrM3u(remoteConfig));
            // When getModeXstreamOrM3u returns true, logout is shown and switch account hidden;
            // this overrides the provider-name decision made earlier in this method.
            if (CommonUtils.getModeXstreamOrM3u(remoteConfig)) {
                switchAccountImage.setVisibility(View.GONE);
                logoutImage.setVisibility(View.VISIBLE);
            } else {
                switchAccountImage.setVisibility(View.VISIBLE);
                logoutImage.setVisibility(View.GONE);
            }

            // Runs after the mode check, so an enabled multi-profile setting always ends with
            // switch account visible and logout hidden within this method.
            if (CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile())) {
                switchAccountImage.setVisibility(View.VISIBLE);
                logoutImage.setVisibility(View.GONE);
            }
        }

        // The expiry date is left untouched when there is no connection info; otherwise code-login
        // connections read it from their stored JSON and other connections load it from the
        // repository in the background.
        if (connectionInfo!=null) {
            if (!FetchDataActivity.isCodeLogin(connectionInfo)) {
                loadExpiryDate();
            } else {
                try {
                    // The code-login data is a JSON string stored on the connection; Gson returns
                    // null for a null or empty input, which the following check turns into "N/A".
                    ModelServerinfo modelServerinfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);

                    if (modelServerinfo!=null){
                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate()!=null) {
                            // The stored expiry is in seconds and formatDate takes milliseconds,
                            // so it is multiplied by 1000; for example "60" becomes 60000 ms. A
                            // non-numeric value makes parseLong throw, which the catch below turns
                            // into "N/A".
                            String expire_date = CommonUtils.formatDate(Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
                            expireDateText.setText(expire_date);
                            Log.e(TAG, "bindData: exp date: "+expire_date );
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
            }
        }

        // Ticker binding comes last because it relies on remoteConfig having been assigned earlier
        // in this method.
        bindNotifications();
    }

    /**
     * This method initializes and calls find view by id of the view items
     */
    @SuppressLint("StaticFieldLeak")
    private void initViews(View view) {
        // Every view used elsewhere in this class is looked up here from the inflated root, so
        // these IDs must exist in the layout or later calls on the fields throw
        // NullPointerException.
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

        appListImage = view.findViewById(R.id.iv_app_list);
        switchAccountImage = view.findViewById(R.id.iv_switch_account);
        logoutImage = view.findViewById(R.id.iv_logout);
        searchImage = view.findViewById(R.id.iv_search);
        settingImage = view.findViewById(R.id.iv_setting);
        refreshImage = view.findViewById(R.id.iv_refresh);
        wifiImage = view.findViewById(R.id.iv_wifi);
        accountNameText = view.findViewById(R.id.tv_account_name);
        expireDateText = view.findViewById(R.id.tv_expire_date);
        appLogoImage = view.findViewById(R.id.app_logo);
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerMarquee = view.findViewById(R.id.txttickertext);
        lockAppListImage = view.findViewById(R.id.iv_lock_app_list);
        reminderListImage = view.findViewById(R.id.iv_reminder_list);
        radioImage = view.findViewById(R.id.iv_radio);

        searchLabelText = view.findViewById(R.id.txt_lable_search);
        epgLabelText = view.findViewById(R.id.txt_lable_epg);
        liveTvLabelText = view.findViewById(R.id.txt_lable_livetv);
        vodLabelText = view.findViewById(R.id.txt_lable_vod);
        seriesLabelText = view.findViewById(R.id.txt_lable_series);
        vpnLabelText = view.findViewById(R.id.txt_lable_vpn);
        favouriteLabelText = view.findViewById(R.id.txt_lable_fav);
        historyLabelText = view.findViewById(R.id.txt_lable_his);
        catchUpLabelText = view.findViewById(R.id.txt_lable_catchup);
        settingLabelText = view.findViewById(R.id.txt_lable_setting);
        recordingLabelText = view.findViewById(R.id.txt_lable_recording);
        multiScreenLabelText = view.findViewById(R.id.txt_lable_multiscreen);

        // A TextView only runs a marquee while it is selected, so marking the labels selected lets
        // long captions scroll when the layout uses marquee ellipsizing.
        searchLabelText.setSelected(true);
        epgLabelText.setSelected(true);
        liveTvLabelText.setSelected(true);
        vodLabelText.setSelected(true);
        vpnLabelText.setSelected(true);
        favouriteLabelText.setSelected(true);
        historyLabelText.setSelected(true);
        catchUpLabelText.setSelected(true);
        settingLabelText.setSelected(true);
        recordingLabelText.setSelected(true);
        multiScreenLabelText.setSelected(true);

        // Each toolbar icon gets its own FocusScaleListener with the same factor of 1.7f, applied
        // when focus changes.
        appListImage.setOnFocusChangeListener(new FocusScaleListener(appListImage, 1.7f));
        searchImage.setOnFocusChangeListener(new FocusScaleListener(searchImage, 1.7f));
        settingImage.setOnFocusChangeListener(new FocusScaleListener(settingImage, 1.7f));
        wifiImage.setOnFocusChangeListener(new FocusScaleListener(wifiImage, 1.7f));
        refreshImage.setOnFocusChangeListener(new FocusScaleListener(refreshImage, 1.7f));
        logoutImage.setOnFocusChangeListener(new FocusScaleListener(logoutImage, 1.7f));
        switchAccountImage.setOnFocusChangeListener(new FocusScaleListener(switchAccountImage, 1.7f));
        lockAppListImage.setOnFocusChangeListener(new FocusScaleListener(lockAppListImage, 1.7f));
        reminderListImage.setOnFocusChangeListener(new FocusScaleListener(reminderListImage, 1.7f));
        radioImage.setOnFocusChangeListener(new FocusScaleListener(radioImage, 1.7f));

        // All clickable tiles and icons share this fragment as their listener, so onClick must
        // have a case for each view ID registered here; unmatched IDs fall to its default and do
        // nothing.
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
        switchAccountImage.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        recentLayout.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        wifiImage.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
        logoutImage.setOnClickListener(this);
        appListImage.setOnClickListener(this);
        lockAppListImage.setOnClickListener(this);
        reminderListImage.setOnClickListener(this);
        radioImage.setOnClickListener(this);

        // Gives the live TV tile the initial focus, which matters for D-pad navigation where
        // nothing is focused by default.
        liveTvLayout.requestFocus();

    }

    /**
     * Shows the ticker only when a notification was stored, a remote config exists and its
     * dashboard-ticker flag is on; in every other case the whole ticker layout is hidden.
     */
    private void bindNotifications() {
        // Reads the notification JSON kept by the preference manager and converts it with Gson
        // into a ModelNotifications; its title and message feed the ticker views.
        notifications = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationsJson(), ModelNotifications.class);

        if (notifications != null && remoteConfig != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerMarquee.setText(notifications.getMsg());
            // The marquee is started only after its text is set, so it scrolls the current
            // message.
            tickerMarquee.start();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Queries every activity that can handle ACTION_SEND with any MIME type and only writes each
     * package and activity name to the log; it changes no state and its result is not used by
     * openRecordingPlugin.
     */
    private void checkRecordingPlugins() {
        PackageManager pm = dashboardActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        List<ResolveInfo> appList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (int i = 0; i < appList.size(); i++) {
            ResolveInfo ri = appList.get(i);
            String packageName = ri.activityInfo.packageName;
            String activityName = ri.activityInfo.name;

            Log.e(TAG, "checkplugin: activities:" + packageName);
            Log.e(TAG, "checkplugin: activityInfo:" + activityName);
        }
    }

    /**
     * Asks the repository for radio channels and reveals the radio icon when at least one exists.
     * doInBackground stores the list in the radioChannels field because it returns null, so
     * onPostExecute reads the field instead of its parameter.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannels() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {

                radioChannels = DataRepository.getInstance(dashboardActivity).getRadioChannels();

                return null;
            }

            @Override
            public void onPostExecute(Void response) {
                super.onPostExecute(response);

                // A null list and an empty list both leave hasRadioChannels false and the radio
                // icon as it was; only a non-empty list sets the flag and makes the icon visible.
                if (radioChannels != null) {
                    if (!radioChannels.isEmpty()) {
                        hasRadioChannels = true;
                        radioImage.setVisibility(View.VISIBLE);
                    } else {
                        hasRadioChannels = false;
                        Log.e(TAG, "onPostExecute: getradiochannel is   empty:");
                    }
                } else {
                    Log.e(TAG, "onPostExecute: getradiochannel is null");
                    hasRadioChannels = false;
                }
            }
        }.execute();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of this fragment.
     */
    public static DashboardFragment newInstance(String param1, String param2) {
        // Packs both strings into a Bundle under ARG_PARAM1 and ARG_PARAM2, the same keys onCreate reads
        // back as "param1" and "param2".
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up the stored user info for the current connection and writes its expiry date to
     * expireDateText. It reads connectionInfo without a null check, so it is called only from the
     * branch of bindData that has already checked it. The result is kept in the anonymous task's
     * userInfo field between doInBackground and onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {

            public XstreamUserInfoModel userInfo;
            private String expiryDate;

            @Override
            public Void doInBackground(Void... params) {
                // When useParentProfile is true for the current config, the user info is looked up
                // by the parent profile ID, otherwise by the connection's own UID.
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DataRepository.getInstance(dashboardActivity).getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = DataRepository.getInstance(dashboardActivity).getUserInfo(connectionInfo.getUid());
                }

                return null;
            }

            @Override
            public void onPostExecute(Void response) {
                super.onPostExecute(response);
                if (userInfo != null) {
                    // A null or empty expiry value is shown as the "unlimited" string rather than
                    // a date.
                    if (userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        // The stored value is seconds since the epoch, multiplied by 1000 for
                        // formatDate; for example "3600" becomes 3600000 ms, formatted as "dd MMM
                        // yyyy". A non-numeric value shows N/A, as on the code-login path.
                        try {
                            expiryDate = CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryDate = "N/A";
                        }
                    } else {
                        expiryDate = dashboardActivity.getString(R.string.str_unlimited);
                    }


                    CommonUtils.logDebug("expire123_", String.valueOf(expiryDate));
                    // Falls back to the "unlimited" string if formatting produced an empty result.
                    if (!TextUtils.isEmpty(expiryDate)) {
                        expireDateText.setText(expiryDate);
                    } else {
                        expireDateText.setText(dashboardActivity.getString(R.string.str_unlimited));
                    }
                } else {
                    // No user info at all is also shown as unlimited, not as "N/A" like the
                    // code-login path in bindData.
                    expireDateText.setText(dashboardActivity.getString(R.string.str_unlimited));
                }

            }
        }.execute();
    }

    /**
     * Runs before onCreateView, which relies on dashboardActivity being set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the returned object is not a DashBoardActivity.
        dashboardActivity = (DashBoardActivity) getActivity();
        // The arguments are optional; when they are absent both parameter fields stay null.
        if (getArguments() != null) {
            param1Value = getArguments().getString("param1");
            param2Value = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be read before bindData, which decides the account name and expiry date from it.
        connectionInfo = DashBoardActivity.connectionInfoModel;

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_purple_dashboard, container, false);
        // initViews must come before bindData because bindData writes to the fields initViews
        // assigns.
        initViews(rootView);
        bindData();

        // Started last and finishes later, so the radio icon can change after the view has already
        // been returned.
        loadRadioChannels();
        return rootView;
    }

    /**
     * Delegates to AppUtils.logout with the current connection and remote config; both click paths
     * that call it first set AppSession.loggedIn to false.
     */
    @SuppressLint("StaticFieldLeak")
    public void logout() {
        AppUtils.logout(dashboardActivity, connectionInfo, remoteConfig);
    }

    /**
     * Cases that build an Intent use break and reach startActivity(intent) at the end; cases that start
     * something themselves, show a dialog or Toast, or call a helper return early so nothing is
     * started twice.
     */
    @Override
    public void onClick(View view) {
        // Stays null only on paths that return before the final startActivity call, including the default
        // case.
        Intent intent = null;
        switch (view.getId()) {
            // The search tile and the search icon share one case and open the same
            // universal-search screen.
            case R.id.ll_search:
            case R.id.iv_search:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                break;
            // Live TV, movies and series all go through openLiveCategory with a type string, so
            // they return instead of using the shared Intent.
            case R.id.ll_livetv:
                openLiveCategory("live");
                return;
            case R.id.ll_epg:
                intent = new Intent(dashboardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                break;
            case R.id.ll_movies:
                openLiveCategory("movie");
                return;
            case R.id.ll_series:
                openLiveCategory("series");
                return;
            case R.id.ll_vpn:
                // Offers a rewarded-ad unlock instead of opening VPN when the user is not
                // subscribed, in-app subscription is enabled on the activity's config, and a
                // rewarded ad exists and is ready. The null check on rewardedAd comes before
                // isRewardedReady is called.
                if (remoteConfig != null && !remoteConfig.isIs_subscribed() && dashboardActivity.rewardedAd!=null && dashboardActivity.remoteConfigModel.getSub_in_app_status() && AppUtils.isRewardedReady(dashboardActivity.rewardedAd)) {
                    AppUtils.showRewardedUnlockDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header), dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashboardActivity.rewardedAd);
                    return;
                } else if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("req_name", RequestCodes.REQ_VPN);
                    intent.putExtra("req_tag", 19);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.ll_favourite:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                break;
            case R.id.ll_recent:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                break;
            case R.id.ll_catch_up:
                // Catch-up uses the same pattern as VPN: a permission check from the remote
                // config, and a Toast plus early return when it fails.
                if (CommonUtils.hasCatchUpPermission(remoteConfig)) {
                    intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            // checkRecordingPlugins only logs; openRecordingPlugin does the actual launch or sends
            // the user to the plugin screen.
            case R.id.ll_recording:
                checkRecordingPlugins();
                openRecordingPlugin();
                return;
            case R.id.ll_settings:
                CommonUtils.openSettings(remoteConfig, dashboardActivity, connectionInfo);
                return;
            case R.id.ll_multi_screen:
                intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                break;
            // Switching accounts logs out immediately with no confirmation, unlike the logout icon
            // below.
            case R.id.iv_switch_account:
                AppSession.loggedIn = false;
                logout();
                return;
            case R.id.iv_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestCodes.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                break;
            case R.id.iv_setting:
                // Prefers the TV settings activity when that package is installed, since NEW_TASK
                // plus an explicit component targets it directly; otherwise falls back to the
                // generic system settings action.
                if (CommonUtils.isPackageAvailable(dashboardActivity, "com.android.tv.settings")) {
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
            // Logout waits for confirmation; the session flag is cleared and logout runs only in
            // onConfirm, and cancelling just closes the dialog.
            case R.id.iv_logout:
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
                return;
            // Passes the same "catch_up" media type as the catch-up tile to the reminder list
            // screen.
            case R.id.iv_reminder_list:
                Log.e(TAG, "onClick: iv_reminder_list");
                intent = new Intent(dashboardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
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
            // This case calls startActivity itself and returns, rather than breaking to the shared startActivity call.
            case R.id.iv_radio:
                intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                Log.e(TAG, "onClick: iv_radio");
                return;
            // Any view ID without a case does nothing.
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * All three category tiles share CommonUtils.openCategory, with the type string ("live",
     * "movie" or "series") choosing the content.
     */
    @SuppressLint("StaticFieldLeak")
    private void openLiveCategory(String type)
    {
        CommonUtils.openCategory(dashboardActivity, connectionInfo, type);
    }

    /**
     * When the recording plugin package is installed, every ACTION_SEND handler whose package name
     * contains that package gets an explicit Intent carrying colours, config and storage settings,
     * and the collected Intents are shown in a chooser. When the plugin is missing, the settings
     * screen is opened with the recording-plugin request so the user can get it.
     */
    private void openRecordingPlugin() {
        Log.e(TAG, "openRecordingpluginwithlist: called");
        if (AppUtils.isAppInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("*/*");
            PackageManager pm = dashboardActivity.getPackageManager();
            // Uses the same ACTION_SEND with any MIME type as checkRecordingPlugins, so only
            // plugin activities that accept a generic share are found.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);


            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.e(TAG, "Package Name:" + packageName);
                // A substring match, so any package whose name contains the plugin package name is
                // accepted.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Log.e(TAG, "openRecordingpluginwithlist: app found");
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");

                    // Copies the app's theme colours into a model that is sent as JSON, so the
                    // plugin can style its screens to match.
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
                    Gson gson = new Gson();
                    String colorModelJson = gson.toJson(colorModel);
                    // The remote config is serialized with the same Gson instance; a null
                    // remoteConfig serializes to the JSON text "null".
                    String remoteConfigJson = gson.toJson(remoteConfig);

                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", colorModelJson);
                    bundle.putString("remoteConfigModelforrecording", remoteConfigJson);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.currentBackgroundImage);
                    // All plugin options travel in one Bundle under the "showrecordinglist" key,
                    // with the package name, OTG-path flag and storage path added as separate
                    // extras.
                    intent.putExtra("showrecordinglist", bundle);
                    intent.putExtra("pkgname", dashboardActivity.getPackageName());
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getStoragePath());

                    // Setting the package as well as the component restricts the Intent to that
                    // app.
                    intent.setPackage(packageName);
                    targetedShareIntents.add(intent);
                }
            }

            // Create a chooser from the collected plugin intents

            if (targetedShareIntents.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    // The first collected Intent becomes the chooser's main target and is taken
                    // out of the list, and the remaining ones are added as EXTRA_INITIAL_INTENTS;
                    // for example two matching plugin activities give one main target plus one
                    // initial intent.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    dashboardActivity.startActivity(chooserIntent);
                }
        } else {
            // Opens the settings screen with the recording-plugin request code and tag 12, passing
            // the connection so that screen can continue from the current account.
            Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", RequestCodes.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("reqfor", "Recording Plugin");
            intent.putExtra("connectionInfoModel", connectionInfo);
            dashboardActivity.startActivity(intent);
        }
    }

}
