/*
 * Builds a screen of four horizontal badge strips (daily steps, combo days, total days, total
 * distance) plus a steps header, and routes taps to the matching detail activity. setupViews
 * computes a shared item width and the "next achievement" format string first, then binds each
 * strip's RecyclerView and calls its setup method, so those two values must exist before any setup
 * runs. Each setup method gives its adapter a label provider and a click listener, and marks the
 * current level with AchievementManager's progress for that category. The progress array is read
 * as level index and remaining amount: the badge right after the current level shows how much is
 * left.
 */
package achievement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AchievementsAdapter;
import app.main.AchievementManager;
import app.pedometer.UnitUtils;
import app.steps.ui.ResumeTracker;
import app.steps.ui.StepFragment;
import app.util.DensityUtils;
import app.util.ScreenUtils;

import com.prisario.stepcounter.activity.AchievementsComboDaysActivity;
import com.prisario.stepcounter.activity.AchievementsDailyStepsActivity;
import com.prisario.stepcounter.activity.AchievementsStepsActivity;
import com.prisario.stepcounter.activity.AchievementsTotalDaysActivity;
import com.prisario.stepcounter.activity.AchievementsTotalDistanceActivity;
import com.prisario.stepcounter.view.AchievementProgressView;

import tool.fitness.step.counter.pedometer.R;

public class AchievementsFragment extends StepFragment implements View.OnClickListener {
    /**
     * One RecyclerView and one AchievementsAdapter per category; each pair is assigned in
     * setupViews and the matching setup method, not in a constructor.
     */
    protected RecyclerView dailyStepsRecycler;
    protected RecyclerView comboDaysRecycler;
    protected RecyclerView totalDaysRecycler;
    protected RecyclerView totalDistanceRecycler;
    protected AchievementsAdapter dailyStepsAdapter;
    protected AchievementsAdapter comboDaysAdapter;
    protected AchievementsAdapter totalDaysAdapter;
    protected AchievementsAdapter totalDistanceAdapter;

    /**
     * Header views bound in setupViews; nothing in this class writes to them after that.
     */
    protected AchievementProgressView progressView;
    protected AppCompatImageView stepsImage;
    protected TextView stepsDescribe;
    /**
     * Pixel width of one badge cell, set in setupViews before any adapter receives it.
     */
    protected int itemWidth;
    /**
     * Localized format filled with one argument, the amount left plus its unit, for the badge
     * after the current level.
     */
    protected String nextAchievementFormat;

    /**
     * Sets up the combo-days strip; the threshold array, icon array and progress must share one
     * index space, since position indexes all of them.
     */
    private void setupComboDays() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        comboDaysRecycler.setLayoutManager(linearLayoutManager);
        comboDaysAdapter = new AchievementsAdapter(activity, 0);
        comboDaysAdapter.setItemWidth(itemWidth);
        comboDaysAdapter.setBackgroundRes(R.drawable.bg_achieve_combo_days_selector);
        comboDaysAdapter.setLabelProvider(new AchievementsAdapter.LabelProvider() {
            @Override
            public String getTitle(int position) {
                return null;
            }

            @Override
            public String getDescription(int position) {
                // Position 0 uses the singular day label and all others the plural, so position 0
                // reads as a single day.
                return AchievementManager.comboDaysThresholds[position] + (position == 0 ? dayLabel : daysLabel);
            }

            @Override
            public String getValueText(int position) {
                // Progress is fetched again on every bind, so the text follows the latest values;
                // progress[0] + 1 is the badge right after the current level.
                long[] progress = AchievementManager.getInstance().getComboDaysLevelProgress();
                if ((int) (progress[0] + 1) == position) {
                    long leftValue = progress[1];
                    // Unit depends on the amount left: 1 gives the singular day label, and 0 or 2
                    // give the plural.
                    return String.format(nextAchievementFormat, leftValue + (leftValue == 1 ? dayLabel : daysLabel));
                }
                return "";
            }
        });
        comboDaysAdapter.setClickListener(new AchievementsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isChecked) {
                // A tapped badge opens the detail screen at that badge's index.
                AchievementsComboDaysActivity.launch(activity, position);
            }
        });
        comboDaysAdapter.setValues(AchievementManager.comboDaysIcons);
        long[] progress = AchievementManager.getInstance().getComboDaysLevelProgress();
        // progress[0] is narrowed to int and marks the current level's badge as selected.
        comboDaysAdapter.setSelected((int) progress[0]);
        // Scrolls to two badges before the current one, clamped at 0: level 5 scrolls to 3, and
        // levels 0 or 1 stay at 0.
        comboDaysRecycler.scrollToPosition(Math.max(0, (int) progress[0] - 2));
        comboDaysRecycler.setAdapter(comboDaysAdapter);
    }

    /**
     * Sets up the daily-steps strip; its descriptions are string resources from badgeTitles rather
     * than numbers.
     */
    private void setupDailySteps() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        dailyStepsRecycler.setLayoutManager(linearLayoutManager);
        dailyStepsAdapter = new AchievementsAdapter(activity, 0);
        dailyStepsAdapter.setItemWidth(itemWidth);
        dailyStepsAdapter.setBackgroundRes(R.drawable.bg_achieve_daily_steps_selector);
        dailyStepsAdapter.setLabelProvider(new AchievementsAdapter.LabelProvider() {
            @Override
            public String getTitle(int position) {
                return null;
            }

            @Override
            public String getDescription(int position) {
                return activity.getResources().getString(AchievementManager.badgeTitles[position]);
            }

            @Override
            public String getValueText(int position) {
                long[] progress = AchievementManager.getInstance().getDailyStepsLevelProgress();
                if ((int) (progress[0] + 1) == position) {
                    // progress[1] is the step count still needed, appended with the steps label
                    // and no singular form.
                    return String.format(nextAchievementFormat, progress[1] + stepsLabel);
                }
                return "";
            }

        });
        dailyStepsAdapter.setClickListener(new AchievementsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isChecked) {
                AchievementsDailyStepsActivity.launch(activity, position);
            }
        });
        dailyStepsAdapter.setValues(AchievementManager.dailyStepsIcons);
        long[] progress = AchievementManager.getInstance().getDailyStepsLevelProgress();
        dailyStepsAdapter.setSelected((int) (progress[0]));
        // Here the adapter is attached before the scroll request, while the other strips request
        // the scroll first.
        dailyStepsRecycler.setAdapter(dailyStepsAdapter);
        dailyStepsRecycler.scrollToPosition(Math.max(0, (int) progress[0] - 2));
    }

    /**
     * Sets up the total-days strip, which repeats the combo-days pattern over the total-days
     * arrays and progress.
     */
    private void setupTotalDays() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        totalDaysRecycler.setLayoutManager(linearLayoutManager);
        totalDaysAdapter = new AchievementsAdapter(activity, 0);
        totalDaysAdapter.setItemWidth(itemWidth);
        totalDaysAdapter.setBackgroundRes(R.drawable.bg_achieve_total_days_selector);
        totalDaysAdapter.setLabelProvider(new AchievementsAdapter.LabelProvider() {
            @Override
            public String getTitle(int position) {
                return null;
            }

            @Override
            public String getDescription(int position) {
                // Same singular rule as the combo strip: only position 0 gets the day label.
                return AchievementManager.totalDaysThresholds[position] + (position == 0 ? dayLabel : daysLabel);
            }

            @Override
            public String getValueText(int position) {
                long[] progress = AchievementManager.getInstance().getTotalDaysLevelProgress();
                if ((int) (progress[0] + 1) == position) {
                    long leftValue = progress[1];
                    return String.format(nextAchievementFormat, leftValue + (leftValue == 1 ? dayLabel : daysLabel));
                }
                return "";
            }
        });
        totalDaysAdapter.setClickListener(new AchievementsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isChecked) {
                AchievementsTotalDaysActivity.launch(activity, position);
            }
        });
        totalDaysAdapter.setValues(AchievementManager.totalDaysIcons);
        long[] progress = AchievementManager.getInstance().getTotalDaysLevelProgress();
        totalDaysAdapter.setSelected((int) progress[0]);
        totalDaysRecycler.scrollToPosition(Math.max(0, (int) progress[0] - 2));
        totalDaysRecycler.setAdapter(totalDaysAdapter);
    }

    /**
     * Sets up the distance strip, whose progress comes back as double[] and is cast to int for the
     * level index.
     */
    private void setupTotalDistance() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        totalDistanceRecycler.setLayoutManager(linearLayoutManager);
        totalDistanceAdapter = new AchievementsAdapter(activity, 0);
        totalDistanceAdapter.setItemWidth(itemWidth);
        totalDistanceAdapter.setBackgroundRes(R.drawable.bg_achieve_total_distance_selector);
        totalDistanceAdapter.setLabelProvider(new AchievementsAdapter.LabelProvider() {
            @Override
            public String getTitle(int position) {
                return null;
            }

            @Override
            public String getDescription(int position) {
                // The threshold is cast to long before the km unit is added, so the fraction is
                // dropped: 5.0 shows as 5 and 2.5 as 2.
                return (long) AchievementManager.distanceThresholds[position] + unitKm;
            }

            @Override
            public String getValueText(int position) {
                double[] progress = AchievementManager.getInstance().getTotalDistanceLevelProgress();
                if ((int) (progress[0] + 1) == position) {
                    // Keeps the remaining distance at least 0.1 before formatting, so a remainder
                    // of 0.04 is shown as 0.1.
                    double leftDistance = Math.max(0.1, progress[1]);
                    return String.format(nextAchievementFormat, UnitUtils.formatOneDecimal(leftDistance) + unitKm);
                }
                return "";
            }
        });
        totalDistanceAdapter.setClickListener(new AchievementsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isChecked) {
                AchievementsTotalDistanceActivity.launch(activity, position);
            }
        });
        totalDistanceAdapter.setValues(AchievementManager.distanceIcons);
        double[] progress = AchievementManager.getInstance().getTotalDistanceLevelProgress();
        // The level index is truncated from a double: 3.0 selects badge 3.
        totalDistanceAdapter.setSelected((int) (progress[0]));
        totalDistanceRecycler.scrollToPosition(Math.max(0, (int) progress[0] - 2));
        totalDistanceRecycler.setAdapter(totalDistanceAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_achievements;
    }

    @Override
    protected void setupViews(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.setupViews(contentView, inflater, savedInstanceState);
        // Fits four cells across the short screen side after reserving 4 × 5 dp. On a 1080 px side
        // at density 3, 20 dp is 60 px, giving (1080 − 60) / 4 = 255 px. The short side is used,
        // so the width does not change with orientation.
        itemWidth = (ScreenUtils.getScreenShortSide(activity) - DensityUtils.dpToPx(activity, 5 * 4)) / 4;
        nextAchievementFormat = getResources().getString(R.string.next_achievement_describe_left);
        stepsImage = contentView.findViewById(R.id.steps_image);
        stepsImage.setOnClickListener(this);
        stepsDescribe = contentView.findViewById(R.id.steps_describe);
        progressView = contentView.findViewById(R.id.progress);
        // Each section's layout and its "more" view share the click handler in onClick.
        contentView.findViewById(R.id.steps_layout).setOnClickListener(this);
        contentView.findViewById(R.id.steps_more).setOnClickListener(this);
        contentView.findViewById(R.id.daily_steps_layout).setOnClickListener(this);
        contentView.findViewById(R.id.daily_steps_more).setOnClickListener(this);
        contentView.findViewById(R.id.combo_days_layout).setOnClickListener(this);
        contentView.findViewById(R.id.combo_days_more).setOnClickListener(this);
        contentView.findViewById(R.id.total_days_layout).setOnClickListener(this);
        contentView.findViewById(R.id.total_days_more).setOnClickListener(this);
        contentView.findViewById(R.id.total_distance_layout).setOnClickListener(this);
        contentView.findViewById(R.id.total_distance_more).setOnClickListener(this);
        // Each recycler is looked up just before its setup method, which dereferences it at once.
        dailyStepsRecycler = contentView.findViewById(R.id.daily_steps_recycler);
        setupDailySteps();

        comboDaysRecycler = contentView.findViewById(R.id.combo_days_recycler);
        setupComboDays();

        totalDaysRecycler = contentView.findViewById(R.id.total_days_recycler);
        setupTotalDays();

        totalDistanceRecycler = contentView.findViewById(R.id.total_distance_recycler);
        setupTotalDistance();
    }

    @Override
    protected ResumeTracker createTracker() {
        return new AchievementRefresher(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.steps_image) {
            long[] progress = AchievementManager.getInstance().getStepsLevelProgress();
            AchievementsStepsActivity.launch(activity, (int) progress[0]);
        } else if (id == R.id.steps_layout || id == R.id.steps_more) {
            AchievementsStepsActivity.launch(activity, 0);
        } else if (id == R.id.daily_steps_layout || id == R.id.daily_steps_more) {
            AchievementsDailyStepsActivity.launch(activity, 0);
        } else if (id == R.id.combo_days_layout || id == R.id.combo_days_more) {
            AchievementsComboDaysActivity.launch(activity, 0);
        } else if (id == R.id.total_days_layout || id == R.id.total_days_more) {
            AchievementsTotalDaysActivity.launch(activity, 0);
        } else if (id == R.id.total_distance_layout || id == R.id.total_distance_more) {
            AchievementsTotalDistanceActivity.launch(activity, 0);
        }
    }
}
