/*
 * Shows at most one pending achievement screen per call. launchAchievement checks five kinds in a
 * fixed order (total steps, best daily steps, consecutive days, total days, total distance) and
 * stops at the first one that launches. Each show method needs the step records to be loaded and
 * its own notify flag set. It clears that flag before launching so the same screen is not shown
 * twice, and reports whether it launched.
 */
package app.pedometer;

import android.app.Activity;
import android.content.Context;

import com.prisario.stepcounter.activity.GetAchievementBaseActivity;
import com.prisario.stepcounter.activity.GetAchievementComboDaysActivity;
import com.prisario.stepcounter.activity.GetAchievementDailyStepsActivity;
import com.prisario.stepcounter.activity.GetAchievementStepsActivity;
import com.prisario.stepcounter.activity.GetAchievementTotalDaysActivity;
import com.prisario.stepcounter.activity.GetAchievementTotalDistanceActivity;

import app.main.AchievementManager;
import app.main.StepRecordManager;
import app.util.ActivityTracker;

/**
 * 启动成就所需打开的activity管理
 */
public class AchievementLauncher {
    /**
     * 依次检查五个成就，打开第一个待展示的成就窗口
     */
    public static void launchAchievement() {
        // The current top activity serves as the launch context for whichever screen opens.
        Activity activity = ActivityTracker.getInstance().getTopActivity();

        // While an achievement screen is up and not stopped, nothing more is launched, so these
        // screens don't stack.
        if (activity instanceof GetAchievementBaseActivity) {
            if (!((GetAchievementBaseActivity) activity).isActivityStopped()) {
                return;
            }
        }

        // An exception from any check or launch is swallowed and ends the chain for this call.
        try {
            boolean show = showStepsAchievement(activity);
            if (show) {
                return;
            }

            show = showDailyStepsAchievement(activity);
            if (show) {
                return;
            }

            show = showComboDaysAchievement(activity);
            if (show) {
                return;
            }

            show = showTotalDaysAchievement(activity);
            if (show) {
                return;
            }

            // The last check's result needs no test because nothing follows it.
            showTotalDistanceAchievement(activity);
        }catch (Exception e){

        }
    }

    /**
     * 展示 最多连续坚持天数
     */
    public static boolean showComboDaysAchievement(Context context) {
        boolean executing = false;
        // Both conditions must hold. While records are still loading, the flag stays set for a
        // later call.
        if (StepRecordManager.getInstance().isLoaded() && AchievementManager.getInstance().isComboDaysNotify()) {
            // Clearing before launching means a launch that throws still uses up the notification.
            AchievementManager.getInstance().setComboDaysNotify(false);
            executing = true;
            GetAchievementComboDaysActivity.launchDetailed(context, -1, true, true);
        }
        return executing;
    }

    /**
     * 展示 单日最高步数
     */
    public static boolean showDailyStepsAchievement(Context context) {
        boolean executing = false;
        if (StepRecordManager.getInstance().isLoaded() && AchievementManager.getInstance().isDailyStepsNotify()) {
            AchievementManager.getInstance().setDailyStepsNotify(false);
            executing = true;
            GetAchievementDailyStepsActivity.launchDetailed(context, -1, true, true);
        }
        return executing;
    }

    /**
     * 展示 总步数
     */
    public static boolean showStepsAchievement(Context context) {
        boolean executing = false;
        if (StepRecordManager.getInstance().isLoaded() && AchievementManager.getInstance().isStepsNotify()) {
            AchievementManager.getInstance().setStepsNotify(false);
            executing = true;
            GetAchievementStepsActivity.launchDetailed(context, -1, true, true);
        }
        return executing;
    }

    /**
     * 展示 总运动天数
     */
    public static boolean showTotalDaysAchievement(Context context) {
        boolean executing = false;
        if (StepRecordManager.getInstance().isLoaded() && AchievementManager.getInstance().isTotalDaysNotify()) {
            AchievementManager.getInstance().setTotalDaysNotify(false);
            executing = true;
            GetAchievementTotalDaysActivity.launchDetailed(context, -1, true, true);
        }
        return executing;
    }

    /**
     * 展示 总运动多少公里
     */
    public static boolean showTotalDistanceAchievement(Context context) {
        boolean executing = false;
        if (StepRecordManager.getInstance().isLoaded() && AchievementManager.getInstance().isTotalDistanceNotify()) {
            AchievementManager.getInstance().setTotalDistanceNotify(false);
            executing = true;
            GetAchievementTotalDistanceActivity.launchDetailed(context, -1, true, true);
        }
        return executing;
    }
}
