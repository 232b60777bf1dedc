/*
 * Picks one gift for an interstitial slot and counts how often each gift has been shown there.
 * filter returns null unless ads are enabled, AdState.getSwitch(2, true) holds, the wall config
 * shows ads, the show count is non-zero and AdGate is open. It then rotates through the base
 * candidates using each gift's interstitial count.
 */
package app.appwall.select;

import com.prisario.appwall.GiftEntity;

import appwall.AppWallManager;
import app.core.AdState;
import app.gift2.GiftPrefs;
import app.thread.AppExecutors;
import app.giftdb.GiftDatabase;
import app.giftdb.ReportTag;
import app.ads.AdGate;

import java.util.List;

public class InterstitialGiftSelector extends BaseGiftSelector<GiftEntity> {
    private final boolean countImpressions;

    public InterstitialGiftSelector(boolean countImpressions) {
        this.countImpressions = countImpressions;
    }

    @Override
    public GiftEntity filter(List<GiftEntity> src) {
        if (!AdState.isEnabled() || !AdState.getSwitch(2, true)) {
            return null;
        }

        if (!AppWallManager.getInstance().getConfig().isShowAds()) {
            return null;
        }

        int showCount = GiftPrefs.getShowCount("interstitial");
        if (showCount == 0 || !AdGate.isOpen()) {
            return null;
        }

        List<GiftEntity> eligible = collectEligible(src, GiftPrefs.getStartIndex("interstitial")
                , GiftPrefs.getShowLimit("interstitial"));
        if (eligible.isEmpty()) {
            return null;
        }

        for (GiftEntity g : eligible) {
            // A gift is used while count % (showCount + 1) < showCount. Example with showCount 2:
            // counts 0 and 1 pass and 2 fails, so each gift serves two shows per round.
            if (g.getInterstitialCount() % (showCount + 1) < showCount) {
                if (countImpressions) {
                    g.setInterstitialCount(g.getInterstitialCount() + 1);
                    AppExecutors.getIoExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            GiftDatabase.getInstance().reportShow(g, new ReportTag("interstitial"));
                        }
                    });
                }
                return g;
            }
        }

        // Every candidate has used up its round, so all counts restart. The first gift then starts
        // at 1 when counting is on, and shows are reported for the whole candidate list even when
        // counting is off.
        for (GiftEntity g : eligible) {
            g.setInterstitialCount(0);
        }

        GiftEntity g = eligible.get(0);
        if (countImpressions) {
            g.setInterstitialCount(1);
        }
        AppExecutors.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GiftDatabase.getInstance().reportShows(eligible, new ReportTag("interstitial"));
            }
        });

        return g;
    }
}
