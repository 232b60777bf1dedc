package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.appwall.EntityGiftFilter;
import app.appwall.GiftFilter;
import app.appwall.InstalledGiftFilter;
import app.gift2.GiftListenerRegistry;
import app.gift2.GiftLoadCallback;
import app.gift2.GiftLoadHelper;
import app.gift2.GiftPrefs;

/**
 * Owns the gift list: loads the stored list first, then the server's when it is due (the
 * backup server when that fails), keeps the installed flags current and reports through the
 * registry. Loads finish on the main thread, where the list is read and changed.
 */
public class GiftDataManager implements GiftLoadCallback {

    public interface StatusListener {
        void onGiftsChanged();
    }

    public interface StateListener {
        void onLoadStarted();

        void onLoadFinished();
    }

    private final GiftListenerRegistry registry;
    private final GiftLoadHelper loadHelper;
    private final GiftResult result = new GiftResult();
    private boolean showAds;
    private boolean localLoaded;
    private boolean backupLoading;

    public GiftDataManager(GiftListenerRegistry registry) {
        this.registry = registry;
        this.loadHelper = new GiftLoadHelper(this);
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
        refresh();
    }

    /**
     * The stored list is loaded once; after that the installed flags are checked again and the
     * server's list is loaded when it is due.
     */
    public void refresh() {
        if (!showAds) {
            return;
        }
        if (!localLoaded) {
            loadHelper.loadFromLocal();
            return;
        }
        if (!new InstalledGiftFilter().filter(result.getEntities()).isEmpty()) {
            registry.notifyStatusChanged();
        }
        if (isRefreshDue()) {
            loadHelper.loadFromNet();
        }
    }

    /**
     * Due once the server's interval has passed since the last saved list, or the shorter
     * subInterval while there is no list.
     */
    private boolean isRefreshDue() {
        long elapsed = System.currentTimeMillis() - GiftPrefs.getLastTime();
        return elapsed < 0 || elapsed >= (result.isEmpty() ? GiftPrefs.getSubInterval() : GiftPrefs.getInterval());
    }

    @Override
    public void onLoadStarted(int type) {
        registry.notifyStateStarted();
    }

    @Override
    public void onLoadFinished(int type, GiftResult loaded) {
        if (type != 1) {
            localLoaded = true;
        }
        if (loaded != null) {
            result.copyFrom(loaded);
            new InstalledGiftFilter().filter(result.getEntities());
            result.preloadImages();
        }
        registry.notifyStateFinished();
        registry.notifyStatusChanged();
        if (type == 1) {
            // A failed server load is tried once on the backup server.
            backupLoading = loaded == null && !backupLoading;
            if (backupLoading) {
                loadHelper.loadFromRemoteBackup();
            }
        } else if (showAds && isRefreshDue()) {
            loadHelper.loadFromNet();
        }
    }

    /** Gifts not installed on this device, in list order. */
    private List<GiftEntity> getAvailableGifts() {
        List<GiftEntity> gifts = new ArrayList<>();
        for (GiftEntity gift : result.getEntities()) {
            if (!gift.isInstalled()) {
                gifts.add(gift);
            }
        }
        return gifts;
    }

    public List<GiftEntity> getGifts(GiftFilter<List<GiftEntity>> filter) {
        return filter.filter(getAvailableGifts());
    }

    public GiftEntity selectGift(GiftFilter<GiftEntity> filter) {
        return filter.filter(getAvailableGifts());
    }

    /**
     * Copies the counters of a gift (which may be another copy, e.g. one passed to a screen) into
     * the list's own copy.
     */
    public void updateGift(GiftEntity gift, boolean notify) {
        GiftEntity own = new EntityGiftFilter(gift).filter(result.getEntities());
        if (own != null && own != gift) {
            own.setClickCount(gift.getClickCount());
            own.setInterstitialCount(gift.getInterstitialCount());
            own.setRateCount(gift.getRateCount());
            own.setSidebarCount(gift.getSidebarCount());
        }
        if (notify) {
            registry.notifyStatusChanged();
        }
    }

    public int getUnreadCount() {
        return result.countShownGifts();
    }

    public boolean isReady() {
        return localLoaded;
    }

    public boolean isLoading() {
        return loadHelper.isNetLoading();
    }
}
