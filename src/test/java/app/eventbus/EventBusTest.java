/*
 * Robolectric tests that open MainActivity with its permissions granted, change a setting through
 * the SettingsUtils singleton, and read the text a page shows. Each check runs right after the
 * setter with no idling in between, so it passes only if the change reaches the page's view
 * synchronously.
 */
package app.eventbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.prisario.stepcounter.activity.MainActivity;
import com.prisario.stepcounter.activity.StoredDays;
import com.prisario.stepcounter.utils.SettingsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.main.StepRecordManager;
import app.pedometer.UnitUtils;
import tool.fitness.step.counter.pedometer.R;

/** Settings changed by the app's own code reach the pages that listen for them on the bus. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    private MainActivity main;

    /**
     * Advances the main looper's clock by five seconds, running all work posted or delayed up to
     * then.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Before
    public void openMainScreen() {
        // Waits until the step records have loaded before the activity is built.
        StoredDays.await(() -> StepRecordManager.getInstance().isLoaded());
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the activity is built, so its permission checks
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void goalChangeReachesTheTodayPage() {
        SettingsUtils.getInstance().setStepGoal(12345);
        assertEquals("/12345", text(R.id.steps_goal));
    }

    /** The Health page's BMI follows HeightChangedEvent. */
    @Test
    public void heightChangeReachesTheBmiOnTheHealthPage() {
        // Opens the Health page by its bottom tab and idles so the page exists before the height
        // changes.
        main.findViewById(R.id.main_bottom_layout_3).performClick();
        idle();
        SettingsUtils.getInstance().setHeightCm(150);
        // The expected text comes from the same settings' BMI and the same formatter, so the test
        // checks the update path, not the BMI formula.
        assertEquals(UnitUtils.formatOneDecimal(SettingsUtils.getInstance().getBmi()), text(R.id.bmi_value));
    }
}
