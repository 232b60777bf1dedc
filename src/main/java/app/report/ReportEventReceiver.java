package app.report;

import app.event.WeightChangedEvent;
import app.event.WeekFirstDayChangedEvent;
import app.event.StepLengthChangedEvent;
import app.event.DataSyncEvent;
import app.event.StepsRefreshEvent;
import app.event.EntitiesDeletedEvent;
import app.event.UnitSystemChangedEvent;
import app.event.DataLoadedEvent;
import app.event.StepUpdateEvent;
import app.steps.ui.ResumeTracker;

import org.greenrobot.eventbus.Subscribe;

/**
 * Drives the week report from bus events; every handler does nothing while paused or detached, but
 * the first-day-of-week change still recomputes the week's range, and resume() rebinds so missed
 * events are caught up.
 */
public class ReportEventReceiver extends ResumeTracker {

    private final WeekReportFragment fragment;
    /**
     * Static, so only the first resume since the class loaded animates, across all receivers.
     */
    private static boolean firstStart = true;

    public ReportEventReceiver(WeekReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void resume() {
        super.resume();
        fragment.bindItems();
        fragment.refreshNavigation();
        fragment.animateHistograms(firstStart);
        firstStart = false;
    }


    @Subscribe
    public void onEvent(DataLoadedEvent event) {
        if (!paused && fragment.isAdded()) {
            fragment.bindItems();
            fragment.refreshNavigation();
        }
    }

    @Subscribe
    public void onEvent(EntitiesDeletedEvent event) {
        if (!paused && fragment.isAdded()) {
            fragment.bindItems();
            fragment.refreshNavigation();
        }
    }

    @Subscribe
    public void onEvent(StepLengthChangedEvent event) {
        if (!paused && fragment.isAdded()) {
            fragment.refreshHistograms();
        }
    }

    @Subscribe
    public void onEvent(DataSyncEvent event) {
        if (!paused && fragment.isAdded()) {
            fragment.bindItems();
            fragment.refreshNavigation();
        }
    }

    @Subscribe
    public void onEvent(StepsRefreshEvent event) {
        // Today's totals and live steps only matter when the shown week contains today.
        if (!paused && fragment.isAdded() && fragment.inCurrentWeek) {
            fragment.updateTotals();
        }
    }

    @Subscribe
    public void onEvent(StepUpdateEvent event) {
        if (!paused && fragment.isAdded() && fragment.inCurrentWeek) {
            fragment.refreshHistograms();
        }
    }

    @Subscribe
    public void onEvent(UnitSystemChangedEvent event) {
        if (!paused && fragment.isAdded()) {
            fragment.refreshDistance(event);
        }
    }

    @Subscribe
    public void onEvent(WeekFirstDayChangedEvent event) {
        // Recomputes the range first, which moves the view back to the current week before
        // rebinding; also while paused (the setting changes on the settings screen), and resume()
        // then rebinds.
        fragment.computeWeekRange();
        if (!paused && fragment.isAdded()) {
            fragment.bindItems();
            fragment.refreshNavigation();
        }
    }

    @Subscribe
    public void onEvent(WeightChangedEvent event) {
        if (!paused && fragment.isAdded()) {
            fragment.refreshHistograms();
        }
    }

}
