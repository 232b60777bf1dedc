/*
 * Builds pressed/normal StateListDrawables and enabled/disabled ColorStateLists from shared state
 * arrays. Every selector adds the pressed-and-enabled set before the empty set and starts in the
 * empty state.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {
    /**
     * An empty state set matches every state, so it must be added last as the fallback.
     */
    public static final int[] EMPTY_STATE = new int[0];
    public static final int[] STATE_PRESSED_ENABLED = new int[]{
        android.R.attr.state_pressed,
        android.R.attr.state_enabled
    };
    /**
     * A negative attribute means the state must be absent: this matches views that are not
     * enabled.
     */
    public static final int[] STATE_DISABLED = new int[]{
        -android.R.attr.state_enabled
    };
    public static final int[] STATE_ENABLED = new int[]{
        android.R.attr.state_enabled
    };

    public static Drawable createRoundedSelector(int color, int pressedColor, float radius) {
        StateListDrawable selector = new StateListDrawable();
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(color);
        normal.setCornerRadius(radius);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(pressedColor);
        pressed.setCornerRadius(radius);
        // StateListDrawable picks the first set that matches; adding EMPTY_STATE first would hide
        // the pressed drawable.
        selector.addState(STATE_PRESSED_ENABLED, pressed);
        selector.addState(EMPTY_STATE, normal);
        selector.setState(EMPTY_STATE);
        return selector;
    }

    /**
     * Disabled is listed first and matches whenever state_enabled is missing, so one of the two
     * entries matches any state.
     */
    public static ColorStateList createColorStateList(int enabledColor, int disabledColor) {
        return new ColorStateList(
            new int[][] {STATE_DISABLED, STATE_ENABLED},
            new int[] {disabledColor, enabledColor}
        );
    }

    public static Drawable createSelector(int color, int pressedColor) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(STATE_PRESSED_ENABLED, new ColorDrawable(pressedColor));
        selector.addState(EMPTY_STATE, new ColorDrawable(color));
        selector.setState(EMPTY_STATE);
        return selector;
    }

    public static Drawable createDrawableSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(STATE_PRESSED_ENABLED, pressed);
        selector.addState(EMPTY_STATE, normal);
        selector.setState(EMPTY_STATE);
        return selector;
    }
}
