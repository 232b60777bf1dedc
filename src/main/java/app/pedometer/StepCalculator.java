/*
 * Derives distance, speed and calories for hourly step records from the stride, weight, height,
 * age and gender that SettingsUtils reports. fillHourMetrics fills in one hour. fillSpeeds and
 * fillCalories update every hour of a day but skip nulls and the -1 header, which holds the day's
 * weight.
 */
package app.pedometer;

import com.prisario.stepcounter.entity.HourStepEntity;
import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.utils.SettingsUtils;

public class StepCalculator {

    /**
     * 计算每小时基础能量
     */
    public static double getBasalMetabolicRatePerHour() {
        float weight = SettingsUtils.getInstance().getWeightForCalc();
        int height = SettingsUtils.getInstance().getHeightForCalc();
        int age = SettingsUtils.getInstance().getAge();
        int sex = SettingsUtils.getInstance().getGender();
        // Example: 70 kg, 170 cm, age 20 and gender 1 give 700 + 1062.5 − 100 + 5 = 1667.5 per
        // day, about 69.5 per hour. Gender 0 subtracts 161 instead of adding 5.
        double bmr = (double) weight * 10 + height * 6.25 - age * 5;
        bmr = bmr + (sex == 0 ? -161 : 5);
        return bmr / 24;
    }

    /**
     * 计算日常生活消耗能量
     * 单位：千卡
     *
     * @param weight      体重
     * @param millisecond 计算多长时间的值，单位：毫秒
     */
    public static double calculateCalories(double weight, long millisecond) {
        double hour = (double) millisecond / 3600000;
        // Adds an activity term and a resting term over the same span. For 60 kg over 30 min at
        // the hourly rate above, that gives 105 + 34.7 ≈ 139.7 kcal.
        return weight * 3.5 * hour + getBasalMetabolicRatePerHour() * hour;
    }

    /**
     * 计算日常生活消耗能量
     * 单位：千卡
     */
    public static double calculateCalories(double weight, HourStepEntity hourStepEntity) {
        return calculateCalories(weight, hourStepEntity.getCostMS());
    }

    public static double calculateDefaultCalories(long costMs) {
        double weight = SettingsUtils.getInstance().getWeightForCalc();
        return calculateCalories(weight, costMs);
    }

    /**
     * 计算每小时的热量
     */
    public static double calculateHourCalories(PedometerEntity entity, HourStepEntity hourStepEntity) {
        HourStepEntity dayHeader = entity.getHourStepEntity(-1);
        // Uses the weight saved in the day's -1 header and falls back to the current setting when
        // there is no header.
        double weight = dayHeader != null ? dayHeader.getWeight() : SettingsUtils.getInstance().getWeightForCalc();
        return calculateCalories(weight, hourStepEntity.getCostMS());
    }

    /**
     * Stride is in cm, so 1000 steps at 68 cm gives 68 000 cm, which is 0.68 km.
     */
    public static double calculateDistanceKm(long steps) {
        //cm
        double strideLength = SettingsUtils.getInstance().getStrideForCalc();

        //km
        return steps * strideLength / 100 / 1000;
    }

    public static void fillHourMetrics(PedometerEntity entity, HourStepEntity hourStepEntity) {
        hourStepEntity.setDistance(calculateDistanceKm(hourStepEntity.getSteps()));

        //km/h
        double hour = (double) hourStepEntity.getCostMS() / 3600000d;
        // A zero duration yields a speed of 0 instead of a division by zero.
        hourStepEntity.setSpeed(hour != 0d ? (hourStepEntity.getDistance() / hour) : 0d);

        hourStepEntity.setCalories(calculateHourCalories(entity, hourStepEntity));
    }

    public static void fillSpeeds(PedometerEntity entity) {
        for (HourStepEntity hourStepEntity : entity.getHourStepList()) {
            // Skips nulls and the -1 day header.
            if (hourStepEntity == null || hourStepEntity.getHour() < 0) continue;
            hourStepEntity.setDistance(calculateDistanceKm(hourStepEntity.getSteps()));

            //km/h
            double hour = (double) hourStepEntity.getCostMS() / 3600000d;
            hourStepEntity.setSpeed(hour != 0d ? (hourStepEntity.getDistance() / hour) : 0d);
        }
    }

    public static void fillCalories(PedometerEntity entity) {
        // Reads the -1 header with no fallback, so the entity must contain one.
        double weight = entity.getHourStepEntity(-1).getWeight();
        for (HourStepEntity hourStepEntity : entity.getHourStepList()) {
            if (hourStepEntity == null || hourStepEntity.getHour() < 0) continue;
            hourStepEntity.setCalories(calculateCalories(weight, hourStepEntity));
        }
    }
}
