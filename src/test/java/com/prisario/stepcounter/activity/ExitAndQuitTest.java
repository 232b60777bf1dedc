/*
 * Checks the two ways out of the main screen: Back, which shows the rate dialog and then closes
 * every screen, and Quit from the menu, which also stops the pedometer service. Setup opens
 * MainActivity and then a bare second Activity, so a test can tell that all screens close, not
 * only main. The last test sends the stop action straight to the service and checks that it enters
 * the foreground before stopping itself.
 */
package com.prisario.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.prisario.stepcounter.model.service.PedometerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import app.core.AdState;
import app.rate.RateDialog;
import tool.fitness.step.counter.pedometer.R;

/** Leaving the app from the main screen: Back through the exit flow, and Quit from the menu. */
@RunWith(RobolectricTestRunner.class)
public class ExitAndQuitTest {
    /**
     * settings is a plain Activity opened after main, standing in for any other open screen; the
     * tests expect it to be finishing too.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private Activity settings;

    @Before
    public void openMainAndSettings() {
        // AdState is process-wide: a rating in an earlier test turns the exit rate dialog off.
        AdState.setAllowed(true);
        // Permissions are granted so that MainActivity opens without its permission requests.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings = Robolectric.buildActivity(Activity.class).setup().get();
        // Idling lets the main screen finish the work it posts while opening before a test begins.
        Views.idle();
    }

    @Test
    public void backEndsWithEveryScreenClosedAfterTheExitFlow() {
        main.onBackPressed();
        Views.idle();
        // Back first shows the rate dialog; it must be the latest dialog and still showing.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());

        // Cancelling the rate dialog ends the exit flow, and after idling both screens must be
        // finishing.
        rate.findViewById(R.id.cancel_btn_rate).performClick();
        Views.idle();
        assertTrue(main.isFinishing() && settings.isFinishing());
    }

    @Test
    public void quitStopsTheServiceAndClosesEveryScreen() {
        // The services started while opening are drained, so the next one taken from the queue is
        // the stop sent by Quit.
        while (shadowOf(app).getNextStartedService() != null) {
            // drops the services started while opening
        }
        main.findViewById(R.id.menu_more).performClick();
        Views.idle();
        Views.click(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(R.string.quit));
        // Quit is chosen twice: first in the overflow popup, then on the button of the dialog that
        // asks for confirmation.
        Views.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.quit));

        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("PedometerServiceStop", stop.getAction());
        // The stop intent is delivered to a real service instance, which must stop itself when it
        // handles it.
        ServiceController<PedometerService> service = Robolectric.buildService(PedometerService.class, stop).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(main.isFinishing() && settings.isFinishing());
    }

    @Test
    public void stopActionEntersTheForegroundBeforeItStops() {
        // Sent through startForegroundService, the stop must call startForeground too, or the
        // system ends the app.
        Intent stop = new Intent(app, PedometerService.class).setAction("PedometerServiceStop");
        ServiceController<PedometerService> service = Robolectric.buildService(PedometerService.class, stop).create().startCommand(0, 1);
        // 30612 is the id of the notification the service must be in the foreground with while it
        // handles the stop.
        assertEquals(30612, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
