/*
 * Keeps a process-wide record of the app's activities and services. Registered on the Application
 * as lifecycle callbacks, it holds created-but-not-destroyed activities in creation order, counts
 * started activities and live services, and reports each change to listeners as an ActivityState
 * snapshot. initializeWithCallback must run first, since events before registration are missed,
 * except for the Activity passed to it. The event codes sent to dispatchState are 1 created, 2
 * started, 5 stopped, 6 destroyed, 7 service created and 8 service destroyed.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * A fresh instance is built for each dispatch, so a listener may keep it without it changing
     * later.
     */
    public static class ActivityState {
        private Context context;
        private int eventType;
        private int activityCount;
        private int serviceCount;

        public Context getContext() {
            return context;
        }

        public int getEventType() {
            return eventType;
        }

        public int getActivityCount() {
            return activityCount;
        }

        public int getServiceCount() {
            return serviceCount;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        public void setActivityCount(int activityCount) {
            this.activityCount = activityCount;
        }

        public void setServiceCount(int serviceCount) {
            this.serviceCount = serviceCount;
        }

        public void setStartedCount(int startedCount) {
        }
    }

    private static final String TAG = "ActivityLifecycle";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile ActivityTracker instance;

    private Application application;
    private boolean debugEnabled = false;
    private boolean inForeground = false;
    /**
     * Records whether an InitCallback has run since the last registration; it is reset whenever
     * registration happens.
     */
    private boolean initialized;

    /**
     * Guarded by synchronizing on the list itself; the last element is the most recently created
     * live activity.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Holds activities started minus activities stopped; it is atomic because it is read and
     * changed without a lock.
     */
    private final AtomicInteger startedCount = new AtomicInteger(0);
    /**
     * Changed only by onServiceCreated and onServiceDestroyed, which nothing in this class calls;
     * Application lifecycle callbacks don't cover services.
     */
    private final AtomicInteger serviceCount = new AtomicInteger(0);
    /**
     * Being a set, adding the same listener twice registers it only once.
     */
    private final Set<StateListener> stateListeners = new HashSet<>(1);

    @Deprecated
    private final List<ActivityCountCallback> activityCountCallbacks = new ArrayList<>(1);
    @Deprecated
    private final List<LegacyActivityCountCallback> legacyCountCallbacks = new ArrayList<>(1);

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Each callback's exception is logged and the loop continues, so one failing callback doesn't
     * block the rest.
     */
    private void dispatchActivityCount(int count) {
        if (!activityCountCallbacks.isEmpty()) {
            for (ActivityCountCallback callback : activityCountCallbacks) {
                try {
                    callback.onActivityCountChanged(count);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Receives the started count, not the number of created activities.
     */
    private void dispatchLegacyActivityCount(int count) {
        if (!legacyCountCallbacks.isEmpty()) {
            for (LegacyActivityCountCallback callback : legacyCountCallbacks) {
                try {
                    callback.onActivityCountChanged(count);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Skips building a snapshot when nobody listens; the counts are read at dispatch time, after
     * the triggering change.
     */
    private void dispatchState(Context context, int eventType) {
        if (stateListeners.isEmpty()) {
            return;
        }
        ActivityState state = new ActivityState();
        state.setContext(context);
        state.setEventType(eventType);
        state.setServiceCount(serviceCount.get());
        state.setActivityCount(activities.size());
        state.setStartedCount(startedCount.get());

        for (StateListener listener : stateListeners) {
            try {
                listener.onStateChanged(state);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    /**
     * Copies the list under the lock and finishes the copy outside it. finish() and the destroy
     * callbacks that follow then never run while the lock is held or while the live list is being
     * walked.
     */
    public void finishAllActivities() {
        List<Activity> activityList;
        synchronized (activities) {
            activityList = new LinkedList<>(activities);
        }

        while (!activityList.isEmpty()) {
            Activity activity = activityList.remove(0);
            if (activity != null) {
                try {
                    activity.finish();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        if (debugEnabled) {
            Log.d(TAG, "finishAllActivities");
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * For example, after A then B are created this returns B, and after B is destroyed it returns
     * A again; it returns null when none remain.
     */
    public Activity getTopActivity() {
        synchronized (activities) {
            if (activities.isEmpty()) {
                return null;
            }
            return activities.get(activities.size() - 1);
        }
    }

    public int getStartedCount() {
        return startedCount.get();
    }

    public void initialize(Application application) {
        initializeWithCallback(application, null);
    }

    /**
     * Finds the Application behind an Activity, Application or Service; any other Context returns
     * false with nothing registered. Registration happens only when that Application differs from
     * the stored one, so repeated calls don't cause double callbacks. The callback runs on the
     * registering call, or on a later call if none has run yet. Returns true only on the call that
     * registered.
     */
    public boolean initializeWithCallback(Context context, InitCallback callback) {
        boolean initNow = false;
        Activity currentActivity = null;
        Application app;
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
            app = currentActivity.getApplication();
        } else if (context instanceof Application) {
            app = (Application) context;
        } else if (context instanceof Service) {
            app = ((Service) context).getApplication();
        } else {
            return false;
        }

        // Checked again inside the lock so that two racing first calls register only once.
        if (this.application == null || this.application != app) {
            synchronized (this) {
                if (this.application == null || this.application != app) {
                    this.application = app;
                    app.registerActivityLifecycleCallbacks(this);
                    if (debugEnabled) {
                        Log.d(TAG, "initialize()");
                    }
                    initialized = false;
                    initNow = true;
                }
            }
        }

        if (callback != null && (initNow || !initialized)) {
            initialized = true;
            callback.onInitialized(app);
        }

        // The passed Activity was created before registration, so its onActivityCreated was
        // missed; it is added here by hand with the same notifications.
        if (initNow && currentActivity != null) {
            synchronized (activities) {
                activities.add(currentActivity);
            }
            dispatchActivityCount(activities.size());
            dispatchState(currentActivity, 1);
        }
        return initNow;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * Callers must pair this with onServiceDestroyed, or the service count drifts.
     */
    public void onServiceCreated(Service service) {
        serviceCount.incrementAndGet();
        dispatchState(service, 7);
    }

    public void onServiceDestroyed(Service service) {
        serviceCount.decrementAndGet();
        dispatchState(service, 8);
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * Set from outside; cleared when the last activity is destroyed.
     */
    public void setInForeground(boolean foreground) {
        inForeground = foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.add(activity);
        }
        dispatchActivityCount(activities.size());
        dispatchState(activity, 1);
        if (debugEnabled) {
            Log.d(TAG, "onActivityCreated:" + activity.getClass().getName() + " savedInstanceState " + (savedInstanceState == null ? "is null" : "is not null"));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
            // With the last screen closed, the next launch shows the splash (and the consent) again.
            if (activities.isEmpty()) {
                inForeground = false;
            }
        }
        dispatchActivityCount(activities.size());
        dispatchState(activity, 6);
        if (debugEnabled) {
            Log.d(TAG, "onActivityDestroyed:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (debugEnabled) {
            Log.d(TAG, "onActivityPaused:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (debugEnabled) {
            Log.d(TAG, "onActivityResumed:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (debugEnabled) {
            Log.d(TAG, "onActivitySaveInstanceState:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Unlike onActivityCreated, this updates the legacy callbacks, which receive the started
        // count.
        int count = startedCount.incrementAndGet();
        dispatchLegacyActivityCount(count);
        dispatchState(activity, 2);
        if (debugEnabled) {
            Log.d(TAG, "onActivityStarted:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pairs with onActivityStarted; for example, A started (1), B started (2), then A stopped
        // sends 1 to the legacy callbacks.
        int count = startedCount.decrementAndGet();
        dispatchLegacyActivityCount(count);
        dispatchState(activity, 5);
        if (debugEnabled) {
            Log.d(TAG, "onActivityStopped:" + activity.getClass().getName());
        }
    }

    /**
     * Receives the Application synchronously on the thread that called initializeWithCallback.
     */
    public interface InitCallback {
        void onInitialized(Application application);
    }

    @Deprecated
    public interface LegacyActivityCountCallback {
        void onActivityCountChanged(int count);
    }

    @Deprecated
    public interface ActivityCountCallback {
        void onActivityCountChanged(int count);
    }

    /**
     * Gets a new ActivityState for each create, start, stop, destroy and service event.
     */
    public interface StateListener {
        void onStateChanged(ActivityState state);
    }
}
