/*
 * Fills the base award screen for step-level achievements using only an icon and a description,
 * since it has no background or title. The launchers resolve index -1 from getStepsLevelProgress
 * and pass the three extras the base class reads. The check button can open the steps achievements
 * list.
 */
package com.prisario.stepcounter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.main.AchievementManager;

import tool.fitness.step.counter.pedometer.R;

public class GetAchievementStepsActivity extends GetAchievementBaseActivity {

    /**
     * Delegates with the achievements-list jump turned off.
     */
    public static void launch(Context context, int achievementIndex, boolean playConfetti) {
        launchDetailed(context, achievementIndex, playConfetti, false);
    }

    public static void launchDetailed(Context context, int achievementIndex, boolean playConfetti, boolean goToAchievements) {
        Intent intent = new Intent(context, GetAchievementStepsActivity.class);
        int index = achievementIndex;
        // -1 is replaced by the first element of getStepsLevelProgress, cast to int.
        if (index == -1) {
            index = (int) AchievementManager.getInstance().getStepsLevelProgress()[0];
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
        // 0 makes bindBackground hide the background view.
        return 0;
    }

    @Override
    protected String getDescribeText() {
        // The level label is one-based, so index 0 shows "L1" and index 4 shows "L5"; it uses the
        // "congratulations" string rather than "great".
        return String.format(getResources().getString(R.string.achieve_achievement_describe_steps),
                getResources().getString(R.string.achieve_achievement_congratulations), "L" + (achievementIndex + 1));
    }

    @Override
    protected int getImageRes() {
        return AchievementManager.stepsIcons[achievementIndex];
    }

    @Override
    protected String getTitleText() {
        // An empty title makes bindTitle hide the title view.
        return "";
    }

    @Override
    protected void onGoToAchievements() {
        // Opens the steps list at position 0.
        AchievementsStepsActivity.launch(this, 0);
    }
}
