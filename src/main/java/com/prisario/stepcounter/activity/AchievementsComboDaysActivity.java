/*
 * Achievement screen for combo-day levels, built on the shared base screen. progressValues comes
 * from AchievementManager: element 0 is the reached level, used as the selected row and the header
 * level, and element 1 fills the to-unlock and describe texts. Each row shows its threshold with a
 * day label. Reached rows show an unlock date, the row after them shows a hint, and later rows
 * show nothing. Tapping a row opens GetAchievementComboDaysActivity for that level.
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

public class AchievementsComboDaysActivity extends AchievementsBaseActivity {

    /**
     * Row i displays thresholds[i].
     */
    private final long[] thresholds = AchievementManager.comboDaysThresholds;

    protected long[] progressValues;

    public static void launch(Context context, int scrollPosition) {
        Intent intent = new Intent(context, AchievementsComboDaysActivity.class);
        intent.putExtra("ScrollToPosition", scrollPosition);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // This is fetched before super.initViews because that call builds the adapter, whose
        // setSelected call and label provider read progressValues.
        progressValues = AchievementManager.getInstance().getComboDaysLevelProgress();
        super.initViews(rootView, savedInstanceState);
        toolbarLayout.setupBackNavigation(this, getResources().getString(R.string.combo_days));
        // The stored long is cast to an int level. At -1, showAchievement takes its locked path.
        int level = (int) progressValues[0];
        showAchievement(level);
    }

    @Override
    public void onItemClick(View view, int position, boolean fromOnCreate) {
        GetAchievementComboDaysActivity.launch(this, position, false);
    }

    @Override
    public double getCurrentValue(int position) {
        // Current combo days is the same for every position, and the target supplies the level.
        return AchievementManager.getInstance().getComboDays();
    }

    @Override
    public double getTargetValue(int position) {
        // getThreshold maps -1 to 0 first, so position -1 targets thresholds[0].
        return getThreshold(position + 1);
    }


    @Override
    protected AchievementsAdapter createAdapter() {
        AchievementsAdapter adapter = new AchievementsAdapter(this, 1);
        adapter.setBackgroundRes(R.drawable.bg_achieve_combo_days_selector);
        adapter.setLabelProvider(new AchievementsAdapter.LabelProvider() {
            @Override
            public String getTitle(int position) {
                // Row 0 uses the singular day label and every later row uses the plural.
                return position == 0 ? dayLabel : daysLabel;
            }

            @Override
            public String getDescription(int position) {
                return String.valueOf(thresholds[position]);
            }

            @Override
            public String getValueText(int position) {
                // At level 2, rows 0 to 2 show their stored unlock dates, row 3 shows the
                // to-unlock hint and row 4 onward stays empty.
                if (position <= progressValues[0]) {
                    long time = PedometerPrefs.getInstance().getComboDaysAchievedTime(position);
                    return String.format(unlockedOnFormat, dateFormat.format(time));
                } else if (position == progressValues[0] + 1) {
                    return String.format(toUnlockFormat, progressValues[1] + daysLabel);
                }
                return "";
            }
        });
        adapter.setValues(AchievementManager.comboDaysIcons);
        adapter.setSelected((int) progressValues[0]);
        adapter.setClickListener(this);
        return adapter;
    }

    @Override
    protected int getSelectorResId(int position) {
        return R.drawable.bg_achieve_combo_days_selector;
    }


    @Override
    protected String getDescribeText(int position) {
        String describePlaceHolder = getResources().getString(R.string.next_achievement_describe_2_combo_days);
        if (position == -1) {
            // At -1 every "days" in the template becomes "day". A translated template without that
            // word is left unchanged.
            describePlaceHolder = describePlaceHolder.replace("days", "day");
        }
        // The threshold comes first and the progress figure second, the reverse of the total days
        // screen.
        return String.format(describePlaceHolder, getThreshold(position + 1) + "", progressValues[1] + "");
    }


    @Override
    protected int getImageResId(int position) {
        // showAchievement passes its clamped index here, so -1 reads icon 0.
        return AchievementManager.comboDaysIcons[position];
    }

    @Override
    protected int getAchievementCount() {
        return thresholds.length;
    }

    /**
     * Returns 0 for negative positions and caps large ones at the last threshold. With 5
     * thresholds, position 7 returns thresholds[4].
     */
    public long getThreshold(int position) {
        if (position < 0) {
            return 0L;
        }
        position = Math.min(thresholds.length - 1, position);
        return thresholds[position];
    }
}
