/*
 * Keeps TodayFragment's views in sync with stored step data. resume reloads today's record, the
 * progress bar, the goal text, the stats grid and a seven-day histogram. EventBus subscribers then
 * refresh only the parts each event touches. The fragment's fields are written directly, so
 * setupViews must have bound them first, and every handler skips work while paused or when the
 * fragment is not attached.
 */
package app.today;

import android.text.format.DateUtils;

import java.util.List;

import app.main.StepRecordManager;
import app.pedometer.ActivityPermissionHelper;
import app.pedometer.PedometerDates;
import app.steps.ui.ResumeTracker;
import app.util.ActivityTracker;

import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.utils.SettingsUtils;

import app.event.WeightChangedEvent;
import app.event.StepLengthChangedEvent;
import app.event.DataSyncEvent;
import app.event.StepsRefreshEvent;
import app.event.EntitiesDeletedEvent;
import app.event.PedometerStateEvent;
import app.event.UnitSystemChangedEvent;
import app.event.DataLoadedEvent;
import app.event.StepUpdateEvent;
import app.event.StepGoalChangedEvent;

import org.greenrobot.eventbus.Subscribe;

import tool.fitness.step.counter.pedometer.R;

public class TodayUpdater extends ResumeTracker {
    private final TodayFragment fragment;
    /**
     * Static, so only the first resume in the process passes true to setVisibleToUser; later
     * resumes pass false, even from new fragments.
     */
    private static boolean firstLoad = true;

    TodayUpdater(TodayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void resume() {
        super.resume();
        fragment.todayEntity = StepRecordManager.getInstance().getTodayEntity();
        updateStepsView();
        updateGoalText();
        fragment.adapter.notifyDataSetChanged();
        loadHistory();
        fragment.histogram.setVisibleToUser(firstLoad);
        firstLoad = false;
        // The button shows the running state only when the activity permission is granted and the
        // pedometer setting is on.
        updateStartButton(ActivityPermissionHelper.hasActivityPermission(ActivityTracker.getInstance().getApplication()) && SettingsUtils.getInstance().isPedometerEnabled());
    }

    public void refreshEntity() {
        PedometerEntity entity = StepRecordManager.getInstance().getTodayEntity();
        // A null on either side, or a different date, counts as a day change, so the whole
        // histogram is reloaded; otherwise it is only redrawn.
        boolean dayChanged = fragment.todayEntity == null || entity == null || fragment.todayEntity.getDate() != entity.getDate();
        fragment.todayEntity = entity;
        updateStepsView();
        if (dayChanged) {
            loadHistory();
        } else {
            fragment.histogram.refresh();
        }
    }

    public void loadHistory() {
        long now = System.currentTimeMillis();
        long todayDate = PedometerDates.toDateKey(now);
        // Six days back plus today gives a seven-day window of date keys.
        long start = PedometerDates.toDateKey(now - 6 * DateUtils.DAY_IN_MILLIS);
        List<PedometerEntity> entities = StepRecordManager.getInstance().getEntitiesInRange(start, todayDate);
        fragment.histogram.setItemList(entities);
    }

    public void updateStartButton(boolean isStartStatus) {
        // true means running, so the button offers stop on a red background; false offers start.
        fragment.startButton.setText(isStartStatus ? R.string.stop : R.string.start);
        fragment.startButton.setBackgroundResource(isStartStatus ? R.drawable.bg_rcb_red_selector : R.drawable.bg_rcb_theme_selector);
    }

    public void updateStepsView() {
        fragment.stepsCountView.setText(String.valueOf(fragment.getSteps()));
        // Scaled to the progress bar's 0–1000 range; for example 2500 steps over a getStepGoal()
        // of 5000 gives 500.
        float value = fragment.getSteps() * 1000f / SettingsUtils.getInstance().getStepGoal();
        // Non-zero progress is clamped to 1..1000. For example, 2 steps of 5000 gives 0.4, shown
        // as 1 so that some progress is visible, and 6000 of 5000 gives 1200, capped at 1000. With
        // a goal of 0, any steps give Infinity, which becomes 1000, and zero steps give NaN, which
        // casts to 0.
        fragment.progressBar.setProgress(value == 0 ? 0 : (int) Math.min(1000, Math.max(1, value)));
    }

    public void updateGoalText() {
        // Rendered as "/" followed by the goal, for example /6000.
        fragment.goalView.setText(new StringBuilder("/").append(SettingsUtils.getInstance().getStepGoal()));
    }

    @Subscribe
    public void onEvent(DataLoadedEvent event) {
        if (!paused && fragment.isAdded()) {
            loadHistory();
        }
    }

    @Subscribe
    public void onEvent(EntitiesDeletedEvent event) {
        if (!paused && fragment.isAdded()) {
            // refreshEntity handles today's record, and loadHistory then rebuilds the whole window
            // whether or not the date changed.
            refreshEntity();
            fragment.adapter.notifyDataSetChanged();
            loadHistory();
        }
    }

    @Subscribe
    public void onEvent(PedometerStateEvent event) {
        if (!paused && fragment.isAdded()) {
            updateStartButton(event.isRunning());
        }
    }

    @Subscribe
    public void onEvent(StepGoalChangedEvent event) {
        if (!paused && fragment.isAdded()) {
            // Only the goal text and the progress depend on the goal, so the histogram is left
            // alone.
            updateGoalText();
            updateStepsView();
        }
    }

    @Subscribe
    public void onEvent(StepLengthChangedEvent event) {
        if (!paused && fragment.isAdded()) {
            // Only the stats grid is redrawn for this event.
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(DataSyncEvent event) {
        if (!paused && fragment.isAdded()) {
            refreshEntity();
            fragment.adapter.notifyDataSetChanged();
            loadHistory();
        }
    }

    @Subscribe
    public void onEvent(StepsRefreshEvent event) {
        if (!paused && fragment.isAdded()) {
            // Only today's record is refreshed; the histogram reloads only if the date changed.
            refreshEntity();
        }
    }

    @Subscribe
    public void onEvent(StepUpdateEvent event) {
        if (!paused && fragment.isAdded()) {
            // Refreshes today's count and the grid, and leaves the history to refreshEntity's day
            // check.
            refreshEntity();
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(UnitSystemChangedEvent event) {
        if (!paused && fragment.isAdded()) {
            // getDistance converts to the current unit on every call, so redrawing the grid is
            // enough to show the new unit.
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(WeightChangedEvent event) {
        if (!paused && fragment.isAdded()) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
