package app.model;

/**
 * A day (PedometerEntity) or one hour of a day (HourStepEntity), as the charts and reports read
 * them. The WithCache getters add the steps not yet flushed from SensorStepTracker.
 */
public abstract class DailyRecord {

    public abstract long getDate();

    public abstract long getDateMillis();

    public abstract int getHour();

    public abstract long getSteps();

    public abstract long getStepsWithCache();

    public abstract long getCostMS();

    public abstract long getCostMSWithCache();

    public abstract double getDistance();

    public abstract double getDistanceWithCache();

    public abstract double getCalories();

    public abstract double getCaloriesWithCache();
}
