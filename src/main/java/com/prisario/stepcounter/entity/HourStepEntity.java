/*
 * Step statistics for one hour of one date key; PedometerEntity also keeps the day summary here,
 * using hour -1. The plain getters return the stored values. The WithCache getters add the live
 * SensorStepTracker totals when the tracker reports this same date and hour slot, so only the
 * current hour shows steps not yet stored. dateMillis is derived once from the date key when the
 * object is constructed.
 */
package com.prisario.stepcounter.entity;

import app.model.DailyRecord;

import java.io.Serializable;

import app.main.SensorStepTracker;

import app.pedometer.PedometerDates;

public class HourStepEntity extends DailyRecord implements Serializable {

    /**
     * A fixed ID keeps serialized instances readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 4264309486992893341L;

    private final long date;
    /**
     * 0..23 for an hourly entry, or negative for the day summary kept by PedometerEntity.
     */
    private final int hour;

    private long steps;
    private long cost_ms;
    private double distance;
    private double calories;
    private double speed;
    /**
     * In this class speed, lastCostZero, version, stamp and weight are only stored and returned,
     * and feed none of the totals.
     */
    private boolean lastCostZero;
    private int version;
    private long stamp;
    private double weight;
    /**
     * Converted from the date key by PedometerDates when the object is constructed, and never
     * recomputed.
     */
    private final long dateMillis;

    public HourStepEntity(long date, int hour) {
        this.date = date;
        this.dateMillis = PedometerDates.dateKeyToMillis(date);
        this.hour = hour;
    }

    @Override
    public double getCalories() {
        return calories;
    }

    @Override
    public double getCaloriesWithCache() {
        // Example: with 40.0 stored and the tracker holding 2.5 for this slot, the result is 42.5;
        // for any other slot it is 40.0.
        if (SensorStepTracker.getInstance().isSameSlot(date, hour)) {
            return calories + SensorStepTracker.getInstance().getCalories();
        }
        return calories;
    }

    @Override
    public long getCostMS() {
        return cost_ms;
    }

    @Override
    public long getCostMSWithCache() {
        // The live tracker time is added only while the tracker's slot matches this date and hour.
        if (SensorStepTracker.getInstance().isSameSlot(date, hour)) {
            return cost_ms + SensorStepTracker.getInstance().getCostMs();
        }
        return cost_ms;
    }

    @Override
    public long getDate() {
        return date;
    }

    @Override
    public long getDateMillis() {
        return dateMillis;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public double getDistanceWithCache() {
        if (SensorStepTracker.getInstance().isSameSlot(date, hour)) {
            return distance + SensorStepTracker.getInstance().getDistance();
        }
        return distance;
    }

    @Override
    public int getHour() {
        return hour;
    }

    public double getSpeed() {
        return speed;
    }

    public long getStamp() {
        return stamp;
    }

    @Override
    public long getSteps() {
        return steps;
    }

    @Override
    public long getStepsWithCache() {
        // Example: with 1200 steps stored and 35 live steps in the same slot, the result is 1235.
        // Other hours ignore the tracker.
        if (SensorStepTracker.getInstance().isSameSlot(date, hour)) {
            return steps + SensorStepTracker.getInstance().getSteps();
        }
        return steps;
    }

    public int getVersion() {
        return version;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isLastCostZero() {
        return lastCostZero;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setCostMS(long costMS) {
        this.cost_ms = costMS;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setLastCostZero(boolean lastCostZero) {
        this.lastCostZero = lastCostZero;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * dateMillis is left out because it follows from date.
     */
    @Override
    public String toString() {
        return "HourStepEntity{" +
                "date=" + date +
                ", hour=" + hour +
                ", steps=" + steps +
                ", cost_ms=" + cost_ms +
                ", distance=" + distance +
                ", calories=" + calories +
                ", speed=" + speed +
                ", lastCostZero=" + lastCostZero +
                ", version=" + version +
                ", stamp=" + stamp +
                ", weight=" + weight +
                '}';
    }

}
