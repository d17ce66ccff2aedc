package com.purple.iptv.player.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.purple.iptv.player.MyApplication;
import com.purple.iptv.player.models.ConnectionInfoModel;
import com.purple.iptv.player.models.RemoteConfigModel;

import ads.RewardedAd;
import app.dashboard.DashboardFiveFragment;
import app.dashboard.DashboardFourFragment;
import app.dashboard.DashboardFourFragment2;
import app.dashboard.DashboardFragment;

/**
 * The launcher activity: takes the connection handed in by the login flow and shows the dashboard
 * that the remote configuration names.
 */
public class DashBoardActivity extends FragmentActivity {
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
        remoteConfigModel = MyApplication.getRemoteConfigModel();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, newDashboard(remoteConfigModel.getDashboard()))
                    .commit();
        }
    }

    private static Fragment newDashboard(String dashboard) {
        switch (dashboard == null ? "purple" : dashboard) {
            case "four":
                return DashboardFourFragment.newInstance(null, null);
            case "five":
                return DashboardFiveFragment.newInstance(null, null);
            case "seven":
                return DashboardFourFragment2.newInstance(null, null);
            default:
                return DashboardFragment.newInstance(null, null);
        }
    }
}
