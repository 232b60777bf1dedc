/*
 * Shows an interstitial only once every so many attempts. A static counter, shared by all
 * instances, counts show calls and resets to zero when an ad opens or is used. canShow compares
 * the counter against a threshold: the maxCount field during the first run, and the per-scene
 * preference value after that.
 */
package app.shower;

import android.util.Log;

import app.ads.AdPreferences;
import app.core.AdState;
import app.util.Logger;
import app.util.ToastUtils;

import app.adsystem.AdManager;

import app.adloader.AdLoader;

/**
 * 间隔展示的广告展示控制器
 */
public class LimitShower extends DefaultShower {

    public static boolean debugLog;
    /**
     * Static, so all LimitShower instances share one counter and one first-run flag; resetCount
     * restores both.
     */
    private static int shownCount = 0;
    private static boolean firstRun = true;
    private int maxCount;
    private String scene;
    private String adKey;
    private int type;
    private boolean enabled;

    private int maxCountForScene() {
        return AdPreferences.getIntervalValue(adKey, scene, type);
    }

    public static void resetCount() {
        shownCount = 0;
        firstRun = true;
    }

    public static void setShownCount(int count) {
        shownCount = count;
    }

    public int getType() {
        return type;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getAdKey() {
        return adKey;
    }

    public String getScene() {
        return scene;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        // Resetting here restarts the interval after each ad that actually opens, and the first
        // run ends at this point.
        setShownCount(0);
        if (firstRun) {
            firstRun = false;
        }
    }

    @Override
    public void onAdUsed() {
        super.onAdUsed();
        setShownCount(0);
        if (firstRun) {
            firstRun = false;
        }
    }

    @Override
    public boolean canShow() {
        if (Logger.debug) {
            Log.v("LimitShower", "sIntervalCount:" + shownCount + " max:" + maxCountForScene());
        }
        boolean show = enabled && super.canShow();
        // While AdState reports showing, the per-key interstitial preference has the final say.
        if (show && AdState.isShowing()) {
            show = AdPreferences.isInterstitialEnabled(adKey, AdState.getFlag(2, true));
        }
        boolean needShow = false;
        if (show) {
            // Example: with a threshold of 3, counts 0 to 2 return false and 3 returns true, so
            // the ad is allowed after three show calls since the last opened ad.
            if (firstRun && !AdManager.getInstance().isFirstLimitDisabled()) {
                needShow = (shownCount >= maxCount);
            } else {
                needShow = (shownCount >= maxCountForScene());
            }
        }
        return show && needShow;
    }

    @Override
    public void show(AdLoader adLoader, boolean isLoadSuccess) {
        AdState.showPendingAd();
        // The flag is recomputed only when the caller reported failure and enabled is false.
        // During the first run, a single earlier call is enough.
        if (!isLoadSuccess && !enabled) {
            if (firstRun && !AdManager.getInstance().isFirstLimitDisabled()) {
                isLoadSuccess = shownCount >= 1;
            } else {
                isLoadSuccess = shownCount >= maxCountForScene();
            }
        }
        if (debugLog) {
            String info = "间隔次数:" + shownCount + (isLoadSuccess ? " 应该展示广告" : " 不展示广告");
            ToastUtils.showShortToast(activity, info);
        }
        // The counter is incremented after the check, so the decision above used the count before
        // the increment.
        setShownCount(shownCount + 1);
        super.show(adLoader, isLoadSuccess);
    }
}
