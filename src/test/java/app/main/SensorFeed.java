/*
 * Test helper that adds one shadow sensor of the given type to the application's SensorManager and
 * starts PedometerService. It then pushes single-value sensor events to whatever listeners are
 * registered. The constructor first waits for the step records to load, so tests see the loaded
 * day.
 */
package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.prisario.stepcounter.activity.StoredDays;
import com.prisario.stepcounter.model.service.PedometerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** A device with one step sensor, PedometerService running on it, and the sensor's events. */
final class SensorFeed {
    final Application app = RuntimeEnvironment.getApplication();
    final ServiceController<PedometerService> service;
    private final SensorManager sensorManager;
    private final Sensor sensor;

    SensorFeed(int sensorType) {
        // App.onCreate started loading the records on the IO pool.
        StoredDays.await(() -> StepRecordManager.getInstance().isLoaded());
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        sensor = ShadowSensor.newInstance(sensorType);
        shadowOf(sensorManager).addSensor(sensor);
        // The service is created and started only after the sensor is added, so a sensor lookup
        // during create or start can find it.
        service = Robolectric.buildService(PedometerService.class).create().startCommand(0, 1);
    }

    void send(float value, long timestampNs) {
        // Each event carries one value and a nanosecond timestamp, and Robolectric hands it
        // straight to the registered listeners on the calling thread.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{value}).setTimestamp(timestampNs).build());
    }
}
