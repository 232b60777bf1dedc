package app.pedometer;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import tool.fitness.step.counter.pedometer.R;

public class PedometerDates {
    /**
     * Shared SimpleDateFormat and Calendar instances are not thread-safe. The date key methods
     * below, which the main and the I/O threads both call, take the class lock; direct users of
     * the formats need outside coordination.
     */
    public static final SimpleDateFormat DATE_KEY_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);

    public static final SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("M/d", Locale.ENGLISH);
    private static final Calendar calendar = Calendar.getInstance();

    public static long dateKeyToMillis(long dateKey) {
        return dateKeyStringToMillis(String.valueOf(dateKey));
    }

    /**
     * Example: "20210315" sets year 2021, month index 2, day 15. Only the date fields change; the
     * time of day is whatever the shared Calendar held. On parse failure, the previous calendar
     * value is returned unchanged.
     */
    public static synchronized long dateKeyStringToMillis(String dateKey) {
        try {
            int year = Integer.parseInt(dateKey.substring(0, 4));
            int month = Integer.parseInt(dateKey.substring(4, 6));
            int day = Integer.parseInt(dateKey.substring(6, 8));
            calendar.set(year, month - 1, day);
        } catch (Exception e) {
        }
        return calendar.getTime().getTime();
    }

    public static String formatWalkingTime(Context context, long milliseconds) {
        int minutes = UnitUtils.millisToMinute(milliseconds);
        // Example: 150 minutes formats as hours "2" and minutes "30".
        return String.format(context.getResources().getString(R.string.walking_time_format),
                String.valueOf(minutes / 60), String.valueOf(minutes % 60));
    }

    public static String formatShortDate(long milliseconds) {
        return SHORT_DATE_FORMAT.format(milliseconds);
    }

    /**
     * 返回 20210101 这样的 long 数据
     */
    public static synchronized long toDateKey(long milliseconds) {
        // Uses the default time zone, so the key follows the device's local day.
        String key = DATE_KEY_FORMAT.format(milliseconds);
        return Long.parseLong(key);
    }
}
