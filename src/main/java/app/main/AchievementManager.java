/*
 * Tracks five kinds of pedometer achievements, each a ladder of thresholds: total steps, best
 * daily steps (both in thousands), combo days, total active days and total distance.
 * refreshAchievements adds today's record to baselines passed in through the setSaved setters. For
 * each kind it then finds the current rung and how far away the next one is, and hands that rung
 * to the matching update method. An update that raises a rung stamps a time for each new rung,
 * stores the index and shows a notification. The notification text reads the progress array, so
 * the refresh must come first.
 */
package app.main;

import android.content.Context;

import app.pedometer.AchievementLauncher;
import app.pedometer.PedometerPrefs;
import app.util.ActivityTracker;
import app.util.AppExecutor;

import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.utils.SettingsUtils;

import tool.fitness.step.counter.pedometer.R;

public class AchievementManager {
    private static volatile AchievementManager instance;
    /**
     * Icon for each rung of the total-steps ladder, where index i lines up with
     * stepsThresholds[i].
     */
    public static final int[] stepsIcons = {
            R.drawable.ic_achievement_steps_level_001,
            R.drawable.ic_achievement_steps_level_002,
            R.drawable.ic_achievement_steps_level_003,
            R.drawable.ic_achievement_steps_level_004,
            R.drawable.ic_achievement_steps_level_005,
            R.drawable.ic_achievement_steps_level_006,
            R.drawable.ic_achievement_steps_level_007,
            R.drawable.ic_achievement_steps_level_008,
            R.drawable.ic_achievement_steps_level_009,
            R.drawable.ic_achievement_steps_level_010,
            R.drawable.ic_achievement_steps_level_011,
            R.drawable.ic_achievement_steps_level_012,
            R.drawable.ic_achievement_steps_level_013
    };
    /**
     * In thousands of steps, because the refresh compares totalSteps with each value times 1000.
     */
    public static final long[] stepsThresholds = {1, 10, 50, 100, 200, 500, 800, 1000, 2000, 5000, 10000, 15000, 20000};
    public static final int[] dailyStepsIcons = {
            R.drawable.ic_achieve_daily_steps_001,
            R.drawable.ic_achieve_daily_steps_002,
            R.drawable.ic_achieve_daily_steps_003,
            R.drawable.ic_achieve_daily_steps_004,
            R.drawable.ic_achieve_daily_steps_005,
            R.drawable.ic_achieve_daily_steps_006,
            R.drawable.ic_achieve_daily_steps_007,
            R.drawable.ic_achieve_daily_steps_008
    };
    /**
     * Eight titles, the same count as dailyStepsIcons and dailyStepsThresholds.
     */
    public static final int[] badgeTitles =
            {R.string.body_activation, R.string.active_lifestyle, R.string.earned_health, R.string.fat_burning, R.string.trekker, R.string.trailblazer, R.string.legend, R.string.marathon};
    /**
     * Also in thousands, compared with the best single day, and the notification prints them with
     * a k suffix.
     */
    public static final long[] dailyStepsThresholds = {3, 6, 10, 14, 20, 30, 40, 50};
    public static final int[] comboDaysIcons = {
            R.drawable.ic_achieve_combo_days_001,
            R.drawable.ic_achieve_combo_days_002,
            R.drawable.ic_achieve_combo_days_003,
            R.drawable.ic_achieve_combo_days_004,
            R.drawable.ic_achieve_combo_days_005,
            R.drawable.ic_achieve_combo_days_006,
            R.drawable.ic_achieve_combo_days_007,
            R.drawable.ic_achieve_combo_days_008,
            R.drawable.ic_achieve_combo_days_009,
            R.drawable.ic_achieve_combo_days_010,
            R.drawable.ic_achieve_combo_days_011
    };
    /**
     * Compared with the longer of the current and the best streak.
     */
    public static final long[] comboDaysThresholds = {1, 3, 7, 14, 30, 60, 100, 180, 365, 500, 1000};
    public static final int[] totalDaysIcons = {
            R.drawable.ic_achieve_total_days_001,
            R.drawable.ic_achieve_total_days_002,
            R.drawable.ic_achieve_total_days_003,
            R.drawable.ic_achieve_total_days_004,
            R.drawable.ic_achieve_total_days_005,
            R.drawable.ic_achieve_total_days_006,
            R.drawable.ic_achieve_total_days_007,
            R.drawable.ic_achieve_total_days_008,
            R.drawable.ic_achieve_total_days_009,
            R.drawable.ic_achieve_total_days_010,
            R.drawable.ic_achieve_total_days_011
    };
    /**
     * Compared with activeDays.
     */
    public static final long[] totalDaysThresholds = {1, 7, 14, 21, 30, 60, 100, 180, 365, 500, 1000};
    public static final int[] distanceIcons = {
            R.drawable.ic_achieve_total_distance_001,
            R.drawable.ic_achieve_total_distance_002,
            R.drawable.ic_achieve_total_distance_003,
            R.drawable.ic_achieve_total_distance_004,
            R.drawable.ic_achieve_total_distance_005,
            R.drawable.ic_achieve_total_distance_006,
            R.drawable.ic_achieve_total_distance_007,
            R.drawable.ic_achieve_total_distance_008,
            R.drawable.ic_achieve_total_distance_009,
            R.drawable.ic_achieve_total_distance_010,
            R.drawable.ic_achieve_total_distance_011
    };
    /**
     * Compared with totalDistance as it is, and the notification labels the value with the unit_km
     * string.
     */
    public static final double[] distanceThresholds = {3, 10, 21, 42, 100, 200, 500, 1000, 2000, 5000, 10000};
    /**
     * Baselines from the setSaved setters. refreshAchievements copies them into the live fields
     * before adding today, so repeated refreshes do not count today twice.
     */
    private long savedTotalSteps;
    private long savedMaxSteps;
    private long savedMaxStreak;
    private long savedActiveDays;
    private double savedTotalDistance;
    private long savedStreak = 0L;
    /**
     * Live values, rebuilt from the baselines on each refreshAchievements call.
     */
    private long streak = 0L;
    private long totalSteps;
    private long maxSteps;
    private long maxStreak;
    private long activeDays;
    private double totalDistance;
    /**
     * Progress pairs: [0] is the rung reached, -1 below the first threshold, and [1] is what is
     * still needed for the next rung, 0 at the top. The refresh methods fill them and the notify
     * setters read them.
     */
    private final long[] stepsLevelProgress = new long[2];
    private final long[] dailyStepsLevelProgress = new long[2];
    private final long[] comboDaysLevelProgress = new long[2];
    private final long[] totalDaysLevelProgress = new long[2];
    private final double[] distanceLevelProgress = new double[2];
    /**
     * The last rung index stored in PedometerPrefs for each kind, next to its notify flag. Update
     * methods compare against these to spot a rise.
     */
    private int stepsLevel;
    private boolean stepsNotify;
    private int dailyStepsLevel;
    private boolean dailyStepsNotify;
    private int comboDaysLevel;
    private boolean comboDaysNotify;
    private int totalDaysLevel;
    private boolean totalDaysNotify;
    private int totalDistanceLevel;
    private boolean totalDistanceNotify;

    /**
     * Loads the stored rung and notify flag for each kind, so rungs reached before a restart are
     * not announced again.
     */
    private AchievementManager() {
        stepsLevel = PedometerPrefs.getInstance().getStepsAchievementIndex();
        stepsNotify = PedometerPrefs.getInstance().isShowAchievementSteps();
        dailyStepsLevel = PedometerPrefs.getInstance().getDailyStepsAchievementIndex();
        dailyStepsNotify = PedometerPrefs.getInstance().isShowAchievementDailySteps();
        comboDaysLevel = PedometerPrefs.getInstance().getComboDaysAchievementIndex();
        comboDaysNotify = PedometerPrefs.getInstance().isShowAchievementComboDays();
        totalDaysLevel = PedometerPrefs.getInstance().getTotalDaysAchievementIndex();
        totalDaysNotify = PedometerPrefs.getInstance().isShowAchievementTotalDays();
        totalDistanceLevel = PedometerPrefs.getInstance().getTotalDistanceAchievementIndex();
        totalDistanceNotify = PedometerPrefs.getInstance().isShowAchievementTotalDistance();
    }

    /**
     * Double-checked locking on a volatile field gives one shared instance.
     */
    public static AchievementManager getInstance() {
        if (instance == null) {
            synchronized (AchievementManager.class) {
                if (instance == null) {
                    instance = new AchievementManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the flag, and when it is true shows a notification naming the threshold of the
     * current rung. Math.max keeps index -1 out of the array, so being below the first rung reads
     * as the first threshold. The singular day string is used only when that threshold is 1.
     */
    public void setComboDaysNotify(boolean notify) {
        this.comboDaysNotify = notify;

        PedometerPrefs.getInstance().setShowAchievementComboDays(this.comboDaysNotify);

        if (comboDaysNotify) {
            long days = comboDaysThresholds[Math.max(0, (int) comboDaysLevelProgress[0])];
            String msg = getContext().getResources().getString(R.string.combo_days) + " - " + days + getContext().getResources().getString(days == 1 ? R.string.day : R.string.days);
            // Each kind passes its own notification id and action string.
            SensorStepTracker.getInstance().showNotification(msg, 30715, "ACTION_GET_ACHIEVEMENT_COMBO_DAYS_ACTIVITY");
        }
    }

    public void setDailyStepsNotify(boolean notify) {
        this.dailyStepsNotify = notify;

        PedometerPrefs.getInstance().setShowAchievementDailySteps(this.dailyStepsNotify);

        if (dailyStepsNotify) {
            // At rung 2 this prints 10, then k, then the steps string.
            String msg = getContext().getResources().getString(R.string.daily_steps) + " - " + dailyStepsThresholds[Math.max(0, (int) dailyStepsLevelProgress[0])] + "k" + getContext().getResources().getString(R.string.steps);
            SensorStepTracker.getInstance().showNotification(msg, 30714, "ACTION_GET_ACHIEVEMENT_DAILY_STEPS_ACTIVITY");
        }
    }

    public void setStepsNotify(boolean notify) {
        this.stepsNotify = notify;

        PedometerPrefs.getInstance().setShowAchievementSteps(this.stepsNotify);

        if (stepsNotify) {
            // Shows the rung as a one-based level, so index 0 prints L1.
            String msg = getContext().getResources().getString(R.string.level) + " - L" + (1 + stepsLevelProgress[0]);
            SensorStepTracker.getInstance().showNotification(msg, 30713, "ACTION_GET_ACHIEVEMENT_STEPS_ACTIVITY");
        }
    }

    public void setTotalDaysNotify(boolean notify) {
        this.totalDaysNotify = notify;

        PedometerPrefs.getInstance().setShowAchievementTotalDays(this.totalDaysNotify);

        if (totalDaysNotify) {
            long days = totalDaysThresholds[Math.max(0, (int) totalDaysLevelProgress[0])];
            String msg = getContext().getResources().getString(R.string.total_days) + " - " + days + getContext().getResources().getString(days == 1 ? R.string.day : R.string.days);
            SensorStepTracker.getInstance().showNotification(msg, 30716, "ACTION_GET_ACHIEVEMENT_TOTAL_DAYS_ACTIVITY");
        }
    }

    public void setTotalDistanceNotify(boolean notify) {
        this.totalDistanceNotify = notify;

        PedometerPrefs.getInstance().setShowAchievementTotalDistance(this.totalDistanceNotify);

        if (totalDistanceNotify) {
            String msg = getContext().getResources().getString(R.string.total_distance) + " - " + distanceThresholds[Math.max(0, (int) distanceLevelProgress[0])] + getContext().getResources().getString(R.string.unit_km);
            SensorStepTracker.getInstance().showNotification(msg, 30717, "ACTION_GET_ACHIEVEMENT_TOTAL_DISTANCE_ACTIVITY");
        }
    }

    /**
     * Applies a newly computed rung. For -1 it turns the flag off without a notification and
     * leaves the stored index as it was. An equal rung does nothing. A higher rung shows a
     * notification and stamps a time for every rung passed, so going from 1 to 4 stamps 2, 3 and 4
     * with the current time. A lower rung is stored without a notification.
     */
    public void updateStepsLevel(int level) {
        if (level == -1) {
            setStepsNotify(false);
            stepsLevel = -1;
            return;
        }
        if (stepsLevel == level) return;
        if (stepsLevel < level) {
            setStepsNotify(true);
            // Starting at stepsLevel + 1 also covers a stepsLevel of -1, which starts the stamping
            // at rung 0.
            for (int i = 1 + stepsLevel; i < level + 1; i++) {
                PedometerPrefs.getInstance().setStepsAchievedTime(i, System.currentTimeMillis());
            }
        }
        stepsLevel = level;
        PedometerPrefs.getInstance().setStepsAchievementIndex(stepsLevel);
    }

    /**
     * Finds the highest threshold, times 1000, that totalSteps has reached. With 7500 steps the
     * loop stops at i 0 (1000 ≤ 7500 < 10000), so [0] is 0 and [1] is 10000 - 7500 = 2500. Below
     * 1000 steps no i matches, [0] stays -1 and [1] becomes 1000 minus totalSteps.
     */
    public void refreshStepsLevel() {
        stepsLevelProgress[0] = -1;
        int length = stepsThresholds.length;
        for (int i = 0; i < length; i++) {
            if (totalSteps >= stepsThresholds[i] * 1000) {
                if (i == length - 1) {
                    stepsLevelProgress[0] = i;
                    break;
                } else if (totalSteps < stepsThresholds[i + 1] * 1000) {
                    stepsLevelProgress[0] = i;
                    break;
                }
            }
        }
        // The top rung has no next threshold, so the remainder is 0 instead of reading past the
        // array.
        if (stepsLevelProgress[0] == stepsThresholds.length - 1) {
            stepsLevelProgress[1] = 0;
        } else {
            stepsLevelProgress[1] = stepsThresholds[(int) stepsLevelProgress[0] + 1] * 1000 - totalSteps;
        }
    }

    public void updateTotalDaysLevel(int level) {
        if (level == -1) {
            setTotalDaysNotify(false);
            totalDaysLevel = -1;
            return;
        }
        if (totalDaysLevel == level) return;
        if (totalDaysLevel < level) {
            setTotalDaysNotify(true);
            for (int i = 1 + totalDaysLevel; i < level + 1; i++) {
                PedometerPrefs.getInstance().setTotalDaysAchievedTime(i, System.currentTimeMillis());
            }
        }
        totalDaysLevel = level;
        PedometerPrefs.getInstance().setTotalDaysAchievementIndex(totalDaysLevel);
    }

    /**
     * Same ladder search on activeDays with plain day counts: 25 active days gives rung 4 (21 ≤ 25
     * < 30) with 5 days to go.
     */
    public void refreshTotalDaysLevel() {
        totalDaysLevelProgress[0] = -1;
        int length = totalDaysThresholds.length;
        for (int i = 0; i < length; i++) {
            if (activeDays >= totalDaysThresholds[i]) {
                if (i == length - 1) {
                    totalDaysLevelProgress[0] = i;
                    break;
                } else if (activeDays < totalDaysThresholds[i + 1]) {
                    totalDaysLevelProgress[0] = i;
                    break;
                }
            }
        }
        if (totalDaysLevelProgress[0] == totalDaysThresholds.length - 1) {
            totalDaysLevelProgress[1] = 0;
        } else {
            totalDaysLevelProgress[1] = totalDaysThresholds[(int) totalDaysLevelProgress[0] + 1] - activeDays;
        }
    }

    public void updateTotalDistanceLevel(int level) {
        if (level == -1) {
            setTotalDistanceNotify(false);
            totalDistanceLevel = -1;
            return;
        }
        if (totalDistanceLevel == level) return;
        if (totalDistanceLevel < level) {
            setTotalDistanceNotify(true);
            for (int i = 1 + totalDistanceLevel; i < level + 1; i++) {
                PedometerPrefs.getInstance().setTotalDistanceAchievedTime(i, System.currentTimeMillis());
            }
        }
        totalDistanceLevel = level;
        PedometerPrefs.getInstance().setTotalDistanceAchievementIndex(totalDistanceLevel);
    }

    /**
     * Same search on totalDistance as a double: 25.0 gives rung 2 (21 ≤ 25 < 42) with 17.0 to go.
     */
    public void refreshTotalDistanceLevel() {
        distanceLevelProgress[0] = -1;
        int length = distanceThresholds.length;
        for (int i = 0; i < length; i++) {
            if (totalDistance >= distanceThresholds[i]) {
                if (i == length - 1) {
                    distanceLevelProgress[0] = i;
                    break;
                } else if (totalDistance < distanceThresholds[i + 1]) {
                    distanceLevelProgress[0] = i;
                    break;
                }
            }
        }
        if (distanceLevelProgress[0] == distanceThresholds.length - 1) {
            distanceLevelProgress[1] = 0;
        } else {
            distanceLevelProgress[1] = distanceThresholds[(int) distanceLevelProgress[0] + 1] - totalDistance;
        }
    }

    /**
     * Rebuilds the live totals from the baselines, then adds today's record if there is one. Its
     * steps add to the total and may raise the best day, and its distance adds to the total
     * distance. A day with any steps counts as active.
     */
    public void refreshAchievements() {
        totalSteps = savedTotalSteps;
        maxSteps = savedMaxSteps;
        maxStreak = savedMaxStreak;
        streak = savedStreak;
        activeDays = savedActiveDays;
        totalDistance = savedTotalDistance;

        PedometerEntity todayEntity = StepRecordManager.getInstance().getTodayEntity();
        if (todayEntity != null) {
            totalSteps += todayEntity.getStepsWithCache();
            maxSteps = Math.max(maxSteps, todayEntity.getStepsWithCache());
            totalDistance += todayEntity.getDistanceWithCache();
            // The streak grows when today's steps reach the value returned by getStepGoal().
            if (todayEntity.getStepsWithCache() >= SettingsUtils.getInstance().getStepGoal()) {
                streak++;
            }
            if (todayEntity.getStepsWithCache() > 0) {
                activeDays++;
            }
        }

        // Each refresh comes before its update, because the update passes on the new rung and its
        // notification reads the progress array.
        refreshStepsLevel();
        updateStepsLevel((int) stepsLevelProgress[0]);

        refreshDailyStepsLevel();
        updateDailyStepsLevel((int) dailyStepsLevelProgress[0]);

        refreshComboDaysLevel();
        updateComboDaysLevel((int) comboDaysLevelProgress[0]);

        refreshTotalDaysLevel();
        updateTotalDaysLevel((int) totalDaysLevelProgress[0]);

        refreshTotalDistanceLevel();
        updateTotalDistanceLevel((int) distanceLevelProgress[0]);

        // Posted to the main thread, and the achievement screen opens only while at least one
        // activity is started.
        AppExecutor.getInstance().runOnMain(new Runnable() {

            @Override
            public void run() {
                if (ActivityTracker.getInstance().getStartedCount() >= 1) {
                    AchievementLauncher.launchAchievement();
                }
            }
        });
    }

    /**
     * Returns the internal array itself, so callers see later refreshes, and any write they make
     * changes this state.
     */
    public long[] getComboDaysLevelProgress() {
        return comboDaysLevelProgress;
    }

    /**
     * The application held by ActivityTracker is the context used for resource strings.
     */
    public Context getContext() {
        return ActivityTracker.getInstance().getApplication();
    }

    public long[] getDailyStepsLevelProgress() {
        return dailyStepsLevelProgress;
    }

    /**
     * The current streak including today, not the best streak.
     */
    public long getComboDays() {
        return streak;
    }

    public long getTotalSteps() {
        return totalSteps;
    }

    public long[] getStepsLevelProgress() {
        return stepsLevelProgress;
    }

    public long getActiveDays() {
        return activeDays;
    }

    public long[] getTotalDaysLevelProgress() {
        return totalDaysLevelProgress;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double[] getTotalDistanceLevelProgress() {
        return distanceLevelProgress;
    }

    public boolean isComboDaysNotify() {
        return comboDaysNotify;
    }

    public boolean isDailyStepsNotify() {
        return dailyStepsNotify;
    }

    public boolean isStepsNotify() {
        return stepsNotify;
    }

    public boolean isTotalDaysNotify() {
        return totalDaysNotify;
    }

    public boolean isTotalDistanceNotify() {
        return totalDistanceNotify;
    }

    /**
     * Same rules as updateStepsLevel, applied to the combo-days rung and its stored times.
     */
    public void updateComboDaysLevel(int level) {
        if (level == -1) {
            setComboDaysNotify(false);
            comboDaysLevel = -1;
            return;
        }
        if (comboDaysLevel == level) return;
        if (comboDaysLevel < level) {
            setComboDaysNotify(true);
            for (int i = 1 + comboDaysLevel; i < level + 1; i++) {
                PedometerPrefs.getInstance().setComboDaysAchievedTime(i, System.currentTimeMillis());
            }
        }
        comboDaysLevel = level;
        PedometerPrefs.getInstance().setComboDaysAchievementIndex(comboDaysLevel);
    }

    /**
     * The rung comes from the longer of the best and current streak, while the remainder is
     * measured from the current streak. With maxStreak 20 and streak 5, the rung is 3 (14 ≤ 20 <
     * 30) and [1] is 30 - 5 = 25.
     */
    public void refreshComboDaysLevel() {
        comboDaysLevelProgress[0] = -1;
        long max = Math.max(maxStreak, streak);
        int length = comboDaysThresholds.length;
        for (int i = 0; i < length; i++) {
            if (max >= comboDaysThresholds[i]) {
                if (i == length - 1) {
                    comboDaysLevelProgress[0] = i;
                    break;
                } else if (max < comboDaysThresholds[i + 1]) {
                    comboDaysLevelProgress[0] = i;
                    break;
                }
            }
        }
        if (comboDaysLevelProgress[0] == comboDaysThresholds.length - 1) {
            comboDaysLevelProgress[1] = 0;
        } else {
            comboDaysLevelProgress[1] = comboDaysThresholds[(int) comboDaysLevelProgress[0] + 1] - streak;
        }
    }

    /**
     * Same rules as updateStepsLevel, applied to the best-day rung.
     */
    public void updateDailyStepsLevel(int level) {
        if (level == -1) {
            setDailyStepsNotify(false);
            dailyStepsLevel = -1;
            return;
        }
        if (dailyStepsLevel == level) return;
        if (dailyStepsLevel < level) {
            setDailyStepsNotify(true);
            for (int i = 1 + dailyStepsLevel; i < level + 1; i++) {
                PedometerPrefs.getInstance().setDailyStepsAchievedTime(i, System.currentTimeMillis());
            }
        }
        dailyStepsLevel = level;
        PedometerPrefs.getInstance().setDailyStepsAchievementIndex(dailyStepsLevel);
    }

    /**
     * The rung comes from the best single day, while the remainder uses only today's steps. With
     * maxSteps 12000 and 3000 steps today, the rung is 2 (10000 ≤ 12000 < 14000) and [1] is 14000
     * - 3000 = 11000. With no record for today, today's steps count as 0.
     */
    public void refreshDailyStepsLevel() {
        dailyStepsLevelProgress[0] = -1;
        int length = dailyStepsThresholds.length;
        for (int i = 0; i < length; i++) {
            if (maxSteps >= dailyStepsThresholds[i] * 1000) {
                if (i == length - 1) {
                    dailyStepsLevelProgress[0] = i;
                    break;
                } else if (maxSteps < dailyStepsThresholds[i + 1] * 1000) {
                    dailyStepsLevelProgress[0] = i;
                    break;
                }
            }
        }

        if (dailyStepsLevelProgress[0] == dailyStepsThresholds.length - 1) {
            dailyStepsLevelProgress[1] = 0;
        } else {
            PedometerEntity todayEntity = StepRecordManager.getInstance().getTodayEntity();
            long todaySteps = 0;
            if (todayEntity != null) {
                todaySteps = todayEntity.getStepsWithCache();
            }
            dailyStepsLevelProgress[1] = dailyStepsThresholds[(int) dailyStepsLevelProgress[0] + 1] * 1000 - todaySteps;
        }
    }

    /**
     * These baselines take effect on the next refreshAchievements call.
     */
    public void setSavedMaxStreak(long savedMaxStreak) {
        this.savedMaxStreak = savedMaxStreak;
    }

    public void setSavedMaxSteps(long savedMaxSteps) {
        this.savedMaxSteps = savedMaxSteps;
    }

    public void setSavedStreak(long savedStreak) {
        this.savedStreak = savedStreak;
    }

    public void setSavedTotalSteps(long savedTotalSteps) {
        this.savedTotalSteps = savedTotalSteps;
    }

    public void setSavedActiveDays(long savedActiveDays) {
        this.savedActiveDays = savedActiveDays;
    }

    public void setSavedTotalDistance(double savedTotalDistance) {
        this.savedTotalDistance = savedTotalDistance;
    }
}
