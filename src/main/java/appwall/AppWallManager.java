/*
 * Singleton entry point for the app wall. It holds one shared config, a data manager and a
 * listener registry, and the same registry is handed to the data manager and used by every add and
 * remove method. init runs its setup only once: it copies a caller's config, sets the logger's
 * debug flag and the manager's ads switch from it, and hooks activity tracking. openGift counts a
 * click, saves the gift on the I/O executor, updates the manager, reports stats and opens the
 * gift's URL in a store, then notifies status listeners.
 */
package appwall;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.util.Logger;
import app.ads.AdStrings;
import app.appwall.data.AppWallStats;
import app.gift.AppStateObserver;
import app.gift.GiftDataManager;
import app.gift2.GiftListenerRegistry;
import app.giftdb.GiftDatabase;
import app.giftdb.GiftWriter;
import app.thread.AppExecutors;
import app.util.ActivityTracker;
import app.util.AppStoreUtil;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;

public class AppWallManager {

    private boolean initialized;
    private final WallConfig config = new WallConfig();
    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * reference to a partly built instance.
     */
    private static volatile AppWallManager instance;
    private final GiftDataManager manager;
    private final GiftListenerRegistry registry;

    private AppWallManager() {
        this.registry = new GiftListenerRegistry();
        this.manager = new GiftDataManager(this.registry);
    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two racing threads from each creating one.
     */
    public static AppWallManager getInstance() {
        if (instance == null) {
            synchronized (AppWallManager.class) {
                if (instance == null) {
                    instance = new AppWallManager();
                }
            }
        }
        return instance;
    }

    public void addListener(GiftDataManager.StatusListener listener) {
        registry.addStatusListener(listener);
    }

    public void addCallback(GiftDataManager.StateListener listener) {
        registry.addStateListener(listener);
    }

    /**
     * The click count is raised in memory before the background write, so both the saved entity
     * and the manager update carry the new count. Stats, the store launch and the failure toast
     * need the tracked Application and are skipped when it is null. Status listeners are notified
     * in either case.
     */
    public void openGift( GiftEntity gift) {
        gift.setClickCount(gift.getClickCount() + 1);
        AppExecutors.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GiftDatabase.getInstance().update(gift, new GiftWriter());
            }
        });
        manager.updateGift(gift, false);
        Application application = ActivityTracker.getInstance().getApplication();
        if (application != null) {
            AppWallStats.report(application, gift.getTrackId(), gift.getTrackLabel());
            // A false result means the URL could not be opened, and a short toast is shown.
            if (!AppStoreUtil.openUrlInStore(application, gift.getUrl())) {
                Toast.makeText(application, AdStrings.gift_open_failed, Toast.LENGTH_SHORT).show();
            }
        }
        registry.notifyStatusChanged();
    }
    public GiftDataManager getDataManager() {
        return manager;
    }

    public int getUnreadCount() {
        return manager.getUnreadCount();
    }

    public WallConfig getConfig() {
        return config;
    }

    /**
     * The initialized flag lets setup run once, so a config passed to a later call is ignored. A
     * null config keeps WallConfig's defaults. Removing the observer before adding it leaves a
     * single registration even if the tracker already held it.
     */
    public void init(Context context, WallConfig config) {
        if (!initialized) {
            initialized = true;
            // Activity tracking is initialized only when the application context really is an
            // Application.
            Context app = context.getApplicationContext();
            if (app instanceof Application) {
                ActivityTracker.getInstance().initialize((Application) app);
            }
            if (config != null) {
                this.config.copyFrom(config);
            }
            Logger.debug = this.config.isDebug();
            manager.setShowAds(this.config.isShowAds());
            ActivityTracker.getInstance().removeStateListener(AppStateObserver.INSTANCE);
            ActivityTracker.getInstance().addStateListener(AppStateObserver.INSTANCE);

        }
        // This check sits outside the once-only block, so every call to init logs while debug is
        // on.
        if (Logger.debug) {
            Log.e("AppWallManager", "init");
        }
    }

    public boolean isReady() {
        return manager.isReady();
    }

    public void removeListener(GiftDataManager.StatusListener listener) {
        registry.removeStatusListener(listener);
    }

    public void removeCallback(GiftDataManager.StateListener listener) {
        registry.removeStateListener(listener);
    }

    public void runIfAllowed( Activity activity, Runnable task) {
        // The activity is not used; the task runs at once.
        if (task != null) {
            task.run();
        }
    }

    public void openWall( Context context) {
        GiftActivity.open(context, 0);
    }
}
