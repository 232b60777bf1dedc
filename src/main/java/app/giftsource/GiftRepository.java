package app.giftsource;

import android.content.Context;

import com.prisario.appwall.GiftEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ads.AdPreferences;
import app.core.ClassifyInterval;
import app.gift.GiftConfig;
import app.gift.GiftResult;
import app.gift.GiftVersion;
import app.gift2.GiftPrefs;
import app.giftdb.GiftDatabase;
import app.giftdb.GiftDbInitializer;
import app.net.http.HttpLoader;
import app.util.ActivityTracker;
import app.util.Logger;

/**
 * Where the gift list comes from: the gift server, whose URL is the system property
 * "gift.server.url" (the backup server's "gift.server.backup.url", by default the same), and the
 * local database the loaded list is saved to.
 * <p>
 * The server answers a GET with one JSON object:
 * <pre>
 * {"version": "3", "interval": 518400000, "subInterval": 36000000,
 *  "dialogShowStyle": 0, "dialogInterval": 40000, "maxShowCount": 3, "classifyIndex": -1,
 *  "classifies": [{"classify": "main", "mainCount": 1, "extraCount": 0, "flags": 1, "banner": "1"}],
 *  "configs": {"rate": {"startIndex": 0, "showCount": 5, "limit": 5}},
 *  "gifts": [{"package": "com.example.app", "title": "...", "description": "...",
 *             "icon": "icons/app.png", "poster": "posters/app.png", "posterHidden": false,
 *             "link": "https://play.google.com/store/apps/details?id=com.example.app",
 *             "index": 0, "level": 0, "trackId": "...", "trackLabel": "...", "excluded": false}]}
 * </pre>
 * Only "version" and each gift's "package" are required; other values default as in GiftVersion
 * and GiftConfig; leave out a value rather than give null. Icon and poster URLs may be relative
 * to the list's URL.
 */
public class GiftRepository {

    public static final String DEFAULT_URL = "http://127.0.0.1:8765/gifts.json";

    public static class GiftLocalSource {

        public Context getContext() {
            return ActivityTracker.getInstance().getApplication();
        }

        public String getDbName() {
            return "appwall_gift.db";
        }
    }

    public static GiftLocalSource getLocalSource() {
        return new GiftLocalSource();
    }

    public static GiftResult loadFromServer() {
        return load(System.getProperty("gift.server.url", DEFAULT_URL));
    }

    public static GiftResult loadFromBackupServer() {
        return load(System.getProperty("gift.server.backup.url", System.getProperty("gift.server.url", DEFAULT_URL)));
    }

    /**
     * Loads and parses the list, saves it (database, gift and ad preferences) and returns it as
     * stored, with each gift's counters. Null when the load or the parse fails.
     */
    private static GiftResult load(String url) {
        String json = HttpLoader.loadString(url);
        if (json == null) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            GiftVersion version = new GiftVersion();
            version.setVersion(root.getString("version"));
            version.setInterval(root.optLong("interval", GiftPrefs.getInterval()));
            version.setSubInterval(root.optLong("subInterval", GiftPrefs.getSubInterval()));
            version.setDialogShowStyle(root.optInt("dialogShowStyle", version.getDialogShowStyle()));
            version.setDialogInterval(root.optInt("dialogInterval", version.getDialogInterval()));
            version.setMaxShowCount(root.optInt("maxShowCount", version.getMaxShowCount()));
            version.setClassifyIndex(root.optInt("classifyIndex", version.getClassifyIndex()));
            JSONArray classifies = root.optJSONArray("classifies");
            for (int i = 0; classifies != null && i < classifies.length(); i++) {
                JSONObject item = classifies.getJSONObject(i);
                ClassifyInterval interval = new ClassifyInterval();
                interval.setClassify(item.getString("classify"));
                interval.setMainCount(item.optInt("mainCount"));
                interval.setExtraCount(item.optInt("extraCount"));
                interval.setFlags(item.optInt("flags"));
                interval.setBanner(item.optString("banner", null));
                version.addClassifyInterval(interval);
            }

            GiftResult result = new GiftResult();
            JSONObject configs = root.optJSONObject("configs");
            for (Map.Entry<String, GiftConfig> entry : result.getConfigs().entrySet()) {
                JSONObject item = configs == null ? null : configs.optJSONObject(entry.getKey());
                if (item != null) {
                    GiftConfig config = entry.getValue();
                    config.setStartIndex(item.optInt("startIndex", config.getStartIndex()));
                    config.setShowCount(item.optInt("showCount", config.getShowCount()));
                    config.setLimit(item.optInt("limit", config.getLimit()));
                }
            }

            List<GiftEntity> gifts = new ArrayList<>();
            JSONArray items = root.optJSONArray("gifts");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                GiftEntity gift = new GiftEntity();
                gift.setPackageName(item.getString("package"));
                gift.setTitle(item.optString("title", null));
                gift.setDescription(item.optString("description", null));
                gift.setIconUrl(resolve(url, item.optString("icon", null)));
                gift.setPosterUrl(resolve(url, item.optString("poster", null)));
                gift.setPosterHidden(item.optBoolean("posterHidden"));
                gift.setLink(item.optString("link", null));
                gift.setIndex(item.optInt("index", i));
                gift.setLevel(item.optInt("level"));
                gift.setTrackId(item.optString("trackId", null));
                gift.setTrackLabel(item.optString("trackLabel", null));
                gift.setExcluded(item.optBoolean("excluded"));
                gifts.add(gift);
            }

            GiftLocalSource source = getLocalSource();
            GiftDbInitializer.init(source.getContext(), source.getDbName());
            GiftDatabase.getInstance().saveGifts(version.getVersion(), gifts);
            result.getEntities().addAll(GiftDatabase.getInstance().queryGifts(source.getContext(), version.getVersion()));
            GiftPrefs.saveGiftStates(version.getVersion(), result.getConfigs());
            GiftPrefs.saveConfig(version);
            AdPreferences.saveAdConfig(version);
            return result;
        } catch (JSONException e) {
            Logger.error("GiftRepository", e);
            return null;
        }
    }

    private static String resolve(String base, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            return new URL(new URL(base), url).toString();
        } catch (MalformedURLException e) {
            return url;
        }
    }
}
