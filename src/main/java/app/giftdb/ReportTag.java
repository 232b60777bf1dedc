/*
 * Lets GiftDatabase.update store only the show counter of one slot, taking the gift's current
 * value for it.
 */
package app.giftdb;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;

/**
 * Writes the show count of one slot: "interstitial", "rate" or "sidebar".
 */
public class ReportTag extends GiftWriter {

    private final String slot;

    public ReportTag(String slot) {
        this.slot = slot;
    }

    @Override
    public void write(GiftEntity gift, ContentValues values) {
        // The slot is compared by equals on the constant, so a null slot or any other name puts no
        // column.
        if ("interstitial".equals(slot)) {
            values.put("interstitial_count", gift.getInterstitialCount());
        } else if ("rate".equals(slot)) {
            values.put("rate_count", gift.getRateCount());
        } else if ("sidebar".equals(slot)) {
            values.put("sidebar_count", gift.getSidebarCount());
        }
    }
}
