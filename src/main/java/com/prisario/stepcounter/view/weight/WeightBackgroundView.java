/*
 * Draws the static backdrop of the weight chart: five dashed horizontal grid lines, with integer
 * weight labels to their left. updateGridLines computes the line positions from the measured size
 * on every measure and size change. Label values and all margins and paddings come from the shared
 * WeightUtils, which must be set before the first draw.
 */
package com.prisario.stepcounter.view.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.DensityUtils;

import chart.WeightUtils;

public class WeightBackgroundView extends View {

	private WeightUtils weightUtils;
	private final Paint textPaint;
	private final Paint linePaint;
	/**
	 * Y positions of the five grid lines, from the bottom up: bottomGridY, gridY1, gridY2, gridY3,
	 * topGridY. All are zero until a non-empty measurement.
	 */
	private float topGridY, bottomGridY, gridY1, gridY2, gridY3;
	private float viewWidth;

	public WeightBackgroundView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeightBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(DensityUtils.dpToPx(context, 0.5f));
		// Dash pattern of 5 px drawn and 5 px gap.
		linePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0.0f));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xff7e84a3);
		textPaint.setTextSize(DensityUtils.spToPx(context, 12));
	}

	private void drawWeightLabels(Canvas canvas) {
		double weightMax = weightUtils.maxWeight;
		double weightMin = weightUtils.minWeight;
		// The step is truncated to an int. For example, min 60 and max 75 give step 3 and labels
		// 60, 63, 66, 69, 72.
		int step = (int) ((weightMax - weightMin) / 4.0);
		// weight min
		drawLabel(canvas, String.valueOf((int) weightMin), bottomGridY);
		// Each label adds a multiple of the truncated step to the truncated minimum, so labels
		// stay whole numbers even for fractional weights.
		int step1 = (int) weightUtils.minWeight + step;
		drawLabel(canvas, String.valueOf(step1), gridY1);
		int step2 = (int) weightUtils.minWeight + step * 2;
		drawLabel(canvas, String.valueOf(step2), gridY2);
		int step3 = (int) weightUtils.minWeight + step * 3;
		drawLabel(canvas, String.valueOf(step3), gridY3);
		int step4 = (int) weightUtils.minWeight + step * 4;
		drawLabel(canvas, String.valueOf(step4), topGridY);
	}

	private void drawLabel(Canvas canvas, String text, float y) {
		//label vertical center on the line
		float baseline = DensityUtils.getBaseline(textPaint, y);
		// Right-aligns the text so it ends labelSpacing to the left of leftMargin.
		canvas.drawText(text, weightUtils.leftMargin - weightUtils.labelSpacing - textPaint.measureText(text), baseline, textPaint);
	}

	private void drawGridLines(Canvas canvas) {
		// Lines run inside the chart padding on both sides, using the width from the last
		// measurement.
		float xStart = weightUtils.leftMargin + weightUtils.chartPaddingStart;
		float xStop = viewWidth - weightUtils.rightMargin - weightUtils.chartPaddingEnd;
		//draw top -> bottom
		linePaint.setColor(0x33000000);
		canvas.drawLine(xStart, topGridY, xStop, topGridY, linePaint);
		canvas.drawLine(xStart, gridY3, xStop, gridY3, linePaint);
		canvas.drawLine(xStart, gridY2, xStop, gridY2, linePaint);
		canvas.drawLine(xStart, gridY1, xStop, gridY1, linePaint);
		// The bottom line is drawn darker than the four above it.
		linePaint.setColor(0x99000000);
		canvas.drawLine(xStart, bottomGridY, xStop, bottomGridY, linePaint);
	}

	private void updateGridLines() {
		viewWidth = getMeasuredWidth();
		float viewHeight = getMeasuredHeight();
		// Before a real measurement, the previous positions are kept.
		if (viewWidth == 0 || viewHeight == 0) {
			return;
		}

		float pointAreaHeight = viewHeight - weightUtils.topPadding - weightUtils.bottomPadding;
		// Four equal gaps from bottomPadding up to topPadding. For example, height 300, topPadding
		// 20 and bottomPadding 40 give a gap of 60 and lines at 260, 200, 140, 80 and 20.
		float gridSpace = pointAreaHeight / 4.0f;
		bottomGridY = viewHeight - weightUtils.bottomPadding;
		gridY1 = bottomGridY - gridSpace;
		gridY2 = gridY1 - gridSpace;
		gridY3 = gridY2 - gridSpace;
		topGridY = gridY3 - gridSpace;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawWeightLabels(canvas);
		drawGridLines(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		updateGridLines();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateGridLines();
	}

	public void setWeightUtils(WeightUtils weightUtils) {
		this.weightUtils = weightUtils;
	}
}
