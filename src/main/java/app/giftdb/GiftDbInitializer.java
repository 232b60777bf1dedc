/*
 * Builds the gift database once per application context and gives it to GiftDatabase; a call with
 * the same context does nothing, and a different context replaces it.
 */
package app.giftdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import database.SharedDatabase;

/**
 * Opens the gift database of the application once and hands it to GiftDatabase.
 */
public class GiftDbInitializer {

    private static Context initContext;

    /**
     * Synchronized so concurrent calls build one SharedDatabase; dbName only counts on the call
     * that builds it, and later names are ignored.
     */
    public static synchronized void init(Context context, String dbName) {
        Context app = context.getApplicationContext();
        if (app != initContext) {
            initContext = app;
            GiftDatabase.getInstance().setDatabase(new SharedDatabase(new Helper(app, dbName)));
        }
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Package is the primary key, one row per package; counters default to 0 because
            // saveGifts never writes them.
            db.execSQL("CREATE TABLE gift (package TEXT PRIMARY KEY, version TEXT, title TEXT,"
                    + " description TEXT, icon_url TEXT, poster_url TEXT, poster_hidden INTEGER,"
                    + " link TEXT, idx INTEGER, level INTEGER, track_id TEXT, track_label TEXT,"
                    + " excluded INTEGER, click_count INTEGER DEFAULT 0,"
                    + " interstitial_count INTEGER DEFAULT 0, rate_count INTEGER DEFAULT 0,"
                    + " sidebar_count INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
