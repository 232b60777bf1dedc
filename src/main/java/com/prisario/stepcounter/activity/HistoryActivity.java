/*
 * Shows a month of step history as a seven-column date grid, with totals for the whole month or
 * for one tapped day. The visible month is set by rangeStartDate and rangeEndDate, which the
 * previous, next and today buttons change. Each change is followed by loadEntities and then
 * refreshUi, so entityList and the cached totals always match the range before anything is drawn.
 * selectedEntity picks between day values and month totals in every getter that TodayStepsAdapter
 * reads. A menu item switches the date grid into a selection mode for deleting days, and the list
 * is reloaded when an EntitiesDeletedEvent arrives.
 */
package com.prisario.stepcounter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.HistoryAdapter;
import app.adapters.TodayStepsAdapter;
import app.adapters.WeekAdapter;

import com.prisario.stepcounter.base.BaseActivity;
import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.utils.SettingsUtils;
import com.prisario.stepcounter.view.CustomToolbarLayout;

import app.main.StepRecordManager;
import app.pedometer.PedometerDates;
import app.pedometer.WeekNames;
import app.util.CollectionUtils;
import app.util.Logger;
import ui.holder.HistoryViewHolder;
import app.event.EntitiesDeletedEvent;
import app.listener.TodayStepsListener;
import org.greenrobot.eventbus.Subscribe;
import app.language.LanguageUtil;
import androidx.core.content.res.ResourcesCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tool.fitness.step.counter.pedometer.R;

/**
 * Acts as the TodayStepsListener for the info grid, so the four getters below decide whether that
 * grid shows one day or the whole month.
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener, TodayStepsListener, HistoryAdapter.OnEntityClickListener {
    private final List<PedometerEntity> entityList = new ArrayList<>();
    /**
     * Epoch millis of the date shown in the header. It can differ from the selected entity,
     * because a tap in selection mode moves it without selecting a day.
     */
    private long selectedDateMillis;
    /**
     * Date key for day 1 of the visible month. onClick reads it to step to the previous or next
     * month.
     */
    private long rangeStartDate;
    private long rangeEndDate;
    /**
     * Month totals summed by loadEntities. They are shown only while selectedEntity is null.
     */
    private long totalSteps;
    private long totalCostMs;
    private double totalDistance;
    private double totalCalories;
    private TextView timeText; // 历史数据时间文本
    private AppCompatImageView preButton; // 历史数据 前一个日期按钮
    private AppCompatImageView nextButton; // 历史数据 后一个日期按钮
    private TextView todayButton; // 历史数据 回到今天按钮
    private final Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat monthDayFormat;
    private SimpleDateFormat monthFormat;
    private TextView stepsCountText;
    private MenuItem deleteMenuItem;
    private RecyclerView dateRecycler;
    private HistoryAdapter dateAdapter;
    private TodayStepsAdapter stepsInfoAdapter;
    /**
     * Null means month totals are shown and the header uses monthFormat. Otherwise the getters
     * return this day's values and the header shows month and day.
     */
    private PedometerEntity selectedEntity;

    /**
     * A date of 0 means no preselected day. initViews treats only positive values as a date key.
     */
    public static void start(Context context, long date) {
        Intent intent = new Intent(context, HistoryActivity.class);
        intent.putExtra("SelectEntityDate", date);
        context.startActivity(intent);
    }

    // 更新所有可见Holder的状态显示
    private void updateVisibleHolders() {
        // Updates only the holders now on screen, without rebinding them, so tapping a day does
        // not rebuild the whole grid.
        for (int i = 0; i < dateRecycler.getChildCount(); ++i) {
            View childView = dateRecycler.getChildAt(i);
            if (null != childView) {
                RecyclerView.ViewHolder childHolder = dateRecycler.getChildViewHolder(childView);
                if (childHolder instanceof HistoryViewHolder) {
                    ((HistoryViewHolder) childHolder).updateState(selectedEntity, dateAdapter.getSelectedEntities());
                }
            }
        }
    }

    // 刷新界面列表
    private void refreshUi() {
        // updateTimeControls reads entityList, so loadEntities must run before this. The current
        // entity is passed to the adapter before the entities, so the new list is bound with the
        // right highlight.
        updateTimeControls();
        updateTimeText();
        stepsCountText.setText(String.valueOf(getTotalSteps()));
        stepsInfoAdapter.notifyDataSetChanged();
        dateAdapter.setCurrentEntity(selectedEntity);
        dateAdapter.setEntities(entityList);
    }

    // 根据模式显示删除和确认图标
    private void updateDeleteMenu() {
        boolean active;
        // In selection mode the item becomes a confirm action. It is enabled only when at least
        // one day is selected. Outside selection mode it shows the delete icon and is always
        // enabled.
        if (dateAdapter.isSelectionMode()) {
            Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_confirm, getTheme());
            active = CollectionUtils.size(dateAdapter.getSelectedEntities()) > 0;
            if (icon != null) {
                // 0xFF333333 is the opaque tint and 0x80333333 is the same colour at about half
                // alpha, so an empty selection looks dimmed.
                icon.setColorFilter(active ? 0xFF333333 : 0x80333333, PorterDuff.Mode.SRC_IN);
            }
            deleteMenuItem.setIcon(icon);
        } else {
            active = true;
            deleteMenuItem.setIcon(R.drawable.ic_delete_24dp);
        }
        // deleteMenuItem is assigned only in onPrepareOptionsMenu, so this must not run before the
        // menu has been prepared.
        deleteMenuItem.setEnabled(active);
    }

    /**
     * Replaces entityList with the records between rangeStartDate and rangeEndDate. It zeroes
     * the totals before summing so that repeated calls do not add up across reloads.
     */
    private void loadEntities() {
        List<PedometerEntity> entities = StepRecordManager.getInstance().getEntitiesInRange(rangeStartDate, rangeEndDate);
        entityList.clear();
        entityList.addAll(entities);
        // 计算总量
        totalSteps = 0;
        totalCostMs = 0;
        totalDistance = 0.0d;
        totalCalories = 0.0d;
        for (PedometerEntity entity : entityList) {
            totalSteps += entity.getStepsWithCache();
            totalCostMs += entity.getCostMSWithCache();
            totalDistance += entity.getDistanceWithCache();
            totalCalories += entity.getCaloriesWithCache();
        }
    }

    private void initDateRecycler() {
        dateRecycler = findViewById(R.id.recycler_date);
        // Seven columns line each date up under the seven labels of the week grid built in
        // initWeekRecycler.
        dateRecycler.setLayoutManager(new GridLayoutManager(this, 7));
        dateAdapter = new HistoryAdapter(this);
        dateAdapter.setListener(this);
        dateRecycler.setAdapter(dateAdapter);
    }

    private void initStepsInfo() {
        RecyclerView infoRecycler = findViewById(R.id.steps_info);
        // Four columns for the items of TodayStepsAdapter, whose values come from the getters of
        // this activity.
        infoRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        stepsInfoAdapter = new TodayStepsAdapter(this, this);
        infoRecycler.setAdapter(stepsInfoAdapter);
    }

    private void initWeekRecycler() {
        String[] labels = WeekNames.getSimpleWeekNames();
        RecyclerView weekRecycler = findViewById(R.id.recycler_week);
        weekRecycler.setLayoutManager(new GridLayoutManager(this, 7));
        WeekAdapter weekAdapter = new WeekAdapter(this);
        weekAdapter.setWeekLabels(labels);
        weekRecycler.setAdapter(weekAdapter);
    }

    /**
     * Moves selectedDateMillis to targetMonth of targetYear and keeps its day of month, capped at
     * monthMaxDay. For example, the 31st moved to a 30-day month becomes the 30th. The time of day
     * is left unchanged.
     */
    private void setMonthKeepingDay(int targetYear, int targetMonth, int monthMaxDay) {
        calendar.setTimeInMillis(selectedDateMillis);
        int day = Math.min(monthMaxDay, calendar.get(Calendar.DAY_OF_MONTH));
        calendar.set(targetYear, targetMonth, day);
        selectedDateMillis = calendar.getTimeInMillis();
    }

    /**
     * Sets the range to the current month, from day 1 to its last day. rangeStartDate and
     * rangeEndDate hold date keys, not raw epoch millis, so they go through dateKeyToMillis
     * before reaching a Calendar.
     */
    private void loadMonthRange() {
        // The range always starts from the real current month, whatever month the selected date is
        // in.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR); // 获取当前年
        int month = calendar.get(Calendar.MONTH); // 获取当前月份
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // 获取月份天数

        // 设置日历为当前年月，第一天
        calendar.set(year, month, 1);
        // The time of day from currentTimeMillis stays on the Calendar. toDateKey is relied on to
        // reduce both values to whole days.
        long firstDayMillis = calendar.getTimeInMillis();
        // 设置日历为当前年月，最后一天
        calendar.set(year, month, maxDay);
        long lastDayMillis = calendar.getTimeInMillis();

        rangeStartDate = PedometerDates.toDateKey(firstDayMillis);
        rangeEndDate = PedometerDates.toDateKey(lastDayMillis);

        if (Logger.DEBUG) {
            Logger.d("DevLog", "历史数据 开始时间 = " + rangeStartDate);
            Logger.d("DevLog", "历史数据 结束时间 = " + rangeEndDate);
        }
    }

    private void updateTimeText() {
        // Day format when a single entity is selected, month-only format when month totals are
        // shown.
        if (selectedEntity != null) {
            timeText.setText(monthDayFormat.format(selectedDateMillis));
        } else {
            timeText.setText(monthFormat.format(selectedDateMillis));
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Both formats use the app's chosen locale from LanguageUtil rather than the system
        // default, so month names follow the in-app language.
        monthDayFormat = new SimpleDateFormat("MMM d", LanguageUtil.getLocale());
        monthFormat = new SimpleDateFormat("MMM", LanguageUtil.getLocale());
        loadMonthRange();
        loadEntities();

        // The extra is a date key, not millis. It is converted with dateKeyToMillis before being
        // compared with entity.getDateMillis.
        long selectedEntityDate = getIntent().getLongExtra("SelectEntityDate", 0);
        if (selectedEntityDate > 0) {
            selectedDateMillis = PedometerDates.dateKeyToMillis(selectedEntityDate);
            // A day is selected only if its record falls in the current month loaded above. A date
            // from another month leaves selectedEntity null, and the totals for the month are
            // shown.
            for (PedometerEntity entity : entityList) {
                if (selectedDateMillis == entity.getDateMillis()) {
                    selectedEntity = entity;
                }
            }
        } else {
            selectedDateMillis = System.currentTimeMillis();
        }

        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setupBackNavigation(this, getResources().getString(R.string.history));

        preButton = findViewById(R.id.time_pre);
        preButton.setOnClickListener(this);
        timeText = findViewById(R.id.time_text);
        nextButton = findViewById(R.id.time_next);
        nextButton.setOnClickListener(this);
        todayButton = findViewById(R.id.today);
        todayButton.setOnClickListener(this);

        stepsCountText = findViewById(R.id.steps_count);
        initStepsInfo();
        initWeekRecycler();
        initDateRecycler();
        // All views and adapters must exist before this point, because refreshUi touches every one
        // of them.
        refreshUi();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    /**
     * Unlike getDistance, step count is not a listener override. It is also called directly to
     * fill stepsCountText.
     */
    public long getTotalSteps() {
        if (selectedEntity != null) {
            return selectedEntity.getStepsWithCache();
        }
        return totalSteps;
    }

    @Override
    public long getCostMs() {
        if (selectedEntity != null) {
            return selectedEntity.getCostMSWithCache();
        }
        return totalCostMs;
    }

    @Override
    public double getCalories() {
        if (selectedEntity != null) {
            return selectedEntity.getCaloriesWithCache();
        }
        return totalCalories;
    }

    @Override
    public double getDistance() {
        if (selectedEntity != null) {
            // Both branches go through convertDistance, so the unit follows the user setting
            // whether a day or the month is shown.
            return SettingsUtils.getInstance().convertDistance(selectedEntity.getDistanceWithCache());
        }
        return SettingsUtils.getInstance().convertDistance(totalDistance);
    }

    @Override
    public void onEntityClick(View view, int position, PedometerEntity entity) {
        // The header date follows every tap, in both selection mode and normal mode.
        selectedDateMillis = entity.getDateMillis();
        if (dateAdapter.isSelectionMode()) {
            dateAdapter.toggleSelection(entity);
            updateDeleteMenu();
        } else {
            // Days are compared with getDate, not by reference. A second tap on the same day
            // clears the selection and returns to month totals.
            if (selectedEntity != null && selectedEntity.getDate() == entity.getDate()) {
                selectedEntity = null;
            } else {
                selectedEntity = entity;
            }
            dateAdapter.setCurrentEntity(selectedEntity);
        }
        updateTimeText();
        stepsCountText.setText(String.valueOf(getTotalSteps()));
        stepsInfoAdapter.notifyDataSetChanged();
        updateVisibleHolders();
    }

    /**
     * 更新时间控制按钮的状态和可见性
     */
    protected void updateTimeControls() {
        // Month paging is disabled in selection mode, so the set of selectable entities cannot
        // change while days are being picked.
        if (dateAdapter.isSelectionMode()) {
            todayButton.setVisibility(View.GONE);
            preButton.setEnabled(false);
            nextButton.setEnabled(false);
        } else {
            todayButton.setVisibility(View.VISIBLE);
            // With no stored records or nothing in this month, both arrows are disabled.
            if (StepRecordManager.getInstance().getEntityCount() == 0 || CollectionUtils.size(entityList) == 0) {
                preButton.setEnabled(false);
                nextButton.setEnabled(false);
            } else {
                PedometerEntity firstEntity = StepRecordManager.getInstance().getEntityAt(0);
                // Previous is enabled only if the store's first record is older than the first
                // record shown. Older months without data are not reachable this way.
                preButton.setEnabled(firstEntity != null && firstEntity.getDate() < entityList.get(0).getDate());
                PedometerEntity lastEntity = StepRecordManager.getInstance().getEntityAt(-1);
                // getEntityAt(-1) is compared with the last shown record. Next is enabled only
                // when that stored record is newer than anything in this month.
                nextButton.setEnabled(lastEntity != null && lastEntity.getDate() > entityList.get(CollectionUtils.size(entityList) - 1).getDate());
            }
        }
        // Disabled arrows stay visible but fade to 30% alpha.
        preButton.setAlpha(preButton.isEnabled() ? 1.0f : 0.3f);
        nextButton.setAlpha(nextButton.isEnabled() ? 1.0f : 0.3f);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and restores the menu and arrows. Only outside
        // selection mode does it close the screen.
        if (dateAdapter.isSelectionMode()) {
            dateAdapter.setSelectionMode(false, true);
            updateDeleteMenu();
            updateTimeControls();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.time_pre) { // 点击前一个月按钮，加载上个月的数据
            // Starts from day 1 of the visible month. Moving from day 1 avoids Calendar rolling an
            // invalid day, such as the 31st, into the following month.
            calendar.setTimeInMillis(PedometerDates.dateKeyToMillis(rangeStartDate));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // January steps back to December of the previous year. Every other month steps back by
            // one within the same year.
            if (month == Calendar.JANUARY) {
                calendar.set(year - 1, Calendar.DECEMBER, 1);
            } else {
                calendar.set(year, month - 1, 1);
            }
        } else if (v.getId() == R.id.time_next) { // 点击后一个月按钮
            // Next also works from rangeStartDate and sets day 1. December rolls to January of the
            // next year.
            calendar.setTimeInMillis(PedometerDates.dateKeyToMillis(rangeStartDate));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            if (month == Calendar.DECEMBER) {
                calendar.set(year + 1, Calendar.JANUARY, 1);
            } else {
                calendar.set(year, month + 1, 1);
            }
        } else if (v.getId() == R.id.today) { // 点击回到今天按钮
            loadMonthRange();
            loadEntities();
            // A round trip through a date key puts today into the same form as
            // entity.getDateMillis, so the equality check below can find today's record.
            selectedDateMillis = PedometerDates.dateKeyToMillis(PedometerDates.toDateKey(System.currentTimeMillis()));
            for (PedometerEntity entity : entityList) {
                if (selectedDateMillis == entity.getDateMillis()) {
                    selectedEntity = entity;
                }
            }
            // return skips the month calculation below, because loadMonthRange has already set the
            // range to the current month.
            refreshUi();
            return;
        } else {
            return;
        }

        // 计算新月份范围
        long newMonthStart = calendar.getTimeInMillis();
        // The calendar now holds day 1 of the target month, so this is the length of that month.
        // For example, moving into a 30-day month gives a range of day 1 to day 30.
        int newMonthMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), newMonthMaxDay);
        long newMonthEnd = calendar.getTimeInMillis();

        rangeStartDate = PedometerDates.toDateKey(newMonthStart);
        rangeEndDate = PedometerDates.toDateKey(newMonthEnd);
        loadEntities(); // 加载历史数据
        // Keeps the header on the same day of month in the new month. For example, the 31st
        // becomes the 30th in a 30-day month.
        setMonthKeepingDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), newMonthMaxDay);
        // Paging always drops any day selection, so month totals are shown for the new month.
        selectedEntity = null;
        refreshUi();
    }

    @Subscribe
    public void onEvent(EntitiesDeletedEvent event) {
        // Leaves selection mode before reloading, so updateDeleteMenu shows the plain delete icon
        // again.
        try {
            // 无可选，退出选择模式
            dateAdapter.setSelectionMode(false, false);
            updateDeleteMenu();

            loadEntities();
            refreshUi();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.delete) {
            if (dateAdapter.isSelectionMode()) {
                if (CollectionUtils.size(dateAdapter.getSelectedEntities()) > 0) {
                    // This does not reload the list. The reload here happens in onEvent when an
                    // EntitiesDeletedEvent is received.
                    StepRecordManager.getInstance().deleteEntities(dateAdapter.getSelectedEntities());
                } else {
                    dateAdapter.setSelectionMode(false, true);
                    updateDeleteMenu();
                }
            } else {
                // Entering selection mode first clears any day selection and brings the header and
                // info grid back to month totals.
                selectedEntity = null;
                updateTimeText();
                stepsCountText.setText(String.valueOf(getTotalSteps()));
                stepsInfoAdapter.notifyDataSetChanged();

                dateAdapter.setCurrentEntity(null);
                dateAdapter.setSelectionMode(true, true);
                updateDeleteMenu();
            }
            // Runs after every delete-item action, so the arrows and today button match the
            // selection mode just set.
            updateTimeControls();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each prepare, so deleteMenuItem always points at the item that is
        // currently shown.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_history_activity, menu);
        deleteMenuItem = menu.findItem(R.id.delete);
        return super.onPrepareOptionsMenu(menu);
    }
}
