package app.notification;

import androidx.core.app.NotificationCompat;

/**
 * The setters return a builder so calls can be chained before build.
 */
public interface NotificationBuilder {
    /**
     * Builds the notification with the configured parameters.
     */
    NotificationCompat.Builder build();

    NotificationBuilder setChannelName(String name);

    NotificationBuilder setChannelId(String id);
}
