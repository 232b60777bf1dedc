/*
 * Builds the full wall list: every non-excluded gift whose getIndex() is at least the wall start
 * index, in source order, with no GiftPredicate check and no count cap.
 */
package app.appwall.select;

import com.prisario.appwall.GiftEntity;

import app.gift2.GiftPrefs;

import java.util.ArrayList;
import java.util.List;

public class WallGiftSelector extends BaseGiftSelector<List<GiftEntity>> {
    @Override
    public List<GiftEntity> filter(List<GiftEntity> src) {
        int minIndex = GiftPrefs.getStartIndex("wall");

        List<GiftEntity> dest = new ArrayList<>();
        for (GiftEntity g : src) {
            if (g.getIndex() >= minIndex && !g.isExcluded()) {
                dest.add(g);
            }
        }

        return dest;
    }
}
