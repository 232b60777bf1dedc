/*
 * Robolectric tests of three UpdateController entry points when the update query fails. The silent
 * check must report a disabled UpdateFlag without finishing the activity or leaving a dialog up.
 * The manual check must keep its progress dialog up for at least 2 s and then show the no-update
 * toast. A callback whose activity is destroyed before the answer arrives must never be called.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;

import com.prisario.stepcounter.activity.StoredDays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import tool.fitness.step.counter.pedometer.R;

/**
 * Under Robolectric there is no Play Store: the Play query fails and the code takes its own
 * no-update branch.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateControllerTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void checkWithoutPlayStoreLeavesTheBadgeOffAndTheAppRunning() throws Exception {
        // A one-element array lets the lambda store the flag it receives, and null means the
        // callback has not run.
        UpdateFlag[] flag = new UpdateFlag[1];
        // The main-activity check runs first with a null second argument, and the test later
        // expects neither a dialog nor a finish from it.
        UpdateController.getInstance().checkUpdateInMainActivity(activity, null);
        UpdateController.getInstance().checkUpdateWithCallback(activity, f -> flag[0] = f);

        // The Play task answers from a binder thread.
        StoredDays.await(() -> flag[0] != null);
        assertFalse(flag[0].getEnabled());
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog was ever created or the latest one is not showing, and both mean
        // nothing is left on screen.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void manualCheckShowsProgressThenReportsNoUpdate() throws Exception {
        // Reads the start time from Robolectric's clock, which moves only as the test idles the
        // main looper.
        long start = SystemClock.elapsedRealtime();
        UpdateController.getInstance().checkUpdateWithProgress(activity);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        assertTrue(progress.isShowing());

        // The answer is held until the progress has shown for 2 s.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // At 1.5 s the failed answer may already be back, yet the dialog must still be up.
        assertTrue(progress.isShowing());
        // Steps the clock 100 ms at a time until the dialog closes, so the measured time lands
        // within 100 ms of the real close.
        StoredDays.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !progress.isShowing();
        });
        // For example, a close at the 2 s hold gives a value between 2000 and 2100 ms, which the
        // check below accepts since it allows 2000 up to but not including 5000.
        long shown = SystemClock.elapsedRealtime() - start;
        // Answered by the failed Play query, not by the 5 s timeout.
        assertTrue(shown >= 2000 && shown < 5000);
        assertEquals(app.getString(R.string.no_update_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsClosedBeforeTheAnswerGetNoBadgeCall() throws Exception {
        // A separate activity acts as the settings screen and is destroyed right after its check
        // is started.
        ActivityController<Activity> settings = Robolectric.buildActivity(Activity.class).setup();
        UpdateFlag[] flag = new UpdateFlag[1];
        UpdateController.getInstance().checkUpdateWithCallback(settings.get(), f -> flag[0] = f);
        settings.pause().stop().destroy();

        // A manual check queued after it answers after it.
        UpdateController.getInstance().checkUpdateWithProgress(activity);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Once the progress dialog closes, the earlier check has had its answer too, so a null
        // flag shows the callback was dropped rather than still pending.
        StoredDays.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !progress.isShowing();
        });
        assertNull(flag[0]);
    }
}
