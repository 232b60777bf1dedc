package com.prisario.stepcounter.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prisario.stepcounter.entity.HourStepEntity;
import com.prisario.stepcounter.entity.PedometerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.database.StepDatabase;
import app.main.StepRecordManager;

/**
 * Writes day records into the app's database and loads them the way the app does.
 */
public final class StoredDays {

    /** Pairs of date key (yyyyMMdd) and steps, each stored in hour 10 with 1 km per 1000 steps. */
    static void store(long... keysAndSteps) {
        List<PedometerEntity> days = new ArrayList<>();
        for (int i = 0; i < keysAndSteps.length; i += 2) {
            PedometerEntity day = new PedometerEntity(keysAndSteps[i], true);
            HourStepEntity hour = day.getHourStepEntity(10);
            hour.setSteps(keysAndSteps[i + 1]);
            hour.setDistance(keysAndSteps[i + 1] / 1000.0);
            hour.setCostMS(keysAndSteps[i + 1] * 500);
            days.add(day);
        }
        StepDatabase.getInstance().insertEntities(days);
        StepRecordManager.getInstance().reload();
        await(() -> StepRecordManager.getInstance().isLoaded());
    }

    /** Waits for the records that App loads at start, then empties the store (it outlives a test). */
    static void clear() {
        await(() -> StepRecordManager.getInstance().isLoaded());
        StepDatabase.getInstance().deleteEntities(StepDatabase.getInstance().loadAll());
    }

    /** Waits for the IO pool's work, running what it posts to the main thread; fails after about 10 s. */
    public static void await(BooleanSupplier condition) {
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            assertTrue("timed out", tries < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StoredDays() {
    }
}
