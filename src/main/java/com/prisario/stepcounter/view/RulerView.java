/*
 * Draws a horizontally scrolling ruler with ticks from 400 to 1000, one unitWidth apart, and a
 * fixed theme-coloured indicator at the view's centre; it reports the tick under that indicator
 * through OnValueChangeListener. Drags scroll the view directly. Fast releases start a Scroller
 * fling that computeScroll follows and then snaps, and slow releases snap and clamp at once. Each
 * snap sets scrollX to a unitWidth multiple, and the indicator is drawn at scrollX + centerOffset
 * - centerOffset % unitWidth, so it lands on the tick that dispatchValue reports. centerOffset and
 * the starting scroll are set in onMeasure, so setInitialValue takes effect at the next measure.
 */
package com.prisario.stepcounter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import app.util.DensityUtils;

import tool.fitness.step.counter.pedometer.R;

public class RulerView extends View {

	public interface OnValueChangeListener {
		/**
		 * range is always MAX - MIN (600); value is the tick under the indicator, and it can leave
		 * 400..1000 during a drag because drags are not clamped.
		 */
		void onValueChanged(int range, int value);
	}

	private final int unitWidth;
	private int viewWidth;
	/**
	 * Half the measured width. A scroll of -centerOffset puts tick MIN under the indicator.
	 */
	private int centerOffset;
	private final Scroller scroller;
	private final Paint themePaint;
	private final Paint grayPaint;
	private final Paint textPaint;
	private final int minFlingVelocity, maxFlingVelocity;
	private OnValueChangeListener valueListener;
	private final static int MIN = 400, MAX = 1000;
	private float lastTouchX;
	private int initialValue = 400;
	private VelocityTracker velocityTracker;
	/**
	 * Set on a fling release and cleared by the next drag; while it is set, computeScroll keeps
	 * snapping to the scroller's final position and posting another pass.
	 */
	private boolean flinging;

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		unitWidth = DensityUtils.dpToPx(context, 8);

		themePaint = new Paint();
		themePaint.setAntiAlias(true);
		themePaint.setColor(getResources().getColor(R.color.theme_color));
		themePaint.setStrokeWidth(5f);

		grayPaint = new Paint();
		grayPaint.setAntiAlias(true);
		grayPaint.setColor(Color.parseColor("#66666666"));
		grayPaint.setStrokeWidth(5f);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextSize(50f);

		scroller = new Scroller(context);

		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Floors centerOffset + scrollX to a unitWidth multiple and adds MIN, e.g. unitWidth 8,
	 * centerOffset 540, scrollX 1064: 1604 floors to 1600, giving 200 + 400 = 600.
	 */
	private void dispatchValue(int scrollX) {
		if (valueListener != null) {
			int x = centerOffset + scrollX;
			if (x % unitWidth != 0) {
				x -= x % unitWidth;
			}
			int value = x / unitWidth + MIN;
			valueListener.onValueChanged(MAX - MIN, value);
		}
	}

	private void initVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	public void startFling(int velocityX) {
		// The bounds let the indicator travel from tick MIN to tick MAX, 600 units further. The
		// Scroller only computes positions, and computeScroll applies them after invalidate.
		scroller.fling(getScrollX(), getScrollY(), velocityX, 0, -centerOffset, unitWidth * 10 * 60 - centerOffset, 0, 0);
		awakenScrollBars(scroller.getDuration());
		invalidate();
	}

	@Override
	public void computeScroll() {
		int offsetX;
		if (scroller.computeScrollOffset()) {
			offsetX = scroller.getCurrX();
		} else if (flinging) {
			offsetX = scroller.getCurrX();
			// Same snap as onMeasure: shift by centerOffset % unitWidth, then drop the remainder;
			// for negative offsets this rounds toward zero, because Java's % keeps the sign.
			offsetX += centerOffset % unitWidth;
			if (offsetX % unitWidth != 0) {
				offsetX -= offsetX % unitWidth;
			}
		} else {
			return;
		}
		scrollTo(offsetX, 0);
		dispatchValue(offsetX);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = MIN; i < MAX + 1; i++) {
			int height;
			if (i % 5 == 0) {
				if (i % 10 == 0) {
					height = 120;

					int x = (i - MIN) * unitWidth;
					if (x > 0 || x < viewWidth) {
						// Every tenth tick is labelled i / 10, e.g. tick 650 shows 65.
						canvas.drawText(String.valueOf(i / 10), x, 220 - 50, textPaint);
					}

				} else {
					height = 80;
				}
			} else {
				height = 50;
			}

			int x = (i - MIN) * unitWidth;
			if (x > 0 || x < viewWidth) {
				canvas.drawLine(x, 0, x, height, grayPaint);
			}
		}

		float x = getScrollX() + centerOffset;

		// Once scrollX is a unitWidth multiple, this lands exactly on a tick, e.g. 1064 + 540 - 4
		// = 1600, tick 600.
		x -= centerOffset % unitWidth;
		canvas.drawLine(x, 0, x, 180, themePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without an exact spec, width and height fall back to the full screen size.
		viewWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : getContext().getResources().getDisplayMetrics().widthPixels;
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : getContext().getResources().getDisplayMetrics().heightPixels;
		setMeasuredDimension(viewWidth, height);
		centerOffset = viewWidth / 2;

		// With unitWidth 8, centerOffset 540 and initialValue 600: 200 * 8 - 540 = 1060, plus 4
		// gives 1064, already a multiple of 8.
		int offsetX = initialValue * unitWidth - unitWidth * MIN - centerOffset;
		offsetX += centerOffset % unitWidth;
		if (offsetX % unitWidth != 0) {
			offsetX -= offsetX % unitWidth;
		}
		scrollTo(offsetX, 0);
		dispatchValue(offsetX);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The tracker lives for one gesture. The event is added after the switch, so on ACTION_UP
		// the tracker is already released and that event is not recorded.
		initVelocityTracker();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			flinging = false;
			float cx = event.getX();
			int dx = (int) (cx - lastTouchX);
			// Moving the finger right lowers scrollX, so the ruler follows the finger.
			scrollTo(getScrollX() - dx, 0);
			dispatchValue(getScrollX());
			lastTouchX = cx;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getXVelocity();
			if (Math.abs(velocity) > minFlingVelocity) {
				flinging = true;
				// Negated because a rightward swipe must decrease scrollX.
				startFling(-velocity);
			} else {
				int offsetX = getScrollX();
				if (offsetX % unitWidth != 0) {
					offsetX -= offsetX % unitWidth;
				}

				// The lower end, -centerOffset + centerOffset % unitWidth, puts tick MIN under the
				// indicator, and the upper end puts tick MAX there.
				if (offsetX < -centerOffset) {
					offsetX = -centerOffset;
					offsetX += centerOffset % unitWidth;
				} else if (offsetX > unitWidth * 10 * 60 - centerOffset) {
					offsetX = unitWidth * 10 * 60 - centerOffset;
					offsetX += centerOffset % unitWidth;
				}
				scrollTo(offsetX, 0);
				dispatchValue(offsetX);
			}
			releaseVelocityTracker();
			break;
		default:
			break;
		}
		if (velocityTracker != null) {
			velocityTracker.addMovement(event);
		}
		return true;
	}

	public void setInitialValue(float value) {
		// Stored as ten times the argument, e.g. 60.5 becomes 605.
		this.initialValue = (int) (value * 10);
	}

	public void setListener(OnValueChangeListener valueListener) {
		this.valueListener = valueListener;
	}
}
