/*
 * Guide page that lets the user set height and weight and then leave the guide. Taps on the height
 * or weight rows open a dialog. Start and skip both end the guide, but only when the host is
 * GuideActivity. The shown values are reread from SettingsUtils on resume and after either dialog,
 * so settings are the single source for what is displayed.
 */
package guide;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.stepcounter.activity.GuideActivity;
import com.prisario.stepcounter.utils.SettingsUtils;

import app.steps.ui.BaseFragment;

import app.dialog.BaseDialog;
import app.dialog.HeightDialog;
import app.dialog.WeightInputDialog;

import app.pedometer.UnitUtils;

import tool.fitness.step.counter.pedometer.R;

public class BodyGuideFragment extends BaseFragment implements View.OnClickListener {
    private TextView heightValue;
    private TextView weightValue;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide_b;
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.findViewById(R.id.height_layout).setOnClickListener(this);
        rootView.findViewById(R.id.weight_layout).setOnClickListener(this);
        rootView.findViewById(com.google.android.material.R.id.start).setOnClickListener(this);
        rootView.findViewById(R.id.skip).setOnClickListener(this);
        heightValue = rootView.findViewById(R.id.height_cm_value);
        weightValue = rootView.findViewById(R.id.weight_value);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stays null for start and skip, so only the two row taps end up showing a dialog.
        BaseDialog dialog = null;
        if (id == R.id.height_layout) {
            dialog = new HeightDialog(activity);
            int unitSystem = SettingsUtils.getInstance().getUnitSystem();
            int heightCm;
            int heightInches;
            // Unit system 0 is metric: the stored value in cm is the source, otherwise the stored inches
            if (unitSystem == 0) {
                heightCm = SettingsUtils.getInstance().getHeightCm();
                // The dialog is seeded with both units, the second converted from the stored one,
                // so it can show either system.
                heightInches = UnitUtils.cmToInch(heightCm);
            } else {
                heightInches = SettingsUtils.getInstance().getHeightInches();
                heightCm = UnitUtils.inchToCm(heightInches);
            }
            ((HeightDialog) dialog).setHeight(unitSystem, heightCm, heightInches);
            ((HeightDialog) dialog).setCallback(new HeightDialog.HeightCallback() {
                @Override
                public void onHeightSelected(int unitSystem, int heightCm, int heightInches) {
                    // The unit system is saved first and then read back, so the stored system
                    // decides whether the cm or the inch value is written; the other value passed
                    // in is dropped.
                    SettingsUtils.getInstance().setUnitSystem(unitSystem);
                    if (SettingsUtils.getInstance().getUnitSystem() == 0) {
                        SettingsUtils.getInstance().setHeightCm(heightCm);
                    } else {
                        SettingsUtils.getInstance().setHeightInches(heightInches);
                    }
                    refreshValues();
                }
            });
        } else if (id == R.id.weight_layout) {
            dialog = new WeightInputDialog(activity);
            // No callback is given to the weight dialog here; the displayed value is simply reread
            // from settings when it closes.
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    refreshValues();
                }
            });
        } else if (id == com.google.android.material.R.id.start || id == R.id.skip) {
            if (activity instanceof GuideActivity)
                ((GuideActivity) activity).finishGuide();
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume covers changes made elsewhere while this page was away.
        refreshValues();
    }

    private void refreshValues() {
        this.heightValue.setText(SettingsUtils.getInstance().getHeightText(true));
        this.weightValue.setText(SettingsUtils.getInstance().getWeightText(true));
    }
}
