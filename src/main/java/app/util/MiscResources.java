/*
 * Holds one fixed int constant, dialogTheme, set in a static initializer.
 */
package app.util;

public final class MiscResources {
    public static final int dialogTheme;

    static {
        dialogTheme = 2131886355;
    }
}
