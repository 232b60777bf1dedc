/*
 * Achievement screen for total step levels, with thresholds in thousands of steps shown as, for
 * example, "10K". progressValues is read before super.initViews: element 0 is the reached level
 * and element 1 fills the to-unlock and describe texts. Unlike the other categories it sets no
 * adapter background and returns 0 as its selector, so the header background is hidden. A locked
 * header then shows only the faded badge. Tapping a row opens GetAchievementStepsActivity for that
 * level.
 */
package com.prisario.stepcounter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.adapters.AchievementsAdapter;
import app.main.AchievementManager;
import app.pedometer.PedometerPrefs;

import tool.fitness.step.counter.pedometer.R;

public class AchievementsStepsActivity extends AchievementsBaseActivity {

    private final long[] thresholds = AchievementManager.stepsThresholds;

    protected long[] progressValues;

    public static void launch(Context context, int scrollPosition) {
        Intent intent = new Intent(context, AchievementsStepsActivity.class);
        intent.putExtra("ScrollToPosition", scrollPosition);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Must precede super.initViews, which builds the adapter that reads it.
        progressValues = AchievementManager.getInstance().getStepsLevelProgress();
        super.initViews(rootView, savedInstanceState);
        toolbarLayout.setupBackNavigation(this,
                getResources().getString(R.string.level));
        int level = (int) progressValues[0];
        showAchievement(level);
    }

    @Override
    public void onItemClick(View view, int position, boolean fromOnCreate) {
        GetAchievementStepsActivity.launch(this, position, false);
    }

    @Override
    public double getCurrentValue(int position) {
        // The lifetime total is the same for every position, and the target supplies the level.
        return AchievementManager.getInstance().getTotalSteps();
    }

    @Override
    public double getTargetValue(int position) {
        // A next threshold of 50 gives a target of 50000 steps.
        return getThreshold(position + 1) * 1000L;
    }

    @Override
    protected AchievementsAdapter createAdapter() {
        AchievementsAdapter adapter = new AchievementsAdapter(this, 1);
        adapter.setLabelProvider(new AchievementsAdapter.LabelProvider() {
            @Override
            public String getTitle(int position) {
                return stepsLabel;
            }

            @Override
            public String getDescription(int position) {
                // A threshold of 20 reads "20K".
                return thresholds[position] + "K";
            }

            @Override
            public String getValueText(int position) {
                if (position <= progressValues[0]) {
                    long time = PedometerPrefs.getInstance().getStepsAchievedTime(position);
                    return String.format(unlockedOnFormat, dateFormat.format(time));
                } else if (position == progressValues[0] + 1) {
                    // Unlike the day and distance screens, no unit label is appended to the
                    // figure.
                    return String.format(toUnlockFormat, progressValues[1] + "");
                }
                return "";
            }
        });
        adapter.setValues(AchievementManager.stepsIcons);
        adapter.setSelected((int) progressValues[0]);
        adapter.setClickListener(this);
        return adapter;
    }

    @Override
    protected int getSelectorResId(int position) {
        // Returning 0 makes showAchievement hide the header background.
        return 0;
    }

    @Override
    protected String getDescribeText(int position) {
        String describePlaceHolder =
                getResources().getString(R.string.next_achievement_describe_steps);
        // The first argument is position + 2, the one-based number of the next level. Level 0
        // gives 2, and -1 gives 1.
        return String.format(describePlaceHolder, (position + 2) + "",
                progressValues[1] + "");
    }


    @Override
    protected int getImageResId(int position) {
        return AchievementManager.stepsIcons[position];
    }

    @Override
    protected int getAchievementCount() {
        return thresholds.length;
    }

    public long getThreshold(int position) {
        if (position < 0) {
            return 0L;
        }
        position = Math.min(thresholds.length - 1, position);
        return thresholds[position];
    }

}
