/*
 * Presents a loaded ad and also acts as that ad's listener. Each callback is passed to an optional
 * outer listener, and then this class runs its own finish-on-open and close hooks. When no loader
 * is given, show falls back to an app-wall gift; if there is no gift, it behaves as if the ad had
 * just closed.
 */
package app.shower;

import android.app.Activity;
import android.util.Log;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayActivity;

import app.core.AdState;
import app.util.Logger;
import appwall.AppWallManager;
import app.appwall.select.InterstitialGiftSelector;

import app.adloader.AdListener;
import app.adloader.AdLoader;

public class DefaultShower extends BaseShower implements AdListener {

    public Activity activity;
    private AdListener listener;
    private boolean finishOnOpen;
    private boolean giftEnabled;
    private Runnable openCallback;
    private Runnable closeCallback;

    @Override
    public void onAdOpened() {
        if (listener != null) {
            listener.onAdOpened();
        }
        // Finishing happens after the outer listener is notified and before openCallback runs.
        if (finishOnOpen && activity != null) {
            activity.finish();
        }
        if (openCallback != null) {
            openCallback.run();
        }
        if (Logger.debug) {
            Log.v("DefaultShower", "onAdOpened");
        }
    }

    @Override
    public void onAdUsed() {
        if (listener != null) {
            listener.onAdUsed();
        }
        if (Logger.debug) {
            Log.v("DefaultShower", "onAdUsed");
        }
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
        if (closeCallback != null) {
            closeCallback.run();
        }
        if (Logger.debug) {
            Log.v("DefaultShower", "onAdClosed");
        }
    }

    @Override
    public void onAdLoaded(boolean success) {
        if (listener != null) {
            listener.onAdLoaded(success);
        }
        if (Logger.debug) {
            Log.v("DefaultShower", "onAdLoaded:" + success);
        }
    }

    @Override
    public boolean canShow() {
        // Allowed only while AdState is not ready and switch 2 is on, queried with a default of
        // true.
        return !AdState.isReady() && AdState.getSwitch(2, true);
    }

    @Override
    public void show(AdLoader loader, boolean loadOk) {
        if (loader != null) {
            // Registering this first routes the ad's open, use and close events through the
            // methods above.
            loader.addListener(this);
            loader.show(activity);
        } else {
            // The gift fallback needs all three: the load flag set, giftEnabled, and the app wall
            // enabled.
            if (loadOk && giftEnabled && RequestBuilder.isAppWallEnabled()) {
                GiftEntity giftEntity = AppWallManager.getInstance().getDataManager().selectGift(new InterstitialGiftSelector(true));
                if (giftEntity != null) {
                    // Passing this lets the gift screen's callbacks drive finishing and
                    // closeCallback, so the immediate close path below is skipped.
                    GiftDisplayActivity.start(activity, giftEntity, this);
                    return;
                }
            }
            // With neither an ad nor a gift, finishing and closeCallback run at once, and the
            // outer listener is not notified.
            if (finishOnOpen && activity != null) {
                activity.finish();
            }
            if (closeCallback != null) {
                closeCallback.run();
            }
        }
    }

    public boolean isFinishOnOpen() {
        return finishOnOpen;
    }

    public boolean isGiftEnabled() {
        return giftEnabled;
    }
}
