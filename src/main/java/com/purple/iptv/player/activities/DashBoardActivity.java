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
import app.dashboard.DashboardFragment;
import app.dashboard.DashboardSixFragment;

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
            case "six":
                return DashboardSixFragment.newInstance(null, null);
            case "eight":
                return DashboardEightFragment.newInstance(null, null);
            case "eleven":
                return DashboardElevenFragment.newInstance(null, null);
            default:
                return DashboardFragment.newInstance(null, null);
        }
    }
}
