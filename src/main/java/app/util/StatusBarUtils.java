/*
 * Sets status and navigation bar colors, icon modes and layout flags on an Activity's Window, and
 * sizes a view to the status bar height. The Activity overloads pass their Window on; the Window
 * methods act only on API 22 and up, with API 19–21 limited to translucent flags. Icon mode is one
 * system UI visibility bit per bar, added or cleared with FlagUtils while other bits are kept.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

public class StatusBarUtils {
    public static void setTransparentStatusBar(Activity activity, boolean dark) {
        setTransparentStatusBar(activity.getWindow(), dark);
    }

    public static void setStatusBarAndNavigationBar(Activity activity, boolean statusDark, int statusColor, boolean gestureNav, boolean navDark, int navColor) {
        setTranslucentBars(activity.getWindow(), statusDark, statusColor, gestureNav, navDark, navColor);
    }

    /**
     * Color 0 has alpha 0, so the status bar becomes fully transparent.
     */
    public static void setTransparentStatusBar(Window window, boolean dark) {
        setStatusBarColor(window, dark, 0);
    }

    /**
     * FLAG_TRANSLUCENT_STATUS is cleared so that setStatusBarColor takes effect. LAYOUT_FULLSCREEN
     * and LAYOUT_STABLE lay content out under the status bar. On API 19–21 only the translucent flag
     * is set, and dark and color are ignored.
     */
    public static void setStatusBarColor(Window window, boolean dark, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColorAndLightMode below sets the color again, and on API 22 with dark
            // true replaces it with a composited one.
            window.setStatusBarColor(color);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            setStatusBarColorAndLightMode(window, dark, color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Like setStatusBarColor, but gestureNav also lays content under the navigation bar and
     * applies navDark and navColor through setStatusBarAndNavigationStyle.
     */
    public static void setTranslucentBars(Window window, boolean statusDark, int statusColor, boolean gestureNav, boolean navDark, int navColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Same base flags as setStatusBarColor. gestureNav adds LAYOUT_HIDE_NAVIGATION and also
            // clears FLAG_TRANSLUCENT_NAVIGATION.
            int uiFlags = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            int clearFlags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (gestureNav) {
                uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                clearFlags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
            // As in setStatusBarColor, the translucent flags must be off for the bar colors below
            // to apply.
            window.clearFlags(clearFlags);
            window.getDecorView().setSystemUiVisibility(uiFlags);
            window.setStatusBarColor(statusColor);
            // The navigation bar is made transparent; with gestureNav, navColor then replaces this
            // 0 in setStatusBarAndNavigationStyle.
            window.setNavigationBarColor(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29, turning off contrast enforcement stops the system adding its own
                // scrim behind the transparent navigation bar.
                window.setNavigationBarContrastEnforced(false);
            }
            if (gestureNav) {
                setStatusBarAndNavigationStyle(window, statusDark, statusColor, navDark, navColor);
            } else {
                setStatusBarColorAndLightMode(window, statusDark, statusColor);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19–21 colors and icon modes are not set; only translucent flags, plus
            // navigation when gestureNav.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (gestureNav) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * Does nothing below API 19, for a null view or one with no parent; on API 28 and up with an
     * Activity context, the height may later grow to a larger top inset.
     */
    public static void adjustViewForStatusBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && view != null
                && view.getParent() != null) {
            Context context = view.getContext();
            int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                // Only height changes; the same params object is reused by the posted task.
                layoutParams.height = statusBarHeight;
                view.setLayoutParams(layoutParams);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (context instanceof Activity)) {
                // Grow the view to the real top inset (e.g. a display cutout) once it is attached.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        WindowInsets rootWindowInsets = view.getRootWindowInsets();
                        // Insets are null when the view is not attached; then the height stays at
                        // the status bar value.
                        if (rootWindowInsets == null) {
                            return;
                        }
                        int insetTop = 0;
                        // getSystemWindowInsets returning Insets needs API 29; on API 28 only the
                        // cutout's safe inset is read.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Insets insets = rootWindowInsets.getSystemWindowInsets();
                            if (insets != null) {
                                insetTop = insets.top;
                            }
                        }
                        // The cutout is also the fallback on API 29 and up when the system window
                        // top inset is 0.
                        if (insetTop <= 0) {
                            DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                            if (displayCutout != null) {
                                insetTop = displayCutout.getSafeInsetTop();
                            }
                        }
                        // A margin of 3.0f through DensityUtils.dpToPx ignores small differences:
                        // if statusBarHeight is 72 and the margin comes to 9, an inset of 96 sets
                        // the height to 96, while 80 leaves 72.
                        if (insetTop > statusBarHeight + DensityUtils.dpToPx(context, 3.0f)) {
                            ViewGroup.LayoutParams params = layoutParams;
                            if (params != null) {
                                params.height = insetTop;
                                view.setLayoutParams(params);
                            }
                        }
                    }
                });
            }
        }
    }

    public static void setNavigationBarDarkMode(Activity activity, int navColor, boolean dark) {
        setNavigationBarDarkMode(activity.getWindow(), navColor, dark);
    }

    public static void setNavigationBarDarkMode(Window window, int navColor, boolean dark) {
        // The light navigation bar flag is honoured from API 26; navColor is applied from API 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            int visibility = window.getDecorView().getSystemUiVisibility();
            // dark true requests dark navigation icons.
            window.getDecorView().setSystemUiVisibility(dark ? FlagUtils.combine(visibility, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) : FlagUtils.removeFlags(visibility, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR));
            window.setNavigationBarColor(navColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.setNavigationBarContrastEnforced(false);
            }
        }
    }

    public static void setStatusBarLightMode(Activity activity, boolean dark) {
        setStatusBarLightMode(activity.getWindow(), dark);
    }

    /**
     * Color 0 makes the bar transparent; on API 22 with dark true the result is the fixed
     * foreground color alone, since compositing over a fully transparent color leaves the
     * foreground.
     */
    public static void setStatusBarLightMode(Window window, boolean dark) {
        setStatusBarColorAndLightMode(window, dark, 0);
    }

    /**
     * Only the LIGHT_STATUS_BAR bit of the decor view's visibility changes; other bits, such as
     * the layout flags from setStatusBarColor, are kept.
     */
    public static void setStatusBarColorAndLightMode(Window window, boolean dark, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            int visibility = window.getDecorView().getSystemUiVisibility();
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR requests dark icons, which is honoured from API 23.
            // On API 22 with dark true, the color goes through
            // ColorUtils.compositeColors instead of being used directly.
            window.getDecorView().setSystemUiVisibility(dark ? FlagUtils.combine(visibility, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : FlagUtils.removeFlags(visibility, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            // ColorUtils.compositeColors takes the foreground first, so the fixed constant is laid
            // over color and the result is opaque whenever color is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && dark) {
                window.setStatusBarColor(ColorUtils.compositeColors(855638016, color));
            } else {
                window.setStatusBarColor(color);
            }
        }
    }

    /**
     * Sets both icon bits in one setSystemUiVisibility call, so the second update cannot drop the
     * first; the status color follows the same API 22 rule as setStatusBarColorAndLightMode, and
     * navColor is set directly.
     */
    public static void setStatusBarAndNavigationStyle(Window window, boolean statusDark, int statusColor, boolean navDark, int navColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            int visibility = window.getDecorView().getSystemUiVisibility();
            int newVisibility = statusDark ? FlagUtils.combine(visibility, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : FlagUtils.removeFlags(visibility, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.getDecorView().setSystemUiVisibility(navDark ? FlagUtils.combine(newVisibility, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) : FlagUtils.removeFlags(newVisibility, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && statusDark) {
                window.setStatusBarColor(ColorUtils.compositeColors(855638016, statusColor));
            } else {
                window.setStatusBarColor(statusColor);
            }
            window.setNavigationBarColor(navColor);
        }
    }
}
