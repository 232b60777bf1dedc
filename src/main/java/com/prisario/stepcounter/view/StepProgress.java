/*
 * Draws a horizontal pill-shaped progress bar: a light grey rounded rectangle across the view,
 * then a theme-coloured rounded rectangle from the left edge whose width follows progress. onDraw
 * sets the corner radius to half the shorter side and stores it for both draw helpers, so it must
 * run before them.
 */
package com.prisario.stepcounter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import tool.fitness.step.counter.pedometer.R;

public class StepProgress extends View {
	public StepProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StepProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		rect = new RectF();
	}

	private float progress = 0;
	private float radius;
	private final int themeColor = getResources().getColor(R.color.theme_color);
	private final Paint paint;
	private final RectF rect;

	private void drawBackground(Canvas canvas, int width, int height) {
		paint.setColor(0xffeeeeee);
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	private void drawProgress(Canvas canvas, int width, int height) {
		paint.setColor(themeColor);
		float value;
		// Zero draws nothing. Any other value is widened to at least the shorter side so the
		// rounded ends still form a circle, e.g. width 300, height 20, progress 0.01 gives 20
		// instead of 3.
		if (progress == 0) {
			value = 0;
		} else {
			value = Math.max(Math.min(width, height), width * progress);
		}
		rect.set(0, 0, value, height);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		radius = Math.min(width, height) / 2f;

		drawBackground(canvas, width, height);
		drawProgress(canvas, width, height);
	}

	public void setProgress(float progress) {
		// Capped at 1 only; a negative value still draws the minimum-width cap.
		this.progress = Math.min(1, progress);
		invalidate();
	}
}
