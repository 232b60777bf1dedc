package app.pedometer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.prisario.stepcounter.activity.MainActivity;

public class PendingIntents {
    /** Retrieves the appropriate PendingIntent for starting an activity.
     */
    public static PendingIntent getActivityIntent(
            Context context, int requestCode, Intent intent, int flags) {
        // Android 12 and later require the mutability to be declared; every intent made here is
        // marked mutable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /** Returns a PendingIntent for launching the main activity.
     *  This is used for the default activity launch intent for the notification.
     */
    public static PendingIntent createMainIntent(Context context) {
        final Intent intent = new Intent(context, MainActivity.class);
        // The request code is the uptime cast to int, so calls at different times usually create
        // separate PendingIntents instead of updating one.
        return getActivityIntent(
                context, (int)SystemClock.elapsedRealtime(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Returns a PendingIntent that launches a specific action within the main activity.
     */
    public static PendingIntent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(action);
        return getActivityIntent(
                context, (int)SystemClock.elapsedRealtime(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
