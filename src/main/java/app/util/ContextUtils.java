/*
 * Reads locale, layout direction and colors from a Context's resources and starts activities from
 * any Context. RTL is reported only when the configuration says right-to-left and the app's
 * manifest flags allow RTL.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.view.View;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public class ContextUtils {
    /**
     * Uses the theme-less Resources.getColor(int).
     */
    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }

    /**
     * True only if FLAG_SUPPORTS_RTL is set in the application's flags, tested with
     * FlagUtils.hasFlag.
     */
    public static boolean supportsRtl(Context context) {
        return FlagUtils.hasFlag(context.getApplicationInfo().flags, ApplicationInfo.FLAG_SUPPORTS_RTL);
    }

    /**
     * False when the locale is null; true for any language code starting with zh, whatever the
     * region.
     */
    public static boolean isChineseLanguage(Context context) {
        String language;
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && (language = locale.getLanguage()) != null && language.startsWith("zh");
    }

    /**
     * Both tests must pass: an RTL locale with RTL support undeclared still gives false.
     */
    public static boolean isRtl(Context context) {
        return isRtl(context.getResources().getConfiguration()) && supportsRtl(context);
    }

    @Deprecated
    public static boolean isRtl(Configuration configuration) {
        // A non-null locale decides the result. The configuration's own layout direction is used
        // only when locale is null.
        return configuration.locale != null
                ? TextUtilsCompat.getLayoutDirectionFromLocale(configuration.locale) == View.LAYOUT_DIRECTION_RTL
                : configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-Activity context. The
            // caller's intent is modified.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
