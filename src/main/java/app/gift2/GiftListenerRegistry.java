/*
 * Keeps three separate lists of gift listeners (status, state and loaded-gift) and sends each
 * event to one of them on the main thread. Each add method skips a listener that is already
 * present by equals, and each remove drops one match. Every notify method checks the current
 * thread. On the main thread it walks its list and calls each non-null listener in insertion
 * order. On any other thread it posts itself to the main thread through AppExecutor, so listeners
 * are only ever called there. notifyStateStarted and notifyStateFinished share one list.
 */
package app.gift2;

import com.prisario.appwall.GiftEntity;

import app.giftevent.GiftEntityListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.thread.AppExecutors;
import app.util.AppExecutor;
import app.gift.GiftDataManager;

public class GiftListenerRegistry
{

    /**
     * Plain ArrayLists whose order is the order in which listeners are called.
     */
    private final List<GiftDataManager.StatusListener> statusListeners = new ArrayList<>();
    private final List<GiftDataManager.StateListener> stateListeners = new ArrayList<>();
    private final List<GiftEntityListener> giftListeners = new ArrayList<>();

    public void addStatusListener(GiftDataManager.StatusListener listener) {
        // The contains check keeps a listener from being added twice, so it gets one call per
        // event.
        if (!this.statusListeners.contains(listener)) {
            this.statusListeners.add(listener);
        }
    }

    public void addGiftListener(GiftEntityListener listener) {
        if (!this.giftListeners.contains(listener)) {
            this.giftListeners.add(listener);
        }
    }

    public void addStateListener(GiftDataManager.StateListener listener) {
        if (!this.stateListeners.contains(listener)) {
            this.stateListeners.add(listener);
        }
    }

    public void notifyStatusChanged() {
        // Off the main thread, the posted Runnable re-enters this same method, which then takes
        // the main-thread branch.
        if (AppExecutors.isMainThread()) {
            Iterator<GiftDataManager.StatusListener> iterator = this.statusListeners.iterator();
            while(iterator.hasNext()) {
                GiftDataManager.StatusListener listener = iterator.next();
                // The add methods can store a null, so null entries are skipped here instead of
                // throwing.
                if (listener != null) listener.onGiftsChanged();
            }
        } else {
            AppExecutor.getInstance().runOnMain(new Runnable() {
                public void run() {
                    notifyStatusChanged();
                }
            });
        }
    }

    public void notifyGiftLoaded(final GiftEntity giftEntity) {
        // giftEntity is final so the posted Runnable can capture it, and the same instance reaches
        // every listener.
        if (AppExecutors.isMainThread()) {
            Iterator<GiftEntityListener> iterator = this.giftListeners.iterator();
            while(iterator.hasNext()){
                GiftEntityListener listener = iterator.next();
                if (listener != null) listener.onGiftLoaded(giftEntity);
            }
        } else {
            AppExecutor.getInstance().runOnMain(new Runnable() {
                public void run() { notifyGiftLoaded(giftEntity); }
            });
        }
    }

    public void notifyStateStarted() {
        if (AppExecutors.isMainThread()) {
            Iterator<GiftDataManager.StateListener> iterator = this.stateListeners.iterator();
            while(iterator.hasNext()) {
                GiftDataManager.StateListener listener = iterator.next();
                if (listener != null) listener.onLoadStarted();
            }

        } else {
            AppExecutor.getInstance().runOnMain(new Runnable() {
                public void run() { notifyStateStarted(); }
            });
        }
    }

    public void notifyStateFinished() {
        if (AppExecutors.isMainThread()) {
            Iterator<GiftDataManager.StateListener> iterator = this.stateListeners.iterator();
            while(iterator.hasNext()) {
                GiftDataManager.StateListener listener = iterator.next();
                if (listener != null) listener.onLoadFinished();
            }

        } else {
            AppExecutor.getInstance().runOnMain(new Runnable() {
                public void run() { notifyStateFinished(); }
            });
        }
    }

    public void removeStatusListener(GiftDataManager.StatusListener listener) {
        // List.remove uses equals and drops only the first match, and removing a listener that is
        // not there does nothing.
        this.statusListeners.remove(listener);
    }

    public void removeGiftListener(GiftEntityListener listener) {
        this.giftListeners.remove(listener);
    }

    public void removeStateListener(GiftDataManager.StateListener listener) {
        this.stateListeners.remove(listener);
    }
}
