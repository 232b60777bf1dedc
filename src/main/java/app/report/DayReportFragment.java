/*
 * Shows one day's report as 24 hourly records, tracked by the date key in selectedDay. bindItems
 * loads that day's entity from StepRecordManager and falls back to today when the key has none.
 * updateNavigation then sets the arrows from the day's index among all entities and sets isToday,
 * which DayEventHandler reads before applying live updates. A click moves selectedDay one entity
 * back or forward, or back to today, and every move runs bindItems, updateNavigation and
 * refreshAnimated in that order.
 */
package app.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.view.histogram.DaysHistogramView;

import app.main.StepRecordManager;
import app.pedometer.PedometerDates;
import app.steps.ui.ResumeTracker;

import tool.fitness.step.counter.pedometer.R;

/**
 * 日报告 Fragment，继承自 ReportFragment
 * 显示单日的统计数据，包含24小时的数据分解
 */
public class DayReportFragment extends ReportFragment {
    // 选中的天（日期键）
    protected long selectedDay;
    // 是否为今天
    protected boolean isToday = true;

    /**
     * 更新导航按钮状态
     * 根据当前日期在实体列表中的位置禁用/启用按钮
     */
    protected void updateNavigation() {
        // The arrows follow the entity index, not the calendar: previous is off at index 0 and
        // next is off at the last index, and a disabled arrow is drawn at 0.3 alpha.
        int index = StepRecordManager.getInstance().indexOfDate(selectedDay);
        // 第一天时禁用上一个按钮
        prevButton.setEnabled(index != 0);
        prevButton.setAlpha(prevButton.isEnabled() ? 1.0F : 0.3F);
        // 最后一天时禁用下一个按钮
        nextButton.setEnabled(index != StepRecordManager.getInstance().getEntityCount() - 1);
        nextButton.setAlpha(nextButton.isEnabled() ? 1.0F : 0.3F);
        // 仅在非今天时显示"返回今天"按钮
        isToday = selectedDay == PedometerDates.toDateKey(System.currentTimeMillis());
        // isToday, set just above, hides the today button while today's key is selected; callers
        // that change selectedDay need this method for isToday to follow.
        todayView.setVisibility(isToday ? View.GONE : View.VISIBLE);
    }

    /**
     * 更新日期文本显示
     */
    protected void updateDate(PedometerEntity entity) {
        calendar.setTimeInMillis(PedometerDates.dateKeyToMillis(entity.getDate()));
        rangeText.setText(dateFormat.format(calendar.getTime()));
    }

    @Override
    protected void setupViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // selectedDay gets today's key before the base setup runs, so it is already valid during
        // that setup.
        selectedDay = PedometerDates.toDateKey(System.currentTimeMillis());
        super.setupViews(view, inflater, savedInstanceState);
    }

    @Override
    protected ResumeTracker createTracker() {
        return new DayEventHandler(this);
    }

    @Override
    protected int getMaxItemCount() {
        return 24;
    }

    @Override
    protected DaysHistogramView.TimeType getTimeType() {
        return DaysHistogramView.TimeType.Hour;
    }

    /**
     * 导航按钮点击事件处理
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        StepRecordManager manager;
        int index;
        if (viewId == R.id.time_pre) {
            // 导航到上一天
            int currentIndex = StepRecordManager.getInstance().indexOfDate(selectedDay);
            // At the first entity the move is refused and the arrows are only brought back in line
            // with the index.
            if (currentIndex == 0) {
                updateNavigation();
                return;
            }
            manager = StepRecordManager.getInstance();
            index = currentIndex - 1;
        } else {
            // 导航到下一天
            if (viewId != R.id.time_next) {
                if (viewId == R.id.today) {
                    // 返回今天
                    selectedDay = PedometerDates.toDateKey(System.currentTimeMillis());
                    bindItems();
                    updateNavigation();
                    refreshAnimated();
                }
                return;
            }
            int currentIndex = StepRecordManager.getInstance().indexOfDate(selectedDay);
            if (currentIndex == StepRecordManager.getInstance().getEntityCount() - 1) {
                updateNavigation();
                return;
            }
            manager = StepRecordManager.getInstance();
            index = currentIndex + 1;
        }
        // 更新选中天并刷新UI
        selectedDay = manager.getEntityAt(index).getDate();
        bindItems();
        updateNavigation();
        refreshAnimated();
    }

    /**
     * 绑定数据项到视图
     * 获取当前日期的数据并填充到直方图中
     */
    @Override
    protected void bindItems() {
        // 获取指定日期的实体数据
        PedometerEntity entity = StepRecordManager.getInstance().getEntityByDate(selectedDay);
        // If no entity exists even for today, items, the date text and the histograms keep their
        // previous content.
        if (entity == null) {
            // 如果没有该日期的数据，使用今天的数据
            selectedDay = PedometerDates.toDateKey(System.currentTimeMillis());
            entity = StepRecordManager.getInstance().getEntityByDate(selectedDay);
        }
        if (entity != null) {
            // 清空并填充24小时的数据
            items.clear();
            // One record per hour, 0 to 23, matching the 24 from getMaxItemCount.
            for (int i = 0; i < 24; i++) {
                items.add(entity.getHourStepEntity(i));
            }
            updateDate(entity);
            super.bindItems();
        }
    }
}
