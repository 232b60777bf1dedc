/*
 * Chooses one gift for the sidebar using only the sidebar show count, with no ad state or gate
 * checks. It walks the base candidates in order and returns the first whose sidebar count still
 * has room in the current round, bumping and reporting that count when countImpressions is set.
 */
package app.appwall.select;

import com.prisario.appwall.GiftEntity;

import app.gift2.GiftPrefs;
import app.thread.AppExecutors;
import app.giftdb.GiftDatabase;
import app.giftdb.ReportTag;

import java.util.List;

public class SidebarGiftSelector extends BaseGiftSelector<GiftEntity> {
    private boolean countImpressions;

    public SidebarGiftSelector(boolean countImpressions) {
        this.countImpressions = countImpressions;
    }

    @Override
    public GiftEntity filter(List<GiftEntity> src) {
        int showCount = GiftPrefs.getShowCount("sidebar");
        if (showCount == 0) {
            return null;
        }

        List<GiftEntity> eligible = collectEligible(src, GiftPrefs.getStartIndex("sidebar")
                , GiftPrefs.getShowLimit("sidebar"));
        if (eligible.isEmpty()) {
            return null;
        }

        for (GiftEntity g : eligible) {
            // With showCount 1, a count of 0 passes and 1 fails, so each gift appears once per
            // round.
            if (g.getSidebarCount() % (showCount + 1) < showCount) {
                if (countImpressions) {
                    g.setSidebarCount(g.getSidebarCount() + 1);
                    AppExecutors.getIoExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            GiftDatabase.getInstance().reportShow(g, new ReportTag("sidebar"));
                        }
                    });
                }
                return g;
            }
        }

        // On this reset path the counts are zeroed before the first gift is taken, so a new round
        // starts for all candidates.
        for (GiftEntity g : eligible) {
            g.setSidebarCount(0);
        }

        GiftEntity g = eligible.get(0);
        if (countImpressions) {
            g.setSidebarCount(1);
        }
        AppExecutors.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GiftDatabase.getInstance().reportShows(eligible, new ReportTag("sidebar"));
            }
        });

        return g;
    }
}
