/*
 * Draws a segmented switch itself: a rounded background, a highlighted slot that slides between
 * choices, and a label or icon in each slot. checkedIndex holds the chosen slot and offset the
 * slide still to go. A selection change sets checkedIndex at once and animates offset from the
 * index difference down to 0, so the highlight glides from the old slot to the new one. With two
 * slots a click toggles the choice through onClick; with more slots, onTouchEvent picks the slot
 * under the finger. Both paths then notify the OnCheckChangeListener.
 */
package com.prisario.stepcounter.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.util.DensityUtils;

public class HorizontalRadioLayout extends View implements View.OnClickListener {

    private final Paint paint;
    private String[] items;
    /**
     * The icons array gets its length from the default two items. Icons are drawn instead of text
     * only when both of the first two entries are non-null.
     */
    private final Drawable[] icons;
    private int checkedIndex = 0;
    /**
     * offset is measured in slots and is subtracted from checkedIndex when placing the highlight.
     * 0 means the highlight rests on the checked slot.
     */
    private float offset = 0;
    private int radius;
    private ValueAnimator animator;
    private int backgroundColor;
    private int themeColor;
    private int textSelectedColor;
    private int textUnselectedColor;
    private OnCheckChangeListener listener;
    private RectF backgroundRect;

    public HorizontalRadioLayout(Context context, AttributeSet attrs) {
        // The two-argument constructor passes -1 as defStyle.
        this(context, attrs, -1);
    }

    public HorizontalRadioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DensityUtils.spToPx(getContext(), 14));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        radius = DensityUtils.dpToPx(getContext(), 4);
        items = new String[]{"Y", "N"};
        icons = new Drawable[items.length];
        backgroundColor = 0xffeff2f4;
        themeColor = Color.WHITE;
        textSelectedColor = 0xff333333;
        textUnselectedColor = 0xff333333;
    }

    private void drawBackground(Canvas canvas, float width, float height) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        if (null == backgroundRect) {
            backgroundRect = new RectF();
        }
        backgroundRect.set(0, 0, width, height);
        canvas.drawRoundRect(backgroundRect, radius, radius, paint);
    }

    private void drawSelection(Canvas canvas, float width, float height) {
        paint.setColor(themeColor);
        paint.setStyle(Paint.Style.FILL);
        // Slots are drawn only when each one is at least as wide as the view is tall. For example,
        // two slots need a width of at least twice the height.
        if (width >= (getCount() * height)) {
            // Moving from slot 0 to slot 1 starts with offset = 1, so left starts at 0 and slides
            // to width / count as offset falls to 0.
            float left = (checkedIndex - offset) * width / getCount();
            float right = (checkedIndex - offset + 1) * (width / getCount());
            RectF rectF = new RectF(left, 0, right, height);
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
    }

    private void drawIcons(Canvas canvas, float width, float height) {
        if (width >= (icons.length * height)) {
            for (int i = 0; i < icons.length; i++) {
                // Each icon is inset from its half of the width by 7.5% of the height, and then by
                // that amount again on every side. A height of 40 gives padding 3 and a 6 px
                // inset.
                float padding = height * 0.075f;
                int left = (int) ((i * (width / 2)) + padding);
                int top = (int) padding;
                int right = (int) ((i + 1) * (width / 2) - padding);
                int bottom = (int) (height - padding);
                Drawable icon = icons[i];
                icon.setBounds(left + top, top + top, right - top, bottom - top);
                icon.draw(canvas);
            }
        }
    }

    private void drawItemText(Canvas canvas, float width, float height, int i) {
        paint.setStyle(Paint.Style.FILL);
        // The text takes the selected colour only while the highlight is less than half a slot
        // away, so the colour switches midway through a slide.
        paint.setColor(i == checkedIndex && Math.abs(offset) <= 0.5 ? textSelectedColor : textUnselectedColor);
        if (width >= (items.length * height)) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Each label is centred in its slot. The baseline puts the font's top-to-bottom height
            // in the middle of the view.
            canvas.drawText(items[i], width / items.length * (i + 0.5f), ((height / 2) + ((fontMetrics.bottom - fontMetrics.top) / 2)) - fontMetrics.bottom, paint);
        }
    }

    /**
     * Any running slide is cancelled, and its listener sets offset to 0, before a new slide starts
     * from value. End and cancel both leave offset at 0, so the highlight always comes to rest on
     * checkedIndex.
     */
    private void animateOffset(float value) {
        offset = value;
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(value, 0);
        animator.setDuration(300L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                offset = 0;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                offset = 0;
                invalidate();
            }
        });
        animator.start();
    }

    private int getCount() {
        // When both icons are set, the slot count is the icon count. Otherwise it is the number of
        // items.
        return null != icons[0] && null != icons[1] ? icons.length : items.length;
    }

    public void setItems(String[] items, int checkIndex) {
        if (items != null && items.length >= 2) {
            this.items = items;
            // An index past the end of the array falls back to 0. Arrays with fewer than two items
            // are ignored.
            this.checkedIndex = checkIndex >= items.length ? 0 : checkIndex;
            invalidate();
            // Click toggling is wired up only for exactly two items. Larger sets are handled in
            // onTouchEvent.
            setOnClickListener(items.length == 2 ? this : null);
        }
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public String[] getItemList() {
        return items;
    }

    @Override
    public void onClick(View v) {
        float oldValue = checkedIndex;
        checkedIndex = (checkedIndex == 0 ? 1 : 0);
        // The difference between the new and old index becomes the starting offset. A 1 to 0
        // toggle gives -1, so the highlight starts one slot to the right and slides left.
        animateOffset(checkedIndex - oldValue);
        invalidate();
        if (null != listener) {
            listener.onCheckChanged(this, checkedIndex);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        drawBackground(canvas, width, height);
        drawSelection(canvas, width, height);
        if (null != icons[0] && null != icons[1]) {
            drawIcons(canvas, width, height);
        } else {
            for (int i = 0; i < items.length; i++) {
                drawItemText(canvas, width, height, i);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For two slots, the touch goes to View's default handling, which fires onClick.
        if (getCount() == 2) {
            return super.onTouchEvent(event);
        }
        // Only ACTION_UP changes the selection. The method still returns true for every event, so
        // the view receives the whole gesture, including the up event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // x is split into count equal slots, and only the first four slots are recognised.
            float width = getWidth();
            float x = event.getX();
            float y = event.getY();
            float count = getCount();
            if (y <= getHeight()) {
                int oldIndex;
                if (x >= 0 && x <= (width * (1f / count))) {
                    if (checkedIndex != 0) {
                        oldIndex = checkedIndex;
                        checkedIndex = 0;
                        animateOffset(checkedIndex - oldIndex);
                        invalidate();
                    }
                } else if (x > (width * (1f / count)) && x <= (width * (2f / count))) {
                    if (checkedIndex != 1) {
                        oldIndex = checkedIndex;
                        checkedIndex = 1;
                        animateOffset(checkedIndex - oldIndex);
                        invalidate();
                    }
                } else if (x > (width * (2f / count)) && x <= (width * (3f / count))) {
                    if (getCount() >= 3) {
                        if (checkedIndex != 2) {
                            oldIndex = checkedIndex;
                            checkedIndex = 2;
                            animateOffset(checkedIndex - oldIndex);
                            invalidate();
                        }
                    }
                } else if (x > (width * (3f / count)) && x <= (width * (4f / count))) {
                    if (getCount() >= 4) {
                        if (checkedIndex != 3) {
                            oldIndex = checkedIndex;
                            checkedIndex = 3;
                            animateOffset(checkedIndex - oldIndex);
                            invalidate();
                        }
                    }
                }
                // The listener is called for any release within the view's height, even if the
                // tapped slot was already checked.
                if (listener != null) {
                    listener.onCheckChanged(this, checkedIndex);
                }
            }
        }
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setCheckedIndex(int checkIndex) {
        // This sets the index with no slide animation and no listener call.
        this.checkedIndex = checkIndex;
        invalidate();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    public void setRadius(int corner) {
        // The new radius, like the colour setters below, does not trigger a redraw itself and
        // shows up on the next draw.
        this.radius = corner;
    }

    public void setTextSelectedColor(int color) {
        textSelectedColor = color;
    }

    public void setTextUnselectColor(int color) {
        textUnselectedColor = color;
    }

    public void setThemeColor(int color) {
        themeColor = color;
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(HorizontalRadioLayout layout, int checkIndex);
    }
}
