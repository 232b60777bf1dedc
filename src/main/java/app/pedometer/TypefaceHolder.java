/*
 * Process-wide holder that hands out a bold typeface. English locales get the bundled Roboto bold
 * font resource. Other languages get a bold font loaded once from the system font file, falling
 * back to the platform default bold.
 */
package app.pedometer;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;
import app.language.LanguageUtil;
import tool.fitness.step.counter.pedometer.R;

public class TypefaceHolder {

    private volatile static TypefaceHolder instance;

    private Typeface boldTypeface;

    /**
     * Double-checked locking on the volatile field means only one instance is created even when
     * several threads call at once.
     */
    public static TypefaceHolder getInstance() {
        if (instance == null) {
            synchronized (TypefaceHolder.class) {
                if (instance == null) {
                    instance = new TypefaceHolder();
                }
            }
        }
        return instance;
    }

    public Typeface getBoldTypeface(Context context) {
        if ("en".equals(LanguageUtil.getLocale().getLanguage())) {
            // The font resource is fetched on every call rather than cached here.
            return ResourcesCompat.getFont(context, R.font.roboto_bold);
        } else {
            return loadBoldTypeface();
        }
    }

    public Typeface loadBoldTypeface() {
        if (boldTypeface == null) {
            try {
                boldTypeface = Typeface.createFromFile("/system/fonts/Roboto-Bold.ttf");
            } catch (Exception e) {
                // If the file cannot be loaded, the default bold face is cached instead, so
                // loading is not retried.
                boldTypeface = Typeface.DEFAULT_BOLD;
            }

        }
        return boldTypeface;
    }

}
