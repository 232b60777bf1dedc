/*
 * Asks the user to confirm quitting, using a message and a quit button. The confirm listener is
 * set as the builder's positive listener and is also called directly from onClick(View), with the
 * dialog and 0 as the button index.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import tool.fitness.step.counter.pedometer.R;

public class QuitDialog extends BaseDialog {
    /**
     * Must be non-null, because onClick(View) calls it without a check.
     */
    private final DialogInterface.OnClickListener confirmListener;

    public QuitDialog(Activity activity, DialogInterface.OnClickListener confirmListener) {
        super(activity);
        this.confirmListener = confirmListener;
        builder.positiveListener = confirmListener;
    }

    @Override
    public void buildContent() {
        builder.message = activity.getResources().getString(R.string.quit_describe);
        builder.positiveText = activity.getResources().getString(R.string.quit);
    }

    @Override
    public void onClick(View v) {
        confirmListener.onClick(dialog, 0);
    }
}
