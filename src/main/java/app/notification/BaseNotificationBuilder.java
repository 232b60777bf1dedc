/*
 * Holds the channel id and name and the system notification manager, and picks the builder that
 * fits the platform version. build creates a NotificationCompat.Builder on the current channel id
 * and hands it to configureBuilder to fill in. The channel setters return this so calls can be
 * chained, and they must run before build to take effect.
 */
package app.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class BaseNotificationBuilder implements NotificationBuilder {

    protected String channelId = "PedometerChannelId";
    protected String channelName = "PedometerChannelName";
    protected final Context context;
    protected final NotificationManager notificationManager;

    public BaseNotificationBuilder(Context context) {
        this.context = context;
        this.notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Creates an appropriate pedometer notification builder for this platform.
     */
    public static NotificationBuilder create(Context context) {
        // On Oreo and beyond, use notification channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and up gets the builder that also sets up a notification channel. Older
            // versions get the plain one.
            return new OreoNotificationBuilder(context);
        }

        return new PedometerNotificationBuilder(context);
    }

    /** Builds the notification with the configured parameters.
     */
    @Override
    public NotificationCompat.Builder build() {
        NotificationCompat.Builder builder;

        // The channel id is read here at build time, which is why setChannelId has to be called
        // first.
        builder = new NotificationCompat.Builder(context, channelId);
        this.configureBuilder(builder);
        return builder;
    }

    @Override
    public BaseNotificationBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    @Override
    public BaseNotificationBuilder setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    /**
     * The base version throws a NullPointerException. build therefore only works through a
     * subclass that overrides this.
     */
    protected void configureBuilder(NotificationCompat.Builder builder) {
        // Subclasses override this.
        throw null;
    }
}
