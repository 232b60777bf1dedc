/*
 * Draws one rounded bar per record and scales each bar's height against the config's maxValue. It
 * labels the x axis according to the time mode and shows a tooltip with a dashed guide line above
 * the bar a user taps. Data enters through setItemList, and geometry and labels through setConfig
 * and setItemWidth. A tap builds the tooltip path and records selectedItem; the next onDraw paints
 * the guide and tooltip only for the bar whose date and hour match that item. startAnimation
 * drives animationProgress from 0 to 1, which grows both the bar heights and the displayed
 * numbers.
 */
package com.prisario.stepcounter.view.histogram;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.pedometer.PedometerDates;
import app.pedometer.WeekNames;

import app.model.DailyRecord;

import tool.fitness.step.counter.pedometer.R;

import app.util.CollectionUtils;
import app.util.DensityUtils;
import app.util.Logger;

/**
 * Bar chart of one value per record. Each record owns a column itemWidth pixels wide starting at x
 * = 0, so column i is centred at itemWidth * (i + 0.5). A HistogramConfig must be set through
 * setConfig before the first draw or touch, because both read it without a null check.
 */
public class HistogramView<T extends DailyRecord> extends View {
    /**
     * Scratch calendar that the Month axis branch loads each labelled record's date into.
     */
    protected final Calendar calendar;
    private final float labelOffset;
    private final Paint barPaint;
    private final Paint axisPaint;
    private final Paint guidePaint;
    private final Paint tooltipTitlePaint;
    private final Paint tooltipUnitPaint;
    private final RectF barRect;
    private final Path tooltipPath;
    private final RectF tooltipRect;
    private final RectF arcRect;
    private final float axisTextSize;
    /**
     * Width of each record's column in pixels; bars, axis labels and tap hit-testing all take
     * their x positions from it.
     */
    private int itemWidth;
    /**
     * Position of the last ACTION_DOWN, compared with the up position to tell a tap from a drag.
     */
    private float downX;
    private float downY;
    /**
     * When null, values print as whole numbers; when set, formatValue uses it and shows any
     * non-zero, non-time value as at least 0.1.
     */
    private DecimalFormat decimalFormat;
    private final List<T> items;
    private OnItemClickListener<T> itemClickListener;
    /**
     * Fraction of full height and value currently shown; it stays at 1 outside an animation.
     */
    private float animationProgress;
    private ValueAnimator animator;
    private HistogramConfig<T> config;
    /**
     * Bar whose tooltip is shown. It is matched by date and hour rather than by identity, so equal
     * records from a new list still match.
     */
    private T selectedItem;
    private int themeColor;

    public HistogramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistogramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.calendar = Calendar.getInstance();
        this.itemWidth = 100;
        this.decimalFormat = null;
        this.items = new ArrayList<>();
        this.animationProgress = 1.0f;
        this.selectedItem = null;
        this.themeColor = getResources().getColor(R.color.theme_color);
        this.labelOffset = DensityUtils.dpToPx(context, 5.0f);
        this.axisTextSize = DensityUtils.dpToPx(context, 12.0f);

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setAntiAlias(true);
        barPaint.setColor(themeColor);

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(0xff7e84a3);

        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setAntiAlias(true);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(DensityUtils.dpToPx(context, 1.0f));
        // Dashes and gaps of 5 px each for the guide line that runs from the bar to the tooltip.
        guidePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0f));
        guidePaint.setColor(themeColor);

        tooltipTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipTitlePaint.setColor(Color.WHITE);
        tooltipTitlePaint.setTextSize(DensityUtils.dpToPx(context, 14.0f));

        tooltipUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipUnitPaint.setColor(Color.WHITE);
        tooltipUnitPaint.setTextSize(DensityUtils.dpToPx(context, 10.0f));

        barRect = new RectF();
        tooltipPath = new Path();
        tooltipRect = new RectF();
        arcRect = new RectF();
    }

    /**
     * Fills the path built by buildTooltip with the bar colour, then stacks the text over the
     * unit, centred in tooltipRect, so buildTooltip must have run first. The stack is title size
     * plus titleGap plus unit size, e.g. 14 + 2 + 10 = 26 dp. Its top sits half that height above
     * the box centre, and each line's baseline comes from that line's own vertical centre.
     */
    private void drawTooltip(Canvas canvas, String text, String unit) {
        canvas.drawPath(tooltipPath, barPaint);
        float centerX = (tooltipRect.left + tooltipRect.right) / 2.0f;
        float verticalCenter = (tooltipRect.top + tooltipRect.bottom) / 2.0f;
        float textGap = config.titleGap;
        float totalTextHeight = tooltipTitlePaint.getTextSize() + textGap + tooltipUnitPaint.getTextSize();
        float textTop = verticalCenter - totalTextHeight / 2.0f;

        float titleY = textTop + tooltipTitlePaint.getTextSize() / 2.0f;
        canvas.drawText(text, centerX - tooltipTitlePaint.measureText(text) / 2.0f, DensityUtils.getBaseline(tooltipTitlePaint, titleY), tooltipTitlePaint);

        float unitY = textTop + tooltipTitlePaint.getTextSize() + textGap + tooltipUnitPaint.getTextSize() / 2.0f;
        canvas.drawText(unit, centerX - tooltipUnitPaint.measureText(unit) / 2.0f, DensityUtils.getBaseline(tooltipUnitPaint, unitY), tooltipUnitPaint);
    }

    private void drawAxisLabel(Canvas canvas, String label, float centerX, float baselineY) {
        canvas.drawText(label, centerX - axisPaint.measureText(label) / 2.0f, baselineY, axisPaint);
    }

    /**
     * Labels are centred in the date strip at the bottom of the view; with no items nothing is
     * drawn.
     */
    private void drawXAxisLabels(Canvas canvas) {
        int bottom = getHeight();
        int size = CollectionUtils.size(items);
        if (size == 0) {
            return;
        }

        // Reset on every draw because the debug value labels in onDraw shrink this same paint's
        // text size.
        axisPaint.setTextSize(axisTextSize);
        float dateTextBaseline = DensityUtils.getBaseline(axisPaint, bottom - config.dateHeight / 2.0f);
        switch (config.timeType) {
            case Hour: {
                // Fixed labels at the centres of columns 6, 12 and 18, whatever dates the items
                // carry.
                drawAxisLabel(canvas, "06:00", itemWidth * 6.5f, dateTextBaseline);
                drawAxisLabel(canvas, "12:00", itemWidth * 12.5f, dateTextBaseline);
                drawAxisLabel(canvas, "18:00", itemWidth * 18.5f, dateTextBaseline);
                break;
            }
            case MD: {
                for (int i = 0; i < size; i++) {
                    DailyRecord dailyRecord = items.get(i);
                    String label = PedometerDates.formatShortDate(dailyRecord.getDateMillis());
                    drawAxisLabel(canvas, label, itemWidth * (i + 0.5f), dateTextBaseline);
                }
                break;
            }
            case Week: {
                // Draws one label per week name, however many items there are.
                for (int i = 0; i < WeekNames.getSimpleWeekNames().length; i++) {
                    String label = WeekNames.getSimpleWeekNames()[i];
                    drawAxisLabel(canvas, label, itemWidth * (i + 0.5f), dateTextBaseline);
                }
                break;
            }
            case Month: {
                // Labels every sixth column: 2, 8, 14, 20 and 26. Month mode therefore needs at
                // least 27 items, or ArrayList.get throws IndexOutOfBoundsException.
                calendar.setTimeInMillis(items.get(2).getDateMillis());
                drawAxisLabel(canvas, PedometerDates.formatShortDate(calendar.getTimeInMillis()), itemWidth * 2.5f, dateTextBaseline);
                calendar.setTimeInMillis(items.get(8).getDateMillis());
                drawAxisLabel(canvas, PedometerDates.formatShortDate(calendar.getTimeInMillis()), itemWidth * 8.5f, dateTextBaseline);
                calendar.setTimeInMillis(items.get(14).getDateMillis());
                drawAxisLabel(canvas, PedometerDates.formatShortDate(calendar.getTimeInMillis()), itemWidth * 14.5f, dateTextBaseline);
                calendar.setTimeInMillis(items.get(20).getDateMillis());
                drawAxisLabel(canvas, PedometerDates.formatShortDate(calendar.getTimeInMillis()), itemWidth * 20.5f, dateTextBaseline);
                calendar.setTimeInMillis(items.get(26).getDateMillis());
                drawAxisLabel(canvas, PedometerDates.formatShortDate(calendar.getTimeInMillis()), itemWidth * 26.5f, dateTextBaseline);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Turns a scaled value back into display text. It divides out config.scale and multiplies by
     * animationProgress, so the number counts up along with the bars.
     */
    private String formatValue(long value) {
        if (config.dataType == DaysHistogramView.DataType.Time) {
            // Time values are stored in milliseconds and shown in minutes
            double minutes = (value * animationProgress) / config.scale / 60000.0;
            // Example: 1,800,000 ms at scale 1 and full progress gives 30.0 minutes, printed as
            // "30" when no format is set.
            return decimalFormat != null ? decimalFormat.format(minutes) : String.valueOf((long) minutes);
        } else {
            // Without a format the value is truncated to a long. With one, zero stays 0 and any
            // other value is raised to at least 0.1, so a small non-zero bar never reads as 0.
            return decimalFormat != null ? decimalFormat.format(value == 0 ? 0.0 : Math.max(0.1f, (value * animationProgress) / config.scale)) : String.valueOf((long) ((value * animationProgress) / config.scale));
        }
    }

    /**
     * Computes tooltipRect and the outline path for a box whose arrow tip touches (anchorX,
     * anchorY). The box is as wide as the wider of the two texts plus padding on each side. It
     * runs from anchorY minus tooltipHeight down to anchorY minus arrowHeight, and drawTooltip
     * later fills this path.
     */
    private void buildTooltip(String titleText, String unitText, float anchorX, float anchorY) {
        float maxTextWidth = Math.max(tooltipTitlePaint.measureText(titleText), tooltipUnitPaint.measureText(unitText));
        float boxWidth = maxTextWidth + config.tooltipPadding * 2.0f;
        float halfWidth = boxWidth / 2.0f;

        // Keep the tooltip box inside the view horizontally
        float left;
        float right;
        // Example with a 300 px view and an 80 px box: anchor 20 gives left 0 and right 80, and
        // anchor 290 gives right 300 and left 220. Only the box shifts; the arrow stays on the
        // anchor.
        if (anchorX - halfWidth < 0.0f) {
            left = 0.0f;
            right = 0.0f + boxWidth;
        } else if (anchorX + halfWidth > getWidth()) {
            right = getWidth();
            left = right - boxWidth;
        } else {
            left = anchorX - halfWidth;
            right = left + boxWidth;
        }

        float top = anchorY - config.tooltipHeight;
        float bottom = anchorY - config.arrowHeight;
        tooltipRect.set(left, top, right, bottom);

        // Rounded box with a small arrow pointing down to the anchor
        tooltipPath.reset();
        // Traced counter-clockwise on screen. From the tip it goes to the arrow's right base,
        // along the bottom, then up, left and down, with each corner a quarter arc swept by -90
        // degrees, and back to the tip. The arrow base is arrowHeight wide, half on each side of
        // anchorX.
        tooltipPath.moveTo(anchorX, anchorY);
        tooltipPath.lineTo((config.arrowHeight / 2.0f) + anchorX, bottom);
        tooltipPath.lineTo(right - config.cornerRadius, bottom);
        arcRect.set(right - config.cornerRadius * 2.0f, bottom - config.cornerRadius * 2.0f, right, bottom);
        tooltipPath.arcTo(arcRect, 90.0f, -90.0f);
        tooltipPath.lineTo(right, config.cornerRadius + top);
        arcRect.set(right - config.cornerRadius * 2.0f, top, right, (config.cornerRadius * 2.0f) + top);
        tooltipPath.arcTo(arcRect, 0.0f, -90.0f);
        tooltipPath.lineTo(left + config.cornerRadius, top);
        arcRect.set(left, top, left + (config.cornerRadius * 2.0f), top + (config.cornerRadius * 2.0f));
        tooltipPath.arcTo(arcRect, -90.0f, -90.0f);
        tooltipPath.lineTo(left, bottom - config.cornerRadius);
        arcRect.set(left, bottom - config.cornerRadius * 2.0f, left + (config.cornerRadius * 2.0f), bottom);
        tooltipPath.arcTo(arcRect, -180.0f, -90.0f);
        tooltipPath.lineTo(anchorX - (config.arrowHeight / 2.0f), bottom);
        tooltipPath.lineTo(anchorX, anchorY);
        tooltipPath.close();
    }

    /**
     * Creates the animator once and reuses it. A call during a running animation cancels it first,
     * which snaps progress to 1 before start() restarts it from 0. Each frame stores the eased
     * value in animationProgress and invalidates. Both end and cancel leave progress at 1, so bars
     * are not left partly grown.
     */
    public void startAnimation() {
        if (animator == null) {
            this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.animator.setDuration(500);
            this.animator.setInterpolator(new DecelerateInterpolator());
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animationProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            this.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    animationProgress = 1.0f;
                    invalidate();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    animationProgress = 1.0f;
                    invalidate();
                }
            });
        } else if (animator.isRunning()) {
            this.animator.cancel();
        }
        this.animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int barBottom = getHeight();
        // Example: a 300 px view with paddingTop 60 and dateHeight 40 leaves 200 px for bars.
        int barAreaHeight = barBottom - config.paddingTop - config.dateHeight;
        // Each bar takes half its column, capped at maxBarWidth.
        float barWidth = (float) Math.min(itemWidth * 0.5, config.maxBarWidth);
        for (int i = 0; i < CollectionUtils.size(items); i++) {
            T dailyRecord = items.get(i);
            long value = config.getValue(dailyRecord);
            if (value != 0) {
                // With that 200 px area, value 4000, maxValue 8000 and full progress, top = 300 -
                // 40 - 200 * 0.5 = 160.
                float top = barBottom - config.dateHeight - barAreaHeight * (((float) value) / config.maxValue * animationProgress);
                float centerX = itemWidth * (i + 0.5f);
                String formattedValue = formatValue(value);

                if (Logger.debug) {
                    axisPaint.setTextSize(labelOffset);
                    canvas.drawText(formattedValue, centerX - axisPaint.measureText(formattedValue) / 2.0f, DensityUtils.getBaseline(axisPaint, (top - labelOffset)), axisPaint);
                }

                barRect.set(centerX - (barWidth / 2.0f), top, centerX + (barWidth / 2.0f), barBottom - config.dateHeight);
                // Corner radius is half the bar width, so both ends are fully rounded.
                canvas.drawRoundRect(barRect, barWidth / 2.0f, barWidth / 2.0f, barPaint);

                // The tooltip shape comes from the last tap in onTouchEvent; here it is only
                // painted.
                if (selectedItem != null && selectedItem.getDate() == dailyRecord.getDate() && selectedItem.getHour() == dailyRecord.getHour()) {
                    // Dashed guide from just above the bar top up to the tooltip's arrow tip.
                    canvas.drawLine(centerX, top - config.guideStartOffset, centerX, (config.paddingTop - config.tooltipOffset), guidePaint);
                    drawTooltip(canvas, formattedValue + " " + config.getUnit(), config.getLabel(dailyRecord));
                }
            }
        }
        drawXAxisLabels(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Returning true for every event keeps the up event coming after the down.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                float upX = event.getX();
                float upY = event.getY();
                // Only treat it as a tap if the finger barely moved
                if (Math.abs(upX - downX) <= 30.0f && Math.abs(upY - downY) <= 30.0f) {
                    // The column index is x divided by itemWidth, clamped to the last item. With
                    // an empty list the limit is -1, so the index check below drops the tap.
                    int index = Math.min((int) (upX / itemWidth), CollectionUtils.size(items) - 1);
                    if (index >= 0) {
                        T dailyRecord = items.get(index);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(index, dailyRecord);
                        }
                        // In MD mode only the listener fires; no selection or tooltip is set.
                        if (config.timeType != DaysHistogramView.TimeType.MD) {
                            // Tapping the selected bar again clears the selection
                            selectedItem = (selectedItem == null || selectedItem.getDate() != dailyRecord.getDate() || selectedItem.getHour() != dailyRecord.getHour()) ? dailyRecord : null;
                            String unitText = formatValue(config.getValue(dailyRecord)) + " " + config.getUnit();
                            String labelText = config.getLabel(dailyRecord);
                            float centerX = itemWidth * (index + 0.5f);
                            // Passes the value text and label text, which buildTooltip uses only
                            // to size the box. The anchor is the same height onDraw uses for the
                            // top of the guide line.
                            buildTooltip(unitText, labelText, centerX, config.paddingTop - config.tooltipOffset);
                            invalidate();
                        }
                    }
                }
                // Runs on every up, tap or not, so any click listener set on the View also fires.
                performClick();
            }
        } else {
            downX = event.getX();
            downY = event.getY();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setDecimalFormat(DecimalFormat format) {
        decimalFormat = format;
    }

    /**
     * Copies the records into the view's own list, clears it even when the new list is empty, and
     * redraws; selectedItem is left unchanged.
     */
    public void setItemList(List<T> list) {
        items.clear();
        if (CollectionUtils.size(list) > 0) {
            items.addAll(list);
        }
        invalidate();
    }

    public void setItemWidth(int itemWidth) {
        // Does not invalidate, so the new width shows only on the next redraw.
        this.itemWidth = itemWidth;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    /**
     * The tooltip box is also filled with barPaint, so it takes the new colour too.
     */
    public void setThemeColor(int color) {
        themeColor = color;
        barPaint.setColor(color);
        guidePaint.setColor(themeColor);
    }

    public void setConfig(HistogramConfig<T> histogramConfig) {
        // Stored by reference, so later setter calls on the same config take effect on the next
        // draw.
        config = histogramConfig;
    }

    /**
     * Receives the column index and record of each tap, before the selection changes.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int index, T item);
    }
}
