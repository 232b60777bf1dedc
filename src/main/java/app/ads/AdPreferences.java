/*
 * Keeps ad settings in one lazily opened preference store that all the static methods share.
 * saveAdConfig writes a whole configuration at once, with per-category keys built from the
 * category name. The readers rebuild those same keys, with the interval, interstitial and banner
 * prefixes, and fall back to the caller's default when a key is missing. The max click count is
 * cached in memory and cleared on each save.
 */
package app.ads;

import app.core.ClassifyInterval;

import app.gift.GiftVersion;

import app.prefs.Preferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.FlagUtils;
import app.util.ParseUtils;

public class AdPreferences {

  /**
   * Created on first use by getPreferences, and every reader and writer goes through that method.
   */
  private static Preferences preferences;
  private static int maxClickCache = -1;

  private static Preferences getPreferences() {
    if (preferences == null) {
      synchronized (AdPreferences.class) {
        if (preferences == null) {
          preferences = new Preferences("preference_advertisement");
          // The three listed keys are removed each time the store is opened in a process.
          preferences.remove(
              "preference_key_adv_rate_again",
              "preference_key_rate_dialog_count",
              "rate_reset_count");
        }
      }
    }
    return preferences;
  }

  public static boolean isAdFirstStart() {
    return getPreferences().getBoolean("preference_key_adv_first_start", true);
  }

  public static boolean isAdRateEnabled() {
    return getPreferences().getBoolean("preference_key_adv_rate", true);
  }

  /**
   * Once the banner key exists, banners are on only if value is among the numbers in the stored
   * string. For example "2,5" with value 5 is on, and with value 3 is off. def applies only when
   * the key is absent.
   */
  public static boolean isBannerEnabled(String key, int value, boolean def) {
    String bannerKey = "banner_" + key;
    boolean bannerEnabled;
    Preferences preferences = getPreferences();
    if (preferences.contains(bannerKey)) {
      bannerEnabled = false;
      String banner = preferences.getString(bannerKey, null);
      if (banner != null) {
        // Splits on runs of non-digits, so any separator works. A part that doesn't parse becomes
        // -1 and so can only match a value of -1.
        for (String item : banner.split("\\D+")) {
          if (value == ParseUtils.parseIntOrDefault(item, -1)) {
            bannerEnabled = true;
            break;
          }
        }
      }
    } else {
      bannerEnabled = def;
    }
    return bannerEnabled;
  }

  public static int getAppOpenCount() {
    return getPreferences().getInt("app_open_count", 0);
  }

  public static boolean isInterstitialEnabled(String key, boolean def) {
    int flags = getPreferences().getInt("interstitial_" + key + "flags", -1);
    // A stored negative counts the same as a missing key. Otherwise the flags are checked with
    // hasFlag against 1.
    if (flags >= 0) {
      return FlagUtils.hasFlag(flags, 1);
    } else {
      return def;
    }
  }

  public static int getIntervalValue(String key, String name, int def) {
    // name is added straight after key. saveAdConfig writes "main" and "extra" in the same way.
    return getPreferences().getInt("interval_" + key + name, def);
  }

  public static int getMaxClickCount() {
    // -1 is used to mean not yet read. It is reset by saveAdConfig, so the next call reads the
    // stored value again with 3 as its default.
    if (maxClickCache == -1) {
      maxClickCache = getPreferences().getInt("max_click_count", 3);
    }
    return maxClickCache;
  }

  public static int getReopenDialogInterval() {
    return getPreferences().getInt("reopen_dialog_interval", 40000);
  }

  public static void setAdFirstStart(boolean value) {
    getPreferences().putBoolean("preference_key_adv_first_start", value);
  }

  public static void setAdRateEnabled(boolean value) {
    getPreferences().putBoolean("preference_key_adv_rate", value);
  }

  public static void setAppOpenCount(int count) {
    getPreferences().putInt("app_open_count", count);
  }

  public static void saveAdConfig(GiftVersion version) {
    List<ClassifyInterval> intervalList = version.getClassifyIntervals();
    Map<String, Object> map = new HashMap<>();
    for (ClassifyInterval interval : intervalList) {
      map.put("interval_" + interval.getClassify() + "main", interval.getMainCount());
      map.put("interval_" + interval.getClassify() + "extra", interval.getExtraCount());
      map.put("interstitial_" + interval.getClassify() + "flags", interval.getFlags());
      map.put("banner_" + interval.getClassify(), interval.getBanner());
    }
    map.put("gift_dialog_show_style", version.getDialogShowStyle());
    // A negative index writes nothing, so the earlier stored value stays.
    if (version.getClassifyIndex() >= 0) {
      map.put("gift_dialog_interval_count", version.getClassifyIndex());
    }
    map.put("reopen_dialog_interval", version.getDialogInterval());
    map.put("max_click_count", version.getMaxShowCount());
    // All keys are written in a single putAll call.
    getPreferences().putAll(map);
    maxClickCache = -1;
  }
}
