package app.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.ads.AdPreferences;
import app.util.ActivityTracker;
import tool.fitness.step.counter.pedometer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RateDialogTest {

    private Application app;
    private Activity activity;
    private String result;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().initialize2(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog open() {
        RateDialog.showRateDialog(activity, (rated, cancelled) -> result = rated + "," + cancelled, false, false, false, false);
        return ShadowDialog.getLatestDialog();
    }

    private static View star(Dialog dialog, int index) {
        return ((ViewGroup) dialog.findViewById(R.id.rate_rate)).getChildAt(index).findViewWithTag("rate");
    }

    @Test
    public void fiveStarsOpenTheStorePage() {
        Dialog dialog = open();
        star(dialog, 4).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), intent.getDataString());
        assertFalse(dialog.isShowing());
        assertEquals("true,false", result);
    }

    @Test
    public void lowRatingIsSubmittedAsFeedback() {
        Dialog dialog = open();
        star(dialog, 1).performClick();
        dialog.findViewById(R.id.subscribe_btn_rate).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.rate_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(AdPreferences.isAdRateEnabled());
        assertFalse(dialog.isShowing());
        assertEquals("true,false", result);
    }
}
