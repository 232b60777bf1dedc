/*
 * Handles the app-exit moment. Depending on readiness, network and settings, it shows a rate
 * dialog, a loaded ad, or an exit dialog hosting a native ad. When an ad closes, or when there is
 * nothing to show, exitTask runs the caller's callback and then starts a new AdState session.
 * Delayed steps are posted on a main-looper Handler, so that exit work runs on the UI thread.
 */
package app.shower;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisario.adv.request.RequestBuilder;

import app.core.AdState;
import app.ads.AdPreferences;
import app.rate.AdNativeHelper;
import app.rate.ExitDialogHelper;
import app.rate.RateDialog;
import app.util.Logger;
import app.util.DeviceUtils;
import app.util.ToastUtils;

import app.adloader.AdListener;
import app.adloader.AdLoader;

public class ExitShower extends BaseShower {

    private Runnable callback;
    /**
     * Milliseconds between an ad closing and exitTask. When positive, it also enables the native
     * overlay when the ad opens.
     */
    private int delayMillis = 2000;
    private boolean preloadAd = false;
    private boolean exitOnBack = false;
    private boolean nativeEnabled = true;
    private boolean enabled = false;
    private boolean showInterstitial = true;
    private boolean showExitDialog = true;
    private boolean cancelable = true;
    /**
     * Shared by the exit paths so that the callback and the session start happen together,
     * callback first.
     */
    private final Runnable exitTask = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.run();
            }
            AdState.startSession();
        }
    };
    private Handler handler;
    private Activity activity;

    public ExitShower(Activity activity) {
        this.handler = new Handler(Looper.getMainLooper());
        this.activity = activity;
    }

    /**
     * 展示广告，关闭后退出
     */
    private void showNativeAd(AdLoader loader) {
        // With nothing to show, the exit happens immediately instead of waiting for ad events.
        if (loader == null) {
            exitTask.run();
            return;
        }
        loader.addListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // A delay of zero or less skips the overlay, although the close handler still
                // calls dismiss.
                if (delayMillis > 0) {
                    AdNativeHelper.show(activity, showInterstitial);
                }
            }

            @Override
            public void onAdUsed() {

            }

            @Override
            public void onAdClosed() {
                // Exit is deferred by delayMillis (2000 ms by default), so the overlay stays up
                // briefly before it is dismissed and the callback runs.
                handler.postDelayed(() -> {
                    AdNativeHelper.dismiss();
                    exitTask.run();
                }, delayMillis);
            }

            @Override
            public void onAdLoaded(boolean success) {
            }
        });
        loader.show(activity);
    }

    /**
     * 展示广告
     */
    private void showAdIfReady(AdLoader loader, boolean rated, boolean cancelled) {
        // Acts when the rate dialog reports a rating or a cancel.
        if (rated || cancelled) {
            showNativeAd(loader);
        }
    }

    public boolean isPreloadAd() {
        return preloadAd;
    }

    public ExitShower setPreloadAd(boolean preloadAd) {
        this.preloadAd = preloadAd;
        return this;
    }

    public boolean isExitOnBack() {
        return exitOnBack;
    }

    public ExitShower setExitOnBack(boolean exitOnBack) {
        this.exitOnBack = exitOnBack;
        return this;
    }

    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShowInterstitial() {
        return showInterstitial;
    }

    public boolean isShowExitDialog() {
        return showExitDialog;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public ExitShower setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public boolean canShow() {
        return enabled && !AdState.isReady() && AdState.getSwitch(2, true);
    }

    @Override
    public void show(AdLoader loader, boolean showAppWall) {
        // Falls back to the general native placement when the exit-specific one has no configured
        // ids (a count of zero or less).
        String nativeAdPlaceId = "ADMOB_NATIVE_EXIT";
        if (RequestBuilder.getIdCount(nativeAdPlaceId) <= 0) {
            nativeAdPlaceId = "ADMOB_NATIVE";
        }
        // Developer-only toast shown when exit ads are disabled. The message depends on the first
        // failing check: native disabled, switch 4 off, or no native id.
        if (Logger.devToastEnabled) {
            if (!enabled) {
                String toast;
                if (!nativeEnabled) {
                    toast = "当前未使用退出插页广告并且不显示退出弹窗!";
                } else if (!AdState.getSwitch(4, true)) {
                    toast = "当前未使用退出插页广告并且原生广告也被禁用!";
                } else if (RequestBuilder.getIdCount(nativeAdPlaceId) == 0) {
                    toast = "当前未使用退出插页广告并且没有原生广告id!";
                } else {
                    toast = "当前未使用退出插页广告";
                }
                ToastUtils.showLongToast(activity, toast);
            }
        }
        // If AdState is already ready, exit at once without any dialog or ad.
        if (AdState.isReady()) {
            exitTask.run();
            return;
        }
        boolean hasNet = DeviceUtils.isNetworkAvailable(activity);
        if (Logger.logEnabled) {
            Log.i("ExitShower", "con1:" + showExitDialog + " con2:" + AdState.isAllowed() + " con3:" + AdPreferences.isAdRateEnabled() + " con4:" + hasNet);
        }
        // The rate dialog needs all four conditions logged above. Its result leads to the ad only
        // when the user rated or cancelled.
        if (showExitDialog && AdState.isAllowed() && AdPreferences.isAdRateEnabled() && hasNet) {
            RateDialog.showRateDialog(activity, (rated, cancelled) -> showAdIfReady(loader, rated, cancelled), preloadAd, exitOnBack, cancelable, enabled);
        } else if (loader != null || !nativeEnabled || !hasNet) {
            showNativeAd(loader);
        } else {
            // Otherwise the exit dialog hosts a native ad from the chosen placement and is handed
            // exitTask.
            ExitDialogHelper.show(activity, nativeAdPlaceId, preloadAd, true, exitTask);
        }
    }

    public int getDelayMillis() {
        return delayMillis;
    }
}
