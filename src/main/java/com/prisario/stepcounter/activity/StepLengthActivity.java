/*
 * Edits the stride length on a working copy of the unit system, height and stride, with both
 * centimetre and inch values loaded from SettingsUtils in initViews. The plus and minus buttons,
 * the auto-calculate switch and the height dialog change only these fields and redraw the shown
 * value. Each of them also makes the save button visible, and onBackPressed treats that visibility
 * as the unsaved-changes flag. Saving writes the unit system first, then only the height and
 * stride for that system, and then finishes. Back with pending changes offers to save or discard.
 */
package com.prisario.stepcounter.activity;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.prisario.stepcounter.base.BaseActivity;
import com.prisario.stepcounter.utils.SettingsUtils;
import com.prisario.stepcounter.view.CustomToolbarLayout;

import app.dialog.DialogFactory;
import app.dialog.HeightDialog;

import app.pedometer.UnitUtils;

import tool.fitness.step.counter.pedometer.R;

import app.util.ToastUtils;
import app.util.DensityUtils;

public class StepLengthActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Working copies; height and stride are held in both units so the display can follow unitType.
     */
    private int unitType, heightCm, heightInches;
    /**
     * Mirrors the switch; any manual stride change resets it to false.
     */
    private boolean autoCalculate;
    private int stepLengthCm, stepLengthInches;

    private TextView heightView;
    private TextView stepLengthValueView;
    private SwitchCompat autoCalculateSwitch;

    /**
     * Every edit makes this visible, and onBackPressed reads its visibility to decide whether to
     * prompt.
     */
    private TextView saveView;

    /**
     * The unit system is written first so the getUnitSystem check decides which pair to store. The
     * height and stride for the other unit are not written.
     */
    private void saveAndFinish() {
        SettingsUtils.getInstance().setUnitSystem(unitType);
        SettingsUtils.getInstance().setStrideFromHeight(autoCalculate);
        if (SettingsUtils.getInstance().getUnitSystem() == 0) {
            SettingsUtils.getInstance().setHeightCm(heightCm);
            SettingsUtils.getInstance().setStrideCm(stepLengthCm);
        } else {
            SettingsUtils.getInstance().setHeightInches(heightInches);
            SettingsUtils.getInstance().setStrideInches(stepLengthInches);
        }
        finish();
    }

    /**
     * Formats the stride in the current unit and shrinks each unit suffix to 14 sp in #333333.
     * Metric 65 gives "65 cm", with the span on the last two characters. Imperial 30 splits into
     * 30 / 12 = 2 feet and 30 % 12 = 6 inches, giving "2 ft 6 in". The first span starts at
     * ft.length(), which counts the trailing space, so it covers "ft", and the final span covers
     * "in".
     */
    private void showStepLength(int stepLength) {
        SpannableStringBuilder stepLengthBuilder;
        int textSize = DensityUtils.spToPx(this, 14.0F);
        ColorStateList textColor = ColorStateList.valueOf(Color.parseColor("#333333"));
        if (unitType == 0) {
            stepLengthBuilder = new SpannableStringBuilder(new StringBuilder(String.valueOf(stepLength)).append(" ").append("cm"));
        } else {
            String ft = new StringBuilder().append(stepLength / 12).append(" ").toString();
            String in = new StringBuilder().append(" ").append(stepLength % 12).append(" ").toString();
            stepLengthBuilder = new SpannableStringBuilder(new StringBuilder().append(ft).append("ft").append(in).append("in"));
            stepLengthBuilder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, textSize, textColor, null),
                    ft.length(), ft.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        stepLengthBuilder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, textSize, textColor, null),
                stepLengthBuilder.length() - 2, stepLengthBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stepLengthValueView.setText(stepLengthBuilder);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setupBackNavigation(this, getResources().getString(R.string.step_length));

        // Copies the stored values into the working fields; nothing is written back until
        // saveAndFinish.
        unitType = SettingsUtils.getInstance().getUnitSystem();
        heightCm = SettingsUtils.getInstance().getHeightCm();
        heightInches = SettingsUtils.getInstance().getHeightInches();
        autoCalculate = SettingsUtils.getInstance().isStrideFromHeight();
        stepLengthCm = SettingsUtils.getInstance().getStrideCm();
        stepLengthInches = SettingsUtils.getInstance().getStrideInches();

        rootView.findViewById(R.id.step_length_reduce_icon).setOnClickListener(this);
        rootView.findViewById(R.id.step_length_add_icon).setOnClickListener(this);
        stepLengthValueView = rootView.findViewById(R.id.step_length_value);
        int stepLength = unitType == 0 ? stepLengthCm : stepLengthInches;
        showStepLength(stepLength);

        rootView.findViewById(R.id.automatically_calculate_layout).setOnClickListener(this);
        heightView = rootView.findViewById(R.id.height);
        // setFlags replaces all paint flags with underline only, so antialiasing has to be
        // switched back on afterwards.
        heightView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        heightView.getPaint().setAntiAlias(true);
        heightView.setText(SettingsUtils.getInstance().formatHeight(unitType, heightCm, heightInches, true));

        autoCalculateSwitch = rootView.findViewById(R.id.automatically_calculate_enable);
        // The checked state is set before the listener is attached, so loading it does not call
        // onCheckedChanged and reveal the save button.
        autoCalculateSwitch.setChecked(autoCalculate);
        autoCalculateSwitch.setOnCheckedChangeListener(this);

        saveView = rootView.findViewById(R.id.save);
        saveView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_step_length;
    }

    @Override
    public void onBackPressed() {
        // A visible save button means something changed since the screen opened.
        if (saveView.getVisibility() == View.VISIBLE) {
            DialogFactory.showSaveDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveAndFinish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on sets the stride to 0.4 times the height, rounded, in both units.
        // For example, 170 cm gives 68 cm, and 67 in gives round(26.8) = 27 in. Turning it off
        // keeps the current stride. Either way the save button appears, including when the plus or
        // minus buttons clear the switch.
        autoCalculate = autoCalculateSwitch.isChecked();
        if (autoCalculate) {
            stepLengthCm = Math.round(heightCm * 0.4f);
            stepLengthInches = Math.round(heightInches * 0.4f);
            int value = unitType == 0 ? stepLengthCm : stepLengthInches;
            showStepLength(value);
        }
        saveView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A manual step turns auto-calculation off. Clearing the switch calls onCheckedChanged
        // only if it was on. The stride drops by one unit in the current system, is clamped at 10
        // cm or 4 in with a toast, and the other unit is converted from the result.
        if (id == R.id.step_length_reduce_icon) {
            autoCalculate = false;
            autoCalculateSwitch.setChecked(false);
            saveView.setVisibility(View.VISIBLE);
            if (unitType == 0) {
                stepLengthCm--;
                if (stepLengthCm < 10) {
                    ToastUtils.showShortToast(this, R.string.more_than_reasonable);
                    stepLengthCm = 10;
                }
                stepLengthInches = UnitUtils.cmToInch(stepLengthCm);
            } else {
                stepLengthInches--;
                if (stepLengthInches < 4) {
                    ToastUtils.showShortToast(this, R.string.more_than_reasonable);
                    stepLengthInches = 4;
                }
                stepLengthCm = UnitUtils.inchToCm(stepLengthInches);
            }
            int value = unitType == 0 ? stepLengthCm : stepLengthInches;
            showStepLength(value);
        } else if (id == R.id.step_length_add_icon) {
            autoCalculate = false;
            autoCalculateSwitch.setChecked(false);
            saveView.setVisibility(View.VISIBLE);
            if (unitType == 0) {
                stepLengthCm++;
                if (stepLengthCm > 100) {
                    ToastUtils.showShortToast(this, R.string.more_than_reasonable);
                    stepLengthCm = 100;
                }
                stepLengthInches = UnitUtils.cmToInch(stepLengthCm);
            } else {
                stepLengthInches++;
                if (stepLengthInches > 39) {
                    ToastUtils.showShortToast(this, R.string.more_than_reasonable);
                    stepLengthInches = 39;
                }
                stepLengthCm = UnitUtils.inchToCm(stepLengthInches);
            }
            int value = unitType == 0 ? stepLengthCm : stepLengthInches;
            showStepLength(value);
        } else if (id == R.id.automatically_calculate_layout) {
            // The unit system picked in the dialog replaces unitType. The stride is recomputed
            // from the new height only while auto-calculation is on; otherwise the existing stride
            // is just shown in the chosen unit.
            HeightDialog dialog = new HeightDialog(this);
            dialog.setHeight(unitType, heightCm, heightInches);
            dialog.setCallback(new HeightDialog.HeightCallback() {
                @Override
                public void onHeightSelected(int unit, int cm, int inches) {
                    unitType = unit;
                    heightCm = cm;
                    heightInches = inches;
                    if (autoCalculate) {
                        stepLengthCm = Math.round(heightCm * 0.4f);
                        stepLengthInches = Math.round(heightInches * 0.4f);
                    }
                    int value = unitType == 0 ? stepLengthCm : stepLengthInches;
                    showStepLength(value);
                    heightView.setText(SettingsUtils.getInstance().formatHeight(unitType, heightCm, heightInches, true));
                    saveView.setVisibility(View.VISIBLE);
                }
            });
            dialog.show();
        } else if (id == R.id.save) {
            saveAndFinish();
        }
    }
}
