/*
 * Offers a static hour-record handler whose body does nothing.
 */
package app.pedometer;

import com.prisario.stepcounter.entity.HourStepEntity;

public class EmptyHourStepHandler {
    public static void handleHourStep(HourStepEntity hourStepEntity) {
    }
}
