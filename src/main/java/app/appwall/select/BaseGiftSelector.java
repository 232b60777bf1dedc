/*
 * Gathers the gifts the selectors in this package choose from: the gift at a configured start
 * position goes first when it qualifies, then the other qualifying gifts follow in list order
 * until a count cap is met.
 */
package app.appwall.select;

import com.prisario.appwall.GiftEntity;

import app.appwall.GiftFilter;
import app.util.CollectionUtils;
import app.appwall.util.GiftPredicate;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGiftSelector<T> implements GiftFilter<T> {
    /**
     * A gift qualifies when it is not excluded and GiftPredicate accepts it. The later scan skips
     * the start gift by getIndex(), not by list position. A negative cap becomes 1000, and a cap
     * of 0 still returns one gift if any qualifies, since the size is checked only after an add.
     */
    protected List<GiftEntity> collectEligible(List<GiftEntity> originalList, int startIndex, int expectCnt) {
        if (expectCnt < 0) {
            expectCnt = 1000;
        }

        List<GiftEntity> newList = new ArrayList<>(); // 用于存储最终保留的元素
        if (!CollectionUtils.isIndexOutOfBounds(originalList, startIndex)) {
            GiftEntity pivotElement = originalList.get(startIndex);
            if (!pivotElement.isExcluded() && GiftPredicate.matches(pivotElement)) {
                newList.add(pivotElement);
                if (newList.size() >= expectCnt) {
                    return newList;
                }
            }
        }

        for (GiftEntity gift : originalList) {
            if (gift.getIndex() != startIndex && !gift.isExcluded() && GiftPredicate.matches(gift)) {
                newList.add(gift);
                if (newList.size() >= expectCnt) {
                    break;
                }
            }
        }
        return newList;
    }
}
