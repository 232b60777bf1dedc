package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.prisario.stepcounter.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.CollectionUtils;

import tool.fitness.step.counter.pedometer.R;

public class StepGoalDialog extends BaseDialog {
    private NumberPickerView stepPicker;

    public StepGoalDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void buildContent() {
        builder.title = activity.getResources().getString(R.string.step_goal);
        builder.customView = View.inflate(activity, R.layout.dialog_step_goal, null);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(R.string.save);
        stepPicker = builder.customView.findViewById(R.id.number_picker);
        List<String> stepGoals = new ArrayList<>();
        long step = 500;
        // Goals run from 500 to 40000 in steps of 500: 80 entries, indices 0 to 79.
        while (step <= 40000) {
            stepGoals.add(String.valueOf(step));
            step += 500;
        }
        stepPicker.setDisplayedValues(stepGoals.toArray(new String[0]));
        stepPicker.setMaxValue(CollectionUtils.size(stepGoals) - 1);
        long stepGoal = SettingsUtils.getInstance().getStartDate();
        // A stored value that is not one of the entries leaves the picker at its default position.
        int index = stepGoals.indexOf(String.valueOf(stepGoal));
        if (index >= 0 && index <= CollectionUtils.size(stepGoals) - 1) {
            stepPicker.setValue(index);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The value saved is parsed from the displayed entry, so it is always a multiple of 500
        // between 500 and 40000.
        SettingsUtils.getInstance().setStartDate(Long.parseLong(stepPicker.getContentByCurrValue()));
        dismissIfShowing();
    }
}
