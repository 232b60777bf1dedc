package app.rate;

import android.app.Activity;
import android.app.Dialog;

import tool.fitness.step.counter.pedometer.R;

/**
 * The exit dialog of the exit flow: Exit dismisses it and runs the exit task, Cancel only
 * dismisses it. The native ad place id names the ad slot; with no native ad nothing is added.
 */
public class ExitDialogHelper {

    public static void show(Activity activity, String nativeAdPlaceId, boolean preloadAd, boolean cancelable, Runnable exitTask) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.rate_dialog);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.setCancelable(cancelable);
        dialog.findViewById(R.id.exit_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.exit_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            exitTask.run();
        });
        dialog.show();
    }
}
