/*
 * Robolectric test of the settings screen, driving it through its own rows, dialogs and popup
 * menus and checking both the stored preference and the text the row shows afterwards. The setup
 * writes known values through SettingsUtils before the activity is built, so each row starts from
 * a fixed state. The single test runs its steps in order on one activity, so each step sees the
 * values the earlier ones saved.
 */
package com.prisario.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.stepcounter.utils.SettingsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.pedometer.PedometerPrefs;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import tool.fitness.step.counter.pedometer.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * One activity is shared by every step of the test, so a row that one step changes stays
     * changed for the later steps.
     */
    private SettingsActivity settings;

    /**
     * The starting values are written before the activity is created, because the rows are filled
     * from them when the screen is set up; the test then moves each one to a different value.
     */
    @Before
    public void openSettings() {
        SettingsUtils s = SettingsUtils.getInstance();
        s.setUnitSystem(0);
        s.setWeekFirstDay(1);
        s.setSensitivity(2);
        s.setGender(0);
        s.setStepGoal(6000);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Reads the text of the view with id value inside the given row; this is what the user sees as
     * the row's current setting.
     */
    private String shown(int row) {
        return ((TextView) settings.findViewById(row).findViewById(R.id.value)).getText().toString();
    }

    /**
     * Taps a row that opens a dialog, runs the main looper so the dialog is shown, and returns its
     * root view so that Views.click can find the Save button by its text.
     */
    private View open(int row) {
        settings.findViewById(row).performClick();
        Views.idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Used for rows that open a popup window rather than a dialog: the item is tapped by its text
     * inside the most recent popup's content.
     */
    private void pick(int row, String item) {
        settings.findViewById(row).performClick();
        Views.idle();
        Views.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
    }

    @Test
    public void eachRowStoresItsValueAndShowsIt() {
        PedometerPrefs prefs = PedometerPrefs.getInstance();
        String save = settings.getString(R.string.save);

        View dialog = open(R.id.step_goal_layout);
        ((NumberPickerView) dialog.findViewById(R.id.number_picker)).setValue(19);
        Views.click(dialog, save);
        assertEquals(10000, prefs.getStepGoal());
        assertEquals("10000", shown(R.id.step_goal_layout));

        pick(R.id.week_layout, settings.getString(R.string.sunday));
        assertEquals(7, prefs.getWeekFirstDay());
        assertEquals(settings.getString(R.string.sunday), shown(R.id.week_layout));

        dialog = open(R.id.sensitivity_layout);
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(0);
        Views.click(dialog, save);
        assertEquals(0, prefs.getSensitivityLevel());
        assertEquals(settings.getString(R.string.low), shown(R.id.sensitivity_layout));

        dialog = open(R.id.age_layout);
        ((NumberPickerView) dialog.findViewById(R.id.number_picker)).setValue(25);
        Views.click(dialog, save);
        assertEquals(30, prefs.getAge());
        assertEquals("30", shown(R.id.age_layout));

        pick(R.id.gender_layout, settings.getString(R.string.male));
        assertEquals(1, prefs.getGender());
        assertEquals(settings.getString(R.string.male), shown(R.id.gender_layout));

        // The height picker is turned as a finger does, one row down.
        dialog = open(R.id.height_layout);
        NumberPickerView cm = dialog.findViewById(R.id.height_integer);
        int before = cm.getValue();
        // Dragging up by a third of the picker's height moves the wheel by about one row; the
        // assertNotEquals that follows proves that the drag really changed the value before Save.
        cm.scrollBy(0, -cm.getHeight() / 3);
        assertNotEquals(before, cm.getValue());
        Views.click(dialog, save);
        assertEquals(cm.getValue(), prefs.getHeightCm());
        assertEquals(cm.getValue() + " cm", shown(R.id.height_layout));

        // The unit is changed after the height step, so the height row must be redrawn in the new
        // unit, as the last assertion checks; the weight step below runs after the switch and so
        // is entered in pounds.
        pick(R.id.unit_layout, SettingsUtils.unitLabels[1]);
        assertEquals(1, prefs.getUnitIndex());
        assertEquals(SettingsUtils.unitLabels[1], shown(R.id.unit_layout));
        assertEquals(SettingsUtils.getInstance().getHeightText(true), shown(R.id.height_layout));

        dialog = open(R.id.weight_layout);
        ((EditText) dialog.findViewById(R.id.weight_value)).setText("150.5");
        Views.click(dialog, save);
        // The weight is expected to be kept as a whole number of tenths of a pound, so 150.5
        // becomes 1505.
        assertEquals(1505, prefs.getWeightLbs());
        assertEquals("150.5 lbs", shown(R.id.weight_layout));
    }
}
