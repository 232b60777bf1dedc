/*
 * Lets the user pick an age from 5 to 100 on a number picker and saves the choice to the app
 * settings. buildContent fills the picker labels, sets its highest index from the list size and
 * preselects the stored age. onClick reads the shown label back as an integer.
 */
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

public class AgeDialog extends BaseDialog {


    private NumberPickerView agePicker;

    public AgeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void buildContent() {
        builder.title = activity.getResources().getString(R.string.age);
        builder.customView = View.inflate(activity, R.layout.dialog_age, null);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(R.string.save);
        agePicker = builder.customView.findViewById(R.id.number_picker);
        List<String> data = new ArrayList<>();
        // The picker works on indexes 0 to 95 that map onto the labels "5" to "100", so index 0
        // shows "5" and index 95 shows "100".
        for (long i = 5L; i <= 100L; i++) {
            data.add(String.valueOf(i));
        }
        agePicker.setDisplayedValues(data.toArray(new String[0]));
        agePicker.setMaxValue(CollectionUtils.size(data) - 1);
        // A stored age outside 5 to 100 is not in the list, so indexOf gives -1 and the picker
        // keeps its default position.
        int index = data.indexOf(String.valueOf(SettingsUtils.getInstance().getAge()));
        if (index >= 0 && index <= CollectionUtils.size(data) - 1) {
            agePicker.setValue(index);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The label text is parsed instead of using the index, so the offset of 5 between index
        // and age needs no arithmetic here.
        SettingsUtils.getInstance().setAge(Integer.parseInt(agePicker.getContentByCurrValue()));
        dismissIfShowing();
    }
}
