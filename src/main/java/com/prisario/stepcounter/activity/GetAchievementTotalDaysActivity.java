/*
 * Fills the base award screen from AchievementManager's total-days arrays, with achievementIndex
 * choosing the threshold shown in the title and description and the icon. The static launchers
 * build the intent, and an index of -1 becomes the current level from getTotalDaysLevelProgress.
 * The check button can open the total-days achievements list.
 */
package com.prisario.stepcounter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.main.AchievementManager;

import tool.fitness.step.counter.pedometer.R;

public class GetAchievementTotalDaysActivity extends GetAchievementBaseActivity {

    /**
     * Shorthand that never requests the achievements list.
     */
    public static void launch(Context context, int achievementIndex, boolean playConfetti) {
        launchDetailed(context, achievementIndex, playConfetti, false);
    }

    public static void launchDetailed(Context context, int achievementIndex, boolean playConfetti, boolean goToAchievements) {
        Intent intent = new Intent(context, GetAchievementTotalDaysActivity.class);
        int index = achievementIndex;
        // -1 means the current level, read from the first progress element and cast to int.
        if (index == -1) {
            index = (int) AchievementManager.getInstance().getTotalDaysLevelProgress()[0];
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
        return R.drawable.bg_achieve_total_days_selector;
    }

    @Override
    protected String getDescribeText() {
        // The threshold is turned into plain text with no unit; the format string supplies the
        // rest.
        return String.format(getResources().getString(R.string.achieve_achievement_describe_total_days),
                getResources().getString(R.string.achieve_achievement_great), AchievementManager.totalDaysThresholds[achievementIndex] + "");
    }

    @Override
    protected int getImageRes() {
        return AchievementManager.totalDaysIcons[achievementIndex];
    }

    @Override
    protected String getTitleText() {
        // Uses the singular only for index 0, so index 2 gives "<threshold> DAYS".
        return AchievementManager.totalDaysThresholds[achievementIndex] + (achievementIndex == 0 ? " DAY" : " DAYS");
    }

    @Override
    protected void onGoToAchievements() {
        // The list always opens at position 0.
        AchievementsTotalDaysActivity.launch(this, 0);
    }
}
