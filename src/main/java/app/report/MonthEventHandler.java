/*
 * Sends EventBus events to the month report, and ignores each one while the tracker is paused or
 * the fragment's isAdded() is false. Loaded, deleted and synced data rebind items and navigation.
 * Step-length and weight changes refresh all histograms, unit changes refresh distance only, and
 * the two live step events act only while inCurrentMonth is true. Resume rebinds, updates
 * navigation and then animates, with animation on only for the first resume in the process.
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

public class MonthEventHandler extends ResumeTracker {

    /**
     * Static, so the first resume of any MonthEventHandler in the process is the only one that
     * passes true.
     */
    private static boolean firstBind = true;
    private final MonthReportFragment fragment;

    MonthEventHandler(MonthReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void resume() {
        super.resume();
        fragment.bindItems();
        fragment.updateNavigation();
        fragment.animateHistograms(firstBind);
        firstBind = false;
    }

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
     * 重新绑定数据并更新导航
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
     * 处理日期变化事件
     * 如果在当月范围内，更新总计值
     */
    @Subscribe
    public void onEvent(StepsRefreshEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        // inCurrentMonth is set in updateNavigation, so it reflects the range as of the last
        // navigation update.
        if (fragment.inCurrentMonth) {
            fragment.updateTotals();
        }
    }

    /**
     * 处理步数更新事件
     * 如果在当月范围内，刷新直方图
     */
    @Subscribe
    public void onEvent(StepUpdateEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        // No rebind happens here; the histograms are redrawn over the records already bound for
        // the month.
        if (fragment.inCurrentMonth) {
            fragment.refreshHistograms();
        }
    }

    /**
     * 处理设置变化事件
     * 刷新距离视图
     */
    @Subscribe
    public void onEvent(UnitSystemChangedEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        fragment.refreshDistance(event);
    }

    /**
     * 处理清除事件
     */
    @Subscribe
    public void onEvent(WeightChangedEvent event) {
        if (paused || !fragment.isAdded()) {
            return;
        }
        fragment.refreshHistograms();
    }
}
