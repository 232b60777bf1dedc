/*
 * Refreshes the day report when EventBus delivers data or settings events, and skips every event
 * while the tracker is paused or the fragment's isAdded() is false. Loaded, deleted and synced
 * data rebind items and navigation. Step-length and weight changes refresh the histograms, unit
 * changes refresh only distance, and live step events act only while today is shown. On resume it
 * always rebinds and updates navigation before animating, and the animate flag is true only on the
 * first resume.
 */
package app.report;

import org.greenrobot.eventbus.Subscribe;
import app.event.WeightChangedEvent;
import app.event.StepLengthChangedEvent;
import app.event.DataSyncEvent;
import app.event.StepsRefreshEvent;
import app.event.EntitiesDeletedEvent;
import app.event.UnitSystemChangedEvent;
import app.event.DataLoadedEvent;
import app.event.StepUpdateEvent;
import app.steps.ui.ResumeTracker;

import app.pedometer.PedometerDates;

/**
 * 日报事件处理器
 * 负责处理日报页面的各种事件（设置变化、数据更新等）并更新UI
 */
public class DayEventHandler extends ResumeTracker {
    private final DayReportFragment fragment;
    /**
     * Static, so it is shared by every instance: only the first resume of any DayEventHandler in
     * the process passes true to animateHistograms.
     */
    private static boolean firstBind = true;

    public DayEventHandler(DayReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void resume() {
        super.resume();
        // 重新绑定数据和导航
        fragment.bindItems();
        fragment.updateNavigation();
        // 动画显示直方图
        fragment.animateHistograms(firstBind);
        firstBind = false;
    }

    /**
     * 处理设置更改事件
     */
    @Subscribe
    public void onEvent(DataLoadedEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        fragment.bindItems();
        fragment.updateNavigation();
    }

    /**
     * 处理实体删除事件
     */
    @Subscribe
    public void onEvent(EntitiesDeletedEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        fragment.bindItems();
        fragment.updateNavigation();
    }

    /**
     * 处理数据重置事件
     */
    @Subscribe
    public void onEvent(StepLengthChangedEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        fragment.refreshHistograms();
    }

    /**
     * 处理数据同步事件
     */
    @Subscribe
    public void onEvent(DataSyncEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        fragment.bindItems();
        fragment.updateNavigation();
    }

    /**
     * 处理日期变化事件（仅在当前日期时）
     */
    @Subscribe
    public void onEvent(StepsRefreshEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        // Totals are recomputed only while today is shown; an older selected day is left untouched
        // by live step refreshes.
        if (fragment.isToday) {
            fragment.updateTotals();
        }
    }

    /**
     * 处理步数更新事件（仅在当前日期时）
     */
    @Subscribe
    public void onEvent(StepUpdateEvent event) {
        // Compares today's date key with selectedDay. If the day has rolled over while today is
        // shown, selectedDay still holds yesterday's key, so the fragment switches to the new day
        // and rebinds. Otherwise the same day's histograms are refreshed with the new step counts.
        if (paused || !fragment.isAdded() || !fragment.isToday) {
            return;
        }
        // 更新日期键
        long currentDateKey = PedometerDates.toDateKey(System.currentTimeMillis());
        boolean needRebind = fragment.selectedDay != currentDateKey;
        fragment.selectedDay = currentDateKey;
        // 如果日期变化则重新绑定，否则仅刷新直方图
        if (needRebind) {
            fragment.bindItems();
        } else {
            fragment.refreshHistograms();
        }
    }

    /**
     * 处理设置变化事件
     */
    @Subscribe
    public void onEvent(UnitSystemChangedEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        fragment.refreshDistance(event);
    }

    @Subscribe
    public void onEvent(WeightChangedEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        fragment.refreshHistograms();
    }
}
