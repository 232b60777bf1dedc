// Stand-in for the ad library's facade (Google Mobile Ads is not served, the ad network is not
// rebuilt here). It has no ad to show: show() hands each shower the "no ad" result (a null loader),
// so the splash goes on to the next screen and the exit flow reaches its dialog and closes the app.
// init/setEnabled reach AdState; showRateDialog opens the app's own RateDialog, showAd the store page.
package app.adsystem;

import android.app.Activity;
import android.content.Context;

import com.prisario.adv.NativeAdsContainer;

import app.core.AdState;
import app.rate.RateDialog;
import app.shower.BaseShower;
import app.util.AppStoreUtil;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private boolean debug;
    private boolean firstLimitDisabled;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdOptions options) {
        AdState.putAllSwitches(options.typeEnabled);
        AdState.setActivityFilter(options.activityFilter);
        AdState.setMainActivityCheck(options.mainActivityCheck);
        AdState.setEnabled(true);
    }

    /** No ad network: nothing is loaded. */
    public void preload(String... placeIds) {
    }

    public void enableDebug() {
        debug = true;
    }

    public void setEnabled(boolean enabled) {
        AdState.setEnabled(enabled);
    }

    public boolean isFirstLimitDisabled() {
        return firstLimitDisabled;
    }

    /** There is never an ad for placeId: the shower gets a null loader and takes its no-ad path. */
    public void show(String placeId, BaseShower shower) {
        shower.show(null, false);
    }

    /** No native ad to show. */
    public NativeAdsContainer getNativeContainer(String placeId, int layoutId) {
        return null;
    }

    public void showRateDialog(Activity activity) {
        RateDialog.showRateDialog(activity, null, false, false, true, false);
    }

    /** Opens the app's store page for a rating. */
    public void showAd(Context context) {
        AppStoreUtil.rateApp(context);
    }
}
