/*
 * Robolectric test of the step-counter path from sensor events to the database and back. Two
 * counter readings yield 40 cached steps. One minute of main-looper time moves them into the day's
 * entity and, off the main thread, into the database. A service restart shows them in the
 * foreground notification, and a reload from storage gives back the same steps and hour duration.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.stepcounter.activity.StoredDays;
import com.prisario.stepcounter.entity.PedometerEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

import app.database.StepDatabase;
import app.pedometer.PedometerDates;
import tool.fitness.step.counter.pedometer.R;

@RunWith(RobolectricTestRunner.class)
public class StepCountingTest {

    @Test
    public void sensorStepsAreStoredAtTheMinuteTickAndLoadBack() {
        long today = PedometerDates.toDateKey(System.currentTimeMillis());
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        SensorFeed feed = new SensorFeed(Sensor.TYPE_STEP_COUNTER);
        long before = StepRecordManager.getInstance().getTodayEntity().getSteps();

        // The counter's first reading is the baseline; 40 steps follow within 20 s.
        feed.send(5000, 1_000_000_000L);
        // Timestamps of 1 s and 21 s are 20 s apart, which later shows up as 20_000 ms of active
        // time for the current hour.
        feed.send(5040, 21_000_000_000L);
        PedometerEntity entity = StepRecordManager.getInstance().getTodayEntity();
        // Before the tick the steps sit only in the cache: getSteps is unchanged while
        // getStepsWithCache adds the 40.
        assertEquals(before, entity.getSteps());
        assertEquals(before + 40, entity.getStepsWithCache());

        // Sixty-one seconds carry the clock past the one-minute tick that moves cached steps into
        // the entity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        assertEquals(before + 40, entity.getSteps());
        assertEquals(20_000L, entity.getHourStepEntity(hour).getCostMS());
        // The database write lands off the main thread, so the test polls until the stored row
        // shows the new total. storedSteps returns -1 while today's row is absent.
        StoredDays.await(() -> storedSteps(today) == before + 40);
        assertEquals(before + 40, storedSteps(today));

        // The service restarts after the tick; its ongoing notification shows today's steps.
        feed.service.startCommand(0, 2);
        Notification ongoing = shadowOf(feed.service.get()).getLastForegroundNotification();
        // Inflates the notification's RemoteViews into a throwaway parent so the steps text can be
        // read.
        View views = ongoing.contentView.apply(feed.app, new FrameLayout(feed.app));
        assertEquals(String.valueOf(before + 40),
                ((TextView) views.findViewById(R.id.steps_value)).getText().toString());

        // The reload and wait make the checks below read the day back from storage, including the
        // hour's 20 s duration.
        StepRecordManager.getInstance().reload();
        StoredDays.await(() -> StepRecordManager.getInstance().isLoaded());
        PedometerEntity loaded = StepRecordManager.getInstance().getTodayEntity();
        assertEquals(before + 40, loaded.getSteps());
        assertEquals(20_000L, loaded.getHourStepEntity(hour).getCostMS());
    }

    private static long storedSteps(long date) {
        for (PedometerEntity stored : StepDatabase.getInstance().loadAll()) {
            if (stored.getDate() == date) {
                return stored.getSteps();
            }
        }
        return -1;
    }
}
