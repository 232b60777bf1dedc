/*
 * Shared screen for one achievement category. The header shows the current badge, a describe line
 * and a progress bar, and below it a RecyclerView lists every level. initViews loads the localized
 * labels and the date format, binds the views, then builds the list through the subclass's
 * createAdapter. Subclasses supply thresholds, icons and texts through the abstract hooks, and
 * they call showAchievement with their reached level only after super.initViews, because it needs
 * the fields set there. showAchievement handles level -1 as its own case and styles the header
 * with the first badge dimmed.
 */
package com.prisario.stepcounter.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AchievementsAdapter;

import com.prisario.stepcounter.base.BaseActivity;
import com.prisario.stepcounter.view.AchievementProgressView;
import com.prisario.stepcounter.view.CustomToolbarLayout;

import java.text.SimpleDateFormat;

import app.language.LanguageUtil;

import tool.fitness.step.counter.pedometer.R;

public abstract class AchievementsBaseActivity extends BaseActivity implements AchievementsAdapter.ItemClickListener {

    protected CustomToolbarLayout toolbarLayout;
    protected RecyclerView recyclerView;
    protected AchievementProgressView progressView;
    protected AppCompatImageView achievementBackground;
    protected AppCompatImageView achievementImage;
    protected TextView describeView;

    /**
     * Formats unlock times. This field and the strings below are set in initViews and are read by
     * the subclasses' label providers.
     */
    protected SimpleDateFormat dateFormat;
    protected String toUnlockFormat;
    protected String unlockedOnFormat;
    protected String stepsLabel;
    protected String dayLabel;
    protected String daysLabel;
    protected String kmLabel;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_achievement_base;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Uses LanguageUtil's locale, so month names follow the in-app language rather than only
        // the system one.
        dateFormat = new SimpleDateFormat("MMMd,yyyy", LanguageUtil.getLocale());
        stepsLabel = getResources().getString(R.string.steps);
        dayLabel = getResources().getString(R.string.day);
        daysLabel = getResources().getString(R.string.days);
        kmLabel = getResources().getString(R.string.unit_km);
        unlockedOnFormat = getResources().getString(R.string.unlocked_on);
        toUnlockFormat = getResources().getString(R.string.to_unlock);
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        achievementBackground = findViewById(R.id.achievement_background);
        achievementImage = findViewById(R.id.achievement_image);
        describeView = findViewById(R.id.describe);
        progressView = findViewById(R.id.progress);
        recyclerView = findViewById(R.id.recycler_view);

        // Must run after the view lookups and label loads above, because it uses recyclerView and,
        // through createAdapter, the label strings.
        setupRecycler();
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        AchievementsAdapter adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // Launchers pass the level to bring into view. Without the extra the list starts at the
        // top.
        int scrollToPosition = getIntent().getIntExtra("ScrollToPosition", 0);
        recyclerView.scrollToPosition(scrollToPosition);
    }

    @Override
    protected void onResumeExtra() {

    }

    /**
     * Fills the bar to value / maxValue, so 3 of 7 gives about 0.43. A maxValue of 0 would give
     * infinity or NaN, so targets must be positive.
     */
    protected void updateProgress(int position, double value, double maxValue) {
        progressView.setProgress((float) (value / maxValue));
    }


    /**
     * Draws the header for a level that may run from -1 to count - 1, using both a clamped index
     * and the raw position.
     */
    protected void showAchievement(int position) {
        int max = getAchievementCount();
        // The clamped index is used only for resource lookups. With max 10, position -1 gives 0
        // and position 12 gives 9. The raw position still decides the locked styling and the texts
        // below.
        int clamped = Math.min(max - 1, Math.max(0, position));
        int selector = getSelectorResId(clamped);
        // A selector of 0 means the category has no header background, and the steps screen
        // returns 0.
        if (selector == 0) {
            achievementBackground.setVisibility(View.GONE);
        }else {
            achievementBackground.setVisibility(View.VISIBLE);
            achievementBackground.setImageResource(selector);
            // The background is selected and fully opaque for any reached level. At -1 it stays
            // unselected at half alpha.
            achievementBackground.setSelected(position != -1);
            achievementBackground.setAlpha(achievementBackground.isSelected() ? 1.0f : 0.5f);
        }

        int imageResId = getImageResId(clamped);
        achievementImage.setImageResource(imageResId);
        // At -1, a badge with a background is tinted solid white over the dimmed background. A
        // badge with no background is only faded.
        if (position == -1) {
            if (selector == 0) {
                achievementImage.clearColorFilter();
                achievementImage.setAlpha(0.5f);
            } else {
                achievementImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                achievementImage.setAlpha(1f);
            }
        } else {
            achievementImage.clearColorFilter();
            achievementImage.setAlpha(1f);
        }

        // At or past the last level there is no next goal, so the conqueror text replaces the
        // progress bar. With 10 levels, position 9 takes this branch. This also keeps subclass
        // lookups at position + 1 inside their arrays.
        if (position >= max - 1) {
            describeView.setText(getResources().getString(R.string.conqueror_describe));
            progressView.setVisibility(View.GONE);
            progressView.setProgress(1.0f);
        } else {
            describeView.setText(getDescribeText(position));
            progressView.setVisibility(View.VISIBLE);
            // Every subclass shown here takes its target from the threshold at position + 1.
            updateProgress(position, getCurrentValue(position), getTargetValue(position));
        }
    }


    protected abstract AchievementsAdapter createAdapter();

    /**
     * Value needed for the level after position, used as the divisor in updateProgress.
     */
    protected abstract double getTargetValue(int position);

    protected abstract double getCurrentValue(int position);

    /**
     * Drawable for the header background, or 0 for none.
     */
    protected abstract int getSelectorResId(int position);

    protected abstract String getDescribeText(int position);

    protected abstract int getImageResId(int position);

    /**
     * Number of levels. showAchievement clamps positions to this count.
     */
    protected abstract int getAchievementCount();



}
