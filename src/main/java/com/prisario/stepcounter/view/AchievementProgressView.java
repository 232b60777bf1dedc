/*
 * Shows a fraction as the progress of a progress bar that sits in an inflated child layout, scaled
 * to thousandths so that fractional progress moves the bar in fine steps.
 */
package com.prisario.stepcounter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import tool.fitness.step.counter.pedometer.R;

public class AchievementProgressView extends FrameLayout {

    private final ProgressBar progressBar;

    public AchievementProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AchievementProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_achievement_progress, this);
        progressBar = findViewById(R.id.achievement_child_progress);
        progressBar.setMax(1000);
    }

    public void setProgress(float progress) {
        // Progress is a fraction where 1 means full, so 0.25 becomes 250 of 1000. The int cast
        // truncates, so 0.9995 shows as 999.
        progressBar.setProgress((int) (progress * 1000));
    }
}
