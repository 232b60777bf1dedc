/*
 * Runs a chain of runtime prompts for step counting: activity recognition first, then
 * notifications, then a one-time background dialog about battery optimisation. Request methods
 * start each stage, and result handlers pick it up again by request code: 100 for the activity
 * recognition request, 101 for the return from the app settings screen, and 40108 for the
 * notification request. Refusing activity recognition ends with every tracked activity being
 * finished. This happens either directly or through the explanation dialog's cancel button or a
 * key press.
 */
package app.pedometer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.prisario.stepcounter.model.service.PedometerService;
import com.prisario.stepcounter.utils.SettingsUtils;

import app.annotations.PermissionChecker;
import app.dialog.BackgroundPermissionDialog;
import app.dialog.DialogFactory;
import app.dialog2.BaseDialog;
import app.dialog2.StyledDialog;
import app.util.ActivityTracker;
import tool.fitness.step.counter.pedometer.R;

public class ActivityPermissionHelper {
    private final Activity activity;
    /**
     * Cancel action for the denial dialog: it closes every open styled dialog and then finishes
     * all tracked activities.
     */
    private final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            BaseDialog.dismissAll();
            ActivityTracker.getInstance().finishAllActivities();
        }
    };

    public ActivityPermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Below API 29, activity recognition is not a runtime permission, so the check counts as
     * passed.
     */
    public static boolean hasActivityPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return PermissionChecker.hasPermission(context, Manifest.permission.ACTIVITY_RECOGNITION);
        }
        return true;
    }

    public void handleActivityRecognitionResult(int requestCode) {
        // Reads the current permission state rather than any result data, so a grant made in the
        // settings screen is seen too. A refusal finishes all tracked activities.
        if (hasActivityPermission(activity)) {
            handleGrantedResult(requestCode);
        } else {
            ActivityTracker.getInstance().finishAllActivities();
        }
    }

    public void handlePermissionRequestResult(int requestCode) {
        switch (requestCode) {
            default: {
                // Only codes 100 and 40108 act, and any other code returns without doing anything.
                // For 40108 the notification answer is ignored and the battery step runs either
                // way.
                if (requestCode != 100) {
                    if (requestCode == 40108) {
                        requestIgnoreBattery();
                        return;
                    }
                    return;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    return;
                }
                // After a refusal, false means the system prompt will no longer appear, so the
                // else branch sends the user to the app's settings screen instead of asking again.
                boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.ACTIVITY_RECOGNITION);
                StyledDialog.Params params = DialogFactory.createDialog(activity);
                // The dialog cannot be cancelled, so its only exits are the two buttons and the
                // key listener.
                params.cancelable = false;
                params.title = activity.getResources().getString(R.string.permission_title);
                params.negativeText = activity.getResources().getString(R.string.cancel);
                params.negativeListener = dismissListener;
                DialogInterface.OnClickListener listener;
                if (shouldShowRationale) {
                    params.message = activity.getResources().getString(R.string.request_permissions_describe_1);
                    params.positiveText = activity.getResources().getString(R.string.confirm);
                    listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BaseDialog.dismissAll();
                            requestActivityPermission();
                        }
                    };
                } else {
                    params.message = activity.getResources().getString(R.string.request_permissions_describe_1)
                            + "\n" + activity.getResources().getString(R.string.request_permissions_describe_2);
                    params.positiveText = activity.getResources().getString(R.string.permission_open);
                    listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BaseDialog.dismissAll();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            // Code 101 is one of the codes handleGrantedResult continues from,
                            // moving on to the notification step.
                            activity.startActivityForResult(intent, 101);
                        }
                    };
                }
                params.positiveListener = listener;
                // Any key, back included, finishes all tracked activities. Returning true consumes
                // the event.
                params.keyListener = new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        ActivityTracker.getInstance().finishAllActivities();
                        return true;
                    }
                };
                StyledDialog.showDialog(activity, params);
            }
        }
    }

    public void handleGrantedResult(int requestCode) {
        // The step service is started on every granted result, before the code-specific follow-up,
        // and only when the pedometer setting is on.
        if (SettingsUtils.getInstance().isPedometerEnabled()) {
            PedometerService.startPedometer();
        }

        switch (requestCode) {
            case 100:
            case 101:
                requestNotificationPermission();
                break;
            case 40108:
                requestIgnoreBattery();
                break;
            default:
                break;
        }
    }

    public void requestIgnoreBattery() {
        // Does nothing when the system already exempts the app. Otherwise the dialog shows at most
        // once, because the stored flag (default true) is cleared before it is shown.
        if (BatteryOptimization.isIgnoringBatteryOptimizations(activity)) {
            return;
        }
        if (PedometerPrefs.getInstance().isRequestIgnoreBattery()) {
            PedometerPrefs.getInstance().setRequestIgnoreBattery(false);
            new BackgroundPermissionDialog(activity).show();
        }
    }

    public void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission from API 33, the first level above S_V2. When
        // it is requested, the battery step waits for the 40108 result; in every other case it
        // runs at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            if (!PermissionChecker.hasPermission(activity, "android.permission.POST_NOTIFICATIONS")) {
                activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 40108);
                return;
            }
        }
        requestIgnoreBattery();
    }

    public void requestActivityPermission() {
        if (hasActivityPermission(activity)) {
            requestNotificationPermission();
            return;
        }
        // The answer comes back with code 100, which both handleGrantedResult and
        // handlePermissionRequestResult recognise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 100);
        }
    }
}
