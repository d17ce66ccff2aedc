package app.util;

public class AppConstants {
    /** Package name of the external recording plugin, matched with contains. */
    public static final String RECORDING_PLUGIN_PACKAGE = "com.iptv.recordingplugin";
    /** The background image chosen in the settings, handed on to the recording plugin. */
    public static String currentBackgroundImage = "";
}
