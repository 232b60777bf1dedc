package app.language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's language: English when the English provider says so, else the system language.
 * Screens are built in it through wrapContext; a screen whose language changed while it was in the
 * background is recreated when it comes back.
 */
public class LanguageUtil {

    public interface EnglishProvider {
        boolean isEnglish();
    }

    private static EnglishProvider englishProvider;
    private static final Map<Activity, Locale> activityLocales = new WeakHashMap<>();

    public static void setEnglishProvider(EnglishProvider provider) {
        englishProvider = provider;
    }

    public static Locale getLocale() {
        if (englishProvider != null && englishProvider.isEnglish()) {
            return Locale.ENGLISH;
        }
        return Resources.getSystem().getConfiguration().locale;
    }

    public static Context wrapContext(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(getLocale());
        return base.createConfigurationContext(configuration);
    }

    public static void applyConfiguration(Context context, Configuration newConfig) {
        Configuration configuration = new Configuration(newConfig);
        configuration.setLocale(getLocale());
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        activityLocales.put(activity, getLocale());
    }

    public static void onResume(Activity activity) {
        if (!getLocale().equals(activityLocales.get(activity))) {
            activity.recreate();
        }
    }

    public static void onDestroy(Activity activity) {
        activityLocales.remove(activity);
    }

    /**
     * Applies a changed language setting to the application and rebuilds the given screen in it.
     */
    public static void applyLanguage(Activity activity) {
        applyConfiguration(activity.getApplicationContext(), activity.getApplicationContext().getResources().getConfiguration());
        activity.recreate();
    }
}
