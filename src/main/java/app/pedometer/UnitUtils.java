/*
 * Converts between metric and imperial units, formats numbers and step totals for display, parses
 * numbers typed into text fields, and merges per-hour step records into a pedometer entity.
 */
package app.pedometer;

import android.text.Editable;
import android.text.TextUtils;

import com.prisario.stepcounter.entity.HourStepEntity;
import com.prisario.stepcounter.entity.PedometerEntity;

import java.text.DecimalFormat;

public class UnitUtils {
    /**
     * These formatters are shared. The # digits drop trailing zeros, so 2.0 prints as "2", and
     * 3.14159 with two decimals prints as "3.14".
     */
    public static final DecimalFormat oneDecimalFormat = new DecimalFormat("#.#");
    public static final DecimalFormat twoDecimalFormat = new DecimalFormat("#.##");

    public static int cmToInch(long cm) {
        // Divides as a float, then rounds: 10 cm gives 3.937, which rounds to 4.
        return Math.round(cm / 2.54f);
    }

    /**
     * With a non-negative source hour, replace true replaces the target's steps and cost and false
     * adds to them; the target's metrics are then rebuilt. With a negative hour only version, stamp
     * and weight are copied and steps stay untouched.
     */
    public static void mergeHourSteps(PedometerEntity entity, HourStepEntity source, HourStepEntity target, boolean replace) {
        if (source.getHour() >= 0) {
            target.setSteps(replace ? source.getSteps() : target.getSteps() + source.getSteps());
            target.setCostMS(replace ? source.getCostMS() : target.getCostMS() + source.getCostMS());
            // The target goes to EmptyHourStepHandler before StepCalculator rebuilds its metrics,
            // so both see the merged totals.
            EmptyHourStepHandler.handleHourStep(target);
            StepCalculator.fillHourMetrics(entity, target);
            return;
        }
        target.setVersion(source.getVersion());
        target.setStamp(source.getStamp());
        target.setWeight(source.getWeight());
    }

    public static String formatTwoDecimals(double d) {
        return twoDecimalFormat.format(d);
    }

    public static String formatOneDecimal(double d) {
        return oneDecimalFormat.format(d);
    }

    public static int inchToCm(long inches) {
        return Math.round(inches * 2.54f);
    }

    public static double kgToPound(double d) {
        return d * 2.2046226d;
    }

    public static long kgToPoundLong(long kg) {
        return Math.round(kg * 2.2046226d);
    }

    public static double kmToMile(double d) {
        return d / 1.6093440055847168d;
    }

    public static double poundToKg(double d) {
        return d * 0.4535924d;
    }

    public static long poundToKgLong(long pounds) {
        return Math.round(pounds * 0.4535924d);
    }

    public static String stepNumberFormated(long steps) {
        // Shows thousands with one truncated tenth. Example: 12345 splits into 12 and 345, giving
        // "12.3K"; 12050 leaves a rest of 50, below 100, so it gives "12K".
        long thousands = steps / 1000;
        long rest = steps % 1000;
        return String.valueOf(thousands) + (rest >= 100 ? "." + (rest / 100) : "") + "K";
    }

    public static int millisToMinute(long millis) {
        // Rounds to the nearest minute: 90000 ms is 1.5, which Math.round takes to 2.
        return Math.round(millis / 60000.0f);
    }

    public static float toFloat(Editable editable) {
        // Empty text and any parse failure both give 0, so callers cannot tell them apart from a
        // typed zero.
        if (TextUtils.isEmpty(editable.toString())) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(editable.toString());
        } catch (Exception unused) {
            return 0.0f;
        }
    }

    public static int toInteger(Editable editable) {
        if (TextUtils.isEmpty(editable.toString())) {
            return 0;
        }
        try {
            return Integer.parseInt(editable.toString());
        } catch (Exception unused) {
            return 0;
        }
    }
}
