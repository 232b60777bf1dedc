/*
 * Loads the localized weekday name arrays from app resources and keeps reordered copies that start
 * on the user's chosen first day of the week. The raw arrays (weekNames, weekNamesFull,
 * weekNamesSimple) keep resource order. refreshWeekNames rebuilds the short, full and simple
 * arrays from the setting, and getSimpleWeekNames fills them lazily on first use.
 */
package app.pedometer;

import android.content.Context;

import com.prisario.stepcounter.utils.SettingsUtils;

import app.util.ActivityTracker;
import tool.fitness.step.counter.pedometer.R;

public class WeekNames {
    public static String[] weekNames;
    public static String[] weekNamesFull;
    public static String[] weekNamesSimple;
    public static String[] shortWeekNames;
    public static String[] fullWeekNames;
    public static String[] simpleWeekNames;

    public static void loadWeekNames() {
        // Only the raw arrays are set here; the derived ones stay as they were until
        // refreshWeekNames runs.
        Context context = ActivityTracker.getInstance().getApplication();
        weekNames = context.getResources().getStringArray(R.array.week_name);
        weekNamesFull = context.getResources().getStringArray(R.array.week_name_full);
        weekNamesSimple = context.getResources().getStringArray(R.array.week_name_simple);
    }

    public static String[] rotateToMonday(String[] strArr) {
        // Moves element 0 to the end, so [a0..a6] becomes [a1..a6, a0]. The input needs at least
        // seven entries or the indexing throws.
        return new String[]{strArr[1], strArr[2], strArr[3], strArr[4], strArr[5], strArr[6], strArr[0]};
    }

    public static String[] rotateToSaturday(String[] strArr) {
        // Moves element 6 to the front, so [a0..a6] becomes [a6, a0..a5].
        return new String[]{strArr[6], strArr[0], strArr[1], strArr[2], strArr[3], strArr[4], strArr[5]};
    }

    public static String[] getSimpleWeekNames() {
        // Both calls are needed, because loading alone leaves simpleWeekNames null.
        if (simpleWeekNames == null || simpleWeekNames.length == 0) {
            loadWeekNames();
            refreshWeekNames();
        }
        return simpleWeekNames;
    }

    /**
     * Resources are reloaded only when a derived array is missing; otherwise the cached raw arrays
     * are reordered. First day 1 uses rotateToMonday, 6 uses rotateToSaturday, and any other day
     * keeps resource order.
     */
    public static void refreshWeekNames() {
        if (shortWeekNames == null || shortWeekNames.length == 0 || fullWeekNames == null || fullWeekNames.length == 0 || simpleWeekNames == null || simpleWeekNames.length == 0) {
            loadWeekNames();
        }
        int weekFirstDay = SettingsUtils.getInstance().getWeekFirstDay();
        if (weekFirstDay != 1) {
            if (weekFirstDay != 6) {
                shortWeekNames = copyWeekNames(weekNames);
                fullWeekNames = copyWeekNames(weekNamesFull);
                simpleWeekNames = copyWeekNames(weekNamesSimple);
                return;
            }
            shortWeekNames = rotateToSaturday(weekNames);
            fullWeekNames = rotateToSaturday(weekNamesFull);
            simpleWeekNames = rotateToSaturday(weekNamesSimple);
            return;
        }
        shortWeekNames = rotateToMonday(weekNames);
        fullWeekNames = rotateToMonday(weekNamesFull);
        simpleWeekNames = rotateToMonday(weekNamesSimple);
    }

    public static String[] copyWeekNames(String[] strArr) {
        // Returns a fresh array of the first seven names, so a derived array never shares storage
        // with a raw one.
        return new String[]{strArr[0], strArr[1], strArr[2], strArr[3], strArr[4], strArr[5], strArr[6]};
    }
}
