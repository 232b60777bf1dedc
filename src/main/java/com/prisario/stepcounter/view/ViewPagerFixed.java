/*
 * ViewPager whose swipe handling can be switched off with setScrollEnable, and whose two touch
 * methods return false instead of letting an exception escape.
 */
package com.prisario.stepcounter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerFixed extends ViewPager {

	/**
     * When false, the pager ignores touch events. Exceptions thrown by the
     * pager's touch handling are swallowed.
     */
    private boolean scrollEnabled = true;

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Not intercepting while disabled leaves every touch to the child pages.
            if (!scrollEnabled)
                return false;
            else
                return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (!scrollEnabled)
                return false;
            else
                return super.onTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    public void setScrollEnable(boolean enable) {
        scrollEnabled = enable;
    }
}
