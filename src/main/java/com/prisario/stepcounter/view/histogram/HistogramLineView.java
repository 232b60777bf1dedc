/*
 * Draws the dashed horizontal grid behind the histogram bars from the shared HistogramConfig. For
 * MD, Week and Month steps charts it also draws a goal line at the step goal from SettingsUtils.
 * Line positions are computed from the view height on measure and on size change, then reused by
 * every onDraw.
 */
package com.prisario.stepcounter.view.histogram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.stepcounter.utils.SettingsUtils;

import app.util.DensityUtils;

import app.model.DailyRecord;

/**
 * Dashed grid: four lines evenly spaced from paddingTop, a bottom line moved down by
 * bottomLineSpace, and an optional goal line. setConfig must be called before the first measure.
 */
public class HistogramLineView<T extends DailyRecord> extends View {
    private final Paint paint;
    private float lineY1, lineY2, lineY3, lineY4, bottomLineY;
    private HistogramConfig<T> config;

    public HistogramLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistogramLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(context, 0.5f));
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
    }

    private void drawGoalLine(Canvas canvas) {

        switch (config.timeType) {
            case MD:
            case Week:
            case Month: {
                if (config.dataType == DaysHistogramView.DataType.Steps) {
                    long goal = SettingsUtils.getInstance().getStepGoal();
                    // Drawn only when the real largest value reaches the goal, so a goal above
                    // every bar shows no line even if it lies below the axis top.
                    if (config.baseValue >= goal) {
                        paint.setColor(0xff1db262);
                        int availableHeight = getHeight() - config.paddingTop - config.dateHeight;
                        // Uses the grid's scale, with height - dateHeight as 0 and paddingTop as
                        // maxValue, e.g. height 300, paddingTop 20, dateHeight 40, goal 8000, max
                        // 16000: 260 - 240 * 0.5 = 140.
                        float goalY = getHeight() - config.dateHeight - availableHeight * goal / ((float) config.maxValue);
                        canvas.drawLine(0, goalY, getWidth(), goalY, paint);
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0x667e84a3);
        canvas.drawLine(0, lineY1, getWidth(), lineY1, paint);
        canvas.drawLine(0, lineY2, getWidth(), lineY2, paint);
        canvas.drawLine(0, lineY3, getWidth(), lineY3, paint);
        canvas.drawLine(0, lineY4, getWidth(), lineY4, paint);
        paint.setColor(0x997e84a3);
        float y = bottomLineY + config.bottomLineSpace;
        canvas.drawLine(0, y, getWidth(), y, paint);
        drawGoalLine(canvas);
    }

    private void computeLinePositions() {
        // getHeight is the laid-out size and can still be 0 during the first onMeasure;
        // onSizeChanged recomputes once the real height is known.
        int availableHeight = getHeight() - config.paddingTop - config.dateHeight;
        // Four equal gaps from paddingTop down to height - dateHeight, matching the 100, 75, 50,
        // 25 and 0 percent labels.
        float spacing = availableHeight / 4.0f;
        lineY1 = config.paddingTop;
        lineY2 = lineY1 + spacing;
        lineY3 = lineY1 + spacing * 2;
        lineY4 = lineY1 + spacing * 3;
        bottomLineY = lineY1 + spacing * 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        computeLinePositions();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeLinePositions();
    }

    public void setConfig(HistogramConfig<T> config) {
        this.config = config;
    }
}
