/*
 * Edits weight and height either in metric (unit 0: kg and cm) or in imperial (unit 1: lb, and
 * height split into feet plus inches), starting from the stored settings. Tapping a unit toggle
 * converts the values already in the fields, and one shared TextWatcher clamps each field as it is
 * edited. The save button checks minimum values, then closes all dialogs and stores the unit,
 * weight and height. In the constructor, super() builds the views while unit is still 0, then the
 * real unit is read, then values are filled in and the toggles are styled.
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

import com.prisario.stepcounter.utils.SettingsUtils;

import app.pedometer.UnitUtils;
import app.util.ToastUtils;
import tool.fitness.step.counter.pedometer.R;

public class BmiEditDialog extends BaseDialog implements TextWatcher {

    /**
     * 0 means metric and 1 means imperial. It picks the clamp ranges, which height fields are
     * visible and which setter stores the values.
     */
    private int unit;

    private EditText weightEdit;
    private TextView kgView, lbsView;

    private EditText heightCmEdit;
    private TextView cmView, inView;

    private View heightFtInLayout;
    private EditText heightFtEdit;
    private EditText heightInEdit;


    public BmiEditDialog(Activity activity) {
        super(activity);
        fixLayoutMargins();
        // This must come before setValues, because setValues uses unit to decide whether height
        // goes into the cm field or is split into feet and inches.
        unit = SettingsUtils.getInstance().getUnitSystem();

        // setValues treats the height as centimetres when unit is 0 and as total inches when unit
        // is 1.
        setValues(SettingsUtils.getInstance().getWeightValue(), SettingsUtils.getInstance().getDisplayHeight(), true);
        updateUnitViews();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.kg || id == R.id.cm) {
            // Returning when the unit is already chosen stops the same values from being converted
            // twice.
            if (unit == 0) return;
            unit = 0;
            updateFromImperial();
        } else if (id == R.id.lbs || id == R.id.in) {
            if (unit == 1) return;
            unit = 1;
            updateFromMetric();
        }
    }

    /**
     * unit is already 1 when this runs, so setValues splits the converted inch count across the ft
     * and in fields.
     */
    private void updateFromMetric() {
        try {
            setWeightAndHeight((float) UnitUtils.kgToPound(UnitUtils.toFloat(weightEdit.getText())), UnitUtils.cmToInch(UnitUtils.toInteger(heightCmEdit.getText())));
        } catch (Exception ignored) {
        }
        updateUnitViews();
    }

    private void updateFromImperial() {
        try {
            // The total in inches is feet times 12 plus inches, so 5 ft 10 in gives 70 before it
            // is converted to centimetres.
            setWeightAndHeight((float) UnitUtils.poundToKg(UnitUtils.toFloat(weightEdit.getText())), UnitUtils.inchToCm(UnitUtils.toInteger(heightFtEdit.getText()) * 12 + UnitUtils.toInteger(heightInEdit.getText())));
        } catch (Exception ignored) {
        }
        updateUnitViews();
    }

    /**
     * While this is false, an afterTextChanged call caused by validateInput's own setText skips
     * validation. Every call sets it back to true at the end.
     */
    protected boolean suppressTextChange = true;

    @Override
    public void afterTextChanged(Editable s) {
        if (suppressTextChange) {
            suppressTextChange = false;
            validateInput(s);
        }
        suppressTextChange = true;
    }

    /**
     * Finds the edited field by comparing the Editable's identity with each EditText's text. It
     * clamps weight to 0 to 300.9 kg or 0 to 663.9 lb, centimetres to 0 to 250, inches to 0 to 11
     * and the total feet-plus-inches height to 0 to 98 inches. For example, typing 320 in kg
     * becomes 300.9.
     */
    private void validateInput(Editable s) {
        try {
            if (weightEdit.getText() == s) {
                String text;
                float newWeight;
                float weight = UnitUtils.toFloat(s);
                if (unit == 0) {
                    if (weight < 0.0f || weight > 300.9f) {
                        newWeight = Math.min(300.9f, Math.max(0.0f, weight));
                        text = String.valueOf(newWeight);
                        weightEdit.setText(text);
                        weightEdit.setSelection(text.length());
                    } else {
                        return;
                    }
                } else {
                    if (weight < 0.0f || weight > 663.9f) {
                        // For example, 700 lb becomes "663.9". The clamp uses a double literal
                        // here, so the text comes from a double.
                        text = String.valueOf(Math.min(663.9, Math.max(0.0f, weight)));
                        weightEdit.setText(text);
                        weightEdit.setSelection(text.length());
                    }
                }
                return;
            }
            if (heightCmEdit.getText() == s) {
                int height = UnitUtils.toInteger(s);
                if (height < 0 || height > 250) {
                    String text = String.valueOf(Math.min(250, Math.max(0, height)));
                    heightCmEdit.setText(text);
                    heightCmEdit.setSelection(text.length());
                }
                return;
            }
            if (heightFtEdit.getText() == s) {
                // The feet value is checked together with the current inches. For example, 9 ft 0
                // in is 108 inches, which is over 98, so it is rewritten as 8 ft 2 in.
                int height = UnitUtils.toInteger(s) * 12 + UnitUtils.toInteger(heightInEdit.getText());
                if (height < 0 || height > 98) {
                    setHeightFromInches(Math.min(98, Math.max(0, height)));
                }
                return;
            }
            if (heightInEdit.getText() == s) {
                int feet = UnitUtils.toInteger(heightFtEdit.getText());
                int inch = UnitUtils.toInteger(s);
                // For example, typing 15 in the inches field gives 11, and the total is then
                // checked again against 98.
                if (inch < 0 || inch > 11) {
                    inch = Math.min(11, Math.max(0, inch));
                    heightInEdit.setText(String.valueOf(inch));
                    heightInEdit.setSelection(heightInEdit.getText().length());
                }
                int height = feet * 12 + inch;
                if (height < 0 || height > 98) {
                    setHeightFromInches(Math.min(98, Math.max(0, height)));
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void buildContent() {
        builder.paddingRight = 0;
        builder.paddingLeft = 0;
        builder.paddingTop = 0;
        builder.paddingBottom = 0;

        builder.customView = View.inflate(activity, R.layout.dialog_bmi_edit, null);

        // Taps here reach onClick(View), but no branch there matches this id, so nothing changes.
        builder.customView.findViewById(R.id.weight_background).setOnClickListener(this);
        weightEdit = builder.customView.findViewById(R.id.weight_value);
        weightEdit.addTextChangedListener(this);

        heightCmEdit = builder.customView.findViewById(R.id.height_cm_value);
        heightCmEdit.addTextChangedListener(this);

        // This layout holds both the feet and inches fields, so updateUnitViews shows or hides
        // them as one group.
        heightFtInLayout = builder.customView.findViewById(R.id.height_ft_in_layout);
        heightFtEdit = builder.customView.findViewById(R.id.height_ft_value);
        heightFtEdit.addTextChangedListener(this);
        ((TextView) builder.customView.findViewById(R.id.height_ft_unit)).setText(new StringBuilder("ft"));
        heightInEdit = builder.customView.findViewById(R.id.height_in_value);
        heightInEdit.addTextChangedListener(this);
        ((TextView) builder.customView.findViewById(R.id.height_in_unit)).setText(new StringBuilder("in"));

        kgView = builder.customView.findViewById(R.id.kg);
        kgView.setOnClickListener(this);
        kgView.setText(new StringBuilder("KG"));
        lbsView = builder.customView.findViewById(R.id.lbs);
        lbsView.setOnClickListener(this);
        lbsView.setText(new StringBuilder("LBS"));

        cmView = builder.customView.findViewById(R.id.cm);
        cmView.setOnClickListener(this);
        cmView.setText(new StringBuilder("CM"));
        inView = builder.customView.findViewById(R.id.in);
        inView.setOnClickListener(this);
        inView.setText(new StringBuilder("IN"));

        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(R.string.save);

        // Replaces the listener BaseDialog set, so it hands on to BaseDialog.onDismiss itself.
        builder.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                app.dialog2.BaseDialog.dismissAll();
                if (weightEdit != null) {
                    weightEdit.removeTextChangedListener(BmiEditDialog.this);
                }
                BmiEditDialog.this.onDismiss(dialog);
            }
        };
    }

    /**
     * Weight must be at least 15 kg or 33 lb, and height at least 25 cm or 10 inches in total. A
     * failing check shows a toast and returns before any dialog is closed or any setting is
     * written. A parse exception is swallowed and does not block the save.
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
        } catch (Exception ignored) {
        }
        try {
            if (unit == 0) {
                int height = UnitUtils.toInteger(heightCmEdit.getText());
                if (height < 25) {
                    ToastUtils.showShortToast(activity, R.string.input_height_invalid);
                    return;
                }
            } else {
                int height = UnitUtils.toInteger(heightFtEdit.getText()) * 12 + UnitUtils.toInteger(heightInEdit.getText());
                if (height < 10) {
                    ToastUtils.showShortToast(activity, R.string.input_height_invalid);
                    return;
                }
            }
        } catch (Exception ignored) {
        }

        app.dialog2.BaseDialog.dismissAll();
        // The unit is stored even if a weight or height write below is then skipped.
        SettingsUtils.getInstance().setUnitSystem(unit);
        try {
            float weight = UnitUtils.toFloat(weightEdit.getText());
            if (unit == 0) {
                if (weight >= 15.0f) {
                    // Weight is stored in tenths as a long, so 72.5 kg becomes 725. The cast
                    // truncates, so 72.56 also becomes 725.
                    SettingsUtils.getInstance().setWeightMetric((long) (weight * 10));
                }
            } else {
                if (weight >= 33.0f) {
                    SettingsUtils.getInstance().setWeightImperial((long) (weight * 10));
                }
            }
        } catch (Exception ignored) {
        }
        try {
            if (unit == 0) {
                int height = UnitUtils.toInteger(heightCmEdit.getText());
                if (height >= 25) {
                    SettingsUtils.getInstance().setHeightCm(height);
                }
            } else {
                int height = UnitUtils.toInteger(heightFtEdit.getText()) * 12 + UnitUtils.toInteger(heightInEdit.getText());
                if (height >= 10) {
                    // Imperial height is stored as total inches, for example 5 ft 10 in as 70.
                    SettingsUtils.getInstance().setHeightInches(height);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Splits total inches into the two fields, so 70 becomes "5" ft and "10" in. Setting the feet
     * text fires the watcher while the inches field still holds its old value.
     */
    private void setHeightFromInches(int height) {
        heightFtEdit.setText(String.valueOf(height / 12));
        heightFtEdit.setSelection(heightFtEdit.getText().length());
        heightInEdit.setText(String.valueOf(height % 12));
        heightInEdit.setSelection(heightInEdit.getText().length());
    }

    /**
     * The selected toggles get white text and the others get gray text (0xff666666). Only the
     * height input that matches the current unit stays visible.
     */
    private void updateUnitViews() {
        kgView.setSelected(unit == 0);
        kgView.setTextColor(kgView.isSelected() ? Color.WHITE : 0xff666666);
        lbsView.setSelected(unit == 1);
        lbsView.setTextColor(lbsView.isSelected() ? Color.WHITE : 0xff666666);

        cmView.setSelected(unit == 0);
        cmView.setTextColor(cmView.isSelected() ? Color.WHITE : 0xff666666);
        inView.setSelected(unit == 1);
        inView.setTextColor(inView.isSelected() ? Color.WHITE : 0xff666666);

        heightCmEdit.setVisibility(unit == 0 ? View.VISIBLE : View.GONE);
        heightFtInLayout.setVisibility(unit == 1 ? View.VISIBLE : View.GONE);
    }

    private void setWeightAndHeight(double weight, int height) {
        setValues(weight, height, false);
    }

    /**
     * Weight is shown to one decimal place with the cursor placed at the end. Focus is requested
     * only on the first fill from the constructor, not when the unit changes.
     */
    private void setValues(double weight, int height, boolean requestFocus) {
        weightEdit.setText(UnitUtils.formatOneDecimal(weight));
        weightEdit.setSelection(weightEdit.getText().length());

        if (requestFocus) {
            weightEdit.setFocusable(true);
            weightEdit.setFocusableInTouchMode(true);
            weightEdit.requestFocus();
        }

        if (unit == 0) {
            heightCmEdit.setText(String.valueOf(height));
            heightCmEdit.setSelection(heightCmEdit.getText().length());
        } else {
            setHeightFromInches(height);
        }
    }
}
