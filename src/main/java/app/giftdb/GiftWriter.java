package app.giftdb;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;

/**
 * Picks the stored columns an update writes for a gift: this one writes its click count.
 */
public class GiftWriter {

    public void write(GiftEntity gift, ContentValues values) {
        values.put("click_count", gift.getClickCount());
    }
}
