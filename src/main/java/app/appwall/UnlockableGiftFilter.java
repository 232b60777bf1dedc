/*
 * Collects the gifts that a reference gift's level unlocks. Installed, excluded and linkless gifts
 * are skipped.
 */
package app.appwall;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class UnlockableGiftFilter implements GiftFilter<List<GiftEntity>> {

    private GiftEntity gift;
    private boolean inclusive;

    public UnlockableGiftFilter(GiftEntity gift, boolean inclusive) {
        this.gift = gift;
        this.inclusive = inclusive;
    }

    @Override
    public List<GiftEntity> filter(List<GiftEntity> gifts) {
        List<GiftEntity> unlocked = new ArrayList<>();

        // Without a reference gift the result is an empty list.
        if (gift != null) {
            int level = gift.getLevel();
            // Non-inclusive raises the bar by one. A reference at level 2 admits levels 3 and up,
            // while inclusive admits 2 and up.
            if (!inclusive) {
                level += 1;
            }

            for (GiftEntity gift : gifts) {
                if (gift.isInstalled() || gift.getLevel() < level
                    || gift.getLink() == null || gift.isExcluded()) {
                    continue;
                }

                unlocked.add(gift);
            }
        }

        return unlocked;
    }
}
