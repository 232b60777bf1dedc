/*
 * Draws a BMI scale from 0 to 50 as a horizontal bar of four coloured bands, with a downward
 * triangle marker above it and number labels below it. setValue clamps the value, sets the marker
 * colour and marks an animation as pending. startAnimation then slides the marker from the left
 * end to its place, and the marker's colour follows the band it is passing. onMeasure and
 * onSizeChanged recompute barWidth and targetWidth from the measured width, and onDraw paints the
 * bar, the marker and the labels from those fields.
 */
package com.prisario.stepcounter.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import tool.fitness.step.counter.pedometer.R;

import app.util.DensityUtils;

public class BMIView extends View {

    private final Paint barPaint;
    private final Paint arrowPaint;
    private final Paint textPaint;
    /**
     * These colours are indexed like the bands. Index i paints the segment from ranges[i] to
     * ranges[i+1], and it is also the index that rangeIndexOf returns.
     */
    private final int[] colors = new int[4];
    /**
     * Band edges are given as fractions of the bar: 18.5/50 = 0.37, 25/50 = 0.5 and 30/50 = 0.6.
     * These match the 18.5, 25 and 30 labels drawn by drawLabels.
     */
    private final float[] ranges;
    private final Path arrowPath;

    private final float barThickness;
    private final float arrowWidth;
    private final float barLeft;
    private final float arrowOffset;
    private final float textSize;
    private final float textOffset;

    private float value = 0f;
    /**
     * setValue sets this flag and startAnimation clears it, so each value plays at most one
     * animation.
     */
    private boolean pendingAnimation = false;
    private float barWidth;
    private float targetWidth;
    /**
     * Both widths are the marker's distance in pixels from barLeft. targetWidth is the final
     * distance, and animatedWidth is the distance drawn in the current frame.
     */
    private float animatedWidth;
    private ValueAnimator animator;

    public BMIView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BMIView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        colors[0] = getResources().getColor(R.color.color_underweight);
        colors[1] = getResources().getColor(R.color.color_normal_weight);
        colors[2] = getResources().getColor(R.color.color_overweight);
        colors[3] = getResources().getColor(R.color.color_obese);
        ranges = new float[]{0, 0.37f, 0.5f, 0.6f, 1};
        arrowPath = new Path();
        barThickness = DensityUtils.dpToPx(context, 20);
        arrowWidth = DensityUtils.dpToPx(context, 10);
        barLeft = DensityUtils.dpToPx(context, 20);
        arrowOffset = DensityUtils.dpToPx(context, 2);
        textSize = DensityUtils.spToPx(context, 10);
        textOffset = DensityUtils.dpToPx(context, 4);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xff333333);
        textPaint.setTextSize(textSize);
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(colors[0]);
        arrowPaint.setStrokeWidth(3);
    }

    private void drawBar(Canvas canvas) {
        float y = getHeight() / 2f;
        float barHalfWidth = barThickness / 2;
        for (int i = 1, count = ranges.length; i < count; i++) {
            // Colour and stroke width are set again on every pass because the separator step at
            // the end of the previous pass leaves the paint white with width 6.
            barPaint.setColor(colors[i - 1]);
            barPaint.setStrokeWidth(barThickness);
            float startX = barLeft + ranges[i - 1] * barWidth;
            float endX = barLeft + ranges[i] * barWidth;
            // The first segment's start moves right by half the thickness and gets a circle there,
            // which rounds the left end while keeping it inside barLeft. The last segment does the
            // same at its right end.
            if (i == 1) {
                startX += barHalfWidth;
                canvas.drawCircle(startX, y, barHalfWidth, barPaint);
                canvas.drawLine(startX, y, endX, y, barPaint);
            } else {
                if (i == count - 1) {
                    endX -= barHalfWidth;
                    canvas.drawLine(startX, y, endX, y, barPaint);
                    canvas.drawCircle(endX, y, barHalfWidth, barPaint);
                } else {
                    canvas.drawLine(startX, y, endX, y, barPaint);
                }
                // white separator at the start of each following segment
                barPaint.setColor(Color.WHITE);
                barPaint.setStrokeWidth(6);
                // The separator is a vertical line exactly as tall as the bar is thick.
                canvas.drawLine(startX, y - barHalfWidth, startX, y + barHalfWidth, barPaint);
            }
        }
    }

    private void drawArrow(Canvas canvas) {
        arrowPath.reset();
        float currentX = barLeft + animatedWidth;
        // The tip sits arrowOffset above the top edge of the bar. The path then runs up to a base
        // that is arrowWidth wide and arrowWidth above the tip, giving a triangle that points down
        // at the value.
        float currentY = getHeight() / 2f - barThickness / 2 - arrowOffset;
        arrowPath.moveTo(currentX, currentY);
        arrowPath.lineTo(currentX - arrowWidth / 2, currentY - arrowWidth);
        arrowPath.lineTo(currentX - arrowWidth / 2 + arrowWidth, currentY - arrowWidth);
        arrowPath.lineTo(currentX, currentY);
        arrowPath.close();
        canvas.drawPath(arrowPath, arrowPaint);
    }

    private void drawLabels(Canvas canvas) {
        float labelY = getHeight() / 2f + barThickness / 2 + textOffset + textSize;
        // The labels sit one text height below the bar, with their baseline at labelY. The "0"
        // label starts at the bar's left edge and the "50" label ends at its right edge, so
        // neither label overhangs the bar.
        canvas.drawText("0", barLeft, labelY, textPaint);
        // With barWidth 300 this gives 6 px per BMI unit, so the "25" label is centred at barLeft
        // + 150.
        float pixelsPerUnit = barWidth / 50;
        float label1 = 18.5f;
        canvas.drawText("18.5", barLeft + label1 * pixelsPerUnit - textPaint.measureText("18.5") / 2, labelY, textPaint);
        float label2 = 25f;
        canvas.drawText("25", barLeft + label2 * pixelsPerUnit - textPaint.measureText("25") / 2, labelY, textPaint);
        float label3 = 30f;
        canvas.drawText("30", barLeft + label3 * pixelsPerUnit - textPaint.measureText("30") / 2, labelY, textPaint);
        canvas.drawText("50", barLeft + barWidth - textPaint.measureText("50"), labelY, textPaint);
    }

    /**
     * Each band's upper bound is inclusive: 18.5 gives 0, 25 gives 1, 30 gives 2, and anything
     * above 30 gives 3.
     */
    private int rangeIndexOf(float value) {
        int index;
        if (value >= 0 && value <= 18.5f) {
            index = 0;
        } else if (value > 18.5f && value <= 25) {
            index = 1;
        } else if (value > 25 && value <= 30) {
            index = 2;
        } else {
            index = 3;
        }
        return index;
    }

    private void updateBarWidth() {
        // The bar keeps a barLeft margin on both sides. For a value of 22 and a barWidth of 300,
        // targetWidth is 22 / 50 * 300 = 132. This also snaps animatedWidth to the target, so the
        // marker is drawn at its final place until an animation runs.
        barWidth = getMeasuredWidth() - barLeft * 2;
        animatedWidth = targetWidth = value / 50 * barWidth;
    }

    /**
     * The animation runs only when setValue has been called since the last run and refresh is
     * true. Repeated calls without a new value do nothing.
     */
    public void startAnimation(boolean refresh) {
        if (pendingAnimation && refresh) {
            pendingAnimation = false;
            if (animator == null) {
                // The animator is built once and then reused. Its listeners read value and
                // targetWidth on every frame, so later setValue calls are picked up without
                // rebuilding it.
                animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(2000L);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // For a value of 27 and a barWidth of 300, targetWidth is 162. Halfway
                        // through, the marker is at 81 px, which is 13.5 units, so it takes the
                        // first band's colour. Math.min keeps the colour lookup from passing the
                        // final value.
                        animatedWidth = (float) animation.getAnimatedValue() * targetWidth;
                        float animatedValue = Math.min(animatedWidth / barWidth * 50, value);
                        arrowPaint.setColor(colors[rangeIndexOf(animatedValue)]);
                        invalidate();
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        animatedWidth = targetWidth;
                        arrowPaint.setColor(colors[rangeIndexOf(value)]);
                        invalidate();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animatedWidth = targetWidth;
                        arrowPaint.setColor(colors[rangeIndexOf(value)]);
                        invalidate();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The marker starts at the left end, so it begins with the colour of the
                        // band that contains 0.
                        arrowPaint.setColor(colors[rangeIndexOf(0f)]);
                    }
                });
            } else if (animator.isRunning()) {
                // Cancelling first runs onAnimationCancel, which snaps the marker to its target.
                // start() then replays the animation from 0.
                animator.cancel();
            }
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the view has a width, since barWidth depends on it.
        if (getWidth() == 0) {
            return;
        }
        drawBar(canvas);
        drawArrow(canvas);
        drawLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateBarWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBarWidth();
    }

    public void setValue(float value) {
        pendingAnimation = true;
        // The value is clamped to the 0..50 scale, so 60 is shown as 50 and -3 as 0.
        this.value = Math.max(0, Math.min(50, value));
        arrowPaint.setColor(colors[rangeIndexOf(this.value)]);
        // The target is recomputed from the current measured width. onMeasure and onSizeChanged
        // repeat this whenever the size changes.
        updateBarWidth();
        invalidate();
    }
}
