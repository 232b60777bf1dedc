/*
 * Fills the base award screen from AchievementManager's daily-steps arrays: achievementIndex
 * selects the threshold, the icon and a title string resource. The static launchers put the index,
 * the confetti flag and the go-to flag into the intent. An index of -1 becomes the current level
 * from getDailyStepsLevelProgress. The check button can open the daily-steps achievements list.
 */
package com.prisario.stepcounter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.main.AchievementManager;

import tool.fitness.step.counter.pedometer.R;

public class GetAchievementDailyStepsActivity extends GetAchievementBaseActivity {

    /**
     * The go-to-achievements flag is always false on this path.
     */
    public static void launch(Context context, int achievementIndex, boolean playConfetti) {
        launchDetailed(context, achievementIndex, playConfetti, false);
    }

    public static void launchDetailed(Context context, int achievementIndex, boolean playConfetti, boolean goToAchievements) {
        Intent intent = new Intent(context, GetAchievementDailyStepsActivity.class);
        int index = achievementIndex;
        // The first element of the progress array is taken as the level index and truncated to
        // int.
        if (index == -1) {
            index = (int) AchievementManager.getInstance().getDailyStepsLevelProgress()[0];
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
        return R.drawable.bg_achieve_daily_steps_selector;
    }

    @Override
    protected String getDescribeText() {
        // A "K" suffix is added to the threshold, so a threshold of 10 shows as "10K".
        return String.format(getResources().getString(R.string.achieve_achievement_describe_daily_steps),
                getResources().getString(R.string.achieve_achievement_great), AchievementManager.dailyStepsThresholds[achievementIndex] + "K");
    }

    @Override
    protected int getImageRes() {
        return AchievementManager.dailyStepsIcons[achievementIndex];
    }

    @Override
    protected String getTitleText() {
        // badgeTitles holds string resource IDs, looked up with the same index as the icons.
        return getResources().getString(AchievementManager.badgeTitles[achievementIndex]);
    }

    @Override
    protected void onGoToAchievements() {
        // Always opens the list at position 0.
        AchievementsDailyStepsActivity.launch(this, 0);
    }
}
