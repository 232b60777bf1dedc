/*
 * Mutable holder for one gift version's timing and display settings, plus a growing list of
 * ClassifyInterval entries. The defaults are dialog style 0, dialog interval 40000, max show count
 * 3 and classify index -1. version stays null and interval and subInterval stay 0 until they are
 * set. The list field is final and grows only through addClassifyInterval. toString leaves out
 * dialog interval, max show count and classify index.
 */
package app.gift;

import java.util.ArrayList;
import java.util.List;

import app.core.ClassifyInterval;

public class GiftVersion {

    private String version;

    private long interval;

    private long subInterval;
    private int dialogShowStyle = 0;
    private int dialogInterval = 40000;
    private int maxShowCount = 3;
    private int classifyIndex = -1;
    /**
     * Entries are kept in the order they were added, and duplicates are allowed.
     */
    private final List<ClassifyInterval> classifyIntervals = new ArrayList<>();

    public void addClassifyInterval(ClassifyInterval interval) {
        classifyIntervals.add(interval);
    }

    /**
     * Returns the list itself, so changes a caller makes to it also change this object.
     */
    public List<ClassifyInterval> getClassifyIntervals() {
        return classifyIntervals;
    }

    public int getClassifyIndex() {
        return classifyIndex;
    }

    public int getDialogShowStyle() {
        return dialogShowStyle;
    }

    public long getInterval() {
        return interval;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public int getDialogInterval() {
        return dialogInterval;
    }

    public long getSubInterval() {
        return subInterval;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The classify index stays at -1 until this setter is called.
     */
    public void setClassifyIndex(int classifyIndex) {
        this.classifyIndex = classifyIndex;
    }

    public void setDialogShowStyle(int dialogShowStyle) {
        this.dialogShowStyle = dialogShowStyle;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public void setDialogInterval(int dialogInterval) {
        this.dialogInterval = dialogInterval;
    }

    public void setSubInterval(long subInterval) {
        this.subInterval = subInterval;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "GiftVersion{" +
                "version='" + version + '\'' +
                ", interval=" + interval +
                ", subInterval=" + subInterval +
                ", giftDialogShowStyle=" + dialogShowStyle +
                ", mClassifyIntervalList=" + classifyIntervals +
                '}';
    }
}
