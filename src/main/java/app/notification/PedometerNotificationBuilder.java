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

    /**
     * Priority is applied first, so the Oreo subclass, whose applyPriority is empty, still gets
     * every setting below.
     */
    @Override
    protected void configureBuilder(NotificationCompat.Builder builder) {
        // Determines the appropriate priority.
        applyPriority(builder);
        builder.i(context.getResources().getString(R.string.step_counter_name));
        builder.h(null);
        builder.t(R.mipmap.ic_notification);
        // Each build makes a new request code; see PendingIntents.
        builder.g(PendingIntents.createMainIntent(context));
        builder.n(null);
        builder.p(true);
        builder.r(2);
        builder.f(channelId);
        builder.u(System.currentTimeMillis());

        builder.s(true);

        builder.q(false);

        builder.o(0);

        builder.e(false);
    }

    /**
     * Applies the notification priority; subclasses may override this.
     */
    public void applyPriority(NotificationCompat.Builder builder) {
        builder.l(0);
    }
}
