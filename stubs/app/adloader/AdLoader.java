// Stand-in for the ad library's loaded-ad handle (the ad network is not rebuilt here). The stand-in
// ad manager never has an ad, so no AdLoader is ever made; the showers take a null loader.
package app.adloader;

import android.app.Activity;

public interface AdLoader {

    void addListener(AdListener listener);

    void removeListener(AdListener listener);

    void show(Activity activity);
}
