/*
 * Light means truncated weighted RGB brightness of at least 192; pure green scores 149.
 */
package app.util;

import android.graphics.Color;

public class ColorLuminance {
    public static boolean isLightColor(int color) {
        return ((int) ((((float) Color.red(color)) * 0.299f) + (((float) Color.green(color)) * 0.587f) + (((float) Color.blue(color)) * 0.114f))) >= 192;
    }
}
