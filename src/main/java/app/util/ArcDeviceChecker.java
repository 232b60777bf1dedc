/*
 * Caches whether the system reports the ARC device feature: 0 unknown, 1 yes, -1 no.
 */
package app.util;

import android.app.Application;

public class ArcDeviceChecker {

    private static int cachedArcState = 0;

    public static boolean isChromeOsArcDevice() {
        // Stays 0 and returns false until ActivityTracker has an Application, so later calls
        // retry.
        if (cachedArcState == 0) {
            Application application = ActivityTracker.getInstance().getApplication();
            if (application != null) {
                cachedArcState = application.getPackageManager().hasSystemFeature("org.chromium.arc.device_management") ? 1 : -1;
            }
        }
        return cachedArcState == 1;
    }
}
