/*
 * Fills the base award screen from AchievementManager's distance arrays, showing the threshold in
 * kilometres in the title and description next to the matching icon. The static launchers resolve
 * index -1 from getTotalDistanceLevelProgress and put the three extras the base class reads into
 * the intent. The check button can open the total-distance achievements list.
 */
package com.prisario.stepcounter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.main.AchievementManager;
import app.pedometer.UnitUtils;

import tool.fitness.step.counter.pedometer.R;

public class GetAchievementTotalDistanceActivity extends GetAchievementBaseActivity {

    /**
     * Passes false for the go-to-achievements flag.
     */
    public static void launch(Context context, int achievementIndex, boolean playConfetti) {
        launchDetailed(context, achievementIndex, playConfetti, false);
    }

    public static void launchDetailed(Context context, int achievementIndex, boolean playConfetti, boolean goToAchievements) {
        Intent intent = new Intent(context, GetAchievementTotalDistanceActivity.class);
        int index = achievementIndex;
        // -1 is turned into the current level by casting the first progress element to int.
        if (index == -1) {
            index = (int) AchievementManager.getInstance().getTotalDistanceLevelProgress()[0];
        }
        intent.putExtra("AchievementIndex", index);
        intent.putExtra("AnimationEnable", playConfetti);
        intent.putExtra("GoToAchievements", goToAchievements);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.bg_achieve_total_distance_selector;
    }

    @Override
    protected String getDescribeText() {
        // The description formats the threshold with UnitUtils.formatOneDecimal and adds " km".
        return String.format(getResources().getString(R.string.achieve_achievement_describe_total_distance),
                getResources().getString(R.string.achieve_achievement_great), UnitUtils.formatOneDecimal(AchievementManager.distanceThresholds[achievementIndex]) + " km");
    }

    @Override
    protected int getImageRes() {
        return AchievementManager.distanceIcons[achievementIndex];
    }

    @Override
    protected String getTitleText() {
        // The title joins the raw array value without formatOneDecimal and uses an upper-case "
        // KM", so it can be formatted differently from the description.
        return AchievementManager.distanceThresholds[achievementIndex] + " KM";
    }

    @Override
    protected void onGoToAchievements() {
        // Always opens the list at position 0.
        AchievementsTotalDistanceActivity.launch(this, 0);
    }
}
