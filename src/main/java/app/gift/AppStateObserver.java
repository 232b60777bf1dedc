package app.gift;

import app.util.ActivityTracker;
import appwall.AppWallManager;

/**
 * When the app comes to the front (its first started activity), the gift list is refreshed: apps
 * may have been installed meanwhile, and the server's list may be due.
 */
public class AppStateObserver implements ActivityTracker.StateListener {

    public static final AppStateObserver INSTANCE = new AppStateObserver();

    @Override
    public void onStateChanged(ActivityTracker.ActivityState state) {
        // Event 2 is an activity start.
        if (state.getEventType() == 2 && ActivityTracker.getInstance().getStartedCount() == 1) {
            AppWallManager.getInstance().getDataManager().refresh();
        }
    }
}
