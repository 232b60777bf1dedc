/*
 * Frame layout that clips its children to a rounded rectangle whose corner radii come from XML
 * attributes. The constructor fills the radius array once, and onSizeChanged rebuilds the clip
 * path from it at each new size for dispatchDraw to use.
 */
package com.prisario.stepcounter.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;

import tool.fitness.step.counter.pedometer.R;

public class CornerFrameLayout extends FrameLayout {

    /**
     * Eight values, an x and a y radius per corner, in the top-left, top-right, bottom-right,
     * bottom-left order that Path.addRoundRect expects; all zero without attributes, which gives
     * square corners.
     */
    private float[] radii = new float[8];
    private Path clipPath;

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipPath = new Path();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerFrameLayout);
            // corner_all: one radius for all corners
            if (typedArray.hasValue(R.styleable.CornerFrameLayout_corner_all)) {
                float px = typedArray.getDimension(R.styleable.CornerFrameLayout_corner_all, 0);
                // corner_all takes precedence over the per-corner attributes and sets both radii
                // of every corner.
                Arrays.fill(radii, px);
            } else {
                // An absent attribute gives 0.
                float leftTop = typedArray.getDimension(R.styleable.CornerFrameLayout_corner_left_top, 0);
                float rightTop = typedArray.getDimension(R.styleable.CornerFrameLayout_corner_right_top, 0);
                float leftBottom = typedArray.getDimension(R.styleable.CornerFrameLayout_corner_left_bottom, 0);
                float rightBottom = typedArray.getDimension(R.styleable.CornerFrameLayout_corner_right_bottom, 0);

                // Bottom-right is written before bottom-left to follow addRoundRect's clockwise
                // corner order.
                radii[0] = leftTop;
                radii[1] = leftTop;
                radii[2] = rightTop;
                radii[3] = rightTop;
                radii[4] = rightBottom;
                radii[5] = rightBottom;
                radii[6] = leftBottom;
                radii[7] = leftBottom;
            }
            // Recycled once read, as TypedArray requires.
            typedArray.recycle();
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Only the children are clipped; the layout's own background is drawn before dispatchDraw,
        // so it keeps square corners.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        RectF rect = new RectF(0, 0, w, h);
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
    }

}
