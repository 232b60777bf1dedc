package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public class ContextUtils {
    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }

    public static boolean supportsRtl(Context context) {
        // 1 << 22 is ApplicationInfo.FLAG_SUPPORTS_RTL.
        return FlagUtils.hasFlag(context.getApplicationInfo().flags, 1 << 22);
    }

    public static boolean isChineseLanguage(Context context) {
        String language;
        Locale locale = context.getResources().getConfiguration().locale;
        // Matches any language code starting with "zh", whatever the region or script.
        return locale != null && (language = locale.getLanguage()) != null && language.startsWith("zh");
    }

    public static boolean isRtl(Context context) {
        // Returns RTL only when the configuration is RTL and the app declares RTL support.
        return isRtl(context.getResources().getConfiguration()) && supportsRtl(context);
    }

    @Deprecated
    public static boolean isRtl(Configuration configuration) {
        // A non-null locale decides the result. The configuration's own layout direction is used
        // only when locale is null. 1 is LAYOUT_DIRECTION_RTL.
        return configuration.locale != null
                ? TextUtilsCompat.getLayoutDirectionFromLocale(configuration.locale) == 1
                : configuration.getLayoutDirection() == 1;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // 1 << 28 is FLAG_ACTIVITY_NEW_TASK, which is needed when starting from a non-Activity
            // context. The caller's intent is modified.
            intent.addFlags(1 << 28);
        }
        context.startActivity(intent);
    }
}
