/*
 * Holds the sizes, labels and display modes that HistogramView reads when it draws bars, tooltips
 * and axis labels, and turns one DailyRecord into a bar value, a unit string and a tooltip label.
 * Pixel sizes come from dp conversions and dimension resources when the object is built. dataType
 * picks which record metric getValue and getUnit use, and timeType picks how getLabel formats a
 * record. setTimeType is the only method that recomputes paddingTop and the tooltip height, so any
 * change of time mode has to go through it.
 */
package com.prisario.stepcounter.view.histogram;

import android.content.Context;

import com.prisario.stepcounter.utils.SettingsUtils;

import app.pedometer.PedometerDates;

import app.model.DailyRecord;

import tool.fitness.step.counter.pedometer.R;

import app.util.DensityUtils;

public class HistogramConfig<T extends DailyRecord> {
    public final Context context;
    public DaysHistogramView.DataType dataType;
    public DaysHistogramView.TimeType timeType;
    public boolean longWithK;
    public final int maxBarWidth;
    public int paddingTop;
    public final int dateHeight;
    public final int bottomLineSpace;
    public final int tooltipOffset;
    public final int guideStartOffset;
    public float tooltipHeight;
    public final float tooltipPadding;
    public final float titleGap;
    public final float cornerRadius;
    public final float arrowHeight;
    /**
     * Multiplier applied by getValue; HistogramView.formatValue divides it back out before showing
     * the number.
     */
    public float scale;
    /**
     * Top of the bar scale: a value equal to maxValue fills the whole bar area in
     * HistogramView.onDraw.
     */
    public long maxValue;
    public long baseValue;
    public final String stepsLabel;
    public final String caloriesLabel;
    public final String minutesLabel;
    public final String kmLabel;
    private final String milesLabel;

    public HistogramConfig(Context context) {
        this.dataType = DaysHistogramView.DataType.Steps;
        this.timeType = DaysHistogramView.TimeType.Hour;
        this.longWithK = false;
        this.scale = 1.0f;
        this.baseValue = 0;
        this.maxValue = 8000;
        this.context = context;
        this.maxBarWidth = DensityUtils.dpToPx(context, 16.0f);
        this.paddingTop = context.getResources().getDimensionPixelOffset(R.dimen.days_histogram_view_padding_top);
        this.dateHeight = context.getResources().getDimensionPixelOffset(R.dimen.days_histogram_view_date_height);
        this.bottomLineSpace = context.getResources().getDimensionPixelOffset(R.dimen.days_histogram_view_bottom_line_space);
        this.tooltipOffset = DensityUtils.dpToPx(context, 10.0f);
        this.guideStartOffset = DensityUtils.dpToPx(context, 4.0f);
        // Starting height only; setTimeType replaces it with a value derived from paddingTop.
        this.tooltipHeight = DensityUtils.dpToPx(context, 30.0f);
        this.tooltipPadding = DensityUtils.dpToPx(context, 6.0f);
        this.titleGap = DensityUtils.dpToPx(context, 2.0f);
        this.cornerRadius = DensityUtils.dpToPx(context, 4.0f);
        this.arrowHeight = DensityUtils.dpToPx(context, 4.0f);
        this.stepsLabel = context.getResources().getString(R.string.steps);
        this.caloriesLabel = context.getResources().getString(R.string.kcal);
        this.minutesLabel = context.getResources().getString(R.string.min);
        this.kmLabel = context.getResources().getString(R.string.unit_km);
        this.milesLabel = context.getResources().getString(R.string.unit_miles);
    }

    public String getLabel(T dailyRecord) {
        switch (timeType) {
            case MD:
            case Week:
            case Month:
                return PedometerDates.formatShortDate(dailyRecord.getDateMillis());
            case Hour:
                int hour = dailyRecord.getHour();
                // Pads one-digit hours with a zero, so hour 7 gives "07:00" and hour 14 gives
                // "14:00".
                return (hour <= 9 ? new StringBuilder().append("0") : new StringBuilder()).append(hour).append(":00").toString();
            default:
                return "";
        }
    }

    public String getUnit() {
        switch (dataType) {
            case Steps:
                return stepsLabel;
            case Calories:
                return caloriesLabel;
            case Time:
                return minutesLabel;
            case Distance:
                // Unit system 0 selects the kilometre label; any other value selects the miles
                // label.
                return SettingsUtils.getInstance().getUnitSystem() == 0 ? kmLabel : milesLabel;
            default:
                return "";
        }
    }

    /**
     * Returns the chosen metric times scale, truncated toward zero by the long cast. A null record
     * gives 0, which HistogramView treats as no bar. Example: 5,000 steps with scale 0.5 gives
     * 2,500.
     */
    public long getValue(T dailyRecord) {
        if (dailyRecord == null) {
            return 0L;
        }
        switch (dataType) {
            case Steps:
                return (long) (dailyRecord.getStepsWithCache() * scale);
            case Calories:
                return (long) (dailyRecord.getCaloriesWithCache() * scale);
            case Time:
                // Time stays in milliseconds here; it is turned into minutes only when
                // HistogramView formats the text.
                return (long) (dailyRecord.getCostMSWithCache() * scale);
            case Distance:
                return (long) (SettingsUtils.getInstance().convertDistance(dailyRecord.getDistanceWithCache()) * scale);
            default:
                return 0L;
        }
    }

    public void setDataType(DaysHistogramView.DataType dataType) {
        this.dataType = dataType;
    }

    public void setLongWithK(boolean longWithK) {
        this.longWithK = longWithK;
    }

    public void setMaxValue(long maxValue) {
        // Zero or negative input falls back to 8000, so when the limit is set through here, the
        // value-to-max ratio in onDraw never divides by zero.
        if (maxValue <= 0) {
            maxValue = 8000;
        }
        this.maxValue = maxValue;
    }

    public void setBaseValue(long baseValue) {
        this.baseValue = baseValue;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTimeType(DaysHistogramView.TimeType timeType) {
        this.timeType = timeType;
        // MD uses the plain top padding; every other mode uses the larger with-dialog padding.
        this.paddingTop = this.context.getResources().getDimensionPixelOffset(this.timeType == DaysHistogramView.TimeType.MD ? R.dimen.days_histogram_view_padding_top : R.dimen.days_histogram_view_padding_top_with_dialog);
        // Sized so the tooltip ends 4 dp below the view top. Its arrow tip sits at paddingTop
        // minus tooltipOffset, and that anchor minus tooltipHeight leaves exactly 4 dp.
        this.tooltipHeight = (this.paddingTop - this.tooltipOffset) - DensityUtils.dpToPx(this.context, 4.0f);
    }
}
