/*
 * Shows a loading view in a dialog that cannot be cancelled, with no title or button text set.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import tool.fitness.step.counter.pedometer.R;

public class LoadingDialog extends BaseDialog {
    public LoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void buildContent() {
        builder.cancelable = false;
        builder.customView = View.inflate(activity, R.layout.dialog_loading, null);
    }
}
