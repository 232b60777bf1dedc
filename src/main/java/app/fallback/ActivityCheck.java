package app.fallback;

import android.app.Activity;

/**
 * Tells whether an activity is the app's main activity.
 */
public interface ActivityCheck {

    boolean check(Activity activity);
}
