/*
 * Shows an edge-to-edge prompt asking the user to let the step counter keep running in the
 * background, with the app name put into the description text. A button click closes every dialog
 * tracked by the app.dialog2 base class and then starts the battery-optimization exemption request
 * with request code 1002.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.pedometer.BatteryOptimization;
import tool.fitness.step.counter.pedometer.R;

/**
 * 后台权限提示弹窗
 */
public class BackgroundPermissionDialog extends BaseDialog {

    public BackgroundPermissionDialog(Activity activity) {
        super(activity);
        // Runs after super(), because customView is created in buildContent during the superclass
        // constructor.
        fixLayoutMargins();
    }

    @Override
    public void buildContent() {
        // Zero padding here, together with fixLayoutMargins in the constructor, lets the custom
        // layout reach the edges of the dialog.
        builder.paddingRight = 0;
        builder.paddingLeft = 0;
        builder.paddingTop = 0;
        builder.paddingBottom = 0;

        builder.customView = View.inflate(activity, R.layout.dialog_backgroundpermissions, null);
        ((TextView) builder.customView.findViewById(R.id.describe)).setText(String.format(activity.getResources().getString(R.string.always_run_in_the_background_describe), activity.getResources().getString(R.string.step_counter_name)));

        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(R.string.grant);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        app.dialog2.BaseDialog.dismissAll();
        BatteryOptimization.requestIgnoreBatteryOptimization(activity, 1002);
    }
}
