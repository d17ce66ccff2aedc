package app.util;

/** Values of the "req_name" extra that tell SettingsFragmentActivity which page to show. */
public class RequestCodes {
    public static final String REQ_VPN = "vpn";
    public static final String REQ_UPGRADE_PREMIUM = "upgrade_premium";
    public static final String REQ_APP_LIST = "app_list";
    public static final String REQ_PRIVATE_APP_LIST = "private_app_list";
    public static final String REQ_RECORDING_PLUGIN = "recording_plugin";
    public static final String ACCOUNT = "account";
    public static final String REFRESH_DATA = "refresh_data";
    public static final String REMOTE_SUPPORT = "remote_support";
    /** Set when the 24/7 tile, not Live TV, opened the live categories. */
    public static boolean is247Selected;
}
