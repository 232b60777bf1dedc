/*
 * Returns an array's length, treating a null array as empty.
 */
package app.util;

public class ArrayUtil {

    public static <T> int lengthOrZero(T[] arr) {
        return arr == null ? 0 : arr.length;
    }
}
