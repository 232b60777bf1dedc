package dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.content.DialogInterface;

import com.prisario.stepcounter.entity.HourStepEntity;
import com.prisario.stepcounter.entity.PedometerEntity;

import java.util.Locale;

import app.dialog.BaseDialog;
import app.event.StepUpdateEvent;
import app.eventbus.EventBus;
import app.main.StepRecordManager;
import app.pedometer.UnitUtils;
import tool.fitness.step.counter.pedometer.R;

/**
 * Edits the stored steps of one hour of one day. Save replaces that hour's steps, with the walking
 * time taken at 1.67 steps per second, as the demo data does.
 */
public class EditHourlyStepsDialog extends BaseDialog {

    private TextView timeView;
    private EditText stepsEdit;
    private long dateKey;
    private int hour;

    public EditHourlyStepsDialog(Activity activity) {
        super(activity);
        fixLayoutMargins();
    }

    @Override
    public void buildContent() {
        builder.customView = View.inflate(activity, R.layout.dialog_edit_hourly_steps, null);
        timeView = builder.customView.findViewById(R.id.time_text);
        stepsEdit = builder.customView.findViewById(R.id.steps_value);

        builder.title = activity.getString(R.string.edit);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(R.string.save);
    }

    /**
     * Shows the day as yyyy-MM-dd and the hour as HH:00, and fills in the steps stored for them.
     */
    public void setDateAndHour(long dateKey, int hour) {
        this.dateKey = dateKey;
        this.hour = hour;
        timeView.setText(String.format(Locale.ENGLISH, "%d-%02d-%02d %02d:00", dateKey / 10000, dateKey / 100 % 100, dateKey % 100, hour));
        PedometerEntity entity = StepRecordManager.getInstance().getEntityByDate(dateKey);
        long steps = entity == null ? 0 : entity.getHourStepEntity(hour).getSteps();
        stepsEdit.setText(String.valueOf(steps));
        stepsEdit.setSelection(stepsEdit.getText().length());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HourStepEntity hourStep = new HourStepEntity(dateKey, hour);
        hourStep.setSteps(Math.max(0, UnitUtils.toInteger(stepsEdit.getText())));
        hourStep.setCostMS((long) (hourStep.getSteps() / 1.67f * 1000));
        StepRecordManager.getInstance().updateHourStep(dateKey, hourStep, true);
        EventBus.getInstance().post(new StepUpdateEvent());
        dismissIfShowing();
    }
}
