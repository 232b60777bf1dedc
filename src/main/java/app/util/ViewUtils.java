/*
 * Thin wrappers over ViewCompat and visibility for views.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewUtils {

    public static void setBackground(View view, Drawable background) {
        ViewCompat.setBackground(view, background);
    }

    public static boolean isLayoutRtl(View view) {
        // Compares the resolved layout direction, so a view not yet attached can still report
        // left-to-right.
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static void setVisible(View view, boolean visible) {
        // false gives GONE rather than INVISIBLE, so the view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
