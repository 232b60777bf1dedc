/*
 * Frame layout reshaped by an optional SquareSpec from its attributes or setSquare; without a spec
 * it measures like a plain FrameLayout.
 */
package com.prisario.stepcounter.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import layout.SquareUtils;

public class SquareFrameLayout extends FrameLayout {

    private SquareUtils.SquareSpec square;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        square = SquareUtils.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square != null) {
            // A provisional measurement that only exposes the offered size to the spec; the later
            // super.onMeasure replaces it.
            setMeasuredDimension(FrameLayout.getDefaultSize(0, widthMeasureSpec), FrameLayout.getDefaultSize(0, heightMeasureSpec));
            int[] size = square.getMeasureSpecs(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(size[0], size[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setSquare(SquareUtils.SquareSpec square) {
        this.square = square;
    }
}
