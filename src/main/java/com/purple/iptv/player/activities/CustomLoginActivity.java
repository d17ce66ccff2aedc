package com.purple.iptv.player.activities;

import android.app.Activity;

/**
 * The login screen, opened by logout; the screen itself lies outside this project, so this holds
 * only what the dashboards call.
 */
public class CustomLoginActivity extends Activity {

    /** True when the remote config's multi-profile setting is "1", "true" or "yes". */
    public static boolean isMultiProfileEnabled(String multiProfile) {
        return multiProfile != null && (multiProfile.equals("1") || multiProfile.equalsIgnoreCase("true")
                || multiProfile.equalsIgnoreCase("yes"));
    }
}
