package com.purple.iptv.player;

import android.app.Application;

import com.google.gson.Gson;
import com.purple.iptv.player.models.RemoteConfigModel;

/**
 * The application object: holds the preference wrapper and hands out the remote configuration
 * that the data-fetch part of the app stores in the preferences as JSON.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private PrefManager prefManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public PrefManager getPrefManager() {
        if (prefManager == null) {
            prefManager = new PrefManager(this);
        }
        return prefManager;
    }

    /**
     * The stored remote configuration, or a default one with every flag off when none is stored;
     * never null.
     */
    public static RemoteConfigModel getRemoteConfigModel() {
        RemoteConfigModel model = new Gson().fromJson(getInstance().getPrefManager().getRemoteConfigJson(), RemoteConfigModel.class);
        return model != null ? model : new RemoteConfigModel();
    }
}
