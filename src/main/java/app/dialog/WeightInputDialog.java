/*
 * Records a weight for a chosen day. The dialog opens on today and shows the weight stored in that
 * day's step record, converted to the current unit. Picking another date reloads that day's
 * weight, and the kg and lbs toggles convert the typed value. A TextWatcher keeps the value inside
 * the allowed range. On save, today's weight goes to the settings, while another day's weight goes
 * into the step record as a weight entry and a WeightChangedEvent is posted. All dialogs are then
 * closed.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.stepcounter.entity.HourStepEntity;
import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.utils.SettingsUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.eventbus.EventBus;
import app.event.WeightChangedEvent;
import app.main.StepRecordManager;
import app.pedometer.PedometerDates;
import app.pedometer.UnitUtils;
import app.util.ToastUtils;
import tool.fitness.step.counter.pedometer.R;

public class WeightInputDialog extends BaseDialog implements TextWatcher {


    private EditText weightEdit;
    private TextView kgView, lbsView;
    /**
     * This is the date key of selectedTime. setDate and the date picker callback always update
     * both together.
     */
    private long dayKey;
    private long selectedTime;
    /**
     * 0 means kilograms and 1 means pounds.
     */
    private int unit;

    /**
     * The fixed English locale keeps the date label format independent of the device locale. This
     * initialiser runs only after super() returns, so buildContent must not use it.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    private TextView dateView;

    public WeightInputDialog(Activity activity) {
        super(activity);
        fixLayoutMargins();
        // unit has to be set before setDate, because loadWeightText converts the stored weight
        // using it.
        unit = SettingsUtils.getInstance().getUnitSystem();
        setDate(System.currentTimeMillis());
        updateUnitButtons();
    }

    private void updateUnitButtons() {
        kgView.setSelected(unit == 0);
        kgView.setTextColor(kgView.isSelected() ? Color.WHITE : 0xff666666);
        lbsView.setSelected(unit == 1);
        lbsView.setTextColor(lbsView.isSelected() ? Color.WHITE : 0xff666666);
    }

    private void loadWeightText() {
        PedometerEntity entity = StepRecordManager.getInstance().getEntityByDate(dayKey);
        // A day with no record shows a weight of 0. The slot -1 entry is the same one the save
        // path creates for days other than today.
        double weightKg = (entity == null) ? 0 : entity.getHourStepEntity(-1).getWeight();
        // Record weights are kept in kilograms, which is how onClick writes them, so they are
        // converted to the current unit for display.
        weightEdit.setText(UnitUtils.formatOneDecimal(SettingsUtils.getInstance().convertWeight(unit, weightKg)));
        weightEdit.setSelection(weightEdit.getText().length());
        weightEdit.setFocusable(true);
        weightEdit.setFocusableInTouchMode(true);
        weightEdit.requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * setText here fires this method again, but the clamped value is in range, so the second pass
     * changes nothing. For example, 700 lb becomes 663.9, and the re-entry leaves it as it is.
     */
    @Override
    public void afterTextChanged(Editable s) {
        try {
            String text;
            float newWeight;
            float weight = UnitUtils.toFloat(s);
            if (unit == 0) {
                if (weight < 0.0f || weight > 300.9f) {
                    newWeight = Math.min(300.9f, Math.max(0.0f, weight));
                    text = String.valueOf(newWeight);
                    weightEdit.setText(text);
                    weightEdit.setSelection(text.length());
                }
            } else {
                if (weight < 0.0f || weight > 663.9f) {
                    newWeight = Math.min(663.9f, Math.max(0.0f, weight));
                    text = String.valueOf(newWeight);
                    weightEdit.setText(text);
                    weightEdit.setSelection(text.length());
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void buildContent() {
        builder.paddingRight = 0;
        builder.paddingLeft = 0;
        builder.paddingTop = 0;
        builder.paddingBottom = 0;

        builder.customView = View.inflate(activity, R.layout.dialog_add_weight, null);

        builder.customView.findViewById(R.id.date_background).setOnClickListener(this);
        builder.customView.findViewById(R.id.weight_background).setOnClickListener(this);

        dateView = builder.customView.findViewById(R.id.date_value);

        weightEdit = builder.customView.findViewById(R.id.weight_value);
        weightEdit.addTextChangedListener(this);

        kgView = builder.customView.findViewById(R.id.kg);
        kgView.setOnClickListener(this);
        kgView.setText(new StringBuilder("KG"));
        lbsView = builder.customView.findViewById(R.id.lbs);
        lbsView.setOnClickListener(this);
        lbsView.setText(new StringBuilder("LBS"));

        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(R.string.save);

        builder.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                app.dialog2.BaseDialog.dismissAll();
                if (weightEdit != null) {
                    weightEdit.removeTextChangedListener(WeightInputDialog.this);
                }
                WeightInputDialog.this.onDismiss(dialog);
            }
        };
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.date_background) {
            DatePickerDialog dateDialog = new DatePickerDialog(activity);
            // The picker opens on the current selection. Its callback moves the dialog to the new
            // day and reloads the stored weight, which replaces whatever was typed.
            dateDialog.setTime(selectedTime);
            dateDialog.setCallback(new DatePickerDialog.DateCallback() {
                @Override
                public void onDateSelected(long time, String selectedDate) {
                    WeightInputDialog.this.dayKey = PedometerDates.toDateKey(time);
                    WeightInputDialog.this.selectedTime = time;
                    dateView.setText(format.format(time));
                    loadWeightText();
                }
            });
            dateDialog.show();
        } else if (id == R.id.kg) {
            // The early return prevents a second conversion. Otherwise the typed pounds are
            // converted to kilograms and shown to one decimal place.
            if (unit == 0) return;
            unit = 0;
            try {
                float weight = UnitUtils.toFloat(weightEdit.getText());
                weight = (float) UnitUtils.poundToKg(weight);
                weightEdit.setText(UnitUtils.formatOneDecimal(weight));
                weightEdit.setSelection(weightEdit.getText().length());
            } catch (Exception ignored) {
            }
            updateUnitButtons();
        } else if (id == R.id.lbs) {
            if (unit == 1) return;
            unit = 1;
            try {
                float weight = UnitUtils.toFloat(weightEdit.getText());
                weight = (float) UnitUtils.kgToPound(weight);
                weightEdit.setText(UnitUtils.formatOneDecimal(weight));
                weightEdit.setSelection(weightEdit.getText().length());
            } catch (Exception ignored) {
            }
            updateUnitButtons();
        }
    }

    /**
     * Weight must be at least 15 kg or 33 lb. Below that, a toast is shown and the method returns
     * before dismissAll, so nothing is saved. An exception while saving skips the remaining
     * writes, but the dialogs are still closed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            float weight = UnitUtils.toFloat(weightEdit.getText());
            if (unit == 0) {
                if (weight < 15.0f) {
                    ToastUtils.showShortToast(activity, R.string.input_weight_invalid);
                    return;
                }
            } else {
                if (weight < 33.0f) {
                    ToastUtils.showShortToast(activity, R.string.input_weight_invalid);
                    return;
                }
            }

            SettingsUtils.getInstance().setUnitSystem(unit);
            // Day keys are compared rather than timestamps, so any time on today's date counts as
            // today.
            if (PedometerDates.toDateKey(selectedTime) == PedometerDates.toDateKey(System.currentTimeMillis())) {
                if (unit == 0) {
                    // Stored in tenths as a long, so 68.4 kg becomes 684.
                    SettingsUtils.getInstance().setWeightMetric((long) (weight * 10));
                } else {
                    SettingsUtils.getInstance().setWeightImperial((long) (weight * 10));
                }
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Slot -1 of the day's record holds the weight, and it is the same slot
                // loadWeightText reads.
                HourStepEntity weightEntity = new HourStepEntity(dayKey, -1);
                weightEntity.setVersion(113);

                calendar.setTimeInMillis(System.currentTimeMillis());
                // The stamp is the time of saving, not the selected date.
                weightEntity.setStamp(calendar.getTimeInMillis());

                // Pounds are converted so that record weights are always in kilograms.
                weightEntity.setWeight((unit == 0) ? weight : UnitUtils.poundToKg(weight));
                StepRecordManager.getInstance().updateHourStep(dayKey, weightEntity, true);
                EventBus.getInstance().post(new WeightChangedEvent());
            }
        } catch (Exception ignored) {
        }
        app.dialog2.BaseDialog.dismissAll();
    }

    /**
     * This needs dateView, which buildContent creates, so it works only after construction. It
     * also replaces any typed weight with the stored one.
     */
    public void setDate(long time) {
        this.dayKey = PedometerDates.toDateKey(time);
        this.selectedTime = time;
        dateView.setText(format.format(time));
        loadWeightText();
    }
}
