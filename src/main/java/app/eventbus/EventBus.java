package app.eventbus;

import android.os.Looper;

import app.util.AppExecutor;

/**
 * The app's one event bus, handing on to greenrobot's default bus. Subscribers mark their public
 * onEvent methods with org.greenrobot.eventbus.Subscribe; every event reaches them on the main
 * thread, because they update views.
 */
public class EventBus {

    private static final EventBus instance = new EventBus();

    private final org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();

    public static EventBus getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            AppExecutor.getInstance().runOnMain(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
    }
}
