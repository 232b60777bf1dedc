/*
 * Converts dp and sp to whole pixels with the context's display metrics, and places text
 * vertically on a canvas.
 */
package app.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // The cast truncates: 1.5dp at density 1.5 is 2.25px and returns 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * The baseline that centres the paint's text vertically on centerY.
     */
    public static float getBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative and descent positive; with ascent -30 and descent 10, the baseline is
        // centerY + 10.
        return centerY - (fm.ascent + fm.descent) / 2f;
    }
}
