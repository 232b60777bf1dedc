/*
 * Null-safe equality and integer parsing that falls back to a default on any exception.
 */
package app.util;

import java.math.BigInteger;

public class ParseUtils {
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        return parseIntOrDefault(str, 10, defaultValue);
    }

    /**
     * BigInteger keeps only the low 32 bits, so 4294967297 parses to 1 instead of failing.
     */
    public static int parseIntOrDefault(String str, int radix, int defaultValue) {
        try {
            return new BigInteger(str, radix).intValue();
        } catch (Exception e) {
            if (Logger.enabled) {
                e.printStackTrace();
            }
            return defaultValue;
        }
    }
}
