/*
 * Wraps the Play in-app update manager: checkUpdate asks for update info and hands the result, or
 * null on failure, to an UpdateInfoCallback, while startUpdateFlow and installUpdate start a flow
 * or finish a downloaded update, each turning exceptions into false. The manager is created lazily
 * on first use with the tracked Application, and this object registers itself as its install-state
 * listener at that moment, so onStateUpdate receives download progress from then on. When a
 * download finishes, onStateUpdate completes the update by itself; other states only show short
 * toasts.
 */
package app.update;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;

import app.util.ActivityTracker;
import app.util.Logger;
import app.util.ThrowableUtils;
import app.util.ToastUtils;

/**
 * 基于Google应用内更新
 */
public class AppUpdater implements InstallStateUpdatedListener {

    /**
     * Created and registered by getAppUpdateManager; onStateUpdate reads it directly, which works
     * because that callback can only arrive after the registration.
     */
    private AppUpdateManager appUpdateManager;

    /**
     * 检查更新
     */
    void checkUpdate(final UpdateInfoCallback callback) {
        // Going through getAppUpdateManager makes sure the manager exists and this listener is
        // registered before any flow can report state.
        Task<AppUpdateInfo> appUpdateInfoTask = getAppUpdateManager().getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (Logger.logEnabled) {
                    Log.i("UpdateManager",
                            appUpdateInfo != null ? ("checkUpdate onSuccess " +
                                    "flexibleAllowed: " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) + " " +
                                    "immediateAllowed: " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) + " " +
                                    "versionCode: " + appUpdateInfo.availableVersionCode() + " " +
                                    "downloadSize: " + appUpdateInfo.totalBytesToDownload() + " " +
                                    "installStatus: " + appUpdateInfo.installStatus() + " " +
                                    "updateAvailability: " + appUpdateInfo.updateAvailability()) : "checkUpdate onSuccess: null");
                }
                // The info is passed on even when null; the logging above handles that case
                // separately.
                callback.onUpdateInfo(appUpdateInfo);
            }
        });
        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (Logger.logEnabled) {
                    Log.i("UpdateManager", "checkUpdate onFailure:" + ThrowableUtils.getStackTraceString(e));
                }
                // Failure is reported as null, so callers see one shape: null means no usable
                // update info, whatever the cause.
                callback.onUpdateInfo(null);
            }
        });
    }

    /**
     * 下载完成后需要进行此操作进行安装
     */
    public boolean installUpdate() {
        try {
            // Only meaningful once an update has reached DOWNLOADED; any thrown exception is
            // logged and turned into false instead of propagating.
            getAppUpdateManager().completeUpdate();
            return true;
        } catch (Exception error) {
            Logger.error("UpdateManager", error);
            return false;
        }
    }

    public AppUpdateManager getAppUpdateManager() {
        if (this.appUpdateManager == null) {
            // Creation uses the Application held by ActivityTracker; registering here, inside the
            // null check, attaches this listener exactly once to the single manager.
            this.appUpdateManager = AppUpdateManagerFactory.create(ActivityTracker.getInstance().getApplication());
            this.appUpdateManager.registerListener(this);
        }
        return this.appUpdateManager;
    }

    /**
     * 状态变化回调
     */
    @Override
    public void onStateUpdate(InstallState installState) {
        if (Logger.logEnabled) {
            Log.i("UpdateManager", "onStateUpdate installStatus: " + installState.installStatus() + " " +
                    "bytesDownloaded: " + installState.bytesDownloaded() + " " +
                    "totalBytesToDownload: " + installState.totalBytesToDownload() + " " +
                    "installErrorCode: " + installState.installErrorCode());
        }
        //下载完成
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            if (Logger.logEnabled) {
                Log.i("UpdateManager", "completeUpdate");
            }
            // Finishing happens here automatically, so a completed download is installed without
            // waiting for installUpdate.
            appUpdateManager.completeUpdate();
        } else if (installState.installStatus() == InstallStatus.PENDING) {
            Application application = ActivityTracker.getInstance().getApplication();
            // Toasts need the Application context; with none tracked, the state is only logged.
            if (application == null) return;
            ToastUtils.showShortToast(application, UpdateStrings.updatePending);
        } else if (installState.installStatus() == InstallStatus.DOWNLOADING) {
            Application application = ActivityTracker.getInstance().getApplication();
            if (application == null) return;
            ToastUtils.showShortToast(application, UpdateStrings.updateDownloading);
        } else if (installState.installStatus() == InstallStatus.UNKNOWN) {
            Application application = ActivityTracker.getInstance().getApplication();
            if (application == null) return;
            ToastUtils.showShortToast(application, UpdateStrings.updateStatusUnknown);
        } else if (installState.installStatus() == InstallStatus.FAILED) {
            Application application = ActivityTracker.getInstance().getApplication();
            if (application == null) return;
            ToastUtils.showShortToast(application, UpdateStrings.updateFailed);
        }
    }

    /**
     * 开启更新流程
     */
    public boolean startUpdateFlow(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
        try {
            // Returns the manager's answer on whether the flow started; any exception is logged
            // and becomes false.
            return getAppUpdateManager().startUpdateFlowForResult(appUpdateInfo, appUpdateType, activity, requestCode);
        } catch (Exception error) {
            Logger.error("UpdateManager", error);
            return false;
        }
    }

    /**
     * Receives the result of one checkUpdate call, from either the success or the failure listener
     * of the info task.
     */
    interface UpdateInfoCallback {

        void onUpdateInfo(AppUpdateInfo appUpdateInfo);
    }
}
