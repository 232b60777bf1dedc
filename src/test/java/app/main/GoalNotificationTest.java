/*
 * Robolectric test that runs PedometerService on a step-detector sensor. It sets the goal one
 * above today's cached steps, feeds a single step and expects a notification carrying the
 * congratulations text.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;

import com.prisario.stepcounter.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tool.fitness.step.counter.pedometer.R;

@RunWith(RobolectricTestRunner.class)
public class GoalNotificationTest {

    @Test
    public void reachedGoalRaisesItsNotification() {
        SensorFeed feed = new SensorFeed(Sensor.TYPE_STEP_DETECTOR);
        long steps = StepRecordManager.getInstance().getTodayEntity().getStepsWithCache();
        // The goal is steps + 1, for example 800 cached steps gives 801, so the single step below
        // reaches it exactly.
        SettingsUtils.getInstance().setStepGoal(steps + 1);

        // The step detector reports each step as 1.
        feed.send(1, 1_000_000_000L);

        NotificationManager nm = (NotificationManager) feed.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the posted notification up by the fixed id the service is expected to use.
        Notification notification = shadowOf(nm).getNotification(30712);
        assertNotNull(notification);
        assertEquals(feed.app.getString(R.string.steps_goal_congratulations),
                shadowOf(notification).getContentText().toString());
    }
}
