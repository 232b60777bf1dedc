/*
 * Selects one gift for the rate placement. It is gated by AdState, a non-zero rate show count and
 * AdGate, with no ad switch or wall config check. Candidates come from the base collection, and
 * each gift's rate count decides whether it still has shows left in the current round.
 */
package app.appwall.select;

import com.prisario.appwall.GiftEntity;

import app.core.AdState;
import app.gift2.GiftPrefs;
import app.thread.AppExecutors;
import app.giftdb.GiftDatabase;
import app.giftdb.ReportTag;
import app.ads.AdGate;

import java.util.List;

public class RateGiftSelector extends BaseGiftSelector<GiftEntity> {
    private final boolean countImpressions;

    public RateGiftSelector(boolean countImpressions) {
        this.countImpressions = countImpressions;
    }

    @Override
    public GiftEntity filter(List<GiftEntity> src) {
        if (!AdState.isEnabled()) {
            return null;
        }

        int showCount = GiftPrefs.getShowCount("rate");
        if (showCount == 0 || !AdGate.isOpen()) {
            return null;
        }

        List<GiftEntity> eligible = collectEligible(src, GiftPrefs.getStartIndex("rate")
                , GiftPrefs.getShowLimit("rate"));
        if (eligible.isEmpty()) {
            return null;
        }

        for (GiftEntity g : eligible) {
            // This follows the same round rule as the interstitial selector: with showCount 3,
            // counts 0 to 2 pass and 3 marks the gift as used up.
            if (g.getRateCount() % (showCount + 1) < showCount) {
                if (countImpressions) {
                    g.setRateCount(g.getRateCount() + 1);
                    AppExecutors.getIoExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            GiftDatabase.getInstance().reportShow(g, new ReportTag("rate"));
                        }
                    });
                }
                return g;
            }
        }

        // When no candidate has shows left, the round restarts for all of them. The database
        // report is handed to the IO executor rather than run inline.
        for (GiftEntity g : eligible) {
            g.setRateCount(0);
        }

        GiftEntity g = eligible.get(0);
        if (countImpressions) {
            g.setRateCount(1);
        }
        AppExecutors.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GiftDatabase.getInstance().reportShows(eligible, new ReportTag("rate"));
            }
        });

        return g;
    }
}
