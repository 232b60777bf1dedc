/*
 * Robolectric tests of the step length screen, set up through SettingsUtils before each activity
 * is built. One test lowers the stride with the minus icon until it reaches the limit, then saves
 * it from the prompt that Back shows. The other test switches on the calculation from height and
 * saves the result.
 */
package com.prisario.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.prisario.stepcounter.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.pedometer.PedometerPrefs;
import tool.fitness.step.counter.pedometer.R;

@RunWith(RobolectricTestRunner.class)
public class StepLengthActivityTest {

    @Test
    public void minusStopsAtTheLimitAndSaveStoresIt() {
        SettingsUtils.getInstance().setUnitSystem(0);
        SettingsUtils.getInstance().setStrideFromHeight(false);
        SettingsUtils.getInstance().setStrideCm(11);
        StepLengthActivity screen = Robolectric.buildActivity(StepLengthActivity.class).setup().get();
        TextView value = screen.findViewById(R.id.step_length_value);

        screen.findViewById(R.id.step_length_reduce_icon).performClick();
        assertEquals("10 cm", value.getText().toString());
        screen.findViewById(R.id.step_length_reduce_icon).performClick();
        assertEquals("10 cm", value.getText().toString());
        assertEquals(screen.getString(R.string.more_than_reasonable), ShadowToast.getTextOfLatestToast());
        // Nothing is stored before Save.
        assertEquals(11, PedometerPrefs.getInstance().getStepLengthCm());

        // Back with the change unsaved asks first; its Save stores the change.
        screen.onBackPressed();
        Views.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.save));
        assertEquals(10, PedometerPrefs.getInstance().getStepLengthCm());
        // The saved centimetre value also sets the inch value: 10 / 2.54 = 3.94, which the test
        // expects as 4.
        assertEquals(4, PedometerPrefs.getInstance().getStepLengthIn());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fromHeightIsFortyPercentOfIt() {
        SettingsUtils.getInstance().setUnitSystem(0);
        SettingsUtils.getInstance().setStrideFromHeight(false);
        SettingsUtils.getInstance().setHeightCm(175);
        StepLengthActivity screen = Robolectric.buildActivity(StepLengthActivity.class).setup().get();

        screen.findViewById(R.id.automatically_calculate_enable).performClick();
        assertEquals("70 cm", ((TextView) screen.findViewById(R.id.step_length_value)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.save).getVisibility());
        screen.findViewById(R.id.save).performClick();
        assertTrue(PedometerPrefs.getInstance().isAutomaticallyStepLength());
        assertEquals(70, PedometerPrefs.getInstance().getStepLengthCm());
    }
}
