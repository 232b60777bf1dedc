/*
 * Lets the user pick a calendar date from January 1 two years before the current year up to today,
 * using three linked number pickers for year, month and day. The limits are read from the clock
 * once, at construction. Changing the year rebuilds the month range and then the day range, while
 * changing the month rebuilds only the day range, so the upper bounds shrink to today's month and
 * day when the current year and month are picked. On save, the chosen date goes to the
 * DateCallback as epoch milliseconds plus a string formatted with PedometerDates.DATE_KEY_FORMAT.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import java.util.Calendar;

import app.pedometer.PedometerDates;
import app.pedometer.TypefaceHolder;

import app.util.Logger;

import tool.fitness.step.counter.pedometer.R;

public class DatePickerDialog extends BaseDialog implements NumberPickerView.OnValueChangeListener {
    /**
     * Fixed bounds taken from the clock once; maxMonth is 1-based because Calendar.MONTH counts
     * from 0, hence the +1.
     */
    private final int minYear, maxYear, maxMonth, maxDay;
    private NumberPickerView yearPicker, monthPicker, dayPicker;


    public DatePickerDialog(Activity activity) {
        super(activity);
        Calendar calendar = Calendar.getInstance();
        maxYear = calendar.get(Calendar.YEAR);
        minYear = maxYear - 2;
        maxMonth = calendar.get(Calendar.MONTH) + 1;
        maxDay = calendar.get(Calendar.DAY_OF_MONTH);
        initPickers();
    }

    /**
     * Resets all three pickers to their full range with today's date selected, since a selection
     * of -1 picks the maximum of each range.
     */
    private void initPickers() {
        setPickerRange(yearPicker, minYear, maxYear, -1);
        setPickerRange(monthPicker, 1, maxMonth, -1);
        setPickerRange(dayPicker, 1, maxDay, -1);
    }

    /**
     * Rebuilds a picker's range and labels, then selects a value. The max is first collapsed to
     * min, and the order of setting labels and max depends on whether the new label count reaches
     * the picker's current raw content size, so the label array and the min–max span stay
     * consistent in length at each step. Example: min 1 and max 31 give the labels "1" to "31".
     */
    private void setPickerRange(NumberPickerView pickerView, int min, int max, int selected) {
        int rawMaxContentSize = pickerView.getRawContentSize();
        pickerView.setMinValue(min);
        pickerView.setMaxValue(min);
        int count = max - min + 1;
        String[] values = new String[count];
        for (int i = min; i <= max; i++) {
            values[i - min] = String.valueOf(i);
        }
        if (count >= rawMaxContentSize) {
            pickerView.setDisplayedValues(values);
            pickerView.setMaxValue(max);
        } else {
            pickerView.setMaxValue(max);
            pickerView.setDisplayedValues(values);
        }
        // A negative selection picks the last value
        int maxValue = pickerView.getMaxValue();
        // A non-negative selection above the new max is clamped down, e.g. day 31 becomes 28 when
        // February of a non-leap year is picked.
        selected = selected >= 0 ? Math.min(selected, maxValue) : maxValue;
        pickerView.setValue(selected);
    }


    /**
     * The current year and month cap the day at today; any other month uses its real length, found
     * with Calendar.getActualMaximum on day 1 of that month. The month picker is 1-based, so it is
     * shifted down by one for Calendar.
     */
    private void updateDays(int year, int month) {
        int min = 1;
        int max;
        if (year == maxYear && month == maxMonth) {
            max = maxDay;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
            max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        setPickerRange(dayPicker, min, max, dayPicker.getValue());
    }

    /**
     * Only the current year is capped at the current month; earlier years allow all 12 months.
     */
    private void updateMonths(int year) {
        int min = 1;
        int max;
        if (year == maxYear) {
            max = maxMonth;
        } else {
            max = 12;
        }
        setPickerRange(monthPicker, min, max, monthPicker.getValue());
    }


    private void applyTypeface(NumberPickerView pickerView) {
        pickerView.setContentTextTypeface(TypefaceHolder.getInstance().getBoldTypeface(activity));
        pickerView.setHintTextTypeface(TypefaceHolder.getInstance().getBoldTypeface(activity));
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // Months must be rebuilt before days, because the day range reads the month value, which
        // may just have been clamped.
        if (yearPicker == picker) {
            updateMonths(yearPicker.getValue());
            updateDays(yearPicker.getValue(), monthPicker.getValue());
            return;
        }
        if (monthPicker == picker) {
            updateDays(yearPicker.getValue(), monthPicker.getValue());
        }
    }

    @Override
    public void buildContent() {
        View view = View.inflate(activity, R.layout.dialog_time_picker, null);
        yearPicker = view.findViewById(R.id.year);
        yearPicker.setOnValueChangedListener(this);
        applyTypeface(yearPicker);
        monthPicker = view.findViewById(R.id.month);
        monthPicker.setOnValueChangedListener(this);
        applyTypeface(monthPicker);
        dayPicker = view.findViewById(R.id.date);
        dayPicker.setOnValueChangedListener(this);
        applyTypeface(dayPicker);
        builder.title = activity.getString(R.string.date);
        builder.customView = view;
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(R.string.save);
    }

    public void setCallback(DateCallback callback) {
        this.callback = callback;
    }

    public void setTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        setCalendar(calendar);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance carries the current time of day, and set(year, month, day) leaves
        // the hour, minute, second and millisecond as they are, so the resulting time keeps the
        // clock time of the moment of saving.
        calendar.set(this.yearPicker.getValue(), this.monthPicker.getValue() - 1, this.dayPicker.getValue());
        long time = calendar.getTime().getTime();
        String date = PedometerDates.DATE_KEY_FORMAT.format(time);
        Logger.d("DevLog", date);
        if (this.callback != null) {
            this.callback.onDateSelected(time, date);
        }
        dismissIfShowing();
    }

    private DateCallback callback;

    /**
     * Setting the year before the months, and the month before the days, matters because each
     * update clamps its range against the value above it.
     */
    public void setCalendar(Calendar value) {
        long time = value.getTime().getTime();
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.set(minYear, Calendar.JANUARY, 1, 0, 0, 0);
        minCalendar.set(Calendar.MILLISECOND, 0);
        Calendar currentCalendar = Calendar.getInstance();
        long min = minCalendar.getTime().getTime();
        long max = currentCalendar.getTime().getTime();
        // The span runs from midnight of January 1 of minYear up to, but not including, now.
        // Anything outside it falls back to today.
        if (!(time >= min && time < max)) {
            initPickers();
        } else {
            int year = value.get(Calendar.YEAR);
            int month = value.get(Calendar.MONTH) + 1;
            int day = value.get(Calendar.DAY_OF_MONTH);
            this.yearPicker.setValue(year);
            updateMonths(year);
            this.monthPicker.setValue(month);
            updateDays(year, month);
            this.dayPicker.setValue(day);
        }
    }

    public interface DateCallback {
        void onDateSelected(long time, String dateString);
    }
}
