/*
 * Decides when and how the in-app update prompt appears, on top of one shared AppUpdater. A launch
 * of the main screen goes through checkUpdateInMainActivity, which uses stored counters and the
 * package's install age to decide whether to query the store; handleUpdateResult then either
 * starts the store flow or shows a reminder dialog for an already downloaded update.
 * checkUpdateWithProgress runs a user-started check behind a progress dialog with a 5 second
 * timeout, and checkUpdateWithCallback only reports through an UpdateFlag whether an update option
 * should be enabled. The singleton keeps the Activities these paths use and clears them when
 * ActivityTracker reports they are destroyed.
 */
package app.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.HashMap;
import java.util.Map;

import app.dialog2.BaseDialog;
import app.dialog2.StyledDialog;
import app.prefs.Preferences;
import app.progress.ProgressDialog;
import app.util.ActivityTracker;
import app.util.AppExecutor;
import app.util.DateFormatUtils;
import app.util.DensityUtils;
import app.util.Logger;
import app.util.RippleUtils;
import app.util.SdkUtil;
import app.util.ToastUtils;
import app.util.ViewUtils;

/**
 * 基于Google应用内更新
 */
public class UpdateController implements ActivityTracker.StateListener {

    /**
     * One process-wide instance, created on the first getInstance call; because it holds Activity
     * references, onStateChanged releases them on destroy.
     */
    @SuppressLint("StaticFieldLeak")
    private static UpdateController instance;

    private final AppUpdater updateManager;
    private final Preferences preferences;
    /**
     * Shared with UpdateCheckTask: set to the start time of the newest progress check and zeroed
     * by cancel or by the timeout, so answers tied to any other value are dropped.
     */
    private long checkToken;
    /**
     * Set once the main screen has called checkUpdateInMainActivity; only read for the developer
     * toast in checkUpdateWithProgress.
     */
    private boolean started = false;
    /**
     * Activity used by the launch check; handleUpdateResult does nothing once it has been cleared.
     */
    private Activity updateActivity;
    /**
     * Activity showing the progress dialog of checkUpdateWithProgress; on its destruction its
     * dialogs are dismissed and the field is cleared.
     */
    private Activity progressActivity;
    /**
     * Set by checkUpdateWithCallback; like started, it is only read for a developer toast.
     */
    private boolean fromSettings = false;
    /**
     * Activity and callback of checkUpdateWithCallback, cleared together when that Activity is
     * destroyed so a late answer is not delivered to it.
     */
    private Activity promptActivity;
    private UpdateFlagCallback resultCallback;

    private UpdateController() {
        updateManager = new AppUpdater();
        // Every counter and flag used below lives in this preferences store, so they survive
        // restarts.
        preferences = new Preferences("prisario_app_update");
    }

    public static UpdateController getInstance() {
        if (instance == null) {
            synchronized (UpdateController.class) {
                if (instance == null) {
                    instance = new UpdateController();
                }
            }
        }
        return instance;
    }

    /**
     * Handles the launch check's answer. Each early return means no prompt and no counter change:
     * no activity, no info, a download in progress, already installed, or no update available.
     */
    private void handleUpdateResult(AppUpdateInfo updateInfo) {
        if (updateActivity == null) {
            return;
        }
        if (updateInfo == null) {
            return;
        }
        if (updateInfo.installStatus() == InstallStatus.DOWNLOADING) {
            return;
        }
        if (updateInfo.installStatus() == InstallStatus.INSTALLED) {
            return;
        }
        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
            return;
        }
        // Flexible is preferred when both types are allowed; -1 means neither is, which ends the
        // handling.
        int appUpdateType = -1;
        if (updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            appUpdateType = AppUpdateType.FLEXIBLE;
        } else if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            appUpdateType = AppUpdateType.IMMEDIATE;
        }
        if (appUpdateType == -1) {
            return;
        }
        // Checked again because reminders may have been hidden while the query was running.
        if (isReminderHidden()) {
            return;
        }
        if (Logger.logEnabled) {
            Log.i("UpdateManager", "onUpdateResult appUpdateType:" + appUpdateType);
        }
        boolean result;
        // An already downloaded update needs no new flow; the reminder dialog lets the user
        // install it.
        if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateReminderDialog(updateActivity);
            result = true;
        } else {
            result = updateManager.startUpdateFlow(updateInfo, appUpdateType, updateActivity, 1059);
            if (Logger.logEnabled) {
                Log.i("UpdateManager", "onUpdateResult result:" + result);
            }
        }
        // Only a shown prompt counts: KEY_DIALOG_COUNT rises by one and KEY_OPEN_COUNT drops to 0,
        // so the next launch only raises it back to 1 and skips the check. Example: dialog count 0
        // and open count 1 become 1 and 0.
        if (result) {
            Map<String, Object> map = new HashMap<>();
            map.put("KEY_DIALOG_COUNT", preferences.getInt("KEY_DIALOG_COUNT", 0) + 1);
            map.put("KEY_OPEN_COUNT", 0);
            preferences.putAll(map);
        }
    }

    /**
     * Builds the reminder from the custom layout with all margins and padding set to zero, so the
     * layout's rounded background fills the dialog; colors follow night mode.
     */
    private void showUpdateReminderDialog(Activity activity) {
        StyledDialog.Params params = StyledDialog.Params.createDefault(activity);
        params.customView = activity.getLayoutInflater().inflate(UpdateDialogLayouts.dialogLayout, null);
        params.verticalMargin = 0;
        params.horizontalMargin = 0;
        params.paddingLeft = 0;
        params.paddingRight = 0;
        params.paddingTop = 0;
        params.paddingBottom = 0;
        TextView titleTextView = params.customView.findViewById(UpdateDialogIds.titleId);
        TextView messageTextView = params.customView.findViewById(UpdateDialogIds.messageId);
        TextView positiveTextView = params.customView.findViewById(UpdateDialogIds.positiveButtonId);
        TextView negativeTextView = params.customView.findViewById(UpdateDialogIds.negativeButtonId);
        Drawable background, negativeBackground;
        // Night mode is only read on Nougat or later; on older versions the light colors are used.
        boolean nightMode = SdkUtil.isNougatOrLater() && ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES);
        float radius = DensityUtils.dpToPx(activity, 2.0F);
        if (nightMode) {
            background = RippleUtils.createRoundRectDrawable(radius, 0xFF202124);
            titleTextView.setTextColor(0xFFFFFFFF);
            messageTextView.setTextColor(0xB3FFFFFF);
            negativeBackground = RippleUtils.createRoundRectRipple(Color.TRANSPARENT, 0x26FFFFFF, radius);
        } else {
            background = RippleUtils.createRoundRectDrawable(radius, 0xFFFFFFFF);
            titleTextView.setTextColor(0xDE000000);
            messageTextView.setTextColor(0x8A000000);
            negativeBackground = RippleUtils.createRoundRectRipple(Color.TRANSPARENT, 0x26000000, radius);
        }
        params.background = background;
        ViewUtils.setBackground(negativeTextView, negativeBackground);
        positiveTextView.setTextColor(Color.WHITE);
        ViewUtils.setBackground(positiveTextView, RippleUtils.createRoundRectRipple(0xFF02865F, 0x26FFFFFF, radius));
        negativeTextView.setTextColor(0xFF02865F);
        // Both buttons close every open BaseDialog; only the positive one then asks AppUpdater to
        // finish the downloaded update.
        negativeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.dismissAll();
            }
        });
        positiveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.dismissAll();
                updateManager.installUpdate();
            }
        });
        StyledDialog.showDialog(activity, params);
    }

    @Override
    public void onStateChanged(ActivityTracker.ActivityState activityState) {
        // 6：Activity已销毁
        if (activityState.getEventType() == 6) {
            // Because of the else, an Activity that is both updateActivity and progressActivity
            // only clears updateActivity; promptActivity is checked on its own since the same
            // Activity may also be stored there.
            if (activityState.getContext() == updateActivity) {
                updateActivity = null;
            } else if (activityState.getContext() == progressActivity) {
                BaseDialog.dismissForActivity(progressActivity);
                progressActivity = null;
            }
            if (activityState.getContext() == promptActivity) {
                promptActivity = null;
                resultCallback = null;
            }
        }
    }

    /**
     * Called when the main screen is created; a non-null savedInstanceState means a re-creation,
     * which never checks. The gates run in order: hidden reminders, open count, package age over
     * 60 days, then fewer than two counted prompts.
     */
    public void checkUpdateInMainActivity(Activity activity, Bundle savedInstanceState) {
        started = true;
        if (savedInstanceState != null) {
            return;
        }
        if (isReminderHidden()) {
            return;
        }
        // Default 1 lets the first launch pass; after a prompt the value is 0, so exactly one
        // launch is skipped while it is raised to 1.
        int activityOpenCount = preferences.getInt("KEY_OPEN_COUNT", 1);
        if (Logger.logEnabled) {
            Log.i("UpdateManager", "checkUpdateInMainActivity activityOpenCount:" + activityOpenCount);
        }
        if (activityOpenCount < 1) {
            preferences.putInt("KEY_OPEN_COUNT", activityOpenCount + 1);
            return;
        }
        // If package info cannot be read, isValid is false and nothing below runs.
        VersionInfo versionInfo = VersionInfo.fromContext(activity);
        long nowTime = System.currentTimeMillis();
        if (Logger.logEnabled) {
            Log.i("UpdateManager", "checkUpdateInMainActivity activityOpenCount:" + versionInfo);
            Log.i("UpdateManager", "checkUpdateInMainActivity nowTime:" + DateFormatUtils.formatTime(nowTime, null));
        }
        // 5184000000L：60天
        if (versionInfo.isValid()
                &&
                nowTime - versionInfo.getLastUpdateTime() > 5184000000L) {
            String lastVersionName = preferences.getString("KEY_LAST_VERSION", "");
            // Whole 60-day periods since the package was last installed or updated, e.g. 130 days
            // is 11232000000 ms, and 11232000000 / 5184000000 = 2.
            int twoMonthMultiple = (int) ((nowTime - versionInfo.getLastUpdateTime()) / 5184000000L);
            // Compared with the version name stored at the last check; on a change, the new name
            // and the current period count are stored together.
            boolean isNewVersion = !versionInfo.getVersionName().equals(lastVersionName);
            if (isNewVersion) {
                Map<String, Object> map = new HashMap<>();
                map.put("KEY_LAST_VERSION", versionInfo.getVersionName());
                map.put("KEY_LAST_TWO_MONTH_MULTIPLE", twoMonthMultiple);
                preferences.update(map, "KEY_DIALOG_COUNT");
            }
            // Defaults to the current period, so a missing value counts as unchanged; when a new
            // period starts, e.g. 2 becomes 3, the stored period is written through the same
            // update call used for a new version.
            int lastTwoMonthMultiple = preferences.getInt("KEY_LAST_TWO_MONTH_MULTIPLE", twoMonthMultiple);
            if (Logger.logEnabled) {
                Log.i("UpdateManager", "checkUpdateInMainActivity twoMonthMultiple:" + twoMonthMultiple + " lastTwoMonthMultiple:" + lastTwoMonthMultiple);
            }
            if (lastTwoMonthMultiple != twoMonthMultiple) {
                Map<String, Object> map = new HashMap<>();
                map.put("KEY_LAST_TWO_MONTH_MULTIPLE", twoMonthMultiple);
                preferences.update(map, "KEY_DIALOG_COUNT");
            }
            int dialogOpenCount = preferences.getInt("KEY_DIALOG_COUNT", 0);
            if (Logger.logEnabled) {
                Log.i("UpdateManager", "checkUpdateInMainActivity dialogOpenCount:" + dialogOpenCount);
            }
            // A query runs only while fewer than two prompts are counted; the listener is
            // registered first so updateActivity is cleared if the screen is destroyed before the
            // asynchronous answer arrives.
            if (dialogOpenCount < 2) {
                ActivityTracker.getInstance().addStateListener(this);
                this.updateActivity = activity;
                updateManager.checkUpdate(new AppUpdater.UpdateInfoCallback() {
                    @Override
                    public void onUpdateInfo(AppUpdateInfo appUpdateInfo) {
                        handleUpdateResult(appUpdateInfo);
                    }
                });
            }
        }
    }

    /**
     * User-started check: the progress dialog stays until an answer is handled, the 5 second
     * timeout fires, or the dialog is dismissed, which cancels the task.
     */
    public void checkUpdateWithProgress(final Activity activity) {
        if (Logger.devToastEnabled) {
            if (!started) {
                ToastUtils.showShortToast(activity, "首页没有调用检查更新");
            } else if (!fromSettings) {
                ToastUtils.showShortToast(activity, "设置界面没有调用News检测");
            }
        }
        ActivityTracker.getInstance().addStateListener(this);
        progressActivity = activity;
        // Creating the task records its token and schedules the timeout before the query starts,
        // so even a fast answer finds its token already set.
        final UpdateCheckTask updateCheckTask = new UpdateCheckTask();
        updateManager.checkUpdate(updateCheckTask);
        ProgressDialog.Builder builder = ProgressDialog.Builder.create(activity);
        builder.message = activity.getString(UpdateStrings.checkingUpdate);
        builder.cancelable = true;
        // On dismissal, cancel zeroes the token so a later answer or the timeout does nothing.
        builder.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateCheckTask.cancel();
            }
        };
        ProgressDialog.show(activity, builder);
    }

    /**
     * Only reports whether an update can be offered; it starts no flow and leaves the prompt
     * counters untouched.
     */
    public void checkUpdateWithCallback(final Activity activity, UpdateFlagCallback callback) {
        fromSettings = true;
        ActivityTracker.getInstance().addStateListener(this);
        promptActivity = activity;
        resultCallback = callback;
        updateManager.checkUpdate(new AppUpdater.UpdateInfoCallback() {
            @Override
            public void onUpdateInfo(AppUpdateInfo appUpdateInfo) {
                UpdateFlag flag = new UpdateFlag();
                flag.setEnabled(true);
                // Example: FLEXIBLE allowed with UPDATE_AVAILABLE and not installed keeps the flag
                // enabled; null info, or IMMEDIATE allowed without FLEXIBLE, disables it.
                if (appUpdateInfo == null
                        || (!appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
                        || appUpdateInfo.installStatus() == InstallStatus.INSTALLED
                        || appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
                    flag.setEnabled(false);
                }
                // resultCallback is null once promptActivity was destroyed, so a late answer is
                // dropped; a newer call replaces the callback, so only the latest caller is told.
                if (resultCallback != null) {
                    resultCallback.onUpdateFlag(flag);
                }
            }
        });
    }

    /**
     * Set through setReminderHidden; checked both before the launch query and again when its
     * answer arrives.
     */
    public boolean isReminderHidden() {
        return preferences.getBoolean("KEY_HIDE_UPDATE_REMINDER", false);
    }

    public void setReminderHidden(boolean hide) {
        preferences.putBoolean("KEY_HIDE_UPDATE_REMINDER", hide);
    }

    /**
     * 带进度弹窗的检查更新任务，5秒后超时结束
     */
    private final class UpdateCheckTask implements AppUpdater.UpdateInfoCallback, Runnable {

        /**
         * Start time of this run, compared with the shared checkToken to tell whether this run is
         * still the current one.
         */
        private final long startTime;

        private UpdateCheckTask() {
            this.startTime = SystemClock.elapsedRealtime();
            checkToken = startTime;
            // Removed when an answer arrives; otherwise run ends the check after 5 seconds.
            AppExecutor.getInstance().postDelayed(this, 5000L);//容错时间
        }

        /**
         * On a still current token this closes the progress dialog and either reports by toast or
         * starts the flow; unlike handleUpdateResult, an already downloaded update is installed
         * directly with no reminder dialog.
         */
        private void handleCheckResult(AppUpdateInfo appUpdateInfo) {
            if (checkToken != startTime) {
                return;
            }
            if (progressActivity == null) {
                return;
            }
            BaseDialog.dismissForActivity(progressActivity);
            if (appUpdateInfo == null) {
                ToastUtils.showShortToast(progressActivity, UpdateStrings.noUpdateAvailable);
                return;
            }
            int appUpdateType = -1;
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                appUpdateType = AppUpdateType.FLEXIBLE;
            } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                appUpdateType = AppUpdateType.IMMEDIATE;
            }
            // Any of these, including no allowed update type, is reported as no update.
            if (appUpdateInfo.installStatus() == InstallStatus.INSTALLED
                    ||
                    appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE
                    ||
                    appUpdateType == -1) {
                ToastUtils.showShortToast(progressActivity, UpdateStrings.noUpdateAvailable);
                return;
            }
            // Checked after the no-update cases, so a running download is reported only when an
            // update type is allowed.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADING) {
                ToastUtils.showShortToast(progressActivity, UpdateStrings.updateDownloading);
                return;
            }
            boolean result;
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                result = updateManager.installUpdate();
            } else {
                result = updateManager.startUpdateFlow(appUpdateInfo, appUpdateType, progressActivity, 1059);
                if (Logger.logEnabled) {
                    Log.i("UpdateManager", "onCheckUpdateResult result:" + result);
                }
            }
            // A failed installUpdate and a flow that did not start are both reported as failure.
            if (!result) {
                ToastUtils.showShortToast(progressActivity, UpdateStrings.updateFailed);
            }
        }

        @Override
        public void onUpdateInfo(final AppUpdateInfo appUpdateInfo) {
            // An answer has arrived, so the timeout must not fire any more.
            AppExecutor.getInstance().removeCallbacks(this);
            if (checkToken != startTime) {
                return;
            }
            // Keeps the progress dialog up for at least 2000 ms: an answer after 500 ms is handled
            // 1500 ms later, one after 2500 ms at once. handleCheckResult re-checks the token, so
            // a dismissal during the wait still drops the answer.
            long mustDelay = 2000L - (SystemClock.elapsedRealtime() - startTime);
            if (mustDelay > 0) {
                AppExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleCheckResult(appUpdateInfo);
                    }
                }, mustDelay);
            } else {
                handleCheckResult(appUpdateInfo);
            }
        }

        /**
         * Called from the dialog's dismiss listener; zeroing the token stops both a pending answer
         * and the timeout, and the positive-token check makes repeated calls do nothing.
         */
        public void cancel() {
            if (Logger.logEnabled) {
                Log.i("UpdateManager", "onProgressDialogDismiss");
            }
            if (checkToken > 0) {
                checkToken = 0;
                AppExecutor.getInstance().removeCallbacks(UpdateCheckTask.this);
                if (Logger.logEnabled) {
                    Log.i("UpdateManager", "onCheckUpdateResult 关闭进度弹窗取消任务");
                }
            }
        }

        @Override
        public void run() {
            // A zero token means the check was cancelled; a handled answer has already removed
            // this callback.
            if (checkToken > 0) {
                if (Logger.logEnabled) {
                    Log.i("UpdateManager", "onCheckUpdateResult 5秒倒计时结束");
                }
                checkToken = 0;
                // Closes every BaseDialog, not only the progress one, then reports that no update
                // was found.
                BaseDialog.dismissAll();
                ToastUtils.showShortToast(progressActivity, UpdateStrings.noUpdateAvailable);
            }
        }
    }
}
