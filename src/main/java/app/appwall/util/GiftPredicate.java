package app.appwall.util;

import com.prisario.appwall.GiftEntity;

import app.ads.AdPreferences;

/**
 * Rules on a single gift: whether it may be promoted, and whether it carries a badge.
 */
public class GiftPredicate {

    /** A gift may be promoted while its app is not installed. */
    public static boolean matches(GiftEntity gift) {
        return !gift.isInstalled();
    }

    /**
     * The badge marks a promotable gift opened fewer times than the server's max click count; these
     * gifts make the unread count.
     */
    public static boolean showBadge(GiftEntity gift) {
        return matches(gift) && gift.getClickCount() < AdPreferences.getMaxClickCount();
    }

    /** Which badge a gift shows: the first for the top three indices (0-2), else the second. */
    public static boolean[] getBadgeFlags(GiftEntity gift) {
        boolean badge = showBadge(gift);
        return new boolean[]{badge && gift.getIndex() <= 2, badge && gift.getIndex() > 2};
    }
}
