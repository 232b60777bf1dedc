/*
 * Stores flags for which inset sides a layout may keep, plus listeners that receive copies of
 * window insets. adjustRect zeroes the disallowed sides of a rect in place. dispatchWindowInsets
 * fans a copy out to each listener.
 */
package com.lb.library.translucent;

import android.graphics.Rect;
import android.os.Build;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

import insets.WindowInsetsListener;

public class TranslucentBarHelper
{
    /**
     * By default the top inset is stripped and all navigation bar sides are kept.
     */
    boolean allowStatusBarPadding = false;
    boolean allowNavigationBarPadding = true;
    boolean allowNavigationBarPaddingLeft = true;
    boolean allowNavigationBarPaddingRight = true;
    boolean allowNavigationBarPaddingBottom = true;
    final List<WindowInsetsListener> insetsListeners = new ArrayList<>();

    void adjustRect(Rect locaInsets, boolean rtl)
    {
        if (!allowStatusBarPadding)
            locaInsets.top = 0;
        // The left flag names the start side: in RTL it clears the right inset instead. For
        // example, with rtl true and this flag false, the right inset becomes 0.
        if (!allowNavigationBarPadding || !allowNavigationBarPaddingLeft)
        {
            if (rtl)
                locaInsets.right = 0;
            else
                locaInsets.left = 0;
        }
        // The right flag mirrors this and clears the left inset in RTL.
        if (!allowNavigationBarPadding || !allowNavigationBarPaddingRight)
        {
            if (rtl)
                locaInsets.left = 0;
            else
                locaInsets.right = 0;
        }
        if (!allowNavigationBarPadding || !allowNavigationBarPaddingBottom)
            locaInsets.bottom = 0;
    }

    public void dispatchWindowInsets(WindowInsets in)
    {
        // The WindowInsets copy constructor exists from API 20, so older versions skip the
        // notification. Each listener gets its own copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            for (WindowInsetsListener l : insetsListeners)
                l.onWindowInsets(new WindowInsets(in));
        }
    }
}
