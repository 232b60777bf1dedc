/*
 * A constraint layout that keeps system-bar insets only on the sides its flags allow. The
 * constructor reads five flags from XML into a TranslucentBarHelper. Both inset paths,
 * computeSystemWindowInsets and the older fitSystemWindows, pass the local inset rect through
 * adjustRect with the current layout direction, so disallowed sides become zero before padding
 * uses them. onApplyWindowInsets hands the insets to the helper's listeners before the default
 * handling runs. The setters only change flags, which apply at the next inset pass.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationConstraintLayout;

import app.util.AttrIds;
import app.util.ViewUtils;

public class TranslucentBarConstraintLayout extends ConfigurationConstraintLayout
{
    /**
     * One helper per layout holds the flags and listeners, and its field defaults apply when no
     * attribute overrides them.
     */
    private final TranslucentBarHelper translucentHelper = new TranslucentBarHelper();

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // With no attrs the helper defaults stay: status bar padding off and all navigation bar
        // sides on.
        if (attrs != null)
        {
            // Each getBoolean falls back to the helper's current value, so a missing attribute
            // keeps the default.
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.shapeAttrs, defStyleAttr, 0);
            translucentHelper.allowStatusBarPadding = a.getBoolean(AttrIds.stateFour, translucentHelper.allowStatusBarPadding);
            translucentHelper.allowNavigationBarPadding = a.getBoolean(AttrIds.stateZero, translucentHelper.allowNavigationBarPadding);
            translucentHelper.allowNavigationBarPaddingLeft = a.getBoolean(AttrIds.modeTwo, translucentHelper.allowNavigationBarPaddingLeft);
            translucentHelper.allowNavigationBarPaddingRight = a.getBoolean(AttrIds.modeThree, translucentHelper.allowNavigationBarPaddingRight);
            translucentHelper.allowNavigationBarPaddingBottom = a.getBoolean(AttrIds.modeOne, translucentHelper.allowNavigationBarPaddingBottom);
            a.recycle();
        }
    }

    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets)
    {
        WindowInsets insets = super.computeSystemWindowInsets(in, outLocalInsets);
        // outLocalInsets is the part this view applies as its own padding, so sides zeroed here
        // are not padded. The returned insets are passed on exactly as super produced them.
        translucentHelper.adjustRect(outLocalInsets, ViewUtils.isLayoutRtl(this));
        return insets;
    }

    @Override
    public void setOnApplyWindowInsetsListener(OnApplyWindowInsetsListener listener)
    {
        // Listeners are ignored; insets are handled by the helper
    }

    @Override
    protected boolean fitSystemWindows(Rect insets)
    {
        // The rect is filtered before super, so the default fitting pads only the allowed sides.
        translucentHelper.adjustRect(insets, ViewUtils.isLayoutRtl(this));
        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets)
    {
        translucentHelper.dispatchWindowInsets(insets);
        // Listeners receive the insets before the default handling runs.
        return super.onApplyWindowInsets(insets);
    }

    public void setAllowNavigationBarPadding(boolean allow)
    {
        // Master switch: false clears the left, right and bottom insets whatever the per-side
        // flags say.
        translucentHelper.allowNavigationBarPadding = allow;
    }

    public void setAllowNavigationBarPaddingBottom(boolean allow)
    {
        translucentHelper.allowNavigationBarPaddingBottom = allow;
    }

    public void setAllowNavigationBarPaddingLeft(boolean allow)
    {
        translucentHelper.allowNavigationBarPaddingLeft = allow;
    }

    public void setAllowNavigationBarPaddingRight(boolean allow)
    {
        translucentHelper.allowNavigationBarPaddingRight = allow;
    }

    public void setAllowStatusBarPadding(boolean allow)
    {
        // Controls only the top inset.
        translucentHelper.allowStatusBarPadding = allow;
    }
}
