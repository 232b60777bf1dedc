/*
 * Writes the server's gift lists into the gift table and reads one version back, ordered by index,
 * with the per-package counters kept across lists. GiftDbInitializer must hand over the connection
 * first, since every method uses it. Each method acquires the SharedDatabase and releases it in a
 * finally block. Counter writes go through a GiftWriter that chooses the columns: the base writer
 * stores the click count, a ReportTag one slot's show count.
 */
package app.giftdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.util.CloseUtils;
import database.SharedDatabase;

/**
 * The stored gift list, one row per package, with the counters the gifts keep across lists.
 * Opened by GiftDbInitializer; every call runs off the main thread.
 */
public class GiftDatabase {

    private static final GiftDatabase instance = new GiftDatabase();
    /**
     * Volatile so a database set by GiftDbInitializer on one thread is seen by calls on another.
     */
    private volatile SharedDatabase database;

    public static GiftDatabase getInstance() {
        return instance;
    }

    /**
     * Package-private: within the shown code only GiftDbInitializer sets it.
     */
    void setDatabase(SharedDatabase database) {
        this.database = database;
    }

    /**
     * Stores the server's list under its version. A package already stored keeps its counters;
     * packages of other versions are dropped.
     */
    public void saveGifts(String version, List<GiftEntity> gifts) {
        SQLiteDatabase db = database.acquire();
        try {
            db.beginTransaction();
            for (GiftEntity gift : gifts) {
                // The counter columns are left out, so an update keeps a package's counts and an
                // insert gets the schema's default of 0.
                ContentValues values = new ContentValues();
                values.put("package", gift.getPackageName());
                values.put("version", version);
                values.put("title", gift.getTitle());
                values.put("description", gift.getDescription());
                values.put("icon_url", gift.getIconUrl());
                values.put("poster_url", gift.getPosterUrl());
                values.put("poster_hidden", gift.isPosterHidden() ? 1 : 0);
                values.put("link", gift.getLink());
                values.put("idx", gift.getIndex());
                values.put("level", gift.getLevel());
                values.put("track_id", gift.getTrackId());
                values.put("track_label", gift.getTrackLabel());
                values.put("excluded", gift.isExcluded() ? 1 : 0);
                // Update first, insert only when no row has this package. For example, a package
                // stored under version 2 with click_count 4, saved under version 3, is moved to 3
                // and still has 4.
                if (db.update("gift", values, "package=?", new String[]{gift.getPackageName()}) == 0) {
                    db.insert("gift", null, values);
                }
            }
            // Drops rows of any other version, that is packages missing from this list; rows
            // already under this same version stay even when missing from the list.
            db.delete("gift", "version<>?", new String[]{version});
            db.setTransactionSuccessful();
        } finally {
            CloseUtils.endTransaction(db);
            database.release();
        }
    }

    public List<GiftEntity> queryGifts(Context context, String version) {
        List<GiftEntity> gifts = new ArrayList<>();
        SQLiteDatabase db = database.acquire();
        Cursor cursor = null;
        try {
            // A null projection selects every column, which the getColumnIndexOrThrow reads below
            // need.
            cursor = db.query("gift", null, "version=?", new String[]{version}, null, null, "idx");
            while (cursor.moveToNext()) {
                GiftEntity gift = new GiftEntity();
                gift.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("package")));
                gift.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                gift.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
                gift.setIconUrl(cursor.getString(cursor.getColumnIndexOrThrow("icon_url")));
                gift.setPosterUrl(cursor.getString(cursor.getColumnIndexOrThrow("poster_url")));
                gift.setPosterHidden(cursor.getInt(cursor.getColumnIndexOrThrow("poster_hidden")) != 0);
                gift.setLink(cursor.getString(cursor.getColumnIndexOrThrow("link")));
                gift.setIndex(cursor.getInt(cursor.getColumnIndexOrThrow("idx")));
                gift.setLevel(cursor.getInt(cursor.getColumnIndexOrThrow("level")));
                gift.setTrackId(cursor.getString(cursor.getColumnIndexOrThrow("track_id")));
                gift.setTrackLabel(cursor.getString(cursor.getColumnIndexOrThrow("track_label")));
                gift.setExcluded(cursor.getInt(cursor.getColumnIndexOrThrow("excluded")) != 0);
                // Counters come from the row, not the server, so they carry what earlier lists
                // counted.
                gift.setClickCount(cursor.getInt(cursor.getColumnIndexOrThrow("click_count")));
                gift.setInterstitialCount(cursor.getInt(cursor.getColumnIndexOrThrow("interstitial_count")));
                gift.setRateCount(cursor.getInt(cursor.getColumnIndexOrThrow("rate_count")));
                gift.setSidebarCount(cursor.getInt(cursor.getColumnIndexOrThrow("sidebar_count")));
                gifts.add(gift);
            }
        } finally {
            CloseUtils.closeCursor(cursor);
            database.release();
        }
        return gifts;
    }

    /** Writes the columns the writer picks for this gift's row. */
    public void update(GiftEntity gift, GiftWriter writer) {
        ContentValues values = new ContentValues();
        // The writer copies the gift's current in-memory counts; nothing is incremented here, so
        // callers raise the count first.
        writer.write(gift, values);
        SQLiteDatabase db = database.acquire();
        try {
            // A package with no stored row updates nothing.
            db.update("gift", values, "package=?", new String[]{gift.getPackageName()});
        } finally {
            database.release();
        }
    }

    public void reportShow(GiftEntity gift, ReportTag tag) {
        update(gift, tag);
    }

    public void reportShows(List<GiftEntity> gifts, ReportTag tag) {
        for (GiftEntity gift : gifts) {
            // Each gift is written on its own, acquiring the connection each time, without a
            // shared transaction.
            update(gift, tag);
        }
    }
}
