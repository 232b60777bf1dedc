/*
 * Base of the day and month reports. It finds the navigation views and four summary rows with
 * their histograms, and keeps one shared items list that subclasses refill before calling
 * bindItems. bindItems sums the items into the four totals and hands the list to every histogram,
 * while refreshHistograms recomputes the totals and redraws without rebinding. Subclasses supply
 * the time type, the maximum bar count and the click handling. Each histogram is configured once
 * during setup from those values and from the unit system in SettingsUtils.
 */
package app.report;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.stepcounter.utils.SettingsUtils;
import com.prisario.stepcounter.view.histogram.DaysHistogramView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.event.UnitSystemChangedEvent;
import app.language.LanguageUtil;
import app.model.DailyRecord;
import app.pedometer.UnitUtils;
import app.steps.ui.StepFragment;

import tool.fitness.step.counter.pedometer.R;

/**
 * 报表基础 Fragment，显示统计数据
 * 使用 DaysHistogramView 展示步数、卡路里、距离、时间等统计图表
 */
public abstract class ReportFragment extends StepFragment implements View.OnClickListener {

    // 日期格式化器
    protected SimpleDateFormat dateFormat;
    // 今天按钮
    protected TextView todayView;
    // 上一个按钮
    protected AppCompatImageView prevButton;
    // 日期范围文本
    protected TextView rangeText;
    // 下一个按钮
    protected AppCompatImageView nextButton;
    // 步数值显示
    protected TextView stepsValue;
    // 步数直方图视图
    protected DaysHistogramView<DailyRecord> stepsHistogram;
    // 卡路里值显示
    protected TextView caloriesValue;
    // 卡路里直方图视图
    protected DaysHistogramView<DailyRecord> caloriesHistogram;
    // 时间值显示
    protected TextView timeValue;
    // 时间直方图视图
    protected DaysHistogramView<DailyRecord> timeHistogram;
    // 距离值显示
    protected TextView distanceValue;
    // 距离单位显示
    protected TextView distanceUnit;
    // 距离直方图视图
    protected DaysHistogramView<DailyRecord> distanceHistogram;

    // 数据项列表
    protected final List<DailyRecord> items = new ArrayList<>();
    // 日历对象，用于日期操作
    protected final Calendar calendar = Calendar.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report_child_base;
    }

    @Override
    protected void setupViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.setupViews(view, inflater, savedInstanceState);

        // Abbreviated month and day in the app's chosen locale; both subclasses use it for the
        // range text.
        dateFormat = new SimpleDateFormat("MMM d", LanguageUtil.getLocale());

        // 初始化导航按钮（今天、上一个、下一个）
        todayView = view.findViewById(R.id.today);
        todayView.setOnClickListener(this);

        prevButton = view.findViewById(R.id.time_pre);
        prevButton.setOnClickListener(this);

        rangeText = view.findViewById(R.id.time_text);

        nextButton = view.findViewById(R.id.time_next);
        nextButton.setOnClickListener(this);

        // 初始化各个数据视图
        initSteps(view);
        initCalories(view);
        initTime(view);
        initDistance(view);
    }

    /**
     * 获取最大显示项数（由子类实现）
     */
    protected abstract int getMaxItemCount();

    /**
     * 获取时间类型（由子类实现）
     */
    protected abstract DaysHistogramView.TimeType getTimeType();

    @Override
    public void onClick(View v) {
        // 由子类实现具体点击逻辑
    }

    /**
     * 初始化卡路里视图
     */
    protected void initCalories(View view) {
        View calories = view.findViewById(R.id.calories_title);
        caloriesValue = calories.findViewById(R.id.value);
        // 绑定卡路里摘要信息
        bindSummary(calories, R.drawable.ic_calories, R.string.calories, activity.getResources().getString(R.string.kcal), 0xFF1DB262);
        // 配置卡路里直方图
        caloriesHistogram = view.findViewById(R.id.calories_histogram);
        caloriesHistogram.setDataType(DaysHistogramView.DataType.Calories);
        caloriesHistogram.setTimeType(getTimeType());
        caloriesHistogram.setAutoCalculateIndicatorSize(false);
        caloriesHistogram.setMaxItemCount(getMaxItemCount());
        caloriesHistogram.setCritical(1000);
        caloriesHistogram.setMultiplierValue(10);
        caloriesHistogram.setDecimalFormat(UnitUtils.twoDecimalFormat);
        caloriesHistogram.setThemeColor(0xFF1DB262);
    }

    /**
     * 初始化距离视图
     */
    protected void initDistance(View view) {
        View distance = view.findViewById(R.id.distance_title);
        distanceValue = distance.findViewById(R.id.value);
        distanceUnit = distance.findViewById(R.id.unit);
        // 根据单位制显示距离单位（公里或英里）
        bindSummary(distance, R.drawable.ic_distance, R.string.distance, SettingsUtils.getInstance().getUnitSystem() == 0 ? unitKm : unitMiles, 0xFFFFB610);
        // 配置距离直方图
        distanceHistogram = view.findViewById(R.id.distance_histogram);
        distanceHistogram.setDataType(DaysHistogramView.DataType.Distance);
        distanceHistogram.setTimeType(getTimeType());
        distanceHistogram.setAutoCalculateIndicatorSize(false);
        distanceHistogram.setMaxItemCount(getMaxItemCount());
        // These values are set once here; refreshDistance sets them again when the unit system
        // changes.
        distanceHistogram.setCritical(SettingsUtils.getInstance().getUnitSystem() == 0 ? 1000 : 1609);
        distanceHistogram.setMultiplierValue(SettingsUtils.getInstance().getUnitSystem() == 0 ? 1000 : 1609);
        distanceHistogram.setDecimalFormat(UnitUtils.oneDecimalFormat);
        distanceHistogram.setThemeColor(0xFFFFB610);
    }

    /**
     * 初始化步数视图
     */
    protected void initSteps(View view) {
        View steps = view.findViewById(R.id.steps_title);
        stepsValue = steps.findViewById(R.id.value);
        int colorPrimary = getResources().getColor(R.color.theme_color);
        // 绑定步数摘要信息
        bindSummary(steps, R.drawable.ic_step, R.string.steps_title, stepsLabel, colorPrimary);
        // 配置步数直方图
        stepsHistogram = view.findViewById(R.id.steps_histogram);
        stepsHistogram.setDataType(DaysHistogramView.DataType.Steps);
        stepsHistogram.setTimeType(getTimeType());
        // Only the steps histogram turns on setLongWithK.
        stepsHistogram.setLongWithK(true);
        stepsHistogram.setAutoCalculateIndicatorSize(false);
        stepsHistogram.setMaxItemCount(getMaxItemCount());
        stepsHistogram.setCritical(1000);
        stepsHistogram.setThemeColor(colorPrimary);
    }

    /**
     * 初始化时间视图
     */
    protected void initTime(View view) {
        View time = view.findViewById(R.id.time_title);
        timeValue = time.findViewById(R.id.value);
        // 绑定时间摘要信息（分钟）
        bindSummary(time, R.drawable.ic_time, R.string.time, getResources().getString(R.string.min), 0xFF8759EA);
        // 配置时间直方图
        timeHistogram = view.findViewById(R.id.time_histogram);
        timeHistogram.setDataType(DaysHistogramView.DataType.Time);
        timeHistogram.setTimeType(getTimeType());
        timeHistogram.setAutoCalculateIndicatorSize(false);
        timeHistogram.setMaxItemCount(getMaxItemCount());
        timeHistogram.setCritical(600000L);  // 10分钟的毫秒数
        timeHistogram.setDecimalFormat(UnitUtils.oneDecimalFormat);
        timeHistogram.setThemeColor(0xFF8759EA);
    }

    /**
     * 刷新距离视图
     */
    public void refreshDistance(UnitSystemChangedEvent event) {
        // Updates only the distance row and histogram, and sums getDistance rather than the cached
        // getter that updateTotals uses.
        SettingsUtils settings = SettingsUtils.getInstance();
        distanceUnit.setText(settings.getUnitSystem() == 0 ? unitKm : unitMiles);
        // 计算总距离并转换为当前单位制
        double distance = 0;
        for (DailyRecord record : items) {
            distance += record.getDistance();
        }
        distanceValue.setText(UnitUtils.formatOneDecimal(settings.convertDistance(distance)));
        // 刷新距离直方图
        distanceHistogram.setCritical(settings.getUnitSystem() == 0 ? 1000 : 1609);
        distanceHistogram.setMultiplierValue(settings.getUnitSystem() == 0 ? 1000 : 1609);
        distanceHistogram.refresh();
    }

    /**
     * 刷新所有直方图视图
     */
    public void refreshHistograms() {
        // Recomputes all four totals from items before redrawing; the histograms keep the list
        // handed to them in the last bindItems.
        updateTotals();
        stepsHistogram.refresh();
        caloriesHistogram.refresh();
        timeHistogram.refresh();
        distanceHistogram.refresh();
    }

    /**
     * 绑定数据项到所有视图
     */
    protected void bindItems() {
        // Call this after items has been refilled; the totals are computed from the new items
        // before the list goes to the histograms.
        updateTotals();
        // 将数据项设置到各个直方图
        stepsHistogram.setItemList(items);
        caloriesHistogram.setItemList(items);
        timeHistogram.setItemList(items);
        distanceHistogram.setItemList(items);
    }

    /**
     * 绑定摘要信息到视图
     * @param title 标题视图
     * @param iconResId 图标资源ID
     * @param titleResId 标题文本资源ID
     * @param unit 单位文本
     * @param colorPrimary 主色调
     */
    protected void bindSummary(View title, int iconResId, int titleResId, String unit, int colorPrimary) {
        // 设置图标
        AppCompatImageView imageView = title.findViewById(R.id.icon);
        // SRC_IN keeps the icon's shape, its alpha, and replaces its colours with colorPrimary.
        imageView.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_IN);
        imageView.setImageResource(iconResId);
        // 设置标题
        TextView titleText = title.findViewById(R.id.title);
        titleText.setTextColor(colorPrimary);
        titleText.setText(titleResId);
        // 设置单位
        TextView unitText = title.findViewById(R.id.unit);
        unitText.setText(unit);
    }

    /**
     * 更新总计值显示
     */
    protected void updateTotals() {
        long totalSteps = 0;
        double totalCalories = 0;
        long totalTime = 0;
        double totalDistance = 0;

        // 累加所有数据项的统计值
        for (DailyRecord item : items) {
            // Sums use the cached getters. Time is summed in milliseconds and converted by
            // millisToMinute only for display; steps are shown as a plain count, so records with
            // 1200 and 800 steps show 2000.
            totalSteps += item.getStepsWithCache();
            totalCalories += item.getCaloriesWithCache();
            totalTime += item.getCostMSWithCache();
            totalDistance += item.getDistanceWithCache();
        }

        // 更新各个视图的值
        stepsValue.setText(String.valueOf(totalSteps));
        caloriesValue.setText(UnitUtils.formatOneDecimal(totalCalories));
        timeValue.setText(UnitUtils.formatOneDecimal(UnitUtils.millisToMinute(totalTime)));
        // Distance is converted by SettingsUtils for display, and the unit label is set again on
        // each call so it matches the current unit system.
        distanceValue.setText(UnitUtils.formatOneDecimal(SettingsUtils.getInstance().convertDistance(totalDistance)));
        distanceUnit.setText(SettingsUtils.getInstance().getUnitSystem() == 0 ? unitKm : unitMiles);
    }

    /**
     * 刷新并启用动画
     */
    protected void refreshAnimated() {
        // Always passes true, so navigation always asks for animation, while resume does so only
        // the first time.
        animateHistograms(true);
    }

    /**
     * 设置直方图动画状态
     * @param animated 是否启用动画
     */
    protected void animateHistograms(boolean animated) {
        // The flag goes unchanged to setVisibleToUser on all four histograms.
        stepsHistogram.setVisibleToUser(animated);
        caloriesHistogram.setVisibleToUser(animated);
        timeHistogram.setVisibleToUser(animated);
        distanceHistogram.setVisibleToUser(animated);
    }
}
