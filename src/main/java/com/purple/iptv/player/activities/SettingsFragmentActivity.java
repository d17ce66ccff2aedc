package com.purple.iptv.player.activities;

import android.app.Activity;

/**
 * A screen that the dashboards open; the screen itself lies outside this project, so this
 * declares only the target.
 */
public class SettingsFragmentActivity extends Activity {
}
