/*
 * The launcher activity stores the connection from its launching intent in a static field and
 * loads the remote config. On a fresh start it adds the dashboard fragment that the config's
 * dashboard value selects. Other classes, such as AppUtils when it opens the VPN settings, read
 * the static connection directly, so it holds whatever the most recently created instance
 * received.
 */
package com.purple.iptv.player.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.purple.iptv.player.MyApplication;
import com.purple.iptv.player.models.ConnectionInfoModel;
import com.purple.iptv.player.models.RemoteConfigModel;

import ads.RewardedAd;
import app.dashboard.DashboardEightFragment;
import app.dashboard.DashboardElevenFragment;
import app.dashboard.DashboardFiveFragment;
import app.dashboard.DashboardFourFragment;
import app.dashboard.DashboardFourFragment2;
import app.dashboard.DashboardFragment;
import app.dashboard.DashboardFragment2;
import app.dashboard.DashboardMastermindFragment;
import app.dashboard.DashboardSixFragment;
import app.dashboard.TeqiqDashboardFragment;

/**
 * The launcher activity: takes the connection handed in by the login flow and shows the dashboard
 * that the remote configuration names.
 */
public class DashBoardActivity extends FragmentActivity {
    /**
     * Static and overwritten in each onCreate; it is null when the intent lacks the extra.
     */
    public static ConnectionInfoModel connectionInfoModel;
    public RemoteConfigModel remoteConfigModel;
    /** The loaded rewarded ad, or null; no ad service is reachable, so nothing loads one. */
    public RewardedAd rewardedAd;

    public static boolean isPathOtgSelected() {
        return MyApplication.getInstance().getPrefManager().isPathOtgSelected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        // Never null, because MyApplication falls back to a default config when none is stored.
        remoteConfigModel = MyApplication.getRemoteConfigModel();
        // On re-creation the fragment manager restores the existing dashboard, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, newDashboard(remoteConfigModel.getDashboard()))
                    .commit();
        }
    }

    private static Fragment newDashboard(String dashboard) {
        // Switching on a null String would throw, so null maps to "purple". "purple" and any
        // unknown name reach the default case: "seven" gives DashboardFourFragment2, and "nine"
        // gives DashboardFragment.
        switch (dashboard == null ? "purple" : dashboard) {
            case "m3u_purple":
                return DashboardFragment2.newInstance(null, null);
            case "four":
                return DashboardFourFragment.newInstance(null, null);
            case "five":
                return DashboardFiveFragment.newInstance(null, null);
            case "six":
                return DashboardSixFragment.newInstance(null, null);
            case "seven":
                return DashboardFourFragment2.newInstance(null, null);
            case "eight":
                return DashboardEightFragment.newInstance(null, null);
            case "eleven":
                return DashboardElevenFragment.newInstance(null, null);
            case "mastermind":
                return DashboardMastermindFragment.newInstance(null, null);
            case "teqiq":
                return TeqiqDashboardFragment.newInstance(null, null);
            default:
                return DashboardFragment.newInstance(null, null);
        }
    }
}
