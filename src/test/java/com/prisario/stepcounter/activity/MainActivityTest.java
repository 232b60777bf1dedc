/*
 * Opens MainActivity over a store with 1,234 steps in the current hour of today, then checks what
 * its pages, overflow menu, dialogs and permission handling do with them. Setup waits until
 * StepRecordManager reports loaded and writes the hour, then keeps both the controller and the
 * activity, so a test can pause and resume the screen. Helpers open a menu item and read the
 * latest dialog by visible text, and tap the report's day, week or month switch. Several tests
 * wait on a condition, because the pages and the store are updated later, not within the tap.
 */
package com.prisario.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisario.stepcounter.entity.HourStepEntity;
import com.prisario.stepcounter.model.service.PedometerService;
import com.prisario.stepcounter.utils.SettingsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.main.StepRecordManager;
import app.pedometer.PedometerDates;
import app.report.DayReportFragment;
import app.report.MonthReportFragment;
import app.report.ReportTabsFragment;
import app.report.WeekReportFragment;
import app.util.Logger;
import tool.fitness.step.counter.pedometer.R;

/** What the main screen does, through MainActivity as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Today's yyyyMMdd key and the current hour together address the hour entry that setup fills
     * and the tests read back.
     */
    private final long today = PedometerDates.toDateKey(System.currentTimeMillis());
    private final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    /**
     * The controller is kept alongside the activity, so the week-report test can pause and resume
     * the same screen.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    /** Waits for the records to load, stores 1234 steps in the current hour, opens the main screen. */
    @Before
    public void openWithStoredSteps() {
        StoredDays.await(() -> StepRecordManager.getInstance().isLoaded());
        HourStepEntity steps = new HourStepEntity(today, hour);
        steps.setSteps(1234);
        StepRecordManager.getInstance().updateHourStep(today, steps, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        Views.idle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private long storedSteps() {
        // Reads only the current hour's steps of today's record, the value that setup wrote.
        return StepRecordManager.getInstance().getEntityByDate(today).getHourStepEntity(hour).getSteps();
    }

    /**
     * Opens the overflow popup, idles so it is shown, then taps the item with the given text.
     */
    private void menu(String item) {
        main.findViewById(R.id.menu_more).performClick();
        Views.idle();
        Views.click(shadowOf(app).getLatestPopupWindow().getContentView(), item);
    }

    private View dialog() {
        // The latest dialog shown by the app, as a view tree to search by text.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the report's day, week or month switch and returns the report it shows. */
    private Fragment reportTab(int index) {
        View tabs = main.findViewById(R.id.time_switch);
        // Taps the middle of one third of the switch: for a width of 300 and index 1, x is 300 *
        // 1.5 / 3 = 150.
        float x = tabs.getWidth() * (index + 0.5f) / 3;
        tabs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, tabs.getHeight() / 2f, 0));
        Views.idle();
        // The report is the child fragment in ReportTabsFragment's container; null is returned
        // when no ReportTabsFragment is attached.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof ReportTabsFragment) {
                return page.getChildFragmentManager().findFragmentById(R.id.fragment_container);
            }
        }
        return null;
    }

    @Test
    public void todayAndReportPagesShowTheStoredSteps() {
        assertEquals("1234", text(main.getWindow().getDecorView(), R.id.steps_count));
        main.findViewById(R.id.main_bottom_layout_2).performClick();
        Views.idle();
        // Tab 0, 1 and 2 must show the day, week and month report in that order.
        Class<?>[] reports = {DayReportFragment.class, WeekReportFragment.class, MonthReportFragment.class};
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(reports[tab], reportTab(tab).getClass());
            assertEquals("1234", text(main.findViewById(R.id.steps_title), R.id.value));
        }
    }

    @Test
    public void menuResetEmptiesToday() {
        menu(main.getString(R.string.reset));
        // Reset is confirmed with the dialog's own Reset button; the store is read only after the
        // page reaches 0.
        Views.click(dialog(), main.getString(R.string.reset));
        // The page counts down to the new total.
        StoredDays.await(() -> {
            Views.idle();
            return "0".equals(text(main.getWindow().getDecorView(), R.id.steps_count));
        });
        assertEquals(0, storedSteps());
    }

    @Test
    public void editHourlyStepsChangesThatHour() {
        // The Edit label is padded with spaces on the right to 20 characters, the text the popup
        // is searched for.
        menu(String.format("%-20s", main.getString(R.string.edit)));
        EditText steps = dialog().findViewById(R.id.steps_value);
        assertEquals("1234", steps.getText().toString());
        steps.setText("4321");
        // Saving must write the value to the hour's record and show it on the today page.
        Views.click(dialog(), main.getString(R.string.save));
        assertEquals(4321, storedSteps());
        assertEquals("4321", text(main.getWindow().getDecorView(), R.id.steps_count));
    }

    @Test
    public void weightEnteredShowsOnHealthPage() {
        // The third bottom tab is the health page, whose add button opens the weight dialog.
        main.findViewById(R.id.main_bottom_layout_3).performClick();
        Views.idle();
        main.findViewById(R.id.add).performClick();
        Views.idle();
        ((EditText) dialog().findViewById(R.id.weight_value)).setText("72.5");
        Views.click(dialog(), main.getString(R.string.save));
        assertEquals("72.5", text(main.getWindow().getDecorView(), R.id.weight_value));
    }

    @Test
    public void grantingThePermissionStartsTheServiceAndDenyingAsksAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        // Services started while opening are drained, so any service taken later was started by
        // the permission result.
        while (shadowOf(app).getNextStartedService() != null) {
            // drops the services started while opening
        }
        String[] permission = {Manifest.permission.ACTIVITY_RECOGNITION};

        // 100 is the request code passed with the result; a denial must start no service and show
        // the permission dialog again.
        main.onRequestPermissionsResult(100, permission, new int[]{PackageManager.PERMISSION_DENIED});
        Views.idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(Views.findText(dialog(), main.getString(R.string.permission_title)));

        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        // After granting, the same result with PERMISSION_GRANTED must start PedometerService.
        main.onRequestPermissionsResult(100, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        Views.idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PedometerService.class.getName(), started.getComponent().getClassName());
    }

    /** The first day of the week is set on the settings screen, while the main screen is paused. */
    @Test
    public void firstDayOfWeekSetWhilePausedMovesTheWeekReport() {
        SettingsUtils.getInstance().setWeekFirstDay(1);
        main.findViewById(R.id.main_bottom_layout_2).performClick();
        Views.idle();
        View week = reportTab(1).getView();
        // The week label is read while the first day of the week is 1.
        String mondayWeek = text(week, R.id.time_text);
        // The setting changes between pause and resume, as when the settings screen is open, so
        // the resumed screen must pick it up.
        screen.pause();
        SettingsUtils.getInstance().setWeekFirstDay(7);
        screen.resume();
        Views.idle();
        assertNotEquals(mondayWeek, text(week, R.id.time_text));
    }

    /** A debug build's menu has random data, which fills the chosen days with steps. */
    @Test
    public void randomDataFillsTheChosenDays() {
        // Logger.DEBUG is switched on before the menu opens, so that it offers the random-data
        // item.
        Logger.DEBUG = true;
        menu(main.getString(R.string.random_data));
        // 86,400,000 ms make one day, so this is the date key of 400 days ago, used as both start
        // and end so one day is filled.
        long day = PedometerDates.toDateKey(System.currentTimeMillis() - 400 * 86400000L);
        ((TextView) dialog().findViewById(R.id.start_time)).setText(String.valueOf(day));
        ((TextView) dialog().findViewById(R.id.end_time)).setText(String.valueOf(day));
        Views.click(dialog(), main.getString(R.string.begin));
        // The records reload a second after the insert.
        StoredDays.await(() -> {
            Views.idle();
            return StepRecordManager.getInstance().getEntityByDate(day) != null;
        });
        assertTrue(StepRecordManager.getInstance().getEntityByDate(day).getSteps() > 0);
    }
}
