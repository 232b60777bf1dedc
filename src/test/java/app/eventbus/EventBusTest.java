package app.eventbus;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.event.SettingChangeEvent;
import app.steps.ui.ResumeTracker;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    public static class Tracker extends ResumeTracker {
        Thread deliveredOn;

        @Subscribe
        public void onEvent(SettingChangeEvent event) {
            deliveredOn = Thread.currentThread();
        }
    }

    @Test
    public void eventPostedOffTheMainThreadReachesARegisteredTrackerOnTheMainThreadUntilItUnregisters() throws Exception {
        Tracker tracker = new Tracker();
        tracker.register();
        Thread worker = new Thread(() -> EventBus.getInstance().post(new SettingChangeEvent()));
        worker.start();
        worker.join();
        assertNull(tracker.deliveredOn);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), tracker.deliveredOn);

        tracker.unregister();
        tracker.deliveredOn = null;
        EventBus.getInstance().post(new SettingChangeEvent());
        assertNull(tracker.deliveredOn);
    }
}
