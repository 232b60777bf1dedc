package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/** Pedometer Notification Builder for Android Oreo using new Oreo Notification
 * Channels.
 */
class OreoNotificationBuilder extends PedometerNotificationBuilder {
    /**
     * Only BaseNotificationBuilder.create makes this class, and only on Android 8.0 and later.
     */
    public OreoNotificationBuilder(Context context) {
        super(context);
    }

    @Override
    protected void configureBuilder(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An existing channel is reused; a new one with default importance is made only when
            // none is registered yet.
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);

            if (channel == null) {
                channel = new NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            }

            // Keep the channel quiet: no lights, no badge and no sound.
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setSound(null, null);

            // Registering an already existing channel again is allowed, so this runs on every
            // build.
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        super.configureBuilder(builder);
    }

    /**
     * Left empty so that no per-notification priority is set.
     */
    @Override
    public void applyPriority(NotificationCompat.Builder builder) {
        // Priority is determined by the notification channel.
    }
}
