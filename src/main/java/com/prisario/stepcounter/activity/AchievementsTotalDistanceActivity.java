/*
 * Achievement screen for total-distance levels. The thresholds and progressValues are doubles, so
 * distances keep their fractions and are printed with one decimal through UnitUtils, followed by
 * the km label. progressValues is fetched before super.initViews: element 0 is truncated to the
 * reached level and element 1 is the distance shown in the hints. Both the row hint and the
 * describe text floor that distance at 0.1. Tapping a row opens
 * GetAchievementTotalDistanceActivity.
 */
package com.prisario.stepcounter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.adapters.AchievementsAdapter;
import app.main.AchievementManager;
import app.pedometer.PedometerPrefs;
import app.pedometer.UnitUtils;

import tool.fitness.step.counter.pedometer.R;

public class AchievementsTotalDistanceActivity extends AchievementsBaseActivity {

    /**
     * Row i shows thresholds[i] with one decimal and the km label.
     */
    private final double[] thresholds = AchievementManager.distanceThresholds;

    protected double[] progressValues;

    public static void launch(Context context, int scrollPosition) {
        Intent intent = new Intent(context, AchievementsTotalDistanceActivity.class);
        intent.putExtra("ScrollToPosition", scrollPosition);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Read before the base setup, whose adapter calls setSelected with element 0.
        progressValues = AchievementManager.getInstance().getTotalDistanceLevelProgress();
        super.initViews(rootView, savedInstanceState);
        toolbarLayout.setupBackNavigation(this, getResources().getString(R.string.total_distance));
        // The cast truncates the double level, so 2.0 becomes 2.
        int level = (int) progressValues[0];
        showAchievement(level);
    }

    @Override
    public void onItemClick(View view, int position, boolean fromOnCreate) {
        GetAchievementTotalDistanceActivity.launch(this, position, false);
    }

    @Override
    public double getCurrentValue(int position) {
        // The total distance is the same for every position, and the target supplies the level.
        return AchievementManager.getInstance().getTotalDistance();
    }

    @Override
    public double getTargetValue(int position) {
        // Distance thresholds are used unscaled, unlike the step thresholds.
        return getThreshold(position + 1);
    }

    @Override
    protected AchievementsAdapter createAdapter() {
        AchievementsAdapter adapter = new AchievementsAdapter(this,
                1);
        adapter.setBackgroundRes(R.drawable.bg_achieve_total_distance_selector);
        adapter.setLabelProvider(new AchievementsAdapter.LabelProvider() {
            @Override
            public String getTitle(int position) {
                return kmLabel;
            }

            @Override
            public String getDescription(int position) {
                return UnitUtils.formatOneDecimal(thresholds[position]);
            }

            @Override
            public String getValueText(int position) {
                // Rows up to the reached level show their unlock dates, and the next row shows the
                // distance hint.
                if (position <= progressValues[0]) {
                    long time = PedometerPrefs.getInstance().getTotalDistanceAchievedTime(position);
                    return String.format(unlockedOnFormat, dateFormat.format(time));
                } else if (position == progressValues[0] + 1) {
                    // The figure is floored before formatting, so 0.04 or 0 shows as 0.1.
                    double value = Math.max(0.1, progressValues[1]);
                    return String.format(toUnlockFormat, UnitUtils.formatOneDecimal(value) + kmLabel);
                }
                return "";
            }
        });
        adapter.setValues(AchievementManager.distanceIcons);
        adapter.setClickListener(this);
        adapter.setSelected((int) progressValues[0]);
        return adapter;
    }

    @Override
    protected int getSelectorResId(int position) {
        return R.drawable.bg_achieve_total_distance_selector;
    }


    @Override
    protected String getDescribeText(int position) {
        String describePlaceHolder =
                getResources().getString(R.string.next_achievement_describe_2_total_distance);
        // Same 0.1 floor as the row hint. The next threshold comes second.
        double value = Math.max(0.1, progressValues[1]);
        return String.format(describePlaceHolder, UnitUtils.formatOneDecimal(value) + kmLabel,
                UnitUtils.formatOneDecimal(getThreshold(position + 1)) + kmLabel);
    }


    @Override
    protected int getImageResId(int position) {
        return AchievementManager.distanceIcons[position];
    }


    @Override
    protected int getAchievementCount() {
        return thresholds.length;
    }


    /**
     * Returns 0.0 for negative positions and caps large ones at the last threshold. With 4
     * thresholds, position 6 returns thresholds[3].
     */
    public double getThreshold(int position) {
        if (position < 0) {
            return 0.0;
        }
        position = Math.min(thresholds.length - 1, position);
        return thresholds[position];
    }

}
