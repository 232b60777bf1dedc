/*
 * Robolectric test that fills hour 0 and hour 5 of one day with identical steps and durations and
 * sets the day's weight. It checks that fillCalories and fillSpeeds give hour 0 the same non-zero
 * calories, distance and speed as hour 5, so midnight is not skipped.
 */
package app.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.prisario.stepcounter.entity.HourStepEntity;
import com.prisario.stepcounter.entity.PedometerEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StepCalculatorTest {

    /** A weight or step-length change recomputes every hour of the day, midnight's included. */
    @Test
    public void recomputingADayIncludesHourZero() {
        PedometerEntity day = new PedometerEntity(20260101L, true);
        for (int hour : new int[]{0, 5}) {
            HourStepEntity entry = day.getHourStepEntity(hour);
            entry.setSteps(600);
            entry.setCostMS(600_000L);
        }
        // The weight is set on the entry at index -1, not on either filled hour.
        day.getHourStepEntity(-1).setWeight(90);

        StepCalculator.fillCalories(day);
        StepCalculator.fillSpeeds(day);

        HourStepEntity midnight = day.getHourStepEntity(0);
        HourStepEntity five = day.getHourStepEntity(5);
        assertNotEquals(0d, five.getCalories(), 1e-9);
        assertEquals(five.getCalories(), midnight.getCalories(), 1e-9);
        assertEquals(five.getDistance(), midnight.getDistance(), 1e-9);
        assertEquals(five.getSpeed(), midnight.getSpeed(), 1e-9);
    }
}
