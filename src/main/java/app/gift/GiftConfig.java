/*
 * Holds three display numbers for one gift slot type: start index, show count and limit. create
 * fills them from fixed per-type choices, and any other type string, null included, gets the
 * defaults 0, 5 and 10. The setters let these values be changed after creation.
 */
package app.gift;

public class GiftConfig {

    private int startIndex;

    private int showCount;
    private int limit;

    private GiftConfig() {
    }

    /**
     * For example, "banner" gives start index 2, show count 5 and limit 10.
     */
    public static GiftConfig create(String type) {
        GiftConfig config = new GiftConfig();
        config.startIndex = startIndexFor(type);
        config.showCount = showCountFor(type);
        config.limit = limitFor(type);
        return config;
    }

    public static int showCountFor(String type) {
        // Calling equals on the literal means a null type does not throw and falls through to the
        // default.
        if ("carousel".equals(type)) return 10000;
        if ("sidebar".equals(type)) return 3;
        if ("interstitial".equals(type)) return 3;
        return 5;
    }

    public static int limitFor(String type) {
        if ("rate".equals(type)) return 5;
        if ("dialog".equals(type)) return 2;
        if ("wall".equals(type)) return 1000;
        return 10;
    }

    public static int startIndexFor(String type) {
        if ("banner".equals(type)) {
            return 2;
        }
        return 0;
    }

    public int getLimit() {
        return limit;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getStartIndex() {
        return startIndex;
    }


    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public String toString() {
        return "GiftConfig{" +
                "mStartIndex=" + startIndex +
                ", mShowCount=" + showCount +
                ", mLimit=" + limit +
                '}';
    }
}
