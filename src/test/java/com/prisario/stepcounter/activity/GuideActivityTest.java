/*
 * Walks GuideActivity through its choices and checks what it stores in PedometerPrefs and shows.
 * The unit system is set to metric first, since the shown height and weight are checked in cm and
 * kg.
 */
package com.prisario.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.stepcounter.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.pedometer.PedometerPrefs;
import tool.fitness.step.counter.pedometer.R;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void choicesAreStoredAndStartOpensMain() {
        // Unit system 0 gives the metric texts checked below.
        SettingsUtils.getInstance().setUnitSystem(0);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();

        // Female, then Next: the gender and its default height and weight are stored, and the
        // body page shows them.
        guide.findViewById(R.id.female_image_select).performClick();
        guide.findViewById(R.id.next).performClick();
        Views.idle();
        // Gender 0 is what choosing female stores.
        assertEquals(0, PedometerPrefs.getInstance().getGender());
        assertEquals(165, PedometerPrefs.getInstance().getHeightCm());
        // Weight is stored in tenths of a kilogram: 550 is shown as 55.0 kg.
        assertEquals(550, PedometerPrefs.getInstance().getWeightKg());
        // Next moves the pager from page 0 to page 1, the body page.
        assertEquals(1, ((ViewPager) guide.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("165 cm", ((TextView) guide.findViewById(R.id.height_cm_value)).getText().toString());
        assertEquals("55.0 kg", ((TextView) guide.findViewById(R.id.weight_value)).getText().toString());

        // Start finishes the guide for good and opens the main screen.
        guide.findViewById(R.id.start).performClick();
        // The stored flag marks the guide as finished.
        assertTrue(PedometerPrefs.getInstance().isFinishGuide());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The guide finishes itself, so Back from main cannot return to it.
        assertTrue(guide.isFinishing());
    }
}
