/*
 * Fills the step service's notification layout and posts the achievement and daily-goal
 * notifications. The four getters read today's PedometerEntity and return 0 when there is none, so
 * the notification shows zeros before any steps are recorded. Distance goes through SettingsUtils,
 * so it appears in kilometres or miles to match the chosen unit system, followed by the unit name.
 */
package com.prisario.stepcounter.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.prisario.stepcounter.entity.PedometerEntity;

import app.main.StepRecordManager;

import app.notification.BaseNotificationBuilder;

import app.pedometer.PedometerDates;
import app.pedometer.PendingIntents;
import app.pedometer.UnitUtils;

import tool.fitness.step.counter.pedometer.R;

public class NotificationUtils {
    public static double getCalories(PedometerEntity entity) {
        // A null entity, meaning no record yet today, yields 0 rather than failing.
        return entity == null ? 0 : entity.getCaloriesWithCache();
    }

    public static long getCostMs(PedometerEntity entity) {
        return entity == null ? 0 : entity.getCostMSWithCache();
    }

    public static double getDistance(PedometerEntity entity) {
        // The entity's distance is in kilometres; convertDistance turns it into miles under the
        // imperial unit system.
        return entity == null ? 0 : SettingsUtils.getInstance().convertDistance(entity.getDistanceWithCache());
    }

    public static long getSteps(PedometerEntity entity) {
        return entity == null ? 0 : entity.getStepsWithCache();
    }

    /**
     * Reads today's record once and writes steps, calories, walking time, distance and goal
     * progress into one RemoteViews attached to the builder.
     */
    public static void updateNotificationViews(Context context, NotificationCompat.Builder notification) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_steps);
        PedometerEntity todayEntity = StepRecordManager.getInstance().getTodayEntity();
        long steps = getSteps(todayEntity);
        remoteViews.setTextViewText(R.id.steps_value, String.valueOf(steps));
        remoteViews.setTextViewText(R.id.calories_value, UnitUtils.formatOneDecimal(getCalories(todayEntity)));
        remoteViews.setTextViewText(R.id.time_value, PedometerDates.formatWalkingTime(context, getCostMs(todayEntity)));
        remoteViews.setTextViewText(R.id.distance_value, UnitUtils.formatOneDecimal(getDistance(todayEntity)) + SettingsUtils.getInstance().getUnitName(SettingsUtils.Unit.Length));
        // Progress is scaled to a 0–1000 range. For example, 2500 steps against a goal of 10000
        // gives 250.
        float progress = steps * 1000f / SettingsUtils.getInstance().getStepGoal();
        // A nonzero value is clamped to between 1 and 1000. So 3 steps of 10000 (0.3) still shows
        // a sliver at 1, and 12000 steps (1200) shows a full bar at 1000.
        remoteViews.setProgressBar(R.id.steps_progress, 1000, progress == 0 ? 0 : (int) Math.min(1000, Math.max(1, progress)), false);
        // The same views serve both the collapsed and expanded layouts.
        notification.setCustomContentView(remoteViews);
        notification.setCustomBigContentView(remoteViews);
    }

    /**
     * requestCode is used as the notification id. Different codes show side by side, while
     * repeating a code replaces that notification.
     */
    public static void showAchievementNotification(Context context, NotificationManager notificationManager, String name, int requestCode, String action) {
        NotificationCompat.Builder builder = BaseNotificationBuilder.create(context).setChannelId("AchievementId").setChannelName("AchievementName").build();
        builder.setSmallIcon(R.mipmap.ic_notification);
        builder.setContentTitle(name);
        builder.setContentText(context.getResources().getString(R.string.new_achievement_unlocked));
        builder.setContentIntent(PendingIntents.createActionIntent(context, action));
        Notification notification = builder.build();
        // Assigning rather than OR-ing leaves auto-cancel as the only flag, so tapping dismisses
        // it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(requestCode, notification);
    }

    /**
     * The fixed id 30712 means a repeated goal notification replaces the earlier one. No title is
     * set, only the text.
     */
    public static void showGoalNotification(Context context, NotificationManager notificationManager) {
        NotificationCompat.Builder builder = BaseNotificationBuilder.create(context).setChannelId("StepsGoalCongratulationsId").setChannelName("StepsGoalCongratulationsName").build();
        builder.setSmallIcon(R.mipmap.ic_notification);
        builder.setContentText(context.getResources().getString(R.string.steps_goal_congratulations));
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(30712, notification);
    }
}
