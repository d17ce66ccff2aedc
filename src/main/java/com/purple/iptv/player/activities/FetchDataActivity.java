package com.purple.iptv.player.activities;

import android.app.Activity;
import android.text.TextUtils;

import com.purple.iptv.player.models.ConnectionInfoModel;

/**
 * The data-fetch screen; the screen itself lies outside this project, so this holds only what the
 * dashboards call.
 */
public class FetchDataActivity extends Activity {

    /** True when the connection was made by code login, which stores the login response JSON. */
    public static boolean isCodeLogin(ConnectionInfoModel connection) {
        return !TextUtils.isEmpty(connection.getCodelogindata());
    }
}
