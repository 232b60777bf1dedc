/*
 * Rounded-corner frame layout whose size is reshaped by an optional SquareSpec, read from
 * attributes or given to setSquare. onMeasure feeds the offered size to the spec and measures with
 * the specs it returns.
 */
package com.prisario.stepcounter.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import layout.SquareUtils;

public class SquareCornerFrameLayout extends CornerFrameLayout {

    private SquareUtils.SquareSpec square;

    public SquareCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        square = SquareUtils.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square != null) {
            // Stores the default sizes first, so getMeasuredWidth and getMeasuredHeight hold the
            // offered space that the spec turns into new specs.
            setMeasuredDimension(FrameLayout.getDefaultSize(0, widthMeasureSpec), FrameLayout.getDefaultSize(0, heightMeasureSpec));
            int[] size = square.getMeasureSpecs(getMeasuredWidth(), getMeasuredHeight());
            forceLayout();
            super.onMeasure(size[0], size[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setSquare(SquareUtils.SquareSpec square) {
        this.square = square;
    }

}
