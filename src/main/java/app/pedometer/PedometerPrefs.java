/*
 * Singleton store of pedometer settings and achievement progress, kept in the preferences file
 * named in the constructor. Each getter pairs a fixed key with a default that is used while
 * nothing is stored, and each setter writes that key. Metric and imperial values for height, step
 * length and weight live under separate keys that are written independently. Achievement
 * timestamps use one key per category and index, while the reached index has a single key per
 * category.
 */
package app.pedometer;

import app.prefs.Preferences;

public class PedometerPrefs extends Preferences {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile PedometerPrefs instance;

    public PedometerPrefs() {
        super("ShardPreference_Pedometer");
    }

    /**
     * The unlocked first check makes later calls lock-free, and the second check inside the lock
     * stops two threads from each creating an instance.
     */
    public static PedometerPrefs getInstance() {
        if (instance == null) {
            synchronized (PedometerPrefs.class) {
                if (instance == null) {
                    instance = new PedometerPrefs();
                }
            }
        }
        return instance;
    }

    public int getHeightCm() {
        // Every accessor goes through the static instance, not this, so it acts on the shared
        // object whichever PedometerPrefs it is called on.
        return instance.getInt("height_cm", 170);
    }

    public int getHeightIn() {
        return instance.getInt("height_in", 67);
    }

    public int getSensitivityLevel() {
        // Sensitivity starts at level 2 until a value is saved.
        return instance.getInt("sensitivity_level", 2);
    }

    public boolean isShowAchievementComboDays() {
        // Every achievement display flag defaults to false.
        return instance.getBoolean("show_achievement_combo_days", false);
    }

    public boolean isShowAchievementDailySteps() {
        return instance.getBoolean("show_achievement_daily_steps", false);
    }

    public boolean isShowAchievementSteps() {
        return instance.getBoolean("show_achievement_steps", false);
    }

    public boolean isShowAchievementTotalDays() {
        return instance.getBoolean("show_achievement_total_days", false);
    }

    public boolean isShowAchievementTotalDistance() {
        return instance.getBoolean("show_achievement_total_distance", false);
    }

    public long getStepGoal() {
        // The goal reads 6000 steps until one is saved.
        return instance.getLong("step_goal", 6000);
    }

    public int getStepLengthCm() {
        // Step length defaults to 68 cm and, under its own key, to 27 in.
        return instance.getInt("step_length_cm", 68);
    }

    public int getStepLengthIn() {
        return instance.getInt("step_length_in", 27);
    }

    public int getUnitIndex() {
        return instance.getInt("unit_index", 0);
    }

    public int getWeekFirstDay() {
        return instance.getInt("week_first_day", 1);
    }

    public long getWeightKg() {
        return instance.getLong("weight_kg", 700L);
    }

    public long getWeightLbs() {
        return instance.getLong("weight_lbs", 1543L);
    }

    public boolean isAutomaticallyStepLength() {
        // Defaults to true, so step length counts as automatic until it is switched off.
        return instance.getBoolean("automatically_step_length", true);
    }

    public boolean isFinishGuide() {
        return instance.getBoolean("finish_guide", false);
    }

    public boolean isRequestIgnoreBattery() {
        // Starts true. ActivityPermissionHelper sets it to false right before showing the
        // background dialog, which limits that dialog to one showing.
        return instance.getBoolean("request_ignore_battery", true);
    }

    public boolean isUseEnglishEnable() {
        return instance.getBoolean("use_english_enable", false);
    }

    /**
     * The key is the category prefix plus the index appended as text. For example, index 3 writes
     * "achieve_achievement_time_combo_days3".
     */
    public void setComboDaysAchievedTime(int index, long time) {
        instance.putLong("achieve_achievement_time_combo_days" + index, time);
    }

    public void setDailyStepsAchievedTime(int index, long time) {
        // Uses the same prefix-plus-index scheme. getDailyStepsAchievedTime reads it back and
        // returns 0 for an index never stored.
        instance.putLong("achieve_achievement_time_daily_steps" + index, time);
    }

    public void setStepsAchievedTime(int index, long time) {
        instance.putLong("achieve_achievement_time_steps" + index, time);
    }

    public void setTotalDaysAchievedTime(int index, long time) {
        instance.putLong("achieve_achievement_time_total_days" + index, time);
    }

    public void setTotalDistanceAchievedTime(int index, long time) {
        instance.putLong("achieve_achievement_time_total_distance" + index, time);
    }

    public void setComboDaysAchievementIndex(int value) {
        // Keeps one stored index per category, and the matching getter returns -1 until it is
        // first set.
        instance.putInt("achievement_index_combo_days", value);
    }

    public void setDailyStepsAchievementIndex(int value) {
        instance.putInt("achievement_index_daily_steps", value);
    }

    public void setStepsAchievementIndex(int value) {
        instance.putInt("achievement_index_steps", value);
    }

    public void setTotalDaysAchievementIndex(int value) {
        instance.putInt("achievement_index_total_days", value);
    }

    public void setTotalDistanceAchievementIndex(int value) {
        instance.putInt("achievement_index_total_distance", value);
    }

    public void setAge(int value) {
        instance.putInt("age", value);
    }

    public void setAutomaticallyStepLength(boolean value) {
        instance.putBoolean("automatically_step_length", value);
    }

    public void setFinishGuide(boolean value) {
        instance.putBoolean("finish_guide", value);
    }

    public void setGender(int value) {
        instance.putInt("gender", value);
    }

    public void setHeightCm(int value) {
        // Writes only height_cm while height_in keeps its own value, so both units need updating
        // to stay consistent.
        instance.putInt("height_cm", value);
    }

    public void setHeightIn(int value) {
        instance.putInt("height_in", value);
    }

    public void setRequestIgnoreBattery(boolean value) {
        instance.putBoolean("request_ignore_battery", value);
    }

    public void setSensitivityLevel(int value) {
        instance.putInt("sensitivity_level", value);
    }

    public void setShowAchievementComboDays(boolean value) {
        instance.putBoolean("show_achievement_combo_days", value);
    }

    public void setShowAchievementDailySteps(boolean value) {
        instance.putBoolean("show_achievement_daily_steps", value);
    }

    public void setShowAchievementSteps(boolean value) {
        instance.putBoolean("show_achievement_steps", value);
    }

    public long getComboDaysAchievedTime(int value) {
        // Reads the key that setComboDaysAchievedTime wrote for the same index, or 0 when none
        // exists.
        return instance.getLong("achieve_achievement_time_combo_days" + value, 0L);
    }

    public void setShowAchievementTotalDays(boolean value) {
        instance.putBoolean("show_achievement_total_days", value);
    }

    public long getDailyStepsAchievedTime(int value) {
        return instance.getLong("achieve_achievement_time_daily_steps" + value, 0L);
    }

    public void setShowAchievementTotalDistance(boolean value) {
        instance.putBoolean("show_achievement_total_distance", value);
    }

    public long getStepsAchievedTime(int value) {
        return instance.getLong("achieve_achievement_time_steps" + value, 0L);
    }

    public void setStepCountMultiple(int value) {
        instance.putInt("step_count_multiple", value);
    }

    public long getTotalDaysAchievedTime(int value) {
        return instance.getLong("achieve_achievement_time_total_days" + value, 0L);
    }

    public void setStepGoal(long value) {
        instance.putLong("step_goal", value);
    }

    public long getTotalDistanceAchievedTime(int value) {
        return instance.getLong("achieve_achievement_time_total_distance" + value, 0L);
    }

    public void setStepLengthCm(int value) {
        instance.putInt("step_length_cm", value);
    }

    public int getComboDaysAchievementIndex() {
        return instance.getInt("achievement_index_combo_days", -1);
    }

    public void setStepLengthIn(int value) {
        instance.putInt("step_length_in", value);
    }

    public int getDailyStepsAchievementIndex() {
        return instance.getInt("achievement_index_daily_steps", -1);
    }

    public void setUnitIndex(int value) {
        instance.putInt("unit_index", value);
    }

    public int getStepsAchievementIndex() {
        return instance.getInt("achievement_index_steps", -1);
    }

    public void setUseEnglishEnable(boolean value) {
        instance.putBoolean("use_english_enable", value);
    }

    public int getTotalDaysAchievementIndex() {
        return instance.getInt("achievement_index_total_days", -1);
    }

    public void setWeekFirstDay(int value) {
        instance.putInt("week_first_day", value);
    }

    public int getTotalDistanceAchievementIndex() {
        return instance.getInt("achievement_index_total_distance", -1);
    }

    public void setWeightKg(long value) {
        // Stored as a long, like weight_lbs; neither weight setter touches the other key.
        instance.putLong("weight_kg", value);
    }

    public int getAge() {
        // Defaults to 20 when no age has been stored.
        return instance.getInt("age", 20);
    }

    public void setWeightLbs(long value) {
        instance.putLong("weight_lbs", value);
    }

    public int getGender() {
        // Defaults to 1 until setGender stores a value.
        return instance.getInt("gender", 1);
    }
}
