/*
 * Reads and writes gift settings in one lazily created preferences store. Per-config values live
 * under keys built from a prefix and the config name: for the name a they are start_index_a,
 * show_count_a and show_limit_a. saveGiftStates writes these keys and restoreGiftStates reads them
 * back onto GiftConfig objects. Timing values and the data version sit under fixed keys with fixed
 * defaults.
 */
package app.gift2;

import app.ads.AdPreferences;
import app.gift.GiftConfig;
import app.gift.GiftVersion;
import app.prefs.Preferences;

import java.util.HashMap;
import java.util.Map;

public class GiftPrefs {
    /**
     * Created on first use by getPrefs, and volatile so the double-checked lock publishes a fully
     * built object.
     */
    public static volatile Preferences prefs;

    public static void restoreGiftStates(Map<String, GiftConfig> map) {
        for (Map.Entry<String, GiftConfig> entry : map.entrySet()) {
            GiftConfig config = entry.getValue();
            // Each field keeps its current value as the default, so a config with nothing stored
            // is left as it was.
            config.setStartIndex(getPrefs().getInt("start_index_" + entry.getKey(), config.getStartIndex()));
            config.setShowCount(getPrefs().getInt("show_count_" + entry.getKey(), config.getShowCount()));
            config.setLimit(getPrefs().getInt("show_limit_" + entry.getKey(), config.getLimit()));
        }
    }

    public static long getInterval() {
        return getPrefs().getLong("interval", 518400000L);
    }

    public static long getLastTime() {
        return getPrefs().getLong("lastTime", 0L);
    }

    public static boolean isMigrated() {
        return getPrefs().getBoolean("migration", true);
    }

    public static Preferences getPrefs() {
        if (prefs == null) {
            synchronized (AdPreferences.class) {
                // The second null check inside the lock stops two threads from each creating a
                // store.
                if (prefs == null) {
                    prefs = new Preferences("appwall_gift");
                }
            }
        }
        return prefs;
    }

    public static int getShowCount(String name) {
        // Falls back to the GiftConfig default for that name when nothing was saved.
        return getPrefs().getInt("show_count_" + name, GiftConfig.showCountFor(name));
    }

    public static int getShowLimit(String name) {
        return getPrefs().getInt("show_limit_" + name, GiftConfig.limitFor(name));
    }

    public static int getStartIndex(String name) {
        return getPrefs().getInt("start_index_" + name, GiftConfig.startIndexFor(name));
    }

    public static long getSubInterval() {
        return getPrefs().getLong("subInterval", 36000000L);
    }

    public static String getVersion() {
        // Gives "0" when no version has been saved.
        return getPrefs().getString("version", "0");
    }

    public static void saveGiftStates(String version, Map<String, GiftConfig> map) {
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, GiftConfig> entry : map.entrySet()) {
            GiftConfig config = entry.getValue();
            values.put("start_index_" + entry.getKey(), config.getStartIndex());
            values.put("show_count_" + entry.getKey(), config.getShowCount());
            values.put("show_limit_" + entry.getKey(), config.getLimit());
        }
        // The version goes out in the same putAll as the counters it belongs to.
        values.put("version", version);
        getPrefs().putAll(values);
    }

    public static void saveConfig(GiftVersion giftVersion) {
        Map<String, Object> map = new HashMap<>();
        map.put("interval", giftVersion.getInterval());
        map.put("subInterval", giftVersion.getSubInterval());
        // lastTime is the wall-clock time in milliseconds at the moment of saving.
        map.put("lastTime", System.currentTimeMillis());
        getPrefs().putAll(map);
    }
}
