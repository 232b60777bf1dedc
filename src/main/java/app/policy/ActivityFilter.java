package app.policy;

import android.app.Activity;

/**
 * Tells which activities the ad state applies to.
 */
public interface ActivityFilter {

    boolean matches(Activity activity);
}
