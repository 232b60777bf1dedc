package app.util;

import android.os.Build;

public class SdkUtil {

    /**
     * API level 24 is Android 7.0 Nougat.
     */
    public static boolean isNougatOrLater() {
        return isSdkAtLeast(24);
    }

    public static boolean isSdkAtLeast(int sdkLevel) {
        return Build.VERSION.SDK_INT >= sdkLevel;
    }
}
