/*
 * Formats epoch milliseconds with one SimpleDateFormat per thread, since that class is not
 * thread-safe; a null pattern means yyyy-MM-dd HH:mm:ss.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    private static final ThreadLocal<SimpleDateFormat> formatterCache = new ThreadLocal();

    public static String formatTime(long time, String pattern) {
        if (pattern == null) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat simpleDateFormat = formatterCache.get();
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            formatterCache.set(simpleDateFormat);
        } else if (!ParseUtils.areEqual(simpleDateFormat.toPattern(), pattern)) {
            simpleDateFormat.applyPattern(pattern);
        }
        return simpleDateFormat.format(new Date(time));
    }
}
