/*
 * Collects a step-count multiple and a date range, then fills that range with generated demo data
 * through DemoDataFiller. The five multiple buttons act as a single choice: a tap stores the value
 * in the static selectedMultiple, persists it in PedometerPrefs and refreshes which button shows
 * as selected. The start and end fields each open a DatePickerDialog, which writes its formatted
 * date string back into the field. Saving parses both strings back to milliseconds and goes ahead
 * only when the end is not before the start.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import tool.fitness.step.counter.pedometer.R;

import app.pedometer.DemoDataFiller;
import app.pedometer.PedometerDates;
import app.pedometer.PedometerPrefs;
import app.util.ToastUtils;

public class RandomDataDialog extends BaseDialog {
    
    private TextView multiple1xView;
    private TextView multiple2xView;
    private TextView multiple5xView;
    private TextView multiple10xView;
    private TextView multiple50xView;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Static, so the last choice is shared by every instance for the life of the process and shows
     * as selected when the next dialog is built.
     */
    public static int selectedMultiple = 1;

    public RandomDataDialog(Activity activity) {
        super(activity);
    }

    /**
     * Exactly one button shows as selected when selectedMultiple is 1, 2, 5, 10 or 50; any other
     * value selects none.
     */
    private void updateMultipleSelection() {
        multiple1xView.setSelected(selectedMultiple == 1);
        multiple2xView.setSelected(selectedMultiple == 2);
        multiple5xView.setSelected(selectedMultiple == 5);
        multiple10xView.setSelected(selectedMultiple == 10);
        multiple50xView.setSelected(selectedMultiple == 50);
    }

    @Override
    public void buildContent() {
        builder.title = activity.getString(R.string.random_data);
        builder.customView = View.inflate(activity, R.layout.dialog_random_data, null);

        multiple1xView = builder.customView.findViewById(R.id.multiple_1x);
        multiple1xView.setOnClickListener(this);
        multiple2xView = builder.customView.findViewById(R.id.multiple_2x);
        multiple2xView.setOnClickListener(this);
        multiple5xView = builder.customView.findViewById(R.id.multiple_5x);
        multiple5xView.setOnClickListener(this);
        multiple10xView = builder.customView.findViewById(R.id.multiple_10x);
        multiple10xView.setOnClickListener(this);
        multiple50xView = builder.customView.findViewById(R.id.multiple_50x);
        multiple50xView.setOnClickListener(this);
        updateMultipleSelection();

        startTimeView = builder.customView.findViewById(R.id.start_time);
        startTimeView.setOnClickListener(this);
        endTimeView = builder.customView.findViewById(R.id.end_time);
        endTimeView.setOnClickListener(this);

        builder.positiveText = activity.getString(R.string.begin);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The field text is the string the date picker produced with DATE_KEY_FORMAT, parsed back
        // by PedometerDates.dateKeyStringToMillis.
        long startTime = PedometerDates.dateKeyStringToMillis(startTimeView.getText().toString());
        long endTime = PedometerDates.dateKeyStringToMillis(endTimeView.getText().toString());
        // Equal start and end dates pass this check.
        if (endTime >= startTime) {
            dismissIfShowing();
            // The dialog is dismissed before data generation starts.
            DemoDataFiller.generateDemoData(activity, startTime, endTime);
        } else {
            ToastUtils.showShortToast(activity, "The end time cannot be less than the start time.");
            // The dialog stays open, so the range can be corrected.
            return;
        }
        dismissIfShowing();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every view click; the id checks below then handle only
        // the multiple buttons and the two date fields.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.multiple_1x) {
            selectedMultiple = 1;
            updateMultipleSelection();
            PedometerPrefs.getInstance().setStepCountMultiple(selectedMultiple);
            return;
        }
        if (id == R.id.multiple_2x) {
            selectedMultiple = 2;
            updateMultipleSelection();
            PedometerPrefs.getInstance().setStepCountMultiple(selectedMultiple);
            return;
        }
        if (id == R.id.multiple_5x) {
            selectedMultiple = 5;
            updateMultipleSelection();
            PedometerPrefs.getInstance().setStepCountMultiple(selectedMultiple);
            return;
        }
        if (id == R.id.multiple_10x) {
            selectedMultiple = 10;
            updateMultipleSelection();
            PedometerPrefs.getInstance().setStepCountMultiple(selectedMultiple);
            return;
        }
        if (id == R.id.multiple_50x) {
            selectedMultiple = 50;
            updateMultipleSelection();
            PedometerPrefs.getInstance().setStepCountMultiple(selectedMultiple);
            return;
        }
        if (id == R.id.start_time) {
            // A new picker is created for each tap. It opens on today's date, not on the field's
            // current text, because neither setTime nor setCalendar is called.
            DatePickerDialog datePicker = new DatePickerDialog(activity);
            datePicker.setCallback(new DatePickerDialog.DateCallback() {
                @Override
                public void onDateSelected(long time, String dateStr) {
                    startTimeView.setText(dateStr);
                }
            });
            datePicker.show();
            return;
        }
        if (id == R.id.end_time) {
            DatePickerDialog datePicker = new DatePickerDialog(activity);
            datePicker.setCallback(new DatePickerDialog.DateCallback() {
                @Override
                public void onDateSelected(long time, String dateStr) {
                    endTimeView.setText(dateStr);
                }
            });
            datePicker.show();
        }
    }
    
}
