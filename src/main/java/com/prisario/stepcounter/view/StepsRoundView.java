/*
 * Draws step progress as a ring. Below full progress it draws a grey full circle with a
 * theme-coloured arc clockwise from 12 o'clock; at full progress it draws only a small filled
 * theme dot near the ring's bottom. setProgressValues and the colour and size setters only store
 * values and do not invalidate, so callers must trigger the redraw. The arc bounds come from the
 * measured size and are refreshed in onMeasure and setLineSize.
 */
package com.prisario.stepcounter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util.DensityUtils;

import tool.fitness.step.counter.pedometer.R;

public class StepsRoundView extends View {

	private int backgroundColor = getResources().getColor(R.color.background_gray);
	private int themeColor;
	private int lineWidth;
	private final Paint paint;
	private final RectF arcBounds;
	private int arcSweep;
	private int displaySweep;
	private float progressFraction;

	public StepsRoundView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StepsRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		lineWidth = DensityUtils.dpToPx(context, 2);
		themeColor = context.getResources().getColor(R.color.theme_color);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(lineWidth);
		arcBounds = new RectF();
	}

	private void updateArcBounds() {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		float cx = width / 2f;
		float cy = height / 2f;
		// Insets the radius by half the stroke so the stroke, centred on the path, stays inside
		// the view.
		float radius = Math.min(cx, cy) - lineWidth / 2f;
		arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
	}

	public void setProgressValues(long value, long max) {
		// Clamped to 0..1. The sweep is at least 1 degree, e.g. 10 of 10000 gives 0.36, truncated
		// to 0 and raised to 1.
		progressFraction = Math.min(1, Math.max(0, value / ((float) max)));
		arcSweep = Math.max(1, (int) (progressFraction * 360));
		displaySweep = arcSweep;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progressFraction < 1) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(backgroundColor);
			canvas.drawArc(arcBounds, -90, 360, false, paint);
			paint.setColor(themeColor);
			canvas.drawArc(arcBounds, -90, displaySweep, false, paint);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(themeColor);
			// The dot has radius lineWidth; its centre is horizontally centred and lineWidth above
			// the bounds' bottom.
			canvas.drawCircle((arcBounds.left + arcBounds.right) / 2f, arcBounds.bottom - lineWidth, lineWidth, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		updateArcBounds();
	}

	@Override
	public void setBackgroundColor(int alphaBackground) {
		this.backgroundColor = alphaBackground;
	}

	public void setLineSize(int lineSize) {
		this.lineWidth = lineSize;
		updateArcBounds();
		paint.setStrokeWidth(lineWidth);
	}

	public void setThemeColor(int themeColor) {
		this.themeColor = themeColor;
	}

	public void setVisibilityEx(int visibility) {
		// Zero progress, including before setProgressValues runs, forces GONE whatever visibility
		// is requested.
		if (progressFraction == 0) {
			setVisibility(GONE);
		} else {
			setVisibility(visibility);
		}
	}
}
