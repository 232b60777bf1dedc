/*
 * Achievement screen for daily step levels. Thresholds count thousands of steps, so targets
 * multiply them by 1000. progressValues is fetched from AchievementManager before the base setup:
 * element 0 is the reached level, and element 1 feeds the describe text and the current value.
 * Rows are labelled with badgeTitles instead of numbers. The next row's hint is computed live from
 * today's record in StepRecordManager, not from progressValues.
 */
package com.prisario.stepcounter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.adapters.AchievementsAdapter;
import app.main.AchievementManager;
import app.main.StepRecordManager;
import app.pedometer.PedometerPrefs;

import com.prisario.stepcounter.entity.PedometerEntity;

import tool.fitness.step.counter.pedometer.R;

public class AchievementsDailyStepsActivity extends AchievementsBaseActivity {

    private final long[] thresholds = AchievementManager.dailyStepsThresholds;

    protected long[] progressValues;

    public static void launch(Context context, int scrollPosition) {
        Intent intent = new Intent(context, AchievementsDailyStepsActivity.class);
        intent.putExtra("ScrollToPosition", scrollPosition);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Fetched before super.initViews, because createAdapter, called from there, reads it.
        progressValues = AchievementManager.getInstance().getDailyStepsLevelProgress();
        super.initViews(rootView, savedInstanceState);
        toolbarLayout.setupBackNavigation(this,
                getResources().getString(R.string.daily_steps));
        int level = (int) progressValues[0];
        showAchievement(level);
    }

    @Override
    public void onItemClick(View view, int position, boolean fromOnCreate) {
        GetAchievementDailyStepsActivity.launch(this, position, false);
    }

    @Override
    public double getCurrentValue(int position) {
        // Progress is (target - progressValues[1]) / target. A threshold of 10 with 2500 in
        // element 1 gives 7500 of 10000, so the bar fills to 0.75.
        return getThreshold(position + 1) * 1000L - progressValues[1];
    }

    @Override
    public double getTargetValue(int position) {
        // A next threshold of 10 gives a target of 10000 steps.
        return getThreshold(position + 1) * 1000L;
    }

    @Override
    protected AchievementsAdapter createAdapter() {
        AchievementsAdapter adapter = new AchievementsAdapter(this, 1);
        adapter.setBackgroundRes(R.drawable.bg_achieve_daily_steps_selector);
        adapter.setLabelProvider(new AchievementsAdapter.LabelProvider() {
            @Override
            public String getTitle(int position) {
                // Rows have no title, and the badge name in the description stands alone.
                return "";
            }

            @Override
            public String getDescription(int position) {
                // badgeTitles is indexed by row, so it needs at least as many entries as
                // thresholds.
                return getResources().getString(AchievementManager.badgeTitles[position]);
            }

            @Override
            public String getValueText(int position) {
                // Rows up to the reached level show their unlock dates, and only the row right
                // after them shows a hint.
                if (position <= progressValues[0]) {
                    long time = PedometerPrefs.getInstance().getDailyStepsAchievedTime(position);
                    return String.format(unlockedOnFormat, dateFormat.format(time));
                } else if (position == progressValues[0] + 1) {
                    PedometerEntity entity = StepRecordManager.getInstance().getTodayEntity();
                    // A missing record for today counts as 0 steps.
                    long todaySteps = entity == null ? 0L : entity.getStepsWithCache();
                    // A next threshold of 5 with 3200 steps today gives 1800.
                    long value = thresholds[position] * 1000L - todaySteps;
                    return String.format(toUnlockFormat, value + stepsLabel);

                }
                return "";
            }
        });
        adapter.setValues(AchievementManager.dailyStepsIcons);
        adapter.setSelected((int) progressValues[0]);
        adapter.setClickListener(this);
        return adapter;
    }

    @Override
    protected int getSelectorResId(int position) {
        return R.drawable.bg_achieve_daily_steps_selector;
    }


    @Override
    protected String getDescribeText(int position) {
        String describePlaceHolder =
                getResources().getString(R.string.next_achievement_describe_2_daily_steps);
        // Names the next badge. showAchievement calls this only below the last level, so position
        // + 1 stays in range, and -1 reads title 0.
        return String.format(describePlaceHolder,
                getResources().getString(AchievementManager.badgeTitles[position + 1]),
                progressValues[1] + "");
    }


    @Override
    protected int getImageResId(int position) {
        return AchievementManager.dailyStepsIcons[position];
    }


    @Override
    protected int getAchievementCount() {
        return thresholds.length;
    }


    @Override
    protected void updateProgress(int position, double value, double maxValue) {
        super.updateProgress(position, value, maxValue);
    }


    /**
     * Returns 0 for negative positions and caps large ones at the last threshold.
     */
    public long getThreshold(int position) {
        if (position < 0) {
            return 0L;
        }
        position = Math.min(thresholds.length - 1, position);
        return thresholds[position];
    }

}
