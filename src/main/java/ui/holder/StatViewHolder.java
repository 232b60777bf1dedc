/*
 * Binds one of four summary tiles, chosen by position, from a today-steps provider: calories,
 * distance in km or miles, walking time in hours and minutes, and average speed. Each number is
 * formatted and joined with its unit. highlightValues then makes the numeric parts bold, 16 dp and
 * dark grey inside the full label. The provider is read on every bind, so rebinding shows current
 * values.
 */
package ui.holder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.pedometer.UnitUtils;
import app.listener.TodayStepsListener;
import app.util.DensityUtils;

import tool.fitness.step.counter.pedometer.R;
import com.prisario.stepcounter.utils.SettingsUtils;

public class StatViewHolder extends RecyclerView.ViewHolder{
    private final TextView value;
    private final TextView title;
    private final AppCompatImageView icon;
    private final TodayStepsListener provider;

    public StatViewHolder(View itemView, TodayStepsListener provider) {
        super(itemView);
        this.provider = provider;
        icon = itemView.findViewById(R.id.icon);
        value = itemView.findViewById(R.id.value);
        title = itemView.findViewById(R.id.title);
    }

    public void bind(int pos) {
        String  titleString;
        String valueString;
        // Positions outside 0 to 3 match no case and leave the views unchanged.
        switch (pos) {
            case 0:
                double calories = this.provider.getCalories();
                icon.setImageResource(R.drawable.ic_calories);
                titleString = itemView.getContext().getResources().getString(R.string.kcal);
                title.setText(titleString);
                valueString = UnitUtils.formatOneDecimal(calories);
                value.setText(buildSpannable(valueString+" "+titleString,valueString));

                break;
            case 1:
                icon.setImageResource(R.drawable.ic_distance);

                // Unit system 0 selects kilometres and any other value selects miles. The same
                // test picks the speed unit in case 3.
                titleString = itemView.getContext().getResources().getString(SettingsUtils.getInstance().getUnitSystem() == 0 ? R.string.unit_km : R.string.unit_miles);
                title.setText(titleString);
                double distance = this.provider.getDistance();
                valueString = UnitUtils.formatOneDecimal(distance);
                value.setText(buildSpannable(valueString+" "+titleString,valueString));
                break;
            case 2:
                icon.setImageResource(R.drawable.ic_time);

                title.setText(R.string.walking_time);
                long todayMillis = this.provider.getCostMs();
                // Example: 90 minutes gives hourStr "1" and minuteStr "30", which fill the
                // walking-time format in that order.
                int minutes = UnitUtils.millisToMinute(todayMillis);
                String format = itemView.getContext().getResources().getString(R.string.walking_time_format);
                String hourStr = String.valueOf(minutes / 60);
                String minuteStr = String.valueOf(minutes % 60);
                valueString = String.format(format, hourStr, minuteStr);

                // The hour is searched from the start and the minute from the end. For 1 h 1 min,
                // both digits are bolded instead of the first one twice.
                Spannable spannable = highlightValues(valueString, hourStr, minuteStr);
                value.setText(spannable);
                break;
            case 3:
                icon.setImageResource(R.drawable.is_speed);

                title.setText(R.string.average);
                String unit = SettingsUtils.getInstance().getUnitSystem() == 0 ? "km/h" : "mile/h";
                String average = "0";
                long costMillis = this.provider.getCostMs();
                // Converts milliseconds to hours: 1,800,000 ms is 0.5 h, so a distance of 2.0
                // gives an average of 4.0.
                double durationHours = costMillis / 3600000.0d;
                // A zero duration keeps the text "0" instead of dividing by zero, which for
                // doubles would give infinity or NaN.
                if (durationHours != 0.0d) {
                    average =  UnitUtils.formatOneDecimal(this.provider.getDistance() / durationHours);

                }
                value.setText(buildSpannable(average+" "+unit,average));
                break;
        }
    }
    /**
     * Bolds only the first occurrence of target, because the second value is null and adds no
     * span.
     */
    public SpannableStringBuilder buildSpannable(String source, String target) {
        return highlightValues(source,target, null);
    }

    /**
     * Both spans are bold at 16 dp converted to pixels. Each non-empty value
     * must occur in source, or setSpan receives a negative index.
     */
    public SpannableStringBuilder highlightValues(String source, String value1, String value2) {
        // The dp size is converted because TextAppearanceSpan takes its text size in pixels.
        int size = DensityUtils.dpToPx(itemView.getContext(), 16.0f);
        ColorStateList color = ColorStateList.valueOf(Color.parseColor("#333333"));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
        if (!TextUtils.isEmpty(value1)) {
            TextAppearanceSpan textAppearanceSpan1 = new TextAppearanceSpan(null, Typeface.BOLD, size, color, null);
            int index1 = source.indexOf(value1);
            spannableStringBuilder.setSpan(textAppearanceSpan1, index1, value1.length() + index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(value2)) {
            TextAppearanceSpan textAppearanceSpan2 = new TextAppearanceSpan(null, Typeface.BOLD, size, color, null);
            int index2 = source.lastIndexOf(value2);
            spannableStringBuilder.setSpan(textAppearanceSpan2, index2, index2 + value2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }


}
