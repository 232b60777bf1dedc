/*
 * Image view reshaped by an optional SquareSpec; onMeasure feeds it the offered size and measures
 * the image with the specs it returns.
 */
package com.prisario.stepcounter.view.square;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import layout.SquareUtils;

public class SquareImageView extends AppCompatImageView {

    private SquareUtils.SquareSpec square;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        square = SquareUtils.fromAttributes(context, attrs);
    }

    /**
     * This constructor reads no attributes, so square stays null and the view measures normally
     * until setSquare is called.
     */
    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square != null) {
            // A provisional measurement that exposes the offered size to the spec; super.onMeasure
            // overwrites it.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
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
