/*
 * Lets the user enter a height in centimeters or in feet and inches, keeping both values in sync.
 * A unit picker (0 = cm, 1 = ft+in) decides whether the integer picker shows centimeters or feet,
 * and whether the inch picker and its quote mark are visible. Each picker change recomputes
 * heightCm and heightInches, converting one from the other with UnitUtils. Saving hands the unit
 * index and both values to the HeightCallback. setHeight uses the pickers, so it must come after
 * buildContent has run.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import app.pedometer.TypefaceHolder;
import app.pedometer.UnitUtils;

import tool.fitness.step.counter.pedometer.R;

public class HeightDialog extends BaseDialog implements NumberPickerView.OnValueChangeListener {
   private View quoteView;
   private NumberPickerView unitPicker;
   private NumberPickerView integerPicker;
   private NumberPickerView decimalPicker;
   /**
    * The current height is kept in both units; heightInches is a total, e.g. 5 ft 7 in is stored
    * as 67.
    */
   private int heightCm;
   private int heightInches;
   
    public HeightDialog(Activity activity) {
        super(activity);
    }

    /**
     * Centimeter mode allows 25 to 250. Imperial mode shows whole feet from 0 to 8, taken from the
     * total inches by integer division (67 / 12 = 5). The inch picker is rebuilt afterwards
     * because its range depends on the feet.
     */
    private void updateIntegerPicker(int unit) {
        int min = unit == 0 ? 25 : 0;
        int max = unit == 0 ? 250 : 8;
        int selected = unit == 0 ? heightCm : (heightInches / 12);
        setPickerRange(integerPicker, min, max, selected);
        updateDecimalPicker(unit);
    }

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
        // Unlike a plain clamp to max, the selection is also raised to min, e.g. 0 inches becomes
        // 10 when the range is 10 to 11.
        selected = Math.max(min, Math.min(selected, pickerView.getMaxValue()));
        pickerView.setValue(selected);
    }

    /**
     * The inch range keeps the total within 10 to 98 inches: 0 ft allows 10–11 in, 8 ft allows 0–2
     * in (98 in total), and any other feet value allows 0–11. In cm mode the picker is hidden and
     * collapsed to the single value 0.
     */
    private void updateDecimalPicker(int unit) {
        if (unit == 0) {
            quoteView.setVisibility(View.GONE);
            decimalPicker.setVisibility(View.GONE);
            setPickerRange(decimalPicker, 0, 0, 0);
        } else {
            quoteView.setVisibility(View.VISIBLE);
            decimalPicker.setVisibility(View.VISIBLE);
            int feet = heightInches / 12;
            int min;
            int max;
            if (feet == 8) {
                min = 0;
                max = 2;
            } else if (feet == 0) {
                min = 10;
                max = 11;
            } else {
                min = 0;
                max = 11;
            }
            setPickerRange(decimalPicker, min, max, heightInches % 12);
        }
    }
    
    private void applyTypeface(NumberPickerView pickerView) {
        pickerView.setContentTextTypeface(TypefaceHolder.getInstance().getBoldTypeface(activity));
        pickerView.setHintTextTypeface(TypefaceHolder.getInstance().getBoldTypeface(activity));
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        if (unitPicker == picker) {
            updateIntegerPicker(unitPicker.getValue());
            return;
        }
        // Keep both the metric and the imperial value in sync
        if (unitPicker.getValue() == 0) {
            heightCm = integerPicker.getValue();
            heightInches = UnitUtils.cmToInch(heightCm);
        } else {
            heightInches = integerPicker.getValue() * 12 + decimalPicker.getValue();
            heightInches = Math.min(98, Math.max(10, heightInches));
            heightCm = UnitUtils.inchToCm(heightInches);
        }
        // Only a feet change alters the inch range; an inch change leaves the range as it is.
        if (integerPicker == picker) {
            updateDecimalPicker(unitPicker.getValue());
        }
    }

    @Override
    public void buildContent() {
        View view = View.inflate(activity, R.layout.dialog_height, null);
        integerPicker = view.findViewById(R.id.height_integer);
        integerPicker.setOnValueChangedListener(this);
        applyTypeface(integerPicker);
        quoteView = view.findViewById(R.id.single_quotation);
        decimalPicker = view.findViewById(R.id.height_decimal);
        decimalPicker.setOnValueChangedListener(this);
        applyTypeface(decimalPicker);
        unitPicker = view.findViewById(R.id.height_unit);
        unitPicker.setOnValueChangedListener(this);
        applyTypeface(unitPicker);
        // The two labels map to values 0 and 1, which every unit check compares against.
        unitPicker.setDisplayedValues(new String[]{"cm", "ft+in"});
        unitPicker.setMaxValue(1);
        builder.title = activity.getString(R.string.height);
        builder.customView = view;
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(R.string.save);
    }

    /**
     * The unit is set first so that updateIntegerPicker builds the matching range, and both values
     * are stored before that call so the selection can use them.
     */
    public void setHeight(int unitIndex, int cm, int inch) {
        unitPicker.setValue(unitIndex);
        heightCm = cm;
        heightInches = inch;
        updateIntegerPicker(unitIndex);
    }

    public void setCallback(HeightCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onHeightSelected(unitPicker.getValue(), heightCm, heightInches);
        }
        dismissIfShowing();
    }

    private HeightCallback callback;
    public interface HeightCallback {
        void onHeightSelected(int unitIndex, int cm, int inch);
    }
    
}
