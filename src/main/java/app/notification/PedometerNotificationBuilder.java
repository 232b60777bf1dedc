/*
 * Fills a notification builder for the step counter. The notification is ongoing, never
 * auto-cancels, carries the app name as its title and opens the main screen when tapped.
 */
package app.notification;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.pedometer.PendingIntents;
import tool.fitness.step.counter.pedometer.R;

/** Stock implementation of NotificationBuilder for API level < 26
 */
class PedometerNotificationBuilder extends BaseNotificationBuilder {
    public PedometerNotificationBuilder(Context context) {
        super(context);
    }

    @Override
    protected void configureBuilder(NotificationCompat.Builder builder) {
        // Determines the appropriate priority.
        applyPriority(builder);
        builder.setContentTitle(context.getResources().getString(R.string.step_counter_name));
        builder.setContentText(null);
        builder.setSmallIcon(R.mipmap.ic_notification);
        builder.setContentIntent(PendingIntents.createMainIntent(context));
        builder.setLargeIcon(null);
        // Ongoing keeps the user from swiping the notification away.
        builder.setOngoing(true);
        // Maximum priority is set after applyPriority has run, so it is applied in every case.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setChannelId(channelId);
        // The timestamp is the build time, and setShowWhen makes it visible.
        builder.setWhen(System.currentTimeMillis());

        builder.setShowWhen(true);

        builder.setOnlyAlertOnce(false);

        builder.setNumber(0);

        builder.setAutoCancel(false);
    }

    /**
     * Applies the notification priority; subclasses may override this.
     */
    public void applyPriority(NotificationCompat.Builder builder) {
        // Zero turns off the default sound, vibration and lights.
        builder.setDefaults(0);
    }
}
