/*
 * Sets up the app wall and the ad manager once per process, and shows the main and exit
 * interstitials. initAds sets up the wall first, then the manager with its options, then starts
 * loading three placements. The show methods use the manager that initAds set up.
 */
package app.main;

import android.app.Activity;
import android.content.Context;

import app.shower.ExitShower;
import app.shower.TimedShower;
import app.util.Logger;

import appwall.AppWallManager;
import appwall.WallConfig;

import com.prisario.stepcounter.activity.MainActivity;
import com.prisario.stepcounter.base.BaseActivity;

import app.fallback.ActivityCheck;

import app.adsystem.AdManager;
import app.adsystem.AdOptions;

import app.policy.ActivityFilter;

public class AdHelper {
    /**
     * Set at the end of initAds, so later calls return at once.
     */
    private static boolean initialized = false;

    public static void prepareAds(Context context) {

    }

    public static void initAds(Context context) {
        if (initialized) {
            return;
        }
        Logger.d("ZhangSanLog", "广告初始化");
        // The wall's debug setting follows Logger.debug.
        AppWallManager.getInstance().init(context, new WallConfig().setDebug(Logger.debug).setShowAds(true));

        // Ads are not shown automatically. MainActivity instances count as the main activity, and
        // only BaseActivity subclasses pass the filter.
        AdOptions options = new AdOptions().setAutoShow(false)
                .setTypeEnabled(6, false)
                .setTypeEnabled(4, true)
                .setMainActivityCheck(new ActivityCheck() {
                    @Override
                    public boolean check(Activity activity) {
                        return activity instanceof MainActivity;
                    }
                })
                .setActivityFilter(new ActivityFilter() {
                    @Override
                    public boolean matches(Activity activity) {
                        return activity instanceof BaseActivity;
                    }
                });
        AdManager.getInstance().init(context, options);
        // Starts loading three placements by key so they can be ready before they are shown.
        AdManager.getInstance().preload("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE");
        // Manager debug mode follows the same Logger.debug switch as the wall.
        if (Logger.debug) {
            AdManager.getInstance().enableDebug();
        }
        initialized = true;
    }

    public static void setAdsEnabled(boolean enabled) {

    }

    public static void showMainInterstitial(Activity activity, Runnable runnable) {
        setAdsEnabled(false);
        // The activity is finished when the ad closes, and runnable is passed as the finish
        // callback.
        AdManager.getInstance().show("ADMOB_INTERSTITIAL_MAIN", new TimedShower(activity).setFinishOnClose(true).setFinishCallback(runnable));
    }

    public static void showExitInterstitial(Activity activity, Runnable runnable) {
        setAdsEnabled(false);
        // Shows the exit ad without preloading another and without leaving on back, then turns the
        // ad manager off.
        AdManager.getInstance().show("ADMOB_INTERSTITIAL_EXIT", new ExitShower(activity).setPreloadAd(false).setExitOnBack(false).setCallback(runnable));
        AdManager.getInstance().setEnabled(false);
    }
}
