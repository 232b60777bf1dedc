package app.appwall.data;

import android.content.Context;
import android.util.Log;

import app.util.Logger;

/**
 * Gift wall events. No analytics service is part of this app, so the events go to the log.
 */
public class AppWallStats {

    /** A gift opened, by its tracking id and label. */
    public static void report(Context context, String trackId, String trackLabel) {
        if (Logger.enabled) {
            Log.i("AppWallStats", "open gift " + trackId + " " + trackLabel);
        }
    }

    /** A gift clicked on the wall, by title and index. */
    public static void reportClick(Context context, String title, int index) {
        if (Logger.enabled) {
            Log.i("AppWallStats", "click gift " + title + " at " + index);
        }
    }

    /** A gift dialog shown. */
    public static void reportShow(Context context, int type, int index) {
        if (Logger.enabled) {
            Log.i("AppWallStats", "show gift dialog " + type + " " + index);
        }
    }
}
