/*
 * Scrollable line chart of daily weights. updateSize turns the size it receives and the shared
 * WeightUtils into a column width and a pixels-per-unit scale, widens the view to fit every item,
 * then calls buildPoints. buildPoints turns each positive weight into a point and joins the points
 * into one path. onDraw paints date labels, the line with its dots, and a value bubble for a
 * tapped point. refreshWithAnimation arms a one-time grow-in that startAnimation plays by
 * rebuilding points as the progress rises from 0 to 1.
 */
package com.prisario.stepcounter.view.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.prisario.stepcounter.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.List;

import app.pedometer.PedometerDates;
import app.pedometer.UnitUtils;

import chart.WeightUtils;

import tool.fitness.step.counter.pedometer.R;

import app.util.CollectionUtils;
import app.util.DensityUtils;

public class WeightChartView extends View {

	/**
	 * Screen positions of the plotted items in item order, rebuilt from scratch by each
	 * buildPoints call.
	 */
	private final List<ChartPoint> points = new ArrayList<>();
	private final int themeColor;
	private final Paint axisTextPaint;
	private final Paint linePaint;
	private final Path linePath;
	private final Path bubblePath;
	private final RectF bubbleRect;
	private final RectF arcRect;
	private final float cornerRadius;
	private final float arrowWidth;
	private final Paint labelPaint;
	private WeightUtils weightUtils;
	private ValueAnimator animator;
	/**
	 * Set by refreshWithAnimation and consumed by the next startAnimation, so each data refresh
	 * animates at most once.
	 */
	private boolean needsAnimation = false;
	/**
	 * Fraction of each point's height above the bottom line; 1 outside an animation.
	 */
	private float animationProgress = 1.0f;
	private ChartPoint selectedPoint;
	private float downX, downY;
	/**
	 * Size last passed to updateSize; WeightView passes its own measured size here, not this
	 * view's width.
	 */
	public int viewWidth;
	public int viewHeight;
	/**
	 * Pixels per item column and pixels per weight unit, both derived in updateSize.
	 */
	public double columnWidth;
	public double valueScale;

	public WeightChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeightChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		themeColor = context.getResources().getColor(R.color.theme_color);
		axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisTextPaint.setColor(0xff7e84a3);
		axisTextPaint.setTextSize(DensityUtils.spToPx(context, 12));

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(DensityUtils.dpToPx(context, 2));
		linePath = new Path();

		bubblePath = new Path();
		bubbleRect = new RectF();
		arcRect = new RectF();
		cornerRadius = DensityUtils.dpToPx(context, 4);
		arrowWidth = DensityUtils.dpToPx(context, 4);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(Color.WHITE);
		labelPaint.setTextSize(DensityUtils.spToPx(context, 14));
	}

	private void drawLine(Canvas canvas) {
		linePaint.setColor(themeColor);
		linePaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(linePath, linePaint);

		//circle points.
		linePaint.setStyle(Paint.Style.FILL);
		for (ChartPoint point : points) {
			linePaint.setColor(themeColor);
			canvas.drawCircle(point.posX, point.posY, weightUtils.pointRadius, linePaint);
			linePaint.setColor(Color.WHITE);
			canvas.drawCircle(point.posX, point.posY, weightUtils.pointRadius * 0.5f, linePaint);
		}
	}

	private void drawSelectedBubble(Canvas canvas) {
		if (selectedPoint == null) {
			return;
		}
		// The mask caps alpha at 0xcc and keeps the theme's RGB; for example, 0xff3366ff becomes
		// 0xcc3366ff.
		linePaint.setColor(0xccffffff & themeColor);
		linePaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(bubblePath, linePaint);
		float x = (bubbleRect.left + bubbleRect.right) / 2.0f - labelPaint.measureText(selectedPoint.label) / 2.0f;
		float y = (bubbleRect.top + bubbleRect.bottom) / 2.0f;
		float baseline = DensityUtils.getBaseline(labelPaint, y);
		canvas.drawText(selectedPoint.label, x, baseline, labelPaint);
	}

	private void drawDateLabels(Canvas canvas) {
		float baseline = DensityUtils.getBaseline(axisTextPaint, viewHeight - weightUtils.bottomPadding / 2.0f);
		// Walks back from the newest item in steps of three, so the last date always gets a label;
		// 10 items label indices 9, 6, 3 and 0.
		for (int i = CollectionUtils.size(weightUtils.items) - 1; i >= 0; i -= 3) {
			drawDateLabel(canvas, i, baseline);
		}
	}

	private void drawDateLabel(Canvas canvas, int index, float baseline) {
		if (index < 0 || index >= CollectionUtils.size(weightUtils.items)) {
			return;
		}
		String dateText = PedometerDates.formatShortDate(weightUtils.items.get(index).getDateMillis());
		// Uses the same column centre as a point's x in buildPoints, so each date sits under its
		// point.
		double centerX = weightUtils.chartPaddingStart + columnWidth * (index + 0.5f);
		canvas.drawText(dateText, (float) centerX - axisTextPaint.measureText(dateText) / 2.0f, baseline, axisTextPaint);
	}

	private void setSelectedTextRect(ChartPoint point) {
		selectedPoint = point;

		float contentWidth = labelPaint.measureText(point.label) + weightUtils.bubblePadding * 2.0f;
		float left, right;
		// Keeps the bubble inside the chart padding, measured against the full scrolled width. For
		// example, posX 30, width 100 and chartPaddingStart 16 fail the centred fit (30 - 50 <
		// 16), so the bubble spans 16 to 116.
		if (point.posX - contentWidth / 2.0f < weightUtils.chartPaddingStart) {
			left = weightUtils.chartPaddingStart;
			right = left + contentWidth;
		} else if (point.posX + contentWidth / 2.0f > getWidth() - weightUtils.chartPaddingEnd) {
			right = getWidth() - weightUtils.chartPaddingEnd;
			left = right - contentWidth;
		} else {
			left = point.posX - contentWidth / 2.0f;
			right = left + contentWidth;
		}

		// The box floats above the dot's top edge: its bottom is arrowWidth higher and its top
		// bubbleOffset higher, so its height is bubbleOffset minus arrowWidth.
		float top = point.posY - weightUtils.bubbleOffset - weightUtils.pointRadius;
		float bottom = point.posY - weightUtils.pointRadius - arrowWidth;

		bubbleRect.set(left, top, right, bottom);

		//bubble outline with arrow
		bubblePath.reset();
		// The outline starts at the arrow tip on the dot's top edge, runs right along the box
		// bottom, up the right side, across the top, down the left side and back to the tip; each
		// negative-sweep arc turns one corner.
		bubblePath.moveTo(point.posX, point.posY - weightUtils.pointRadius);
		//arrow
		bubblePath.lineTo(point.posX + arrowWidth / 2.0f, point.posY - weightUtils.pointRadius - arrowWidth);
		bubblePath.lineTo(right - cornerRadius, point.posY - weightUtils.pointRadius - arrowWidth);
		//right bottom corner
		arcRect.set(right - cornerRadius * 2, point.posY - weightUtils.pointRadius - arrowWidth - cornerRadius * 2, right, point.posY - weightUtils.pointRadius - arrowWidth);
		// Starts at the bottom of the corner oval (90 degrees) and sweeps back to its right side
		// (0).
		bubblePath.arcTo(arcRect, 90, -90);
		//right
		bubblePath.lineTo(right, top + cornerRadius);
		arcRect.set(right - cornerRadius * 2, top, right, top + cornerRadius * 2);
		bubblePath.arcTo(arcRect, 0, -90);//right top corner
		//top
		bubblePath.lineTo(left + cornerRadius, top);
		arcRect.set(left, top, left + cornerRadius * 2, top + cornerRadius * 2);
		bubblePath.arcTo(arcRect, -90, -90);//left top corner
		//left
		bubblePath.lineTo(left, bottom - cornerRadius);
		arcRect.set(left, bottom - cornerRadius * 2, left + cornerRadius * 2, bottom);
		bubblePath.arcTo(arcRect, -180, -90);//left bottom corner
		//bottom
		bubblePath.lineTo(point.posX - arrowWidth / 2.0f, point.posY - weightUtils.pointRadius - arrowWidth);//bottom left
		bubblePath.lineTo(point.posX, point.posY - weightUtils.pointRadius);//arrow tip
		bubblePath.close();
	}

	/**
	 * refresh without animation.
	 */
	public void refresh() {
		// The old points are discarded, so any selection tied to them is cleared first; the stored
		// size is reused.
		selectedPoint = null;
		updateSize(viewWidth, viewHeight);
		invalidate();
	}

	/**
	 * refresh and animate on the next startAnimation().
	 */
	public void refreshWithAnimation() {
		// Points are rebuilt at the current progress now; the drop to zero and the regrowth happen
		// only when startAnimation runs.
		needsAnimation = true;
		selectedPoint = null;
		updateSize(viewWidth, viewHeight);
		invalidate();
	}

	public void updateSize(int w, int h) {
		viewWidth = w;
		viewHeight = h;
		// A zero size is stored, but everything else is skipped, which leaves the old columns and
		// points in place.
		if (w == 0 || h == 0) {
			return;
		}
		float columnSpaceH = w - weightUtils.leftMargin - weightUtils.chartPaddingStart - weightUtils.chartPaddingEnd - weightUtils.rightMargin;
		float pointAreaHeight = h - weightUtils.topPadding - weightUtils.bottomPadding;
		// The visible plot width holds fifteen columns, and any extra items scroll. With 300 px of
		// plot width, each column is 20 px, and 30 items make the view chartPaddingStart + 600 +
		// chartPaddingEnd wide.
		columnWidth = columnSpaceH / 15.0f;
		// Pixels per display-weight unit, so minWeight maps to the bottom line and maxWeight to
		// topPadding.
		valueScale = pointAreaHeight / (weightUtils.maxWeight - weightUtils.minWeight);

		// The parent must supply FrameLayout.LayoutParams, or this cast throws.
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) getLayoutParams();
		p.width = (int) (weightUtils.chartPaddingStart + CollectionUtils.size(weightUtils.items) * columnWidth + weightUtils.chartPaddingEnd);
		setLayoutParams(p);
		buildPoints();
	}

	public void buildPoints() {
		points.clear();
		linePath.reset();
		if (viewWidth == 0 || viewHeight == 0 || CollectionUtils.size(weightUtils.items) == 0) {
			return;
		}
		for (int i = 0; i < CollectionUtils.size(weightUtils.items); i++) {
			double value = weightUtils.items.get(i).getHourStepEntity(-1).getWeight();
			value = SettingsUtils.getInstance().toDisplayWeight(value);
			// The negated test skips zero, negative and NaN weights; their column stays empty and
			// the path joins the neighbouring points directly.
			if (!(value > 0)) {
				continue;
			}
			ChartPoint point = new ChartPoint();
			point.label = UnitUtils.formatOneDecimal(value) + " " + SettingsUtils.getInstance().getUnitName(SettingsUtils.Unit.Weight);
			point.posX = (float) (weightUtils.chartPaddingStart + columnWidth * (i + 0.5f));
			// Height above the bottom line is scaled by animationProgress. For example, height
			// 300, bottomPadding 40, minWeight 60, value 65 and valueScale 16 give y 180 at full
			// progress and 260 at zero.
			point.posY = (float) (viewHeight - weightUtils.bottomPadding - (value - weightUtils.minWeight) * valueScale * animationProgress);
			points.add(point);
		}

		//update the path.
		if (CollectionUtils.size(points) <= 0) {
			return;
		}
		for (int i = 0; i < CollectionUtils.size(points); i++) {
			ChartPoint point = points.get(i);
			float x = point.posX;
			float y = point.posY;
			if (i == 0) {
				linePath.moveTo(x, y);
			} else {
				linePath.lineTo(x, y);//line.
			}
		}
	}

	public void startAnimation() {
		if (!needsAnimation) {
			return;
		}
		// Cleared before starting, so further calls do nothing until the next
		// refreshWithAnimation.
		needsAnimation = false;
		if (animator == null) {
			// Created once and reused: it runs 500 ms with deceleration, rebuilding the points and
			// redrawing on every frame.
			animator = ValueAnimator.ofFloat(0.0f, 1.0f);
			animator.setDuration(500);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					animationProgress = (float) animation.getAnimatedValue();
					buildPoints();
					invalidate();
				}

			});

			animator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
					// An interrupted or finished run leaves the points at full height.
					animationProgress = 1.0f;
					buildPoints();
					invalidate();
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					animationProgress = 1.0f;
					buildPoints();
					invalidate();
				}
			});
		} else {
			if (animator.isRunning()) {
				animator.cancel();
			}
		}
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawDateLabels(canvas);
		drawLine(canvas);
		drawSelectedBubble(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each new touch clears the selection, so a drag or a tap away from all points
				// leaves nothing selected.
				selectedPoint = null;
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float currentX = event.getX();
				float currentY = event.getY();
				// a tap selects the first point within half a column
				if (Math.abs(currentX - downX) <= 30 && Math.abs(currentY - downY) <= 30) {
					for (ChartPoint point : points) {
						// The hit box is a square one column wide, centred on the point.
						if (!(Math.abs(currentX - point.posX) <= columnWidth / 2) || !(Math.abs(currentY - point.posY) <= columnWidth / 2)) {
							continue;
						}
						setSelectedTextRect(point);
						break;
					}
				}
				performClick();
				invalidate();
				break;
		}
		// Consumes every event so the view keeps receiving the gesture through ACTION_UP.
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	public void setWeightUtils(WeightUtils weightUtils) {
		this.weightUtils = weightUtils;
	}

	public static class ChartPoint {
		public float posX, posY;
		public String label;
	}

}
