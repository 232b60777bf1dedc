/*
 * Makes touch-feedback backgrounds in circle, rounded-rectangle and rectangle shapes. From API 21
 * a RippleDrawable draws the background as content and uses a same-shaped mask to keep the ripple
 * inside; earlier, a pressed/normal selector from DrawableUtils stands in.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;

import java.util.Arrays;

import androidx.core.graphics.ColorUtils;

public class RippleUtils {
    public static Drawable createCircleRipple(int bgColor, int rippleColor) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(bgColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The OvalShape mask confines the ripple to the circle; the mask itself is not drawn.
            return new RippleDrawable(ColorStateList.valueOf(rippleColor), bg, new ShapeDrawable(new OvalShape()));
        }
        // Below API 21 a static pressed state replaces the ripple animation: rippleColor at a
        // fixed 26 alpha via ColorUtils.setAlphaComponent.
        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.OVAL);
        pressed.setColor(ColorUtils.setAlphaComponent(rippleColor, 26));
        return DrawableUtils.createDrawableSelector(bg, pressed);
    }

    public static Drawable createRoundRectRipple(int bgColor, int rippleColor, float cornerRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(cornerRadius);
            bg.setColor(bgColor);
            // RoundRectShape takes eight radii, an x and y pair per corner, so one radius fills
            // all; the null inset and inner radii give a solid shape.
            float[] corners = new float[8];
            Arrays.fill(corners, cornerRadius);
            return new RippleDrawable(
                ColorStateList.valueOf(rippleColor),
                bg,
                new ShapeDrawable(new RoundRectShape(corners, null, null))
            );
        }
        // Same fallback as the circle, with the pressed and normal fills sharing cornerRadius; 26
        // of 255 is about 10% opacity.
        return DrawableUtils.createRoundedSelector(
            bgColor,
            ColorUtils.setAlphaComponent(rippleColor, 26),
            cornerRadius
        );
    }

    /**
     * A plain rounded fill with no pressed state on any API level.
     */
    public static Drawable createRoundRectDrawable(float cornerRadius, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(fillColor);
        return drawable;
    }

    /**
     * ColorDrawable content fills the bounds, and the RectShape mask keeps the ripple within them.
     */
    public static Drawable createRectRipple(int bgColor, int rippleColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(
                ColorStateList.valueOf(rippleColor),
                new ColorDrawable(bgColor),
                new ShapeDrawable(new RectShape())
            );
        }
        return DrawableUtils.createSelector(
            bgColor,
            ColorUtils.setAlphaComponent(rippleColor, 26)
        );
    }
}
