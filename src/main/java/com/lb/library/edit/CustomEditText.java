/*
 * An edit text that paints a solid bar along its visible bottom edge after the normal text
 * rendering. The constructor takes the bar thickness, colour, auto-colour flag and auto-padding
 * flag from XML attributes and primes the paint. Each onDraw can recolour the bar from the current
 * text colour. The setters change this shared state and schedule a redraw.
 */
package com.lb.library.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.AttrIds;
import app.util.DensityUtils;

public class CustomEditText extends AppCompatEditText
{
    private int underlineColor = 0xff_ff_ff_ff;
    private boolean underlineAutoColor = true;
    private boolean autoPadding = true;
    private final Rect underlineRect = new Rect();
    private Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int underlineHeight;

    public CustomEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Default thickness of 1dp in pixels, used when attrs is null or the attribute is absent.
        underlineHeight = DensityUtils.dpToPx(context, 1);
        if (attrs != null)
        {
            TypedArray a = getResources().obtainAttributes(attrs, AttrIds.boxAttrs);
            // getDimensionPixelOffset truncates the dimension to whole pixels.
            underlineHeight = a.getDimensionPixelOffset(AttrIds.indexThree, underlineHeight);
            underlineColor = a.getColor(AttrIds.indexTwo, 0xff_ff_ff_ff);
            underlineAutoColor = a.getBoolean(AttrIds.indexZero, true);
            autoPadding = a.getBoolean(AttrIds.indexOne, true);
            // The typed array must be recycled after the last read and not used afterwards.
            a.recycle();
        }
        // Bottom padding is raised to at least the bar thickness so text does not sit under the
        // bar. For example, padding 0 with a 2px bar becomes 2, while an existing padding of 8 is
        // left as it is. Only the bottom side changes.
        if (autoPadding && getPaddingBottom() < underlineHeight)
            setPadding(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingRight(),
                    underlineHeight);
        underlinePaint.setStrokeWidth(underlineHeight);
        underlinePaint.setColor(underlineColor);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // A thickness of zero or less skips drawing entirely.
        if (underlineHeight > 0)
        {
            // With auto colour the bar is recoloured on every frame, so it follows text colour
            // changes such as state-dependent colours.
            if (underlineAutoColor)
                underlinePaint.setColor(getCurrentTextColor());
            underlineRect.set(0, 0, getWidth(), underlineHeight);
            // The canvas is translated by the scroll offset, so the rect is shifted by it to stay
            // on the visible bottom edge. For a height of 100, a 2px bar and scrollY 40, the rect
            // spans y 138 to 140 in content coordinates, which is 98 to 100 on screen.
            underlineRect.offsetTo(getScrollX(), getScrollY() + getHeight() - underlineHeight);
            canvas.drawRect(underlineRect, underlinePaint);
        }
    }

    /**
     * Turning auto colour off restores the stored colour at once. Turning it on takes effect at
     * the next onDraw.
     */
    public void setUnderlineAutoColor(boolean underlineAutoColor)
    {
        this.underlineAutoColor = underlineAutoColor;
        if (!underlineAutoColor)
            underlinePaint.setColor(underlineColor);
        postInvalidate();
    }

    public void setUnderlineColor(int underlineColor)
    {
        this.underlineColor = underlineColor;
        underlinePaint.setColor(underlineColor);
        // An explicit colour disables auto colour; otherwise onDraw would overwrite it with the
        // text colour.
        underlineAutoColor = false;
        postInvalidate();
    }

    public void setUnderlineHeight(int underlineHeight)
    {
        // Only the stored thickness changes; the bottom padding set in the constructor is not
        // recomputed.
        this.underlineHeight = underlineHeight;
        postInvalidate();
    }
}
