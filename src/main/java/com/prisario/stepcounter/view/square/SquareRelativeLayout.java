/*
 * Relative layout reshaped by an optional SquareSpec, read from its attributes or given to
 * setSquare. With a spec, the children are laid out inside the size the spec derives from the
 * space offered.
 */
package com.prisario.stepcounter.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import layout.SquareUtils;

public class SquareRelativeLayout extends RelativeLayout {

    private SquareUtils.SquareSpec square;

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        square = SquareUtils.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square != null) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] size = square.getMeasureSpecs(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(size[0], size[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Takes effect on the next measure pass; this method does not request a layout itself.
     */
    public void setSquare(SquareUtils.SquareSpec square) {
        this.square = square;
    }
}
