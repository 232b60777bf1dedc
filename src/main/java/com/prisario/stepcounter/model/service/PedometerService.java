/*
 * Runs step counting as a foreground service and keeps its ongoing notification up to date. The
 * static start methods post a pedometer state event, check the activity permission and then send
 * an intent to the service. onCreate chooses one sensor and registers it with the
 * SensorStepTracker singleton. onSensorChanged sends accelerometer samples to the StepDetector and
 * every other sensor event to the tracker. onStartCommand either stops the service or rebuilds the
 * notification from today's record, and onDestroy unregisters the listeners and resets the
 * tracker.
 */
package com.prisario.stepcounter.model.service;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.prisario.stepcounter.utils.NotificationUtils;

import com.lb.library.service.LifecycleService;

import app.event.PedometerStateEvent;

import app.notification.BaseNotificationBuilder;
import app.notification.NotificationBuilder;

import app.pedometer.ActivityPermissionHelper;
import app.pedometer.StepDetector;

import app.util.ActivityTracker;
import app.util.Logger;
import app.util.ToastUtils;

import app.main.SensorStepTracker;

import app.eventbus.EventBus;

public class PedometerService extends LifecycleService implements SensorEventListener {
    /**
     * Holds the chosen Sensor.TYPE_* constant. It stays 0 when the device has none of the three
     * sensors, so onDestroy's check then skips unregistering.
     */
    private int sensorType;
    /**
     * Set only when the accelerometer is the fallback; it stays null with a hardware step sensor.
     */
    private StepDetector stepDetector;
    private NotificationBuilder notificationFactory;
    private SensorManager sensorManager;

    /**
     * An empty action leaves the intent without an action, so onStartCommand takes the running
     * branch and the posted state is true.
     */
    public static void startPedometer() {
        startPedometerAction("");
    }

    public static void startPedometerAction(String action) {
        // The state event is posted before the permission check, so subscribers see the new state
        // even when no intent is sent.
        EventBus.getInstance().post(new PedometerStateEvent(!"PedometerServiceStop".equals(action)));
        Context context = ActivityTracker.getInstance().getApplication();
        // Without the activity permission nothing is started; only the event above has gone out.
        if (ActivityPermissionHelper.hasActivityPermission(context)) {
            Intent intent = new Intent(ActivityTracker.getInstance().getApplication(), PedometerService.class);
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
            // From API 26 a service is started with startForegroundService. onStartCommand then
            // calls startForeground on every path, the stop action included.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once per service instance and reused by each onStartCommand, so every start posts
        // under the same channel.
        notificationFactory = BaseNotificationBuilder.create(getApplicationContext()).setChannelId("PedometerServiceId").setChannelName("PedometerServiceName");
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 优先使用计步传感器，其次步测传感器，最后使用加速度传感器
        Sensor stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (stepSensor != null) {
            sensorType = Sensor.TYPE_STEP_COUNTER;
        } else {
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            if (stepSensor != null) {
                sensorType = Sensor.TYPE_STEP_DETECTOR;
            } else {
                stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (stepSensor != null) {
                    sensorType = Sensor.TYPE_ACCELEROMETER;
                    stepDetector = new StepDetector();
                }
            }
        }
        // With no usable sensor, no listener is registered and the tracker is not told to listen.
        if (stepSensor != null) {
            sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
            SensorStepTracker.getInstance().registerListener();
        }
        // The toast only appears when logging is enabled, for checking which sensor type was
        // chosen.
        if (Logger.enabled) {
            ToastUtils.showShortToast(this, "传感器类型 = " + sensorType);
        }
        Logger.d("PedometerLog", "SensorType = " + sensorType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("PedometerLog", "计步服务被终止");
        // Passing true also removes the ongoing notification.
        stopForeground(true);
        // Unregisters only when onCreate found a sensor, matching the registration in onCreate.
        if (sensorType == Sensor.TYPE_STEP_COUNTER || sensorType == Sensor.TYPE_STEP_DETECTOR || sensorType == Sensor.TYPE_ACCELEROMETER) {
            sensorManager.unregisterListener(this);
            SensorStepTracker.getInstance().unregisterListener();
        }

        // The tracker is reset whether or not a sensor was ever registered.
        SensorStepTracker.getInstance().resetAll();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // No null check is needed for the result: stepDetector is always created together with
            // the accelerometer type.
            if (stepDetector != null) {
                stepDetector.onSensorChanged(event);
            }
        } else {
            // Step counter and step detector events both go to the tracker, with the chosen type
            // so it can read them correctly.
            SensorStepTracker.getInstance().handleSensorEvent(event, sensorType, 0);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null intents, as after a sticky restart, take the running branch and resume the
        // notification.
        if (intent != null && "PedometerServiceStop".equals(intent.getAction())) {
            // Uses the same id as the running notification, so the stop replaces it before
            // removing it and stopping; onDestroy then releases the sensor.
            startForeground(30612, notificationFactory.build().build());
            stopForeground(true);
            stopSelf();
        } else {
            if (stepDetector != null) {
                // setSensitivity restarts the service through startPedometer, so each start
                // reapplies the detector threshold.
                stepDetector.updateThreshold();
            }
            NotificationCompat.Builder notification = notificationFactory.build();
            NotificationUtils.updateNotificationViews(this, notification); // 设置RemoteView
            startForeground(30612, notification.build());
        }
        // START_STICKY lets the system recreate the service after killing it. The redelivered
        // intent is null, which the check above handles.
        return START_STICKY;
    }
}
