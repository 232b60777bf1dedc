package com.prisario.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.stepcounter.entity.HourStepEntity;
import com.prisario.stepcounter.model.service.PedometerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.main.StepRecordManager;
import app.pedometer.PedometerDates;
import tool.fitness.step.counter.pedometer.R;

/** The main screen's jobs, through MainActivity as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final long today = PedometerDates.toDateKey(System.currentTimeMillis());
    private final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    private MainActivity main;

    /** Waits for the records to load, stores 1234 steps in the current hour, opens the main screen. */
    @Before
    public void openWithStoredSteps() throws InterruptedException {
        for (int i = 0; i < 250 && !StepRecordManager.getInstance().isLoaded(); i++) {
            Thread.sleep(20);
            Views.idle();
        }
        HourStepEntity steps = new HourStepEntity(today, hour);
        steps.setSteps(1234);
        StepRecordManager.getInstance().updateHourStep(today, steps, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Views.idle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private long storedSteps() {
        return StepRecordManager.getInstance().getEntityByDate(today).getHourStepEntity(hour).getSteps();
    }

    private void menu(String item) {
        main.findViewById(R.id.menu_more).performClick();
        Views.idle();
        Views.click(shadowOf(app).getLatestPopupWindow().getContentView(), item);
    }

    private View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits for work on the IO threads to reach the main thread. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            Views.idle();
        }
    }

    @Test
    public void todayAndReportPagesShowTheStoredSteps() {
        assertEquals("1234", text(main.getWindow().getDecorView(), R.id.steps_count));
        main.findViewById(R.id.main_bottom_layout_2).performClick();
        Views.idle();
        assertEquals("1234", text(main.findViewById(R.id.steps_title), R.id.value));
    }

    @Test
    public void menuResetEmptiesToday() throws InterruptedException {
        menu(main.getString(R.string.reset));
        Views.click(dialog(), main.getString(R.string.reset));
        settle();
        assertEquals(0, storedSteps());
        assertEquals("0", text(main.getWindow().getDecorView(), R.id.steps_count));
    }

    @Test
    public void editHourlyStepsChangesThatHour() {
        menu(String.format("%-20s", main.getString(R.string.edit)));
        EditText steps = dialog().findViewById(R.id.steps_value);
        assertEquals("1234", steps.getText().toString());
        steps.setText("4321");
        Views.click(dialog(), main.getString(R.string.save));
        assertEquals(4321, storedSteps());
        assertEquals("4321", text(main.getWindow().getDecorView(), R.id.steps_count));
    }

    @Test
    public void weightEnteredShowsOnHealthPage() {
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
        while (shadowOf(app).getNextStartedService() != null) {
            // drops the services started while opening
        }
        String[] permission = {Manifest.permission.ACTIVITY_RECOGNITION};

        main.onRequestPermissionsResult(100, permission, new int[]{PackageManager.PERMISSION_DENIED});
        Views.idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(Views.findText(dialog(), main.getString(R.string.permission_title)));

        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        main.onRequestPermissionsResult(100, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        Views.idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PedometerService.class.getName(), started.getComponent().getClassName());
    }
}
