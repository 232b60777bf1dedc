/*
 * Keeps the achievement screen in step with AchievementManager: on resume and on each of seven bus
 * events it redraws the steps header first and then the four level lists. Handlers do nothing
 * while the inherited paused flag is set or the fragment is not added. Every value is read fresh
 * from the manager singleton on each redraw, so this class holds no progress state of its own. The
 * lists are then scrolled so the reached level is in view.
 */
package achievement;

import android.view.View;

import app.event.DataLoadedEvent;
import app.event.EntitiesDeletedEvent;
import app.event.StepGoalChangedEvent;
import app.event.StepLengthChangedEvent;
import app.event.DataSyncEvent;
import app.event.StepsRefreshEvent;
import app.event.StepUpdateEvent;

import org.greenrobot.eventbus.Subscribe;

import app.main.AchievementManager;
import app.steps.ui.ResumeTracker;

import tool.fitness.step.counter.pedometer.R;

public class AchievementRefresher extends ResumeTracker {
    /**
     * Screen whose adapters, recyclers and header views are written to directly, so they must
     * exist before any redraw.
     */
    private final AchievementsFragment fragment;

    public AchievementRefresher(AchievementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void resume() {
        // Events that arrive while paused are dropped by the handlers below, so resuming redraws
        // everything to catch up.
        super.resume();
        updateHeader();
        updateLists();
    }

    public void updateLists() {
        // Element 0 of each progress array, cast from long, is the level each list shows as reached.
        fragment.dailyStepsAdapter.setSelected((int) AchievementManager.getInstance().getDailyStepsLevelProgress()[0]);
        fragment.dailyStepsAdapter.notifyDataSetChanged();
        fragment.comboDaysAdapter.setSelected((int) AchievementManager.getInstance().getComboDaysLevelProgress()[0]);
        fragment.comboDaysAdapter.notifyDataSetChanged();
        fragment.totalDaysAdapter.setSelected((int) AchievementManager.getInstance().getTotalDaysLevelProgress()[0]);
        fragment.totalDaysAdapter.notifyDataSetChanged();
        fragment.totalDistanceAdapter.setSelected((int) AchievementManager.getInstance().getTotalDistanceLevelProgress()[0]);
        fragment.totalDistanceAdapter.notifyDataSetChanged();
        // Each progress getter is called again while scrolling, so the lists and the scroll
        // positions agree only if the manager's answer has not changed in between.
        scrollToCurrent();
    }

    public void scrollToCurrent() {
        // Scrolls to two items before the reached level, floored at 0: a level of 5 scrolls to
        // position 3, while 1, 0 or -1 all scroll to 0.
        fragment.dailyStepsRecycler.scrollToPosition(Math.max(0, (int) AchievementManager.getInstance().getDailyStepsLevelProgress()[0] - 2));
        fragment.comboDaysRecycler.scrollToPosition(Math.max(0, (int) AchievementManager.getInstance().getComboDaysLevelProgress()[0] - 2));
        fragment.totalDaysRecycler.scrollToPosition(Math.max(0, (int) AchievementManager.getInstance().getTotalDaysLevelProgress()[0] - 2));
        fragment.totalDistanceRecycler.scrollToPosition(Math.max(0, (int) AchievementManager.getInstance().getTotalDistanceLevelProgress()[0] - 2));
    }

    protected void updateHeader() {
        long[] stepsLevelProgress = AchievementManager.getInstance().getStepsLevelProgress();
        // A value of -1 means no level is reached yet; it is clamped to index 0, so the first icon
        // is shown, at half opacity.
        int level = Math.max(0, (int) stepsLevelProgress[0]);
        level = Math.min(level, AchievementManager.stepsThresholds.length - 1);
        fragment.stepsImage.setImageResource(AchievementManager.stepsIcons[level]);
        fragment.stepsImage.setAlpha(stepsLevelProgress[0] == -1 ? 0.5f : 1.0f);
        String format = fragment.getResources().getString(R.string.next_achievement_describe_steps);
        // At the last threshold index there is no next level, so the text switches and the
        // progress bar is hidden.
        if (stepsLevelProgress[0] == AchievementManager.stepsThresholds.length - 1) {
            fragment.stepsDescribe.setText(fragment.getResources().getString(R.string.conqueror_describe));
            fragment.progressView.setVisibility(View.GONE);
            fragment.progressView.setProgress(1.0f);
        } else {
            // The first argument is the reached index plus two, so -1 shows 1 and 0 shows 2;
            // element 1 of the progress array is passed unchanged as the second argument.
            fragment.stepsDescribe.setText(String.format(format, "" + (stepsLevelProgress[0] + 2), "" + stepsLevelProgress[1]));
            double step = AchievementManager.getInstance().getTotalSteps();
            // The target is the next threshold times 1000; with a threshold of 5 the aim is 5000,
            // and 2500 total steps give a progress of 0.5.
            double aim = AchievementManager.stepsThresholds[(int) (stepsLevelProgress[0] + 1)] * 1000;
            fragment.progressView.setVisibility(View.VISIBLE);
            fragment.progressView.setProgress((float) (step / aim));
        }
    }

    @Subscribe
    public void onEvent(DataLoadedEvent event) {
        // Shared by all seven handlers: it skips drawing while paused, and while the fragment is
        // not added, because updateHeader reads the fragment's resources.
        if (paused || !fragment.isAdded()) {
            return;
        }
        updateHeader();
        updateLists();
    }

    @Subscribe
    public void onEvent(EntitiesDeletedEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        updateHeader();
        updateLists();
    }

    @Subscribe
    public void onEvent(StepGoalChangedEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        updateHeader();
        updateLists();
    }

    @Subscribe
    public void onEvent(StepLengthChangedEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        updateHeader();
        updateLists();
    }

    @Subscribe
    public void onEvent(DataSyncEvent event) {
        // Sync, refresh and per-step updates take the same path as a full data load: the whole
        // header and all lists are redrawn.
        if (paused || !fragment.isAdded()) {
            return;
        }
        updateHeader();
        updateLists();
    }

    @Subscribe
    public void onEvent(StepsRefreshEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        updateHeader();
        updateLists();
    }

    @Subscribe
    public void onEvent(StepUpdateEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        updateHeader();
        updateLists();
    }

}
