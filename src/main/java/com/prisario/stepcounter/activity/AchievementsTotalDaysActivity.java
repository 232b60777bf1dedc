/*
 * Achievement screen for total active-day levels. progressValues comes from AchievementManager
 * before super.initViews: element 0 is the reached level and element 1 fills the hints. Each row
 * shows a day-count threshold with a singular or plural day label. Reached rows show their stored
 * unlock date and the next row shows how many days remain to unlock. Targets are the next row's
 * threshold, unscaled, and the header bar compares them with the active-day count.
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

public class AchievementsTotalDaysActivity extends AchievementsBaseActivity {

    private final long[] thresholds = AchievementManager.totalDaysThresholds;

    protected long[] progressValues;

    public static void launch(Context context, int scrollPosition) {
        Intent intent = new Intent(context, AchievementsTotalDaysActivity.class);
        intent.putExtra("ScrollToPosition", scrollPosition);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Loaded first because the adapter built inside super.initViews reads it.
        progressValues = AchievementManager.getInstance().getTotalDaysLevelProgress();
        super.initViews(rootView, savedInstanceState);
        toolbarLayout.setupBackNavigation(this, getResources().getString(R.string.total_days));
        int level = (int) progressValues[0];
        showAchievement(level);
    }


    @Override
    public void onItemClick(View view, int position, boolean fromOnCreate) {
        GetAchievementTotalDaysActivity.launch(this, position, false);
    }

    @Override
    public double getCurrentValue(int position) {
        // The active-day count is the same for every position, and getTargetValue supplies the
        // level.
        return AchievementManager.getInstance().getActiveDays();
    }

    @Override
    public double getTargetValue(int position) {
        // Day thresholds are not scaled. With thresholds {1, 3, 7}, level 1 targets 7.
        return getThreshold(position + 1);
    }



    @Override
    protected AchievementsAdapter createAdapter() {
        AchievementsAdapter adapter = new AchievementsAdapter(this, 1);
        adapter.setBackgroundRes(R.drawable.bg_achieve_total_days_selector);
        adapter.setLabelProvider(new AchievementsAdapter.LabelProvider() {
            @Override
            public String getTitle(int position) {
                // Row 0 takes the singular label and every other row the plural.
                return position == 0 ? dayLabel : daysLabel;
            }

            @Override
            public String getDescription(int position) {
                return String.valueOf(thresholds[position]);
            }

            @Override
            public String getValueText(int position) {
                // Rows up to the reached level show their dates, the next row shows the hint and
                // later rows stay empty.
                if (position <= progressValues[0]) {
                    long time = PedometerPrefs.getInstance().getTotalDaysAchievedTime(position);
                    return String.format(unlockedOnFormat, dateFormat.format(time));
                } else if (position == progressValues[0] + 1) {
                    return String.format(toUnlockFormat, progressValues[1] + daysLabel);
                }
                return "";
            }
        });
        adapter.setValues(AchievementManager.totalDaysIcons);
        adapter.setClickListener(this);
        adapter.setSelected((int) progressValues[0]);
        return adapter;
    }

    @Override
    protected int getSelectorResId(int position) {
        return R.drawable.bg_achieve_total_days_selector;
    }


    @Override
    protected String getDescribeText(int position) {
        String describePlaceHolder =
                getResources().getString(R.string.next_achievement_describe_2_total_days);
        // The replace changes every "days" in the template, and a template without that word is
        // left unchanged.
        if (position == -1){
            //1 days -> 1 day
            describePlaceHolder = describePlaceHolder.replace("days", "day");
        }
        // The progress figure comes first and the next threshold second, the reverse of combo
        // days.
        return String.format(describePlaceHolder, progressValues[1] + "",
                getThreshold(position + 1) + "");

    }


    @Override
    protected int getImageResId(int position) {
        // showAchievement passes its clamped index here, so -1 reads icon 0.
        return AchievementManager.totalDaysIcons[position];
    }

    @Override
    protected int getAchievementCount() {
        return thresholds.length;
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
