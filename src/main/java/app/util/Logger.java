package app.util;

import android.util.Log;

/**
 * The app's log switches and log calls. Messages are written only while enabled is set; errors
 * are always written.
 */
public class Logger {

    public static boolean enabled = false;
    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean logEnabled = false;
    public static boolean debugMode = false;
    public static boolean devToastEnabled = false;
    public static final boolean SAVE_CRASH_LOG_DEFAULT = false;

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
