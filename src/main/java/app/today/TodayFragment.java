/*
 * Today's step screen: the step count against the goal, a grid of today's stats, a seven-day
 * histogram and a start/stop button for the pedometer. setupViews binds the views. All data
 * refresh is done by the TodayUpdater returned from createTracker, which writes todayEntity and
 * reads the getters below. Those getters implement TodayStepsListener and return zero while
 * todayEntity is null.
 */
package app.today;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TodayStepsAdapter;
import app.main.SensorStepTracker;
import app.steps.ui.ResumeTracker;
import app.steps.ui.StepFragment;

import com.prisario.stepcounter.activity.HistoryActivity;
import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.model.service.PedometerService;
import com.prisario.stepcounter.utils.SettingsUtils;
import com.prisario.stepcounter.view.histogram.DaysHistogramView;
import com.prisario.stepcounter.view.histogram.HistogramView;

import app.listener.TodayStepsListener;

import tool.fitness.step.counter.pedometer.R;

public class TodayFragment extends StepFragment implements View.OnClickListener, TodayStepsListener {

    /**
     * Bound in setupViews and updated directly by TodayUpdater, which uses them without null
     * checks.
     */
    protected TextView stepsCountView;
    protected TextView goalView;
    protected ProgressBar progressBar;
    protected TodayStepsAdapter adapter;
    protected DaysHistogramView<PedometerEntity> histogram;
    protected TextView startButton;
    /**
     * Today's record, replaced by TodayUpdater on resume and on data events; null reads as zero in
     * every getter.
     */
    protected PedometerEntity todayEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_today;
    }

    @Override
    protected void setupViews(View mainView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.setupViews(mainView, inflater, savedInstanceState);
        stepsCountView = mainView.findViewById(R.id.steps_count);
        goalView = mainView.findViewById(R.id.steps_goal);

        progressBar = mainView.findViewById(R.id.step_progress);
        // A maximum of 1000 matches the scaling in TodayUpdater.updateStepsView, giving steps of
        // one tenth of a percent.
        progressBar.setMax(1000);

        RecyclerView stepsInfoView = mainView.findViewById(R.id.steps_info);
        // Four columns; the adapter receives this fragment as its TodayStepsListener.
        stepsInfoView.setLayoutManager(new GridLayoutManager(activity, 4));
        adapter = new TodayStepsAdapter(activity, this);
        stepsInfoView.setAdapter(adapter);

        histogram = mainView.findViewById(R.id.days_histogram);
        histogram.setOnItemClickListener(new HistogramView.OnItemClickListener<PedometerEntity>() {
            @Override
            public void onItemClick(int position, PedometerEntity item) {
                // Tapping a bar opens the history screen for that bar's date.
                HistoryActivity.start(activity, item.getDate());
            }
        });
        histogram.setDataType(DaysHistogramView.DataType.Steps);
        histogram.setTimeType(DaysHistogramView.TimeType.MD);
        histogram.setCritical(4000);

        startButton = mainView.findViewById(R.id.start);
        startButton.setOnClickListener(this);
    }

    @Override
    protected ResumeTracker createTracker() {
        return new TodayUpdater(this);
    }

    public long getSteps() {
        return todayEntity == null ? 0 : todayEntity.getStepsWithCache();
    }

    @Override
    public long getCostMs() {
        return todayEntity == null ? 0 : todayEntity.getCostMSWithCache();
    }

    @Override
    public double getCalories() {
        return todayEntity == null ? 0D : todayEntity.getCaloriesWithCache();
    }

    @Override
    public double getDistance() {
        // Converted to the current distance unit; UnitSystemChangedEvent triggers a redraw.
        return todayEntity == null ? 0D : SettingsUtils.getInstance().convertDistance(todayEntity.getDistanceWithCache());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start) {
            // Toggles the stored setting first, then reads it back to decide whether to start or
            // stop.
            SettingsUtils.getInstance().setPedometerEnabled(!SettingsUtils.getInstance().isPedometerEnabled());
            if (SettingsUtils.getInstance().isPedometerEnabled()) {
                PedometerService.startPedometer();
            } else {
                // The stop request is followed by an onTick on SensorStepTracker.
                PedometerService.startPedometerAction("PedometerServiceStop");
                SensorStepTracker.getInstance().onTick();
            }
        }
    }
}
