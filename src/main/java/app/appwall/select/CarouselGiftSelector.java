/*
 * Chooses which gift a carousel shows and keeps that choice across calls. filter reuses the stored
 * gift while it stays eligible and present in the list. Otherwise it asks collectEligible for
 * ready candidates and moves to the one after the stored gift, wrapping at the end.
 * collectEligible can clear the stored gift through pendingSwap, so a start-position gift that
 * becomes ready takes over. Each result is wrapped in a Selection that says whether the gift
 * changed.
 */
package app.appwall.select;

import com.prisario.appwall.GiftEntity;

import app.gift2.GiftPrefs;
import app.util.CollectionUtils;
import app.util.ParseUtils;
import app.appwall.util.GiftPredicate;

import java.util.ArrayList;
import java.util.List;

public class CarouselGiftSelector extends BaseGiftSelector<CarouselGiftSelector.Selection> {
    private final String titleFilter;
    private GiftEntity carouselGift; // 当前轮播礼物
    private boolean skipCurrent; // 是否跳过当前礼物
    private boolean pendingSwap; // 起始位置的礼物尚未就绪，就绪后清除当前轮播礼物
    private final boolean ignoreAdGate; // 是否跳过 GiftPredicate 检查

    public CarouselGiftSelector(String titleFilter, boolean ignoreAdGate) {
        this.titleFilter = titleFilter;
        this.ignoreAdGate = ignoreAdGate;
    }

    /**
     * Unlike the base rule, GiftPredicate is bypassed when ignoreAdGate is set; exclusion still
     * applies.
     */
    private boolean isEligible(GiftEntity gift) {
        return !gift.isExcluded() && (ignoreAdGate || GiftPredicate.matches(gift));
    }

    @Override
    protected List<GiftEntity> collectEligible(List<GiftEntity> originalList, int startIndex, int expectCnt) {
        // A title filter replaces any configured cap with 1000.
        if (titleFilter != null) {
            expectCnt = 1000;
        }
        if (expectCnt < 0) {
            expectCnt = 1000;
        }

        List<GiftEntity> newList = new ArrayList<>(); // 用于存储最终保留的元素
        if (!CollectionUtils.isIndexOutOfBounds(originalList, startIndex)) {
            GiftEntity pivotElement = originalList.get(startIndex);
            if (isEligible(pivotElement)) {
                if (pivotElement.isReady()) {
                    newList.add(pivotElement);
                    // The start gift was eligible but not ready on an earlier call. Now that it is
                    // ready, clearing carouselGift makes filter compute resetIndex 0, which picks
                    // this gift because it sits first in the list.
                    if (pendingSwap) {
                        pendingSwap = false;
                        carouselGift = null;
                    }
                    if (newList.size() >= expectCnt) {
                        return newList;
                    }
                } else {
                    pendingSwap = true;
                }
            }
        }

        for (GiftEntity gift : originalList) {
            if (gift.getIndex() != startIndex && isEligible(gift) && gift.isReady()) {
                newList.add(gift);
                if (newList.size() >= expectCnt) {
                    return newList;
                }
            }
        }

        // Title filtering runs only when the scan ends without reaching the cap; the early returns
        // above skip it.
        if (titleFilter != null && !newList.isEmpty()) {
            CollectionUtils.removeIf(newList, new TitleMatchFilter(titleFilter));
        }

        return newList;
    }

    @Override
    public Selection filter(List<GiftEntity> carouselList) {
        // While skipCurrent is false, the stored gift is kept as long as it is still eligible and
        // in the list, and it is reported as unchanged.
        if (!skipCurrent && carouselGift != null && isEligible(carouselGift) && carouselList.contains(carouselGift)) {
            return new Selection(carouselGift, false);
        }

        GiftEntity newCarouselGift = null;
        if (GiftPrefs.getShowCount("carousel") != 0) {
            int startIndex = GiftPrefs.getStartIndex("carousel");
            List<GiftEntity> eligibleGifts = collectEligible(carouselList, startIndex
                    , GiftPrefs.getShowLimit("carousel"));
            if (!eligibleGifts.isEmpty()) {
                // indexOf gives -1 when the stored gift is no longer a candidate, so (-1 + 1) %
                // size restarts at 0. Example: three candidates with the stored gift at index 2
                // give (2 + 1) % 3 = 0, which wraps to the first.
                int resetIndex = carouselGift != null
                        ? (eligibleGifts.indexOf(carouselGift) + 1) % eligibleGifts.size()
                        : 0;
                newCarouselGift = eligibleGifts.get(resetIndex);
            }
        }

        // A zero show count, or no candidates, leaves newCarouselGift null, which clears the
        // stored gift.
        boolean changed = !ParseUtils.areEqual(newCarouselGift, carouselGift);
        carouselGift = newCarouselGift;
        return new Selection(carouselGift, changed);
    }

    public GiftEntity getCarouselGift() {
        return carouselGift;
    }

    public void setSkipCurrent(boolean skipCurrent) {
        this.skipCurrent = skipCurrent;
    }

    public static class Selection {
        GiftEntity gift;
        boolean changed; // 是否发生了变化

        public Selection(GiftEntity gift, boolean changed) {
            this.gift = gift;
            this.changed = changed;
        }

        public GiftEntity getGift() {
            return gift;
        }

        public boolean isChanged() {
            return changed;
        }
    }

    private static class TitleMatchFilter implements CollectionUtils.ItemFilter<GiftEntity> {
        private final int matchMode;
        private final String pattern;

        /**
         * A % at both ends selects contains matching, a leading % alone selects endsWith, a
         * trailing % alone selects startsWith, and no % selects exact equality; the % marks are
         * stripped. Example: "ab%" gives mode 1 with pattern "ab". The length check keeps a lone
         * "%" out of mode 3, where substring(1, 0) would throw.
         */
        public TitleMatchFilter(String pattern) {
            boolean startsWith = pattern.startsWith("%");
            boolean endsWith = pattern.endsWith("%");
            if (startsWith && endsWith && pattern.length() > 1) {
                this.matchMode = 3;
                this.pattern = pattern.substring(1, pattern.length() - 1);
            } else if (startsWith) {
                this.matchMode = 2;
                this.pattern = pattern.substring(1);
            } else if (endsWith) {
                this.matchMode = 1;
                this.pattern = pattern.substring(0, pattern.length() - 1);
            } else {
                this.matchMode = 0;
                this.pattern = pattern;
            }
        }

        @Override
        public boolean test(GiftEntity item) {
            if (item.getTitle() == null) {
                return true;
            }

            switch (matchMode) {
                case 0:
                    return !item.getTitle().equals(pattern);
                case 1:
                    return !item.getTitle().startsWith(pattern);
                case 2:
                    return !item.getTitle().endsWith(pattern);
                case 3:
                    return !item.getTitle().contains(pattern);
                default:
                    return true;
            }
        }
    }
}
