/*
 * Shows step records for one seven-day week, held as PedometerDates date keys in startTime and
 * endTime. computeWeekRange places the current week by the week-first-day setting, and the
 * previous and next buttons move the range by seven days. bindItems reloads the week's records,
 * then refreshNavigation updates the arrows and inCurrentWeek. ReportEventReceiver, made in
 * createTracker, calls these same methods on bus events.
 */
package app.report;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.main.StepRecordManager;
import app.pedometer.PedometerDates;
import app.steps.ui.ResumeTracker;
import app.util.CollectionUtils;
import app.util.Logger;

import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.utils.SettingsUtils;
import com.prisario.stepcounter.view.histogram.DaysHistogramView;

import java.util.Calendar;
import java.util.List;

import tool.fitness.step.counter.pedometer.R;

public class WeekReportFragment extends ReportFragment {

    protected boolean inCurrentWeek = true;  // 正在查看的是否是本周数据
    protected long startTime;
    protected long endTime;


    /**
     * 计算出周数据的开始时间和截至时间
     */
    protected void computeWeekRange() {
        long startTimeStamp = System.currentTimeMillis();
        calendar.setTimeInMillis(startTimeStamp);
        // Calendar numbers the days Sunday 1 to Saturday 7. Each case subtracts whole days from
        // now to reach the week's first day.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // Only 6, 7 and 1 are handled; any other value leaves the week starting today.
        switch (SettingsUtils.getInstance().getWeekFirstDay()) {
            case 6: // 一周从周六开始
                if (dayOfWeek != Calendar.SATURDAY) {
                    // Saturday start: Wednesday (4) goes back 4 days to the previous Saturday.
                    startTimeStamp -= DateUtils.DAY_IN_MILLIS * dayOfWeek;
                }
                break;
            case 7: // 一周从周日开始
                // Sunday start: Tuesday (3) goes back 2 days, and Sunday (1) stays.
                startTimeStamp -= DateUtils.DAY_IN_MILLIS * (dayOfWeek - 1);
                break;
            case 1: // 一周从周一开始
                if (dayOfWeek == Calendar.SUNDAY) {
                    startTimeStamp -= 6 * DateUtils.DAY_IN_MILLIS;
                } else if (dayOfWeek != Calendar.MONDAY) {
                    // Monday start: Thursday (5) goes back 3 days.
                    startTimeStamp -= DateUtils.DAY_IN_MILLIS * (dayOfWeek - 1 - 1);
                }
                break;
        }

        // The end is six days after the start, so the range covers seven days inclusive.
        long endTimeStamp = startTimeStamp + 6 * DateUtils.DAY_IN_MILLIS;
        startTime = PedometerDates.toDateKey(startTimeStamp);
        endTime = PedometerDates.toDateKey(endTimeStamp);

        if (Logger.enabled) {
            Logger.d("DebugLog", "周数据 开始时间 = " + startTime);
            Logger.d("DebugLog", "周数据 结束时间 = " + endTime);
        }
    }

    /**
     * 更新左右按钮的显示状态
     */
    protected void refreshNavigation() {
        StepRecordManager manager = StepRecordManager.getInstance();
        // With no stored records, or nothing bound for this week, both arrows are disabled.
        if (manager.getEntityCount() == 0 || CollectionUtils.size(items) == 0) {
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
        } else {
            boolean enabled = false;
            PedometerEntity first = manager.getEntityAt(0);
            if (first != null) {
                long prevTime = first.getDate();
                // Previous is enabled only when the entity at index 0 is dated before the first
                // bound item. Next compares the entity returned for index -1 with the last bound
                // item.
                enabled = prevTime < items.get(0).getDate();
            }
            prevButton.setEnabled(enabled);

            enabled = false;
            PedometerEntity last = manager.getEntityAt(-1);
            if (last != null) {
                long lastTime = last.getDate();
                enabled = lastTime > items.get(CollectionUtils.size(items) - 1).getDate();
            }
            nextButton.setEnabled(enabled);
        }
        // Disabled arrows are dimmed to 30% opacity.
        prevButton.setAlpha(prevButton.isEnabled() ? 1f : 0.3f);
        nextButton.setAlpha(nextButton.isEnabled() ? 1f : 0.3f);

        long now = PedometerDates.toDateKey(System.currentTimeMillis());
        // ReportEventReceiver skips live step updates while this is false, and the today button
        // shows only then.
        inCurrentWeek = now >= startTime && now <= endTime;
        todayView.setVisibility(inCurrentWeek ? View.GONE : View.VISIBLE);
    }

    protected void refreshTitle() {
        StringBuilder builder = new StringBuilder();
        // startTime and endTime are date keys, so they are turned back into milliseconds before
        // formatting.
        calendar.setTimeInMillis(PedometerDates.dateKeyToMillis(startTime));
        builder.append(dateFormat.format(calendar.getTime()));
        builder.append(" - ");
        calendar.setTimeInMillis(PedometerDates.dateKeyToMillis(endTime));
        builder.append(dateFormat.format(calendar.getTime()));
        rangeText.setText(builder);
    }

    @Override
    protected void setupViews(View parent, LayoutInflater inflater, Bundle savedInstanceState) {
        // The range is set before base setup, so startTime and endTime already hold the current
        // week when it runs.
        computeWeekRange();
        super.setupViews(parent, inflater, savedInstanceState);
    }

    @Override
    protected ResumeTracker createTracker() {
        return new ReportEventReceiver(this);
    }

    @Override
    protected int getMaxItemCount() {
        return 7;
    }

    @Override
    protected DaysHistogramView.TimeType getTimeType() {
        return DaysHistogramView.TimeType.Week;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_pre:
                // The end is derived while the start is still in milliseconds, and only then are
                // both turned into date keys. Converting startTime first would mix a key with
                // milliseconds.
                startTime = PedometerDates.dateKeyToMillis(startTime) - 7 * DateUtils.DAY_IN_MILLIS;
                endTime = startTime + 6 * DateUtils.DAY_IN_MILLIS;
                startTime = PedometerDates.toDateKey(startTime);
                endTime = PedometerDates.toDateKey(endTime);
                bindItems();
                refreshNavigation();

                refreshAnimated();
                break;
            case R.id.time_next:
                startTime = PedometerDates.dateKeyToMillis(startTime) + 7 * DateUtils.DAY_IN_MILLIS;
                endTime = startTime + 6 * DateUtils.DAY_IN_MILLIS;
                startTime = PedometerDates.toDateKey(startTime);
                endTime = PedometerDates.toDateKey(endTime);
                bindItems();
                refreshNavigation();
                refreshAnimated();
                break;
            case R.id.today:
                // Jumps back to the week containing today.
                computeWeekRange();
                bindItems();
                refreshNavigation();
                refreshAnimated();
                break;
        }
    }

    @Override
    protected void bindItems() {
        // Replaces the bound items with the stored records from startTime to endTime. The title is
        // set before the base bindItems runs.
        List<PedometerEntity> list = StepRecordManager.getInstance().getEntitiesInRange(startTime, endTime);
        items.clear();
        items.addAll(list);
        refreshTitle();
        super.bindItems();
    }

}
