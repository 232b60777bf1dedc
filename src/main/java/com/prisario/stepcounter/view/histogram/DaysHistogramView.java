/*
 * Lays out a bar histogram of DailyRecord items beside a column of five axis labels, with a dashed
 * grid behind the bars. One HistogramConfig is created here and handed to the grid and the bars,
 * so data type, time type, scale and the computed axis values are shared. setItemList copies the
 * items and rounds their largest value up to an axis max. It then writes labels at 100, 75, 50, 25
 * and 0 percent, splits the width into maxItemCount columns, and passes the list to the bars,
 * whose animation waits for setVisibleToUser(true). Setters that only store a value take effect at
 * the next setItemList, refresh or measure.
 */
package com.prisario.stepcounter.view.histogram;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.pedometer.UnitUtils;

import app.util.CollectionUtils;
import app.util.DensityUtils;

import app.model.DailyRecord;

import tool.fitness.step.counter.pedometer.R;

public class DaysHistogramView<T extends DailyRecord> extends LinearLayout {
    private TextView indicator5Text;
    private TextView indicator1Text;
    private TextView indicator2Text;
    private TextView indicator4Text;
    private HistogramView<T> histogramView;
    private View indicatorLayout;
    private View indicator5Layout;
    private View indicator4Layout;
    private View indicator3Layout;
    private TextView indicator3Text;
    private View indicator2Layout;
    private View indicator1Layout;
    private HistogramLineView<T> backgroundLine;

    /**
     * Length of time granularity
     */
    public enum TimeType {
        Hour, MD, Week, Month
    }

    /**
     * Data type
     */
    public enum DataType {
        Steps, Calories, Time, Distance
    }

    public void setTimeType(TimeType type) {
        config.setTimeType(type);
        // Re-applies the label sizes from the config's paddingTop and dateHeight after the time
        // type changes.
        updateIndicatorMargins();
    }

    public void setDataType(DataType type) {
        config.setDataType(type);
    }

    private final HistogramConfig<T> config;

    public DaysHistogramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysHistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        config = new HistogramConfig<>(context);
        setOrientation(HORIZONTAL);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_days_histogram, this);
        backgroundLine = findViewById(R.id.background_line);
        // Both children get the shared config before any measure, which HistogramLineView needs.
        backgroundLine.setConfig(config);
        indicatorLayout = findViewById(R.id.indicator_layout);
        indicator5Layout = findViewById(R.id.layout_indicator_5);
        indicator5Text = findViewById(R.id.indicator_5);
        indicator4Layout = findViewById(R.id.layout_indicator_4);
        indicator4Text = findViewById(R.id.indicator_4);
        indicator3Layout = findViewById(R.id.layout_indicator_3);
        indicator3Text = findViewById(R.id.indicator_3);
        indicator2Layout = findViewById(R.id.layout_indicator_2);
        indicator2Text = findViewById(R.id.indicator_2);
        indicator1Layout = findViewById(R.id.layout_indicator_1);
        indicator1Text = findViewById(R.id.indicator_1);
        histogramView = findViewById(R.id.histogram_view);
        histogramView.setConfig(config);
    }

    /**
     * Update indicator bar size
     */
    private void updateIndicatorMargins() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicator5Layout.getLayoutParams();
        // Uses the same paddingTop, dateHeight and bottomLineSpace that HistogramLineView uses to
        // place its grid, so the labels follow the lines.
        lp.height = config.paddingTop * 2;
        indicator5Layout.setLayoutParams(lp);
        lp = (FrameLayout.LayoutParams) indicator4Layout.getLayoutParams();
        lp.topMargin = config.paddingTop;
        lp.bottomMargin = config.dateHeight;
        indicator4Layout.setLayoutParams(lp);
        lp = (FrameLayout.LayoutParams) indicator3Layout.getLayoutParams();
        lp.topMargin = config.paddingTop;
        lp.bottomMargin = config.dateHeight;
        indicator3Layout.setLayoutParams(lp);
        lp = (FrameLayout.LayoutParams) indicator2Layout.getLayoutParams();
        lp.topMargin = config.paddingTop;
        lp.bottomMargin = config.dateHeight;
        indicator2Layout.setLayoutParams(lp);
        lp = (FrameLayout.LayoutParams) indicator1Layout.getLayoutParams();
        lp.height = (config.dateHeight - config.bottomLineSpace) * 2;
        indicator1Layout.setLayoutParams(lp);
    }

    private int maxItemCount = 7;// Maximum number of items per page
    /**
     * Step for the axis max. It must be positive once any value exceeds zero, or max %
     * criticalValue throws ArithmeticException.
     */
    private long criticalValue = 400;
    private boolean autoCalculateIndicator = true;

    private void updateIndicatorWidth() {
        int width = getMeasuredWidth();
        // Not measured yet; onMeasure and onSizeChanged call this again.
        if (width <= 0)
            return;
        int indicatorWidth;
        if (autoCalculateIndicator) {
            // Re-measures the label column with an unspecified width to get the width its text
            // needs.
            indicatorLayout.measure(
                    MeasureSpec.makeMeasureSpec(indicatorLayout.getMeasuredWidth(), MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(indicatorLayout.getMeasuredHeight(), MeasureSpec.EXACTLY));
            indicatorWidth = indicatorLayout.getMeasuredWidth();
        } else
            indicatorWidth = DensityUtils.dpToPx(getContext(), 56);
        // Integer division leaves a remainder, which goes to the label column so everything fills
        // the width exactly, e.g. width 1080, labels 150, 7 items: 930 / 7 = 132, label column
        // 1080 - 924 = 156.
        int itemWidth = (width - indicatorWidth) / maxItemCount;
        LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
        lp.width = width - maxItemCount * itemWidth;
        indicatorLayout.setLayoutParams(lp);
        histogramView.setItemWidth(itemWidth);
    }

    private final List<T> items = new ArrayList<>();

    private void updateIndicatorText() {
        long max = 0;
        for (T item : items)
            max = Math.max(max, config.getValue(item));
        // baseValue keeps the real largest value, which the grid's goal line compares against;
        // maxValue gets the rounded axis top.
        config.setBaseValue(max);
        // Rounds up to the next multiple of 4 * criticalValue unless the value is already a
        // multiple of criticalValue. E.g. with 400, 300 becomes 400, 1000 becomes (0 + 4) * 400 =
        // 1600, 7000 becomes (16 + 4) * 400 = 8000, and 1200 stays.
        if (max <= criticalValue)
            max = criticalValue;
        else if (max % criticalValue != 0)
            max = (max / criticalValue / 4 * 4 + 4) * criticalValue;

        config.setMaxValue(max);
        switch (config.dataType) {
            case Steps: {
                // Labels are max / config.scale times 1, 0.75, 0.5 and 0.25, truncated to whole
                // numbers; stepNumberFormated is used only when longWithK is set and max is 10000
                // or more.
                if (config.longWithK && max >= 10000) {
                    indicator5Text.setText(UnitUtils.stepNumberFormated((long) (max / config.scale)));
                    indicator4Text.setText(UnitUtils.stepNumberFormated((long) (max / config.scale * 0.75f)));
                    indicator3Text.setText(UnitUtils.stepNumberFormated((long) (max / config.scale * 0.5f)));
                    indicator2Text.setText(UnitUtils.stepNumberFormated((long) (max / config.scale * 0.25f)));
                    indicator1Text.setText(UnitUtils.stepNumberFormated(0L));
                } else {
                    indicator5Text.setText(String.valueOf((long) (max / config.scale)));
                    indicator4Text.setText(String.valueOf((long) (max / config.scale * 0.75f)));
                    indicator3Text.setText(String.valueOf((long) (max / config.scale * 0.5f)));
                    indicator2Text.setText(String.valueOf((long) (max / config.scale * 0.25f)));
                    indicator1Text.setText(String.valueOf(0));
                }
            }
            break;

            case Calories: {
                indicator5Text.setText(String.valueOf((long) (max / config.scale)));
                indicator4Text.setText(String.valueOf((long) (max / config.scale * 0.75f)));
                indicator3Text.setText(String.valueOf((long) (max / config.scale * 0.5f)));
                indicator2Text.setText(String.valueOf((long) (max / config.scale * 0.25f)));
                indicator1Text.setText(String.valueOf(0));
            }
            break;
            case Time: {
                // Values are divided by 1000 * 60 (milliseconds to minutes) before two-decimal
                // formatting.
                indicator5Text.setText(UnitUtils.formatTwoDecimals(max / config.scale / (1000 * 60)));
                indicator4Text.setText(UnitUtils.formatTwoDecimals(max / config.scale / (1000 * 60) * 0.75f));
                indicator3Text.setText(UnitUtils.formatTwoDecimals(max / config.scale / (1000 * 60) * 0.5f));
                indicator2Text.setText(UnitUtils.formatTwoDecimals(max / config.scale / (1000 * 60) * 0.25f));
                indicator1Text.setText(UnitUtils.formatTwoDecimals(0.0));
            }
            break;

            case Distance: {
                indicator5Text.setText(UnitUtils.formatTwoDecimals(max / config.scale));
                indicator4Text.setText(UnitUtils.formatTwoDecimals(max / config.scale * 0.75f));
                indicator3Text.setText(UnitUtils.formatTwoDecimals(max / config.scale * 0.5f));
                indicator2Text.setText(UnitUtils.formatTwoDecimals(max / config.scale * 0.25f));
                indicator1Text.setText(UnitUtils.formatTwoDecimals(0.0));
            }
            break;
        }

    }

    /**
     * Set by setItemList and cleared when the first visible call starts the animation, so data
     * that arrives while hidden animates once shown.
     */
    private boolean dataPending = false;

    public void refresh() {
        // Recomputes labels and widths and redraws without restarting the animation.
        updateIndicatorText();
        updateIndicatorWidth();
        backgroundLine.invalidate();
        histogramView.invalidate();
    }

    public void setVisibleToUser(boolean visibleToUser) {
        if (dataPending && visibleToUser) {
            dataPending = false;
            histogramView.startAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateIndicatorWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateIndicatorWidth();
    }

    public void setAutoCalculateIndicatorSize(boolean autoCalculate) {
        this.autoCalculateIndicator = autoCalculate;
    }

    public void setCritical(long critical) {
        this.criticalValue = critical;
    }

    public void setDecimalFormat(DecimalFormat decimalFormat) {
        histogramView.setDecimalFormat(decimalFormat);
    }

    public void setItemList(List<T> itemList) {
        dataPending = true;
        items.clear();
        // An empty list leaves items empty, so max is 0 and the axis top falls back to
        // criticalValue.
        if (CollectionUtils.size(itemList) > 0)
            items.addAll(itemList);
        updateIndicatorText();
        updateIndicatorWidth();
        backgroundLine.invalidate();
        // The bars get this view's own items list, which the next setItemList clears and refills.
        histogramView.setItemList(items);
    }

    public void setLongWithK(boolean longWithK) {
        config.setLongWithK(longWithK);
    }

    public void setMaxItemCount(int maxItemCount) {
        // It divides the width in updateIndicatorWidth, so zero would throw there.
        this.maxItemCount = maxItemCount;
    }

    public void setMultiplierValue(float multiplierValue) {
        // Divisor applied to every label value before display.
        config.setScale(multiplierValue);
    }

    public void setOnItemClickListener(HistogramView.OnItemClickListener<T> listener) {
        histogramView.setOnItemClickListener(listener);
    }

    public void setThemeColor(int themeColor) {
        histogramView.setThemeColor(themeColor);
    }

}
