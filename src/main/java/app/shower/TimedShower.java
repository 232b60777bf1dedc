/*
 * Shows a loaded ad with a 3-second deadline and can finish the host activity afterwards. show
 * registers adListener and posts timeoutTask. The ad opening cancels the timeout, while closing or
 * the timeout itself runs finishCallback, and finishIfNeeded finishes the activity at most once.
 */
package app.shower;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.core.AdState;
import app.util.Logger;
import app.util.ToastUtils;

import app.adloader.AdListener;
import app.adloader.AdLoader;

public class TimedShower extends BaseShower {

    private Activity activity;
    private boolean finishOnClose;
    private boolean adLoaded = false;
    private Runnable finishCallback;
    private boolean finished = false;
    private Handler handler;
    private AdLoader loader;
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (loader != null) {
                // Detaching the listener stops a late open or close from running the callback a
                // second time.
                loader.removeListener(adListener);
            }
            if (finishCallback != null) {
                finishCallback.run();
            }
            finishIfNeeded();
        }
    };
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdOpened() {
            // Opening cancels the timeout, so finishCallback then waits for the close event.
            finishIfNeeded();
            handler.removeCallbacks(timeoutTask);
        }

        @Override
        public void onAdUsed() {
        }

        @Override
        public void onAdClosed() {
            handler.removeCallbacks(timeoutTask);
            if (finishCallback != null) {
                finishCallback.run();
            }
            finishIfNeeded();
        }

        @Override
        public void onAdLoaded(boolean success) {
        }
    };

    public TimedShower(Activity activity) {
        this.handler = new Handler(Looper.getMainLooper());
        this.activity = activity;
    }

    private void finishIfNeeded() {
        // The finished flag keeps this to a single finish across open, close and timeout.
        if (!finished && finishOnClose && activity != null) {
            finished = true;
            // isDestroyed exists only from API 17, so older devices check isFinishing alone.
            if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                activity.finish();
            }
        }
    }

    public boolean isFinishOnClose() {
        return finishOnClose;
    }

    public TimedShower setFinishOnClose(boolean finishOnClose) {
        this.finishOnClose = finishOnClose;
        return this;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public TimedShower setFinishCallback(Runnable finishCallback) {
        this.finishCallback = finishCallback;
        return this;
    }

    @Override
    public boolean canShow() {
        return adLoaded && !AdState.isLoaded() && !AdState.isReady() && AdState.getSwitch(2, true);
    }

    @Override
    public void show(AdLoader loader, boolean loadOk) {
        if (Logger.debug) {
            ToastUtils.showShortToast(activity, "L.isDebug=true,日志打印未关闭");
        }
        AdState.onShowFinished(activity);
        // With no loader, the timeout path runs now, firing the callback and finishing without any
        // wait.
        if (loader == null) {
            timeoutTask.run();
            return;
        }
        this.loader = loader;
        AdState.setSessionStarted(true);
        loader.addListener(adListener);
        loader.show(activity);
        // If the ad neither opens nor closes within 3000 ms, timeoutTask gives up on it.
        handler.postDelayed(timeoutTask, 3000);
    }
}
