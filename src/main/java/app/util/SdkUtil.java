/*
 * Compares the running SDK_INT with an API level; isNougatOrLater checks level 24.
 */
package app.util;

import android.os.Build;

public class SdkUtil {

    public static boolean isNougatOrLater() {
        return isSdkAtLeast(Build.VERSION_CODES.N);
    }

    public static boolean isSdkAtLeast(int sdkLevel) {
        return Build.VERSION.SDK_INT >= sdkLevel;
    }
}
