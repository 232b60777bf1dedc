/*
 * Frame layout that measures itself square and clips its children to a centred circle;
 * onSizeChanged rebuilds the circle path that dispatchDraw applies around child drawing.
 */
package com.prisario.stepcounter.view.square;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CircleFrameLayout extends FrameLayout {

    private Path clipPath;

    public CircleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipPath = new Path();
        // Draws through a software layer so the software canvas applies the path clip in
        // dispatchDraw.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The whole spec of the smaller side, mode included, is used for both axes; width 400 and
        // height 300 give the height spec twice, so the view is 300 by 300.
        int size = widthSize >= heightSize ? heightMeasureSpec : widthMeasureSpec;
        super.onMeasure(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer halves: a 301 by 301 view gives radius 150 centred at (150, 150).
        int radius = Math.min(w, h) / 2;
        clipPath.reset();
        clipPath.addCircle(w / 2, h / 2, radius, Path.Direction.CW);
    }


}
