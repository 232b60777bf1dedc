/*
 * Reads display metrics and configuration to give screen sizes, orientation and a status bar
 * height, and scales a fraction of a screen side by its physical length. getAdaptedSize chooses
 * the long side in landscape and the short side otherwise, then multiplies by a factor that
 * shrinks as the side grows in inches. The status bar height is found once and kept in a static
 * field for later calls.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
    /**
     * 0 means not yet found; any positive value is returned as is on later calls.
     */
    private static int cachedStatusBarHeight;

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return getDisplayMetrics(context, false);
    }

    /**
     * Without includeDecor, the Resources metrics are used whenever resources is non-null; the
     * WindowManager path runs only for includeDecor or null resources.
     */
    public static DisplayMetrics getDisplayMetrics(Context context, boolean includeDecor) {
        Resources resources = context.getResources();
        if (!includeDecor && resources != null) {
            return resources.getDisplayMetrics();
        }
        WindowManager windowManager = getWindowManager(context);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics, which includes system bar areas, needs API 17; before that getMetrics is
        // the fallback.
        if (includeDecor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }

    /**
     * Returns the longer side times f times a factor that drops from 0.78 to 0.56 as the side's
     * length in inches grows.
     */
    private static int getLongSideSize(DisplayMetrics metrics, float f) {
        float f2;
        int max = Math.max(metrics.widthPixels, metrics.heightPixels);
        // The side in inches, fraction kept. For example, 2400 px at 480 dpi gives 5.
        float i = (float) max / metrics.densityDpi;
        // Bands are inclusive at their upper bounds: exactly 2.25 inches still gets 0.75.
        if (i <= 2) {
            f2 = 0.78f;
        } else if (i <= 2.25f) {
            f2 = 0.75f;
        } else if (i <= 3.75f) {
            f2 = 0.69f;
        } else {
            f2 = i <= 4.8f ? 0.67f : 0.56f;
        }
        // Continuing the example above, f2 is 0.56, so f 0.5 yields 2400 × 0.5 × 0.56 = 672.
        return (int) ((max * f) * f2);
    }

    private static int getShortSideSize(DisplayMetrics metrics, float f) {
        float f2;
        int min = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Worked example: a 1080 px short side at 480 dpi gives i 2.25, so f2 is 0.97, and f 0.5
        // yields 523.
        float i = (float) min / metrics.densityDpi;
        if (i <= 2) {
            f2 = 1.0f;
        } else if (i <= 2.25f) {
            f2 = 0.97f;
        } else if (i <= 3.75f) {
            f2 = 0.89f;
        } else {
            f2 = i <= 4.8f ? 0.78f : 0.67f;
        }
        return (int) ((min * f) * f2);
    }

    public static int getAdaptedSize(Context context, float f) {
        return getAdaptedSizeForConfig(context, context.getResources().getConfiguration(), f);
    }

    /**
     * Orientation comes from the given configuration, but metrics always come from the context's
     * current resources.
     */
    public static int getAdaptedSizeForConfig(Context context, Configuration configuration, float f) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return isLandscape(configuration) ? getLongSideSize(displayMetrics, f) : getShortSideSize(displayMetrics, f);
    }

    public static int getScreenHeight(Context context) {
        return getScreenHeight(context, false);
    }

    public static int getScreenHeight(Context context, boolean includeDecor) {
        return getDisplayMetrics(context, includeDecor).heightPixels;
    }

    public static int getScreenShortSide(Context context) {
        return getScreenShortSide(context, false);
    }

    public static int getScreenShortSide(Context context, boolean includeDecor) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context, includeDecor);
        return Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
    }

    public static int getSmallestScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    public static int getStatusBarHeight(Context context) {
        int i = cachedStatusBarHeight;
        if (i != 0) {
            return i;
        }
        // Returns 0 here without caching, so the device check repeats on each call.
        if (ArcDeviceChecker.isChromeOsArcDevice()) {
            return 0;
        }
        // Reads the internal status_bar_height dimen via reflection; falls back to 25dp.
        try {
            Class<?> cls = Class.forName("com.android.internal.R$dimen");
            // The dimen field's value is a resource id, turned to pixels by getDimensionPixelSize;
            // any failure leaves the cache at 0.
            cachedStatusBarHeight = context.getResources().getDimensionPixelSize(Integer.parseInt(cls.getField("status_bar_height").get(cls.newInstance()).toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cachedStatusBarHeight <= 0) {
            cachedStatusBarHeight = DensityUtils.dpToPx(context, 25.0f);
        }
        return cachedStatusBarHeight;
    }

    public static WindowManager getWindowManager(Context context) {
        // An Activity's own WindowManager is used when available; other contexts get the
        // WINDOW_SERVICE system service.
        if (context instanceof Activity) {
            return ((Activity) context).getWindowManager();
        }
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLargeScreen(Context context) {
        // Large or xlarge.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
