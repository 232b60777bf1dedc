package app.shower;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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

import java.util.concurrent.TimeUnit;

import app.ads.AdPreferences;
import app.adsystem.AdManager;
import app.core.AdState;
import app.rate.RateDialog;
import app.util.ActivityTracker;
import tool.fitness.step.counter.pedometer.R;

/**
 * The exit flow as AdHelper.showExitInterstitial starts it; the ad stand-in has no ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExitShowerTest {

    private Activity first;
    private Activity main;

    @Before
    public void setUp() {
        ActivityTracker.getInstance().initialize2(RuntimeEnvironment.getApplication());
        AdState.setAllowed(true);
        first = Robolectric.buildActivity(Activity.class).setup().get();
        main = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void showExit() {
        AdManager.getInstance().show("ADMOB_INTERSTITIAL_EXIT", new ExitShower(main).setCallback(() -> ActivityTracker.getInstance().finishAllActivities()));
    }

    @Test
    public void aRatingInTheRateDialogClosesTheApp() {
        showExit();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());

        ((ViewGroup) rate.findViewById(R.id.rate_rate)).getChildAt(1).findViewWithTag("rate").performClick();
        rate.findViewById(R.id.subscribe_btn_rate).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertTrue(first.isFinishing() && main.isFinishing());
    }

    @Test
    public void onceRatedTheExitDialogClosesTheApp() {
        AdPreferences.setAdRateEnabled(false);
        showExit();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(!(exit instanceof RateDialog) && exit.isShowing());

        exit.findViewById(R.id.exit_confirm).performClick();

        assertTrue(!exit.isShowing() && first.isFinishing() && main.isFinishing());
    }
}
