/*
 * Caches the user's profile and display settings in one process-wide instance. Values are loaded
 * from PedometerPrefs when the instance is first created. Every setter writes both the cache and
 * PedometerPrefs. Height, stride and weight are kept in metric and imperial pairs, and each setter
 * recomputes and saves the other value of its pair. Setters post EventBus events so screens
 * refresh. The goal, sensitivity and unit setters also restart PedometerService while
 * pedometerEnabled is true, so the notification and detector pick up the change. The *ForCalc
 * getters always return metric values for the calculations.
 */
package com.prisario.stepcounter.utils;

import android.content.Context;

import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.model.service.PedometerService;

import app.event.WeekFirstDayChangedEvent;
import app.event.WeightChangedEvent;
import app.event.StepLengthChangedEvent;
import app.event.HeightChangedEvent;
import app.event.UnitSystemChangedEvent;
import app.event.StepGoalChangedEvent;

import app.main.AchievementManager;
import app.main.StepRecordManager;

import app.pedometer.PedometerPrefs;
import app.pedometer.StepCalculator;
import app.pedometer.UnitUtils;
import app.pedometer.WeekNames;

import app.eventbus.EventBus;

import tool.fitness.step.counter.pedometer.R;

public class SettingsUtils {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private volatile static SettingsUtils instance;
    /**
     * Not persisted: it is true again on every new process, and setPedometerEnabled changes only
     * this field.
     */
    private boolean pedometerEnabled = true; // 为true时设置变化后重启计步服务
    /**
     * Indexed by unitSystem, so unitSystem must be 0 or 1.
     */
    public static final String[] unitLabels = new String[]{
            "kg/cm/km",
            "lbs/ft+in/mile"
    };

    /**
     * Indexed through getWeekFirstDayIndex, which only returns 0, 1 or 2.
     */
    public static final int[] weekFirstDayNames = new int[]{
            R.string.monday,
            R.string.sunday,
            R.string.saturday
    };
    /**
     * Indexed by gender, so getGenderLabelId needs gender to be 0 or 1.
     */
    public static final int[] genderNames = new int[]{
            R.string.female,
            R.string.male
    };

    private int age;
    private long stepGoal; // 每日步数目标
    private int weekFirstDay; // 活动周首日
    private int unitSystem; // 0:kg/cm/km   1:lbs/ft+in/mile
    private int sensitivity; // 传感器灵敏度
    /**
     * Both weights are stored in tenths of a unit. For example, 705 means 70.5 kg, as
     * getWeightValue and getWeightText show.
     */
    private long weightMetric; // 体重：kg
    private long weightImperial; // 体重：lbs（磅）
    private int heightCm; // 身高：公制
    private int heightInches; // 身高：英制  1英寸（inch） = 2.54cm
    private int strideCm; // 步长：单位cm
    private int strideInches; // 步长：单位英寸(inch)
    private boolean strideFromHeight; // 步长是由身高自动计算的
    private int gender; // 性别：0为女

    private SettingsUtils() {
        age = PedometerPrefs.getInstance().getAge();
        stepGoal = PedometerPrefs.getInstance().getStepGoal();
        unitSystem = PedometerPrefs.getInstance().getUnitIndex();
        weekFirstDay = PedometerPrefs.getInstance().getWeekFirstDay();
        sensitivity = PedometerPrefs.getInstance().getSensitivityLevel();
        weightMetric = PedometerPrefs.getInstance().getWeightKg();
        weightImperial = PedometerPrefs.getInstance().getWeightLbs();
        heightCm = PedometerPrefs.getInstance().getHeightCm();
        heightInches = PedometerPrefs.getInstance().getHeightIn();
        gender = PedometerPrefs.getInstance().getGender();
        strideFromHeight = PedometerPrefs.getInstance().isAutomaticallyStepLength();
        // In automatic mode the stride is 40% of height rather than the stored value. For example,
        // 175 cm gives round(70.0) = 70 cm, and 69 in gives round(27.6) = 28 in.
        strideCm = strideFromHeight ? Math.round(heightCm * 0.4f) : PedometerPrefs.getInstance().getStepLengthCm();
        strideInches = strideFromHeight ? Math.round(heightInches * 0.4f) : PedometerPrefs.getInstance().getStepLengthIn();
    }

    /**
     * Double-checked locking: only the first call pays for synchronization, and two racing first
     * calls still build only one instance.
     */
    public static SettingsUtils getInstance() {
        if (instance == null) {
            synchronized (SettingsUtils.class) {
                if (instance == null) {
                    instance = new SettingsUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the stored first-day value to an index into weekFirstDayNames: 6 gives 2, 7 gives 1,
     * and any other value gives 0.
     */
    public int getWeekFirstDayIndex() {
        switch (weekFirstDay) {
            case 6:
                return 2;
            case 7:
                return 1;
            default:
                return 0;
        }
    }

    public String getWeekFirstDayName(Context context) {
        return context.getResources().getString(getWeekFirstDayLabelId());
    }

    public int getWeekFirstDayLabelId() {
        return weekFirstDayNames[getWeekFirstDayIndex()];
    }

    public enum Unit {
        Weight,
        Height,
        Length
    }

    // 由体重输出格式和体重数字，返回display体重值
    public double getWeightValue() {
        // Divides the tenths value for the current unit system, so 705 becomes 70.5.
        return (unitSystem == 0 ? weightMetric : weightImperial) / 10.0f;
    }

    // 对体重进行单位转换
    public double toDisplayWeight(double weightKg) {
        return convertWeight(unitSystem, weightKg);
    }

    public double convertWeight(int unitSystem, double weightKg) {
        // Takes the unit system as a parameter, so callers can convert for either system, not only
        // the current one.
        return unitSystem == 0 ? weightKg : UnitUtils.kgToPound(weightKg);
    }

    public long getWeightMetric() {
        return weightMetric;
    }

    public long getWeightImperial() {
        return weightImperial;
    }

    // 获取体重的文字表述
    public String getWeightText(boolean showUnitName) {
        // Integer division and remainder split the tenths value, so 705 gives "70.5" and 700 gives
        // "70.0".
        String value = unitSystem == 0 ? (weightMetric / 10 + "." + weightMetric % 10) : (weightImperial / 10 + "." + weightImperial % 10);
        return showUnitName ? (value + " " + getUnitName(Unit.Weight)) : value;
    }

    public boolean isStrideFromHeight() {
        return strideFromHeight;
    }

    public boolean isPedometerEnabled() {
        return pedometerEnabled;
    }

    public void setAge(int age) {
        this.age = age;
        PedometerPrefs.getInstance().setAge(this.age);
    }

    public void setStrideFromHeight(boolean strideFromHeight) {
        // Only the flag is stored. Stride is not recomputed here; the next height change
        // recomputes it when the flag is true.
        this.strideFromHeight = strideFromHeight;
        PedometerPrefs.getInstance().setAutomaticallyStepLength(this.strideFromHeight);
    }

    public void setGender(int gender) {
        this.gender = gender;
        PedometerPrefs.getInstance().setGender(this.gender);
    }

    // 身高（cm）变化时，英寸更变，步长变化
    public void setHeightCm(int heightCm) {
        // Sets both height units. In automatic mode it then goes through setStrideCm, which also
        // re-saves today's record, refreshes achievements and posts its own event before the
        // height event. For example, 180 cm gives a stride of 72 cm.
        this.heightCm = heightCm;
        PedometerPrefs.getInstance().setHeightCm(this.heightCm);
        heightInches = UnitUtils.cmToInch(this.heightCm);
        PedometerPrefs.getInstance().setHeightIn(heightInches);
        if (this.strideFromHeight) {
            setStrideCm(Math.round(this.heightCm * 0.4f));
        }
        EventBus.getInstance().post(new HeightChangedEvent());
    }

    // 身高（英寸inch）变化时，cm变更，步长变化
    public void setHeightInches(int heightInches) {
        // The mirror of setHeightCm, deriving stride from inches instead. For example, 70 in gives
        // round(28.0) = 28 in, and cm is then converted from that.
        this.heightInches = heightInches;
        PedometerPrefs.getInstance().setHeightIn(this.heightInches);
        heightCm = UnitUtils.inchToCm(this.heightInches);
        PedometerPrefs.getInstance().setHeightCm(heightCm);
        if (this.strideFromHeight) {
            setStrideInches(Math.round(this.heightInches * 0.4f));
        }
        EventBus.getInstance().post(new HeightChangedEvent());
    }

    public void setPedometerEnabled(boolean pedometerEnabled) {
        this.pedometerEnabled = pedometerEnabled;
        // 不进行任何事件通知
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
        PedometerPrefs.getInstance().setSensitivityLevel(this.sensitivity);
        // Restarting the service makes onStartCommand reapply the detector threshold.
        if (SettingsUtils.getInstance().isPedometerEnabled()) {
            PedometerService.startPedometer();
        }
    }

    // 设置每日步数目标
    public void setStepGoal(long stepGoal) {
        this.stepGoal = stepGoal;
        PedometerPrefs.getInstance().setStepGoal(this.stepGoal);
        // Today's history stats are refreshed before the event, so subscribers read figures that
        // already use the new goal.
        StepRecordManager.getInstance().updateHistoryStats();
        EventBus.getInstance().post(new StepGoalChangedEvent());
        if (SettingsUtils.getInstance().isPedometerEnabled()) {
            // The restart rebuilds the notification, so its progress bar uses the new goal.
            PedometerService.startPedometer();
        }
    }

    // 计步长度发生了变化
    public void saveCurrentEntity() {
        // Recomputes today's speed values with the new stride and saves them. Does nothing when
        // there is no record today.
        PedometerEntity entity = StepRecordManager.getInstance().getTodayEntity();
        if (entity != null) {
            StepCalculator.fillSpeeds(entity);
            StepRecordManager.getInstance().saveEntity(entity);
        }
    }

    public void setStrideCm(int strideCm) {
        this.strideCm = strideCm;
        PedometerPrefs.getInstance().setStepLengthCm(this.strideCm);
        // The inch value is derived and stored as well, keeping the pair in sync for the imperial
        // display.
        strideInches = UnitUtils.cmToInch(this.strideCm);
        PedometerPrefs.getInstance().setStepLengthIn(strideInches);
        saveCurrentEntity();
        AchievementManager.getInstance().refreshAchievements();
        EventBus.getInstance().post(new StepLengthChangedEvent());
    }

    public void setStrideInches(int strideInches) {
        this.strideInches = strideInches;
        PedometerPrefs.getInstance().setStepLengthIn(this.strideInches);
        strideCm = UnitUtils.inchToCm(this.strideInches);
        PedometerPrefs.getInstance().setStepLengthCm(strideCm);
        saveCurrentEntity();
        AchievementManager.getInstance().refreshAchievements();
        EventBus.getInstance().post(new StepLengthChangedEvent());
    }

    public String getStrideText(boolean showUnit) {
        // Stride uses the height formatter, so in imperial it appears as feet and inches.
        return formatHeight(unitSystem, strideCm, strideInches, showUnit);
    }

    public void updateEntityWeight() {
        PedometerEntity entity = StepRecordManager.getInstance().getTodayEntity();
        if (entity != null) {
            // Writes the current weight in kilograms into today's record, then recalculates
            // calories before saving.
            entity.getHourStepEntity(-1).setWeight(getWeightForCalc());
            StepCalculator.fillCalories(entity);
            StepRecordManager.getInstance().saveEntity(entity);
        }
    }

    public void setUnitSystem(int unitSystem) {
        // An unchanged value returns early, so there is no duplicate event or service restart.
        if (this.unitSystem == unitSystem) {
            return;
        }
        this.unitSystem = unitSystem;
        PedometerPrefs.getInstance().setUnitIndex(this.unitSystem);
        EventBus.getInstance().post(new UnitSystemChangedEvent());
        if (SettingsUtils.getInstance().isPedometerEnabled()) {
            // The restart redraws the notification, so its distance uses the new unit name and
            // conversion.
            PedometerService.startPedometer();
        }
    }

    public void setWeekFirstDay(int weekFirstDay) {
        this.weekFirstDay = weekFirstDay;
        PedometerPrefs.getInstance().setWeekFirstDay(this.weekFirstDay);
        // Week names are rebuilt before the event, so subscribers see the new first day.
        WeekNames.refreshWeekNames();
        EventBus.getInstance().post(new WeekFirstDayChangedEvent());
    }

    // 体重公制
    public void setWeightMetric(long weightMetric) {
        this.weightMetric = weightMetric;
        PedometerPrefs.getInstance().setWeightKg(this.weightMetric);
        // The conversion works on the tenths value, so the pounds are also stored in tenths.
        weightImperial = UnitUtils.kgToPoundLong(this.weightMetric);
        PedometerPrefs.getInstance().setWeightLbs(weightImperial);
        updateEntityWeight();
        EventBus.getInstance().post(new WeightChangedEvent());
    }

    // 体重英制
    public void setWeightImperial(long weightImperial) {
        this.weightImperial = weightImperial;
        PedometerPrefs.getInstance().setWeightLbs(weightImperial);
        weightMetric = UnitUtils.poundToKgLong(this.weightImperial);
        PedometerPrefs.getInstance().setWeightKg(weightMetric);
        updateEntityWeight();
        EventBus.getInstance().post(new WeightChangedEvent());
    }

    public int getAge() {
        return age;
    }

    public String getAgeText() {
        return String.valueOf(age);
    }

    public float getBmi() {
        // Weight in kilograms divided by height in metres squared. For example, 70 kg at 175 cm
        // gives 70 / 3.0625 ≈ 22.86.
        return (float) (getWeightForCalc() / Math.pow(getHeightForCalc() / 100f, 2));
    }

    // 公里
    public double convertDistance(double km) {
        // Input is kilometres; the result is miles under the imperial system.
        return unitSystem == 0 ? km : UnitUtils.kmToMile(km);
    }

    public int getGender() {
        return gender;
    }

    public String getGenderName(Context context) {
        return context.getResources().getString(getGenderLabelId());
    }

    public int getGenderLabelId() {
        return genderNames[gender];
    }

    public int getDisplayHeight() {
        return unitSystem == 0 ? heightCm : heightInches;

    }

    public int getHeightCm() {
        return heightCm;
    }

    public int getHeightInches() {
        return heightInches;
    }

    // 展示身高
    public String getHeightText(boolean withUnit) {
        return formatHeight(unitSystem, heightCm, heightInches, withUnit);
    }

    /**
     * The unit system is passed in rather than read from the field. Imperial splits total inches
     * into feet and inches, so 70 gives "5 ft 10 in", or "5'10" without units.
     */
    public String formatHeight(int unitSystem, int heightCm, int heightInches, boolean withUnit) {
        if (unitSystem == 0) {// 公制
            return withUnit ? heightCm + " cm" : String.valueOf(heightCm);
        }
        // 英制
        String feet = (heightInches / 12) + "";
        String inches = (heightInches % 12) + "";
        return withUnit ? feet + " ft " + inches + " in" : feet + "'" + inches;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public String getSensitivityName(Context context) {
        return context.getResources().getString(getSensitivityLabelId());
    }

    public int getSensitivityLabelId() {
        // Level 0 is low, 1 and 2 are medium, and any other value is high.
        if (sensitivity == 0) {
            return R.string.low;
        } else if (sensitivity == 1 || sensitivity == 2) {
            return R.string.medium;
        }
        return R.string.high;
    }

    public long getStepGoal() {
        return stepGoal;
    }

    public int getStrideCm() {
        return strideCm;
    }

    public int getStrideInches() {
        return strideInches;
    }

    // 获取算法要求的身高，公制
    public int getHeightForCalc() {
        // In imperial the stored inches are converted, so the result can differ slightly from the
        // stored heightCm.
        return unitSystem == 0 ? heightCm : UnitUtils.inchToCm(heightInches);
    }

    // 获取算法要求的步长，公制
    public int getStrideForCalc() {
        return unitSystem == 0 ? strideCm : UnitUtils.inchToCm(strideInches);
    }

    // 获取算法要求的体重(公斤)
    public float getWeightForCalc() {
        // Converts the tenths value. For example, 1543 in imperial (154.3 lbs) gives about 69.99
        // kg.
        return unitSystem == 0 ? (weightMetric * 0.1f) : (float) (weightImperial * 0.4535924 * 0.1);
    }

    public int getUnitSystem() {
        return unitSystem;
    }

    /**
     * Returns the label matching the current unit system from unitLabels.
     */
    public String getUnitLabel() {
        return unitLabels[unitSystem];
    }

    public String getUnitName(Unit unit) {
        switch (unit) {
            case Weight:
                return unitSystem == 0 ? "kg" : "lbs";
            case Height:
                return unitSystem == 0 ? "cm" : "ft+in";
            case Length:
                return unitSystem == 0 ? "km" : "mile";
            default:
                return "";
        }
    }

    public int getWeekFirstDay() {
        return weekFirstDay;
    }

}
