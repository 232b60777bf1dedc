/*
 * Turns raw step-sensor callbacks into steps and active time for the current date and hour, and
 * holds them in memory until a periodic flush hands them to StepRecordManager. handleSensorEvent
 * adds to the cache on every reading and, at most every 2 seconds, refreshes achievements, posts
 * StepsRefreshEvent and checks the daily goal. It also calls refreshIfDue, so onTick runs from
 * sensor traffic as well as from MinuteTicker once registerListener has been called. onTick writes
 * the cached slot through updateHourStep and clears the cache, and on a new day it moves the slot,
 * rebuilds the history stats and re-arms the goal notification. Everything works on one shared
 * singleton.
 */
package app.main;

import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.prisario.stepcounter.entity.HourStepEntity;
import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.model.service.PedometerService;
import com.prisario.stepcounter.utils.NotificationUtils;
import com.prisario.stepcounter.utils.SettingsUtils;

import app.dialog.RandomDataDialog;

import app.event.DataSyncEvent;
import app.event.StepsRefreshEvent;
import app.event.StepUpdateEvent;

import java.util.Calendar;

import app.pedometer.MinuteTicker;
import app.pedometer.PedometerDates;
import app.pedometer.StepCalculator;

import app.eventbus.EventBus;
import app.util.ActivityTracker;
import app.util.Logger;

public class SensorStepTracker implements MinuteTicker.TickListener {
    private static volatile SensorStepTracker instance;
    /**
     * cachedCostMs and cachedSteps hold what has built up for the slot cachedDate/cachedHour since
     * the last flush; onTick writes them into that slot and sets them back to zero.
     */
    private long cachedCostMs; // 缓存的新增运动时间
    private long cachedDate; // 缓存的新增日期
    private int cachedHour; // 缓存的新增小时
    private long cachedSteps; // 缓存的新增步数
    private final Calendar calendar; // 日期对象
    /**
     * -1 means there is no baseline yet: the next TYPE_STEP_COUNTER reading becomes the baseline,
     * so the count present at that moment is never added as steps.
     */
    private long initialSensorSteps; // 初始传感器步数
    private long lastReportTime; // 上次报告时间
    private long lastSensorSteps; // 上次传感器步数
    /**
     * Sensor event time in nanoseconds; 0 means there was no previous event, so the first event
     * after a reset adds no active time.
     */
    private long lastSensorTimestamp; // 上次传感器时间戳
    private long lastTickTime; // 上次心跳时间
    private final NotificationManager notificationManager;

    // 是否已经通知达标
    private boolean canNotifyGoal = true;

    /**
     * Creating the entity only makes sure today's slot exists in the manager's list; if loading
     * has not finished yet, loadEntities later clears the list and this entry goes with it.
     */
    private SensorStepTracker() {
        // 通知管理器
        this.notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // 日期对象
        this.calendar = Calendar.getInstance();
        // 获取当前日期
        this.cachedDate = PedometerDates.toDateKey(this.calendar.getTimeInMillis());
        // 获取当前小时
        this.cachedHour = this.calendar.get(Calendar.HOUR_OF_DAY);

        // 获取或创建当前日期的实体，以及当前小时的实体 (返回值没用到)
        StepRecordManager.getInstance().getOrCreateEntity(this.cachedDate).getHourStepEntity(this.cachedHour);
        // 初始化缓存的步数和运动时间
        this.initialSensorSteps = -1; // 初始传感器步数
        this.lastSensorSteps = 0; // 上次传感器步数
        this.cachedSteps = 0; // 缓存的新增步数
        this.cachedCostMs = 0; // 缓存的新增运动时间
        this.lastSensorTimestamp = 0; // 上次传感器时间戳
        this.lastReportTime = 0; // 上次报告时间
        this.lastTickTime = 0; // 上次心跳时间
    }

    /**
     * Double-checked locking; the field is volatile, so a thread that sees it non-null also sees
     * the constructor's writes.
     */
    public static SensorStepTracker getInstance() {
        if (instance == null) {
            synchronized (SensorStepTracker.class) {
                if (instance == null) {
                    instance = new SensorStepTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Flushes when the manager is loaded and there are unsaved steps or the hour or day has moved.
     * The HourStepEntity is built from the old cachedDate/cachedHour before they are updated, so
     * steps from 09:59 land in hour 9 even when the flush runs at 10:00.
     */
    @Override // app.pedometer.MinuteTicker.TickListener
    public void onTick() {

        // 获取当前时间
        calendar.setTimeInMillis(System.currentTimeMillis());

        // 获取今天的日期
        long todayDate = PedometerDates.toDateKey(calendar.getTimeInMillis());

        // 获取当前小时
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        // 只有数据已加载时才处理
        if (StepRecordManager.getInstance().isLoaded()
                // 如果有任何一个发生变化，说明缓存失效
                && (cachedSteps != 0 || cachedDate != todayDate || cachedHour != currentHour)) {

            // 创建小时步数实体
            HourStepEntity hourStepEntity = new HourStepEntity(cachedDate, cachedHour);
            // 设置步数和运动时间
            hourStepEntity.setSteps(cachedSteps);
            hourStepEntity.setCostMS(cachedCostMs);

            // 更新小时步数实体
            StepRecordManager.getInstance().updateHourStep(cachedDate, hourStepEntity, false);

            if (Logger.enabled) {
                PedometerEntity entity = StepRecordManager.getInstance().getEntityByDate(cachedDate);
                if (entity != null) {
                    Logger.i("StepLog", "运动信息 = " + entity.getHourStepEntity(cachedHour));
                }
            }

            // 更新缓存小时数据
            this.cachedHour = currentHour;

            // 重置计步器缓存值
            resetCache();

            // 日期变更时重置通知状态
            if (cachedDate != todayDate) {
                // The date is moved only here, after the old day's last slot has been written; a
                // fresh entity for the new day is created before the history is recomputed.
                cachedDate = todayDate;
                // 创建新日期的实体
                StepRecordManager.getInstance().getOrCreateEntity(cachedDate);


                // 更新历史统计
                StepRecordManager.getInstance().updateHistoryStats();
                // 发送数据同步事件
                EventBus.getInstance().post(new DataSyncEvent());
                // 重置日期变更通知标志
                canNotifyGoal = true;
            } else {
                // 在发送事件前，先刷新成就系统。
                AchievementManager.getInstance().refreshAchievements();

                // 发送步数更新事件
                EventBus.getInstance().post(new StepUpdateEvent());
            }

            // 如果服务当前已启用，则重新启动计步器服务
            if (SettingsUtils.getInstance().isPedometerEnabled()) {
                // Every flush restarts the pedometer service when it is enabled, on both the
                // new-day and the same-day path.
                PedometerService.startPedometer();
            }

        }
    }

    /**
     * Runs onTick after more than 90 s, or after more than 20 s when the epoch time falls in
     * seconds 30 to 40 of a minute; the two modulo tests overlap only in [30000, 40000] ms of each
     * 60000. Example: the last tick at 12:00:05 and now 12:00:33 gives 28 s elapsed inside the
     * window, so it fires.
     */
    public void refreshIfDue() {
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - this.lastTickTime;
        if (elapsed > 90000 || (elapsed > 20000 && currentTime % 30000 <= 10000 && currentTime % 60000 >= 20000)) {
            this.lastTickTime = currentTime;
            onTick();
        }
    }

    /**
     * Computed from the cached active time only, so it covers just the unflushed part of the
     * current hour.
     */
    public double getCalories() {
        return StepCalculator.calculateDefaultCalories(getCostMs());
    }

    public Context getContext() {
        return ActivityTracker.getInstance().getApplication();
    }

    /**
     * 获取缓存的运动时长
     *
     * @return 运动时长 (毫秒)
     */
    public long getCostMs() {
        return this.cachedCostMs;
    }

    /**
     * Like getCalories, this covers only the steps cached since the last flush.
     */
    public double getDistance() {
        return StepCalculator.calculateDistanceKm(this.cachedSteps);
    }

    /**
     * 获取缓存的心跳步数
     *
     * @return 缓存的心跳步数
     */
    public long getSteps() {
        return this.cachedSteps;
    }


    /**
     * 判断是否为同一个小时段
     *
     * @param localDate 日期
     * @param localHour 小时
     * @return 是否为同一个小时段
     */
    public boolean isSameSlot(long localDate, int localHour) {
        return this.cachedDate == localDate && this.cachedHour == localHour;
    }

    /**
     * 判断是否为同一天
     *
     * @param date 日期
     * @return 是否为同一天
     */
    public boolean isSameDate(long date) {
        return this.cachedDate == date;
    }

    /**
     * sensorType decides how sensorStep is found, and each counted step is multiplied by
     * RandomDataDialog.selectedMultiple before it is cached. sensorStep is also reused below as
     * the step count for the speed check. Unknown types add no steps but still advance the
     * timestamp and the reporting.
     */
    public void handleSensorEvent(SensorEvent event, int sensorType, long stepBias) {
        long sensorStep = 0L;
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                // 加速度计模式下，步数由调用方传入
                sensorStep = stepBias;
                // For the accelerometer, stepBias is taken as the number of steps detected by the
                // caller, not as an offset.
                cachedSteps += RandomDataDialog.selectedMultiple * sensorStep;
                break;
            case Sensor.TYPE_STEP_DETECTOR:
                //如果使用的是Sensor.TYPE_STEP_DETECTOR,那么每次回调只会+1
                if (event.values[0] == 1.0f) {
                    sensorStep = 1L;
                    cachedSteps += sensorStep * RandomDataDialog.selectedMultiple;
                }
                break;
            case Sensor.TYPE_STEP_COUNTER:
                // TYPE_STEP_COUNTER reports a running total as a float; it is cut to an int before
                // it is compared with the baseline.
                int steps = (int) event.values[0];

                if (Logger.enabled) {
                    Logger.i("StepLog", "原始数据 = " + steps);
                    Logger.i("StepLog", "初始步数 = " + initialSensorSteps);
                }

                if (this.initialSensorSteps == -1) {
                    this.initialSensorSteps = steps;
                }
                // stepsSinceInit is the total since the baseline, and lastSensorSteps is the
                // previous such total, so their difference is the new steps in this reading.
                long stepsSinceInit = steps - this.initialSensorSteps;
                // Negative deltas are dropped. For example, baseline 1000 then readings 1005 and
                // 1012 add 5 and then 7 steps, times selectedMultiple.
                sensorStep = Math.max(0L, stepsSinceInit - this.lastSensorSteps);
                this.cachedSteps += RandomDataDialog.selectedMultiple * sensorStep;
                this.lastSensorSteps = stepsSinceInit;
                break;
            default:
                break;
        }


        if (Logger.enabled) {
            Logger.d("StepLog", "当前 timestamp = " + event.timestamp / 1000000);
            Logger.d("StepLog", "之前 timestamp = " + this.lastSensorTimestamp / 1000000);
            Logger.d("StepLog", "时间差 = " + (event.timestamp - this.lastSensorTimestamp) / 1000000);
        }

        // Active time grows by the gap between this event and the previous one. With no previous
        // event (timestamp 0) nothing is added.
        long lastTimestamp = this.lastSensorTimestamp;
        if (lastTimestamp > 0) {
            long intervalMs = (event.timestamp - lastTimestamp) / 1000000;
            // Steps per second over the gap. Example: 2 steps over 1000 ms gives 2.0, which is
            // inside 0.25 to 6.0, so the whole 1000 ms, times selectedMultiple, is added. Only
            // gaps over 60000 ms with a speed outside that range take the scaled branch, and a NaN
            // speed fails both range tests.
            float speed = ((float) sensorStep) / (((float) intervalMs) / 1000.0f);
            // 间隔超过一分钟且速度不在正常范围内时按速度折算，否则累加整个间隔
            this.cachedCostMs = intervalMs > 60000 && (!(speed >= 0.25f) || !(speed <= 6.0f)) ? (speed < 0.25f ? (long) (((float) this.cachedCostMs) + (0.25f * speed * RandomDataDialog.selectedMultiple)) : (long) (((float) this.cachedCostMs) + (6.0f * speed * RandomDataDialog.selectedMultiple)))
                    : this.cachedCostMs + (intervalMs * (long) RandomDataDialog.selectedMultiple);
        }
        this.lastSensorTimestamp = event.timestamp;

        if (Logger.enabled) {
            Logger.d("StepLog", "缓存 时间 = " + cachedDate);
            Logger.d("StepLog", "缓存 步数 = " + cachedSteps);
            Logger.d("StepLog", "缓存 运动时间 = " + cachedCostMs + " ms");
            Logger.d("StepLog", "****************************************");
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Limits the achievement refresh, the UI event and the goal check to once per 2000 ms of
        // wall-clock time, however often the sensor fires.
        if (currentTimeMillis - this.lastReportTime >= 2000) {
            // 每隔2秒判断一下进度
            AchievementManager.getInstance().refreshAchievements();
            // 刷新界面
            EventBus.getInstance().post(new StepsRefreshEvent());
            this.lastReportTime = currentTimeMillis;
            // 计算进度达成
            notifyGoalReached();
        }
        // Checked on every event, so the cache is flushed on schedule even when MinuteTicker is
        // not registered.
        refreshIfDue();
    }

    /**
     * 注册每分钟调用的任务
     */
    public void registerListener() {
        MinuteTicker.getInstance().addListener(this);
    }

    /**
     * 重置计步器缓存值
     */
    public void resetCache() {
        cachedSteps = 0;
        cachedCostMs = 0;
    }

    // 重置所有计步器缓存值
    public void resetAll() {
        // Unlike resetCache, this also drops the counter baseline and the timestamps, so the next
        // counter reading starts a new baseline and the next event adds no time.
        this.initialSensorSteps = -1; // 初始传感器步数
        this.lastSensorSteps = 0; // 上次传感器步数
        this.cachedSteps = 0; // 缓存的新增步数
        this.cachedCostMs = 0; // 缓存的新增运动时间
        this.lastSensorTimestamp = 0; // 上次传感器时间
        this.lastReportTime = 0; // 上次报告时间
        this.lastTickTime = 0; // 上次心跳时间
    }

    // 显示通知
    public void showNotification(String name, int requestCode, String action) {
        NotificationUtils.showAchievementNotification(getContext(), this.notificationManager, name, requestCode, action);
    }

    // 通知达标
    public void notifyGoalReached() {
        // 获取今天的实体
        PedometerEntity entity = StepRecordManager.getInstance().getTodayEntity();

        // The canNotifyGoal test comes last, but it still prevents a repeat notification once the
        // flag is cleared; a null entity, which the manager returns before loading, skips the
        // check.
        if (entity != null && entity.getStepsWithCache() >= SettingsUtils.getInstance().getStepGoal() && canNotifyGoal) {
            canNotifyGoal = false;

            NotificationUtils.showGoalNotification(getContext(), this.notificationManager);

        }
    }

    /**
     * 取消注册每分钟调用的任务
     */
    public void unregisterListener() {
        MinuteTicker.getInstance().removeListener(this);
    }
}
