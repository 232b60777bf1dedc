/*
 * Bit-mask helpers: combine ORs flags into base, removeFlags clears them, and a null varargs array
 * leaves base unchanged.
 */
package app.util;

public class FlagUtils {
    public static int combine(int base, int... flags) {
        if (flags != null) {
            for (int flag : flags) {
                base = base == 0 ? flag : base | flag;
            }
        }
        return base;
    }

    /**
     * hasFlag(5, 6) is false: every bit of flag must be set.
     */
    public static boolean hasFlag(int base, int flag) {
        return (base & flag) == flag;
    }

    public static int removeFlags(int base, int... flags) {
        if (flags != null) {
            for (int flag : flags) {
                base &= ~flag;
            }
        }
        return base;
    }
}
