// Stand-in for the ad library's native-ad overlay shown over the exit interstitial (the ad network
// is not rebuilt here): there is no native ad, so it shows nothing.
package app.rate;

import android.app.Activity;

public class AdNativeHelper {

    public static void show(Activity activity, boolean showInterstitial) {
    }

    public static void dismiss() {
    }
}
