/*
 * Weight chart container that inflates a fixed background view and a horizontally scrolling chart
 * view, and hands both one shared WeightUtils so grid labels and plotted points agree on range,
 * margins and paddings. setItemList loads data and arms the chart animation. showChart plays the
 * animation and scrolls to the newest end once. Measurement pushes this view's size into the
 * chart.
 */
package com.prisario.stepcounter.view.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.prisario.stepcounter.entity.PedometerEntity;

import java.util.List;

import chart.WeightUtils;

import tool.fitness.step.counter.pedometer.R;

import app.thread.DelayedTaskHandler;

public class WeightView extends FrameLayout {
	private final WeightUtils weightUtils;
	/**
	 * Cleared by the first showChart call, so the automatic scroll happens only once for this
	 * view.
	 */
	private boolean scrollPending = true;
	private HorizontalScrollView chartScrollView;
	private WeightBackgroundView backgroundView;
	private WeightChartView chartView;

	public WeightView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeightView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		weightUtils = new WeightUtils(context);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.layout_weight, this);
		backgroundView = findViewById(R.id.background);
		backgroundView.setWeightUtils(weightUtils);
		chartView = findViewById(R.id.chart);
		chartView.setWeightUtils(weightUtils);

		chartScrollView = findViewById(R.id.chart_scroll_view);
		// Insets the scroll view by the chart margins, which leaves the left strip for the
		// background's weight labels.
		FrameLayout.LayoutParams layoutParams = (LayoutParams) chartScrollView.getLayoutParams();
		layoutParams.leftMargin = weightUtils.leftMargin;
		layoutParams.rightMargin = weightUtils.rightMargin;
		chartScrollView.setLayoutParams(layoutParams);
	}

	/**
	 * refresh current weight chart.
	 */
	public void refresh() {
		weightUtils.update();
		backgroundView.invalidate();
		chartView.refresh();
	}

	/**
	 * start the chart animation and scroll to the right end once.
	 *
	 * @param visible if chart is visible to user.
	 */
	public void showChart(boolean visible) {
		if (visible) {
			chartView.startAnimation();
		}

		// A call with visible false also uses up the one scroll.
		if (!scrollPending) {
			return;
		}
		scrollPending = false;
		//scroll to the right end once.
		DelayedTaskHandler.postDelayed("WeightViewHorizontalScroll", new Runnable() {
			@Override
			public void run() {
				// HorizontalScrollView.scrollTo clamps to the largest scroll offset, so passing
				// the full chart width lands at the right end.
				chartScrollView.scrollTo(chartView.getWidth(), 0);
			}
		}, 100);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The chart sizes its columns from this container's size, not from its own.
		chartView.updateSize(getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		chartView.updateSize(getMeasuredWidth(), getMeasuredHeight());
	}

	public void setItemList(List<PedometerEntity> items) {
		weightUtils.setItems(items);
		weightUtils.update();
		backgroundView.invalidate();
		// Rebuilds the chart and arms the animation, which plays on the next showChart(true).
		chartView.refreshWithAnimation();
	}

}
