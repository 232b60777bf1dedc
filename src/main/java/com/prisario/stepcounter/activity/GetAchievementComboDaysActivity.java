/*
 * Fills the base award screen from AchievementManager's combo-days arrays, with achievementIndex
 * picking the threshold and the icon. The static launchers build the intent with the three extras
 * the base class reads, and resolve an index of -1 to the current level from
 * getComboDaysLevelProgress. The check button can then open the combo-days achievements list.
 */
package com.prisario.stepcounter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.main.AchievementManager;

import tool.fitness.step.counter.pedometer.R;

public class GetAchievementComboDaysActivity extends GetAchievementBaseActivity {

    /**
     * Never asks for the jump to the achievements list afterwards.
     */
    public static void launch(Context context, int achievementIndex, boolean playConfetti) {
        launchDetailed(context, achievementIndex, playConfetti, false);
    }

    public static void launchDetailed(Context context, int achievementIndex, boolean playConfetti, boolean goToAchievements) {
        Intent intent = new Intent(context, GetAchievementComboDaysActivity.class);
        int index = achievementIndex;
        // -1 means the current level. The first progress element is cast to int, so a progress of
        // {3, ...} opens index 3.
        if (index == -1) {
            index = (int) AchievementManager.getInstance().getComboDaysLevelProgress()[0];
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
        return R.drawable.bg_achieve_combo_days_selector;
    }

    @Override
    protected String getDescribeText() {
        // Fills the format with the "great" string and the threshold turned into text.
        return String.format(getResources().getString(R.string.achieve_achievement_describe_combo_days),
                getResources().getString(R.string.achieve_achievement_great), AchievementManager.comboDaysThresholds[achievementIndex] + "");
    }

    @Override
    protected int getImageRes() {
        return AchievementManager.comboDaysIcons[achievementIndex];
    }

    @Override
    protected String getTitleText() {
        // Singular only at index 0, based on position and not on the threshold value, so index 0
        // gives "<threshold> DAY" and every other index gives "<threshold> DAYS".
        return AchievementManager.comboDaysThresholds[achievementIndex] + (achievementIndex == 0 ? " DAY" : " DAYS");
    }

    @Override
    protected void onGoToAchievements() {
        // Opens the list at position 0, whatever achievement was shown.
        AchievementsComboDaysActivity.launch(this, 0);
    }
}
