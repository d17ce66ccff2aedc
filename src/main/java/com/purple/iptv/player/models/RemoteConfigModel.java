package com.purple.iptv.player.models;

/** The remote configuration, read with Gson from the stored JSON; every flag defaults to off. */
public class RemoteConfigModel {
    private boolean sub_in_app_status;
    private boolean is_subscribed;
    private boolean showWIFI;
    private boolean showSettings;
    private boolean showAppList;
    private boolean private_menu;
    private boolean remind_me;
    private String multi_profile;
    private boolean dashbord_ticker;
    private boolean is_vpn_on;
    /** Which dashboard the app shows: purple, m3u_purple, four, five, six, seven, eight, eleven, mastermind or teqiq. */
    private String dashboard;
    /** The Xstream-or-M3U login mode: one login, so logout is offered instead of switch account. */
    private boolean xstream_or_m3u_mode;
    private boolean catch_up_enabled;

    public boolean getSub_in_app_status() {
        return sub_in_app_status;
    }

    public boolean isIs_subscribed() {
        return is_subscribed;
    }

    public boolean isShowWIFI() {
        return showWIFI;
    }

    public boolean isShowSettings() {
        return showSettings;
    }

    public boolean isShowAppList() {
        return showAppList;
    }

    public boolean isPrivate_menu() {
        return private_menu;
    }

    public boolean getRemind_me() {
        return remind_me;
    }

    public String getMulti_profile() {
        return multi_profile;
    }

    public boolean getDashbord_ticker() {
        return dashbord_ticker;
    }

    public boolean isIs_vpn_on() {
        return is_vpn_on;
    }

    public String getDashboard() {
        return dashboard;
    }

    public boolean isXstream_or_m3u_mode() {
        return xstream_or_m3u_mode;
    }

    public boolean isCatch_up_enabled() {
        return catch_up_enabled;
    }
}
