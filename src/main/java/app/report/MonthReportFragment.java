/*
 * Shows one calendar month of records, tracked as the date keys monthStart and monthEnd.
 * initMonthRange sets the range to the month containing now. onClick shifts the range one month
 * either way or back to now, and bindItems then loads the manager's entities for that range into
 * items. updateNavigation enables the arrows by comparing the shown dates with the first and last
 * stored entities, and sets inCurrentMonth, which MonthEventHandler reads before applying live
 * step events.
 */
package app.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.view.histogram.DaysHistogramView;

import java.util.Calendar;
import java.util.List;

import app.main.StepRecordManager;
import app.pedometer.PedometerDates;
import app.steps.ui.ResumeTracker;
import app.util.CollectionUtils;
import app.util.Logger;

import tool.fitness.step.counter.pedometer.R;

/**
 * 月度报表 Fragment
 * 显示当前月份的统计数据，支持按月导航
 */
public class MonthReportFragment extends ReportFragment {

    // 月份开始时间（日期键）
    protected long monthStart;
    // 月份结束时间（日期键）
    protected long monthEnd;
    // 是否在当前月份
    protected boolean inCurrentMonth = true;

    /**
     * 初始化月份范围
     * 设置当前月份的开始和结束日期
     */
    protected void initMonthRange() {
        long currentTime = System.currentTimeMillis();
        calendar.setTimeInMillis(currentTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // The day count is read while the calendar still points at now, so it belongs to the
        // current month; for February 2024 it is 29, which gives a range of February 1 to February
        // 29.
        int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 设置为月份第一天
        calendar.set(year, month, 1);
        long startOfMonth = calendar.getTimeInMillis();
        // 设置为月份最后一天
        calendar.set(year, month, actualMaximum);
        long endOfMonth = calendar.getTimeInMillis();
        // 转换为日期键
        monthStart = PedometerDates.toDateKey(startOfMonth);
        monthEnd = PedometerDates.toDateKey(endOfMonth);

        if (Logger.enabled) {
            Logger.d("DebugLog", "月数据 开始时间 = " + monthStart);
            Logger.d("DebugLog", "月数据 结束时间 = " + monthEnd);
        }
    }

    /**
     * 更新导航按钮状态
     * 根据数据范围和当前月份更新上一个/下一个按钮的可用性
     */
    protected void updateNavigation() {
        int totalEntities = StepRecordManager.getInstance().getEntityCount();
        // With no stored entities, or no records in the shown month, both arrows are disabled, and
        // then only the today button changes the range.
        if (totalEntities == 0 || CollectionUtils.size(items) == 0) {
            // 没有数据时禁用导航按钮
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
        } else {
            // 检查是否可以导航到前一个/后一个数据
            PedometerEntity first = StepRecordManager.getInstance().getEntityAt(0);
            // Previous is enabled only while the oldest stored entity is dated before the month's
            // first record; next compares the entity from getEntityAt(-1) with the month's last
            // record in the same way.
            prevButton.setEnabled(first != null && first.getDate() < items.get(0).getDate());
            PedometerEntity last = StepRecordManager.getInstance().getEntityAt(-1);
            nextButton.setEnabled(last != null && last.getDate() > items.get(CollectionUtils.size(items) - 1).getDate());
        }
        // 根据启用状态设置透明度
        prevButton.setAlpha(prevButton.isEnabled() ? 1.0F : 0.3F);
        nextButton.setAlpha(nextButton.isEnabled() ? 1.0F : 0.3F);
        // 检查当前时间是否在月份范围内
        long currentDateKey = PedometerDates.toDateKey(System.currentTimeMillis());
        // Both bounds are inclusive, so the first and last day of the range count as inside the
        // month.
        inCurrentMonth = currentDateKey >= monthStart && currentDateKey <= monthEnd;
        // 当前月份时隐藏"今天"按钮
        todayView.setVisibility(inCurrentMonth ? View.GONE : View.VISIBLE);
    }

    /**
     * 更新日期范围文本
     * 显示当前月份的开始和结束日期
     */
    protected void updateRangeText() {
        StringBuilder builder = new StringBuilder();
        calendar.setTimeInMillis(PedometerDates.dateKeyToMillis(monthStart));
        // With English month names, March 2023 reads "Mar 1 - Mar 31" through the "MMM d" format.
        builder.append(dateFormat.format(calendar.getTime())).append(" - ");
        calendar.setTimeInMillis(PedometerDates.dateKeyToMillis(monthEnd));
        builder.append(dateFormat.format(calendar.getTime()));
        rangeText.setText(builder);
    }

    @Override
    protected void setupViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The range must exist before the base setup runs, so monthStart and monthEnd are valid
        // during it.
        initMonthRange();
        super.setupViews(view, inflater, savedInstanceState);
    }

    @Override
    protected ResumeTracker createTracker() {
        return new MonthEventHandler(this);
    }

    @Override
    protected int getMaxItemCount() {
        return 31;
    }

    @Override
    protected DaysHistogramView.TimeType getTimeType() {
        return DaysHistogramView.TimeType.Month;
    }

    /**
     * 处理按钮点击事件
     * 支持上一个/下一个月份导航和返回当前月份
     */
    @Override
    public void onClick(View v) {
        int actualMaximum;
        int viewId = v.getId();
        if (viewId == R.id.time_pre) {
            // 导航到上一个月
            calendar.setTimeInMillis(PedometerDates.dateKeyToMillis(monthStart));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // 处理跨年情况
            if (month == Calendar.JANUARY) {
                calendar.set(year - 1, Calendar.DECEMBER, 1);
            } else {
                calendar.set(year, month - 1, 1);
            }
        } else {
            // 导航到下一个月
            if (viewId != R.id.time_next) {
                // 返回当前月
                if (viewId == R.id.today) {
                    initMonthRange();
                    bindItems();
                    updateNavigation();
                    refreshAnimated();
                }
                return;
            }
            calendar.setTimeInMillis(PedometerDates.dateKeyToMillis(monthStart));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // 处理跨年情况
            if (month == Calendar.DECEMBER) {
                calendar.set(year + 1, Calendar.JANUARY, 1);
            } else {
                calendar.set(year, month + 1, 1);
            }
        }
        // 计算新月份的开始和结束日期
        long startOfMonth = calendar.getTimeInMillis();
        // The day count is read after moving to day 1 of the target month, so it is that month's
        // length: previous from March 2023 gives February 1 to February 28. Reading it before the
        // move would use the old month's length.
        actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), actualMaximum);
        long endOfMonth = calendar.getTimeInMillis();
        monthStart = PedometerDates.toDateKey(startOfMonth);
        monthEnd = PedometerDates.toDateKey(endOfMonth);
        bindItems();
        updateNavigation();
        refreshAnimated();
    }

    /**
     * 绑定数据项
     * 获取指定月份的数据并更新显示
     */
    @Override
    protected void bindItems() {
        // items is replaced, not merged, so no record from the previously shown month remains.
        List<PedometerEntity> entitiesInRange = StepRecordManager.getInstance().getEntitiesInRange(monthStart, monthEnd);
        items.clear();
        items.addAll(entitiesInRange);
        updateRangeText();
        super.bindItems();
    }
}
