/*
 * Fills the health screen from settings and stored step records: on resume it loads 30 days of
 * records into the chart, writes the current weight, the change since the first recorded weight
 * and the BMI, then starts the chart and BMI animations. Event-bus callbacks redo only the parts
 * each event affects. State lives in the fragment's fields, and loadEntities must run before
 * updateSummary because getStartWeight reads the loaded entities.
 */
package app.health;

import android.text.format.DateUtils;

import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.utils.SettingsUtils;

import app.steps.ui.ResumeTracker;
import app.main.StepRecordManager;
import app.pedometer.PedometerDates;
import app.pedometer.UnitUtils;
import app.util.ActivityTracker;
import app.util.CollectionUtils;

import app.event.WeightChangedEvent;
import app.event.UnitSystemChangedEvent;
import app.event.HeightChangedEvent;

import org.greenrobot.eventbus.Subscribe;

import tool.fitness.step.counter.pedometer.R;

public class HealthPresenter extends ResumeTracker {
    /**
     * Static, so it is shared by every presenter in the process: only the first resume passes true
     * to the chart and BMI animations.
     */
    private static boolean firstLoad = true;
    private final HealthFragment fragment;

    public HealthPresenter(HealthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void resume() {
        super.resume();
        loadEntities();
        updateSummary();
        updateWeight();
        fragment.weightChart.showChart(firstLoad);
        fragment.bmiView.startAnimation(firstLoad);
        firstLoad = false;
    }

    /**
     * 获取起始体重
     */
    protected double getStartWeight() {
        // With no records, the start weight is 0, so the shown change equals the current weight.
        if (CollectionUtils.size(fragment.entities) == 0) {
            return 0;
        }
        // Takes the first record in list order whose weight, converted to display units, is
        // positive; records without a weight are skipped.
        for (PedometerEntity entity : fragment.entities) {
            double weight = SettingsUtils.getInstance().toDisplayWeight(entity.getHourStepEntity(-1).getWeight());
            if (weight > 0) {
                return weight;
            }
        }
        return 0;
    }

    protected void updateWeight() {
        float bmi = SettingsUtils.getInstance().getBmi();
        fragment.bmiValue.setText(UnitUtils.formatOneDecimal(bmi));
        fragment.bmiView.setValue(bmi);
    }

    protected void loadEntities() {
        long toTime = System.currentTimeMillis();
        long toDate = PedometerDates.toDateKey(toTime);
        // Going back 29 days makes the range, including today, span 30 date keys.
        long fromDate = PedometerDates.toDateKey(toTime - 29 * DateUtils.DAY_IN_MILLIS);
        fragment.entities = StepRecordManager.getInstance().getEntitiesInRange(fromDate, toDate);
        fragment.weightChart.setItemList(fragment.entities);
    }

    protected void updateSummary() {
        // 当前体重以及单位
        fragment.weightValue.setText(UnitUtils.formatOneDecimal(SettingsUtils.getInstance().getWeightValue()));
        fragment.weightUnit.setText(SettingsUtils.getInstance().getUnitName(SettingsUtils.Unit.Weight));

        // 30天内体重变化以及单位
        double change = SettingsUtils.getInstance().getWeightValue() - getStartWeight();
        // Differences below 0.05 count as no change, so they get no "+" sign and the theme colour,
        // e.g. 70.03 against 70.0 becomes 0.
        change = Math.abs(change) < 0.05 ? 0 : change;
        // A loss or no change uses the theme colour; only a gain is shown in red.
        int color = ActivityTracker.getInstance().getApplication().getResources().getColor(change <= 0 ? R.color.theme_color : R.color.red);
        fragment.weightChange.setTextColor(color);
        fragment.weightChange.setText((change > 0 ? "+" : "") + UnitUtils.formatOneDecimal(change));
        fragment.weightChangeUnit.setTextColor(color);
        fragment.weightChangeUnit.setText(SettingsUtils.getInstance().getUnitName(SettingsUtils.Unit.Weight));
    }


    @Subscribe
    public void onEvent(HeightChangedEvent event) {
        // Events are ignored while paused or detached, since resume reloads everything anyway.
        if (!paused && fragment.isAdded()) {
            updateWeight();
        }
    }

    @Subscribe
    public void onEvent(UnitSystemChangedEvent event) {
        // A unit change only reformats the summary and redraws the chart; records are not
        // reloaded.
        if (!paused && fragment.isAdded()) {
            updateSummary();
            fragment.weightChart.refresh();
        }
    }

    @Subscribe
    public void onEvent(WeightChangedEvent event) {
        // A new weight changes the records, the change figure and the BMI, so all three are
        // redone.
        if (!paused && fragment.isAdded()) {
            loadEntities();
            updateSummary();
            updateWeight();
        }
    }
}
