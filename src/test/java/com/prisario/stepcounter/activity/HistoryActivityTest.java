/*
 * Checks HistoryActivity over days written to the step store: moving month by month, totals per
 * month and per day, deleting selected days, and distance in imperial units. Each test empties the
 * store and works out the date key of the first day of last month. After each test the unit system
 * is set back to metric, because the imperial test changes a stored setting that the others would
 * see. The click helper idles the main looper after each tap, so the screen has shown the new
 * month before its texts are read.
 */
package com.prisario.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.utils.SettingsUtils;
import com.prisario.stepcounter.view.CustomToolbarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.database.StepDatabase;
import tool.fitness.step.counter.pedometer.R;

/** The history screen over the days in the store. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * The calendar is moved back one month before each test; lastMonthFirst is the yyyyMMdd-style
     * key of that month's 1st.
     */
    private final Calendar lastMonth = Calendar.getInstance();
    private long lastMonthFirst;

    @Before
    public void emptyStore() {
        StoredDays.clear();
        lastMonth.add(Calendar.MONTH, -1);
        // The day is fixed at 1, so lastMonthFirst + 1 and + 2 are the 2nd and 3rd of the same
        // month.
        lastMonthFirst = lastMonth.get(Calendar.YEAR) * 10000L + (lastMonth.get(Calendar.MONTH) + 1) * 100L + 1;
    }

    @After
    public void metricUnits() {
        // Metric is set back after each test, since the imperial test leaves the setting at 1.
        SettingsUtils.getInstance().setUnitSystem(0);
    }

    @Test
    public void historyShowsTheStoredDaysOfEachMonthAndMovesAcrossTheYear() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // The stored days are December 30 and 31 of last year, with 3,000 and 5,000 steps, and
        // January 2 of this year, with 7,000 steps.
        StoredDays.store((year - 1) * 10000L + 1230, 3000, (year - 1) * 10000L + 1231, 5000, year * 10000L + 102, 7000);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();

        // Back from this month to January, then over the year into December.
        for (int i = 0; i < now.get(Calendar.MONTH); i++) {
            click(activity, R.id.time_pre);
        }
        assertEquals("7000", text(activity, R.id.steps_count));
        click(activity, R.id.time_pre);
        // One more step back reaches December of last year, whose total is 3,000 + 5,000 = 8,000.
        assertEquals("8000", text(activity, R.id.steps_count));
        // December is the month of the earliest stored day; previous is disabled there, while next
        // stays enabled.
        assertFalse(activity.findViewById(R.id.time_pre).isEnabled());
        assertTrue(activity.findViewById(R.id.time_next).isEnabled());

        // The last cell is December 31st; tapping it shows that day alone.
        RecyclerView dates = activity.findViewById(R.id.recycler_date);
        // The adapter's last position is the month's last day, December 31.
        View lastDay = dates.findViewHolderForAdapterPosition(dates.getAdapter().getItemCount() - 1).itemView;
        assertEquals("31", ((TextView) lastDay.findViewById(R.id.date)).getText().toString());
        lastDay.performClick();
        assertEquals("5000", text(activity, R.id.steps_count));

        // Next returns to January and shows its month total again, not a single day.
        click(activity, R.id.time_next);
        assertEquals("7000", text(activity, R.id.steps_count));
    }

    @Test
    public void deletingSelectedDaysRemovesThemFromTheStore() {
        // Three days of last month are stored, adding up to 1,000 + 2,000 + 4,000 = 7,000.
        StoredDays.store(lastMonthFirst, 1000, lastMonthFirst + 1, 2000, lastMonthFirst + 2, 4000);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        click(activity, R.id.time_pre);
        assertEquals("7000", text(activity, R.id.steps_count));

        // The toolbar's delete item starts selection mode; the same item confirms it.
        CustomToolbarLayout toolbar = activity.findViewById(R.id.custom_toolbar_layout);
        // Performing the delete item the first time turns on selection mode for the date cells.
        toolbar.getToolbar().getMenu().performIdentifierAction(R.id.delete, 0);
        Views.idle();
        RecyclerView dates = activity.findViewById(R.id.recycler_date);
        // The month's days fill the last cells of the grid, so the item count minus the days in
        // the month is the position of the 1st: 35 cells for 30 days put the 1st at 5.
        int offset = dates.getAdapter().getItemCount() - lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        dates.findViewHolderForAdapterPosition(offset).itemView.performClick();
        dates.findViewHolderForAdapterPosition(offset + 1).itemView.performClick();
        toolbar.getToolbar().getMenu().performIdentifierAction(R.id.delete, 0);

        // With the 1st and 2nd gone, only the 3rd's 4,000 steps remain in the month total.
        StoredDays.await(() -> "4000".equals(text(activity, R.id.steps_count)));
        List<Long> stored = new ArrayList<>();
        for (PedometerEntity day : StepDatabase.getInstance().loadAll()) {
            stored.add(day.getDate());
        }
        assertFalse(stored.contains(lastMonthFirst));
        assertFalse(stored.contains(lastMonthFirst + 1));
        assertTrue(stored.contains(lastMonthFirst + 2));
    }

    @Test
    public void distanceIsShownInMilesInImperialUnits() {
        // 16.093 km are 10 miles.
        StoredDays.store(lastMonthFirst, 16093);
        // Unit system 1 switches the screen to imperial units.
        SettingsUtils.getInstance().setUnitSystem(1);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        click(activity, R.id.time_pre);

        RecyclerView info = activity.findViewById(R.id.steps_info);
        // Position 1 of the steps-info list is the distance row.
        View distance = info.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("10 " + activity.getString(R.string.unit_miles),
                ((TextView) distance.findViewById(R.id.value)).getText().toString());
    }

    private static void click(HistoryActivity activity, int id) {
        activity.findViewById(id).performClick();
        Views.idle();
    }

    private static String text(HistoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
