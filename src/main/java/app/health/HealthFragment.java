/*
 * Shows a weight and BMI screen: it binds the weight summary texts, the weight chart and the BMI
 * view from its layout, and creates a HealthPresenter as its tracker that fills them in. The add
 * and edit buttons open a weight-input dialog and a BMI-edit dialog. The presenter reads and
 * writes these protected fields directly, so they are null until setupViews has run.
 */
package app.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.view.BMIView;
import com.prisario.stepcounter.view.weight.WeightView;

import app.steps.ui.ResumeTracker;
import app.steps.ui.StepFragment;
import app.dialog.BmiEditDialog;
import app.dialog.WeightInputDialog;

import java.util.List;

import tool.fitness.step.counter.pedometer.R;

public class HealthFragment extends StepFragment implements View.OnClickListener {

    protected TextView weightValue;
    protected TextView weightUnit;
    protected TextView weightChange;
    protected TextView weightChangeUnit;
    protected WeightView weightChart;
    protected TextView bmiValue;
    protected BMIView bmiView;
    /**
     * Records for the last 30 date keys, written by the presenter's loadEntities and scanned by
     * its getStartWeight.
     */
    protected List<PedometerEntity> entities;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health;
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.setupViews(rootView, inflater, savedInstanceState);
        // Both buttons share this fragment as listener; onClick tells them apart by view id.
        rootView.findViewById(R.id.add).setOnClickListener(this);
        rootView.findViewById(R.id.edit).setOnClickListener(this);
        weightValue = rootView.findViewById(R.id.weight_value);
        weightUnit = rootView.findViewById(R.id.weight_unit);
        weightChange = rootView.findViewById(R.id.weight_change_value);
        weightChangeUnit = rootView.findViewById(R.id.weight_change_unit);
        weightChart = rootView.findViewById(R.id.weight_chart);
        bmiValue = rootView.findViewById(R.id.bmi_value);
        bmiView = rootView.findViewById(R.id.bmi_view);
    }

    @Override
    protected ResumeTracker createTracker() {
        // The presenter keeps this fragment and drives all view updates through its fields.
        return new HealthPresenter(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add) {
            new WeightInputDialog(activity).show();
        } else if (id == R.id.edit) {
            new BmiEditDialog(activity).show();
        }
    }
}
