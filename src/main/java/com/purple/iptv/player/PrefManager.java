package com.purple.iptv.player;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the app's SharedPreferences. The values are written by the login and data-fetch parts of
 * the app; the dashboards read them here.
 */
public class PrefManager {
    public static final String PREFS_NAME = "app_prefs";
    public static final String KEY_PROVIDER_NAME = "provider_name";
    public static final String KEY_NOTIFICATIONS_JSON = "notifications_json";
    public static final String KEY_STORAGE_PATH = "storage_path";
    public static final String KEY_PATH_OTG_SELECTED = "path_otg_selected";
    public static final String KEY_REMOTE_CONFIG_JSON = "remote_config_json";
    public static final String KEY_LAST_LOGIN_UID = "last_login_uid";

    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getProviderName() {
        return preferences.getString(KEY_PROVIDER_NAME, null);
    }

    public String getNotificationsJson() {
        return preferences.getString(KEY_NOTIFICATIONS_JSON, null);
    }

    public String getStoragePath() {
        return preferences.getString(KEY_STORAGE_PATH, null);
    }

    public boolean isPathOtgSelected() {
        return preferences.getBoolean(KEY_PATH_OTG_SELECTED, false);
    }

    public String getRemoteConfigJson() {
        return preferences.getString(KEY_REMOTE_CONFIG_JSON, null);
    }

    /** Forgets the remembered last login when it is the given connection's. */
    public void clearLastLogin(long uid) {
        if (preferences.getLong(KEY_LAST_LOGIN_UID, -1) == uid) {
            preferences.edit().remove(KEY_LAST_LOGIN_UID).apply();
        }
    }
}
