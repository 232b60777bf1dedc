/*
 * One day's record made of up to 25 HourStepEntity slots. Every total sums only the non-null
 * entries with a non-negative hour, so the summary in slot 24 never adds to a day total. The
 * WithCache totals sum each hour's cached value, so only the hour matching the live tracker gains
 * unsaved values. Slots are filled either lazily by getHourStepEntity or directly by
 * setHourStepEntity, and both index by hour. Two records are equal when their date keys match.
 */
package com.prisario.stepcounter.entity;

import com.prisario.stepcounter.utils.SettingsUtils;

import app.model.DailyRecord;

import java.io.Serializable;
import java.util.Calendar;

import app.pedometer.PedometerDates;

public class PedometerEntity extends DailyRecord implements Serializable {

    private static final long serialVersionUID = -7633046308469546711L;

    private final long date;
    private final long dateMillis;
    // Index 0..23 hold the hourly entries, index 24 the day summary (hour -1)
    private final HourStepEntity[] hourStepList;

    public PedometerEntity(long date) {
        this(date, false);
    }

    /**
     * With createSummary, slot 24 starts as a summary with version 113, the current time as its
     * stamp and the weight from settings. Otherwise slot 24 stays null until getHourStepEntity(-1)
     * creates a bare entry without these values.
     */
    public PedometerEntity(long date, boolean createSummary) {
        hourStepList = new HourStepEntity[25];
        this.date = date;
        this.dateMillis = PedometerDates.dateKeyToMillis(date);
        if (createSummary) {
            HourStepEntity summary = new HourStepEntity(date, -1);
            summary.setVersion(113);
            summary.setStamp(Calendar.getInstance().getTimeInMillis());
            summary.setWeight(SettingsUtils.getInstance().getWeightForCalc());
            hourStepList[24] = summary;
        }
    }

    /**
     * Only the date key is compared; the hourly contents are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PedometerEntity that = (PedometerEntity) o;
        return date == that.date;
    }

    @Override
    public double getCalories() {
        double result = 0;
        for (HourStepEntity entity : hourStepList) {
            // Example: hours 8 and 9 hold 500 and 700, and the summary slot holds 1200. Only the
            // first two are added, giving 1200 rather than 2400.
            if (entity != null && entity.getHour() >= 0) {
                result += entity.getCalories();
            }
        }
        return result;
    }

    @Override
    public double getCaloriesWithCache() {
        double result = 0;
        for (HourStepEntity entity : hourStepList) {
            if (entity != null && entity.getHour() >= 0) {
                result += entity.getCaloriesWithCache();
            }
        }
        return result;
    }

    @Override
    public long getCostMS() {
        long result = 0;
        for (HourStepEntity entity : hourStepList) {
            if (entity != null && entity.getHour() >= 0) {
                result += entity.getCostMS();
            }
        }
        return result;
    }

    @Override
    public long getCostMSWithCache() {
        long result = 0;
        for (HourStepEntity entity : hourStepList) {
            if (entity != null && entity.getHour() >= 0) {
                result += entity.getCostMSWithCache();
            }
        }
        return result;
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
        double result = 0;
        for (HourStepEntity entity : hourStepList) {
            if (entity != null && entity.getHour() >= 0) {
                result += entity.getDistance();
            }
        }
        return result;
    }

    @Override
    public double getDistanceWithCache() {
        double result = 0;
        for (HourStepEntity entity : hourStepList) {
            if (entity != null && entity.getHour() >= 0) {
                result += entity.getDistanceWithCache();
            }
        }
        return result;
    }

    @Override
    public int getHour() {
        // -1 marks this as a day-level record, matching the hour used for the summary slot.
        return -1;
    }

    public HourStepEntity getHourStepEntity(int hour) {
        // Every negative hour maps to the summary slot 24, and an hour above 23 throws
        // ArrayIndexOutOfBoundsException. A missing entry is created with the hour as passed, so
        // getHourStepEntity(-2) stores an entry whose hour is -2; it is still excluded from the
        // totals because it is negative.
        int index = hour >= 0 ? hour : 24;
        if (hourStepList[index] == null) {
            hourStepList[index] = new HourStepEntity(date, hour);
        }
        return hourStepList[index];
    }

    /**
     * Returns the internal array itself, so writes through it change this record. Slots never
     * filled are null.
     */
    public HourStepEntity[] getHourStepList() {
        return hourStepList;
    }

    @Override
    public long getSteps() {
        long result = 0;
        for (HourStepEntity entity : hourStepList) {
            if (entity != null && entity.getHour() >= 0) {
                result += entity.getSteps();
            }
        }
        return result;
    }

    @Override
    public long getStepsWithCache() {
        long result = 0;
        for (HourStepEntity entity : hourStepList) {
            if (entity != null && entity.getHour() >= 0) {
                result += entity.getStepsWithCache();
            }
        }
        return result;
    }

    public void setHourStepEntity(HourStepEntity hourStep) {
        // Replaces whatever the slot held. The entry's own date is not checked against this
        // record's date, and a null argument throws NullPointerException.
        int index = hourStep.getHour() >= 0 ? hourStep.getHour() : 24;
        hourStepList[index] = hourStep;
    }

}
