/*
 * Keeps the pedometer's days in one SQLite table behind a lazily built singleton. Every read and
 * write borrows the connection from SharedDatabase and gives it back in a finally block, so each
 * acquire is paired with a release even when a query throws. Single and batch writes all go
 * through replace, which overwrites a day's whole row, so storing the same day twice leaves one
 * row. Batch inserts and deletes run in one transaction, marked successful only when no row
 * throws.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.stepcounter.entity.PedometerEntity;

import java.util.ArrayList;
import java.util.List;

import app.pedometer.StepJsonCodec;
import app.util.ActivityTracker;
import app.util.CloseUtils;
import database.SharedDatabase;

/**
 * The stored day records: one row per day, keyed by the date key (yyyyMMdd), holding the day's
 * hours as StepJsonCodec JSON. Called on the IO executor.
 */
public class StepDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "pedometer";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built helper.
     */
    private static volatile StepDatabase instance;
    private final SharedDatabase sharedDatabase;

    private StepDatabase(Context context) {
        super(context, "pedometer.db", null, 1);
        this.sharedDatabase = new SharedDatabase(this);
    }

    public static StepDatabase getInstance() {
        if (instance == null) {
            synchronized (StepDatabase.class) {
                if (instance == null) {
                    // The first call needs ActivityTracker to hold the application already, since
                    // the helper is built on it.
                    instance = new StepDatabase(ActivityTracker.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY makes date the rowid, so there is at most one row per day, which
        // replace relies on.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (date INTEGER PRIMARY KEY, data TEXT)");
    }

    /**
     * Schema version 1 with no upgrade step: a schema change needs a new version and code here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<PedometerEntity> loadAll() {
        List<PedometerEntity> list = new ArrayList<>();
        SQLiteDatabase db = sharedDatabase.acquire();
        Cursor cursor = null;
        try {
            // Sorted by date; yyyyMMdd keys sort numerically in calendar order, so the list runs
            // oldest first.
            cursor = db.query(TABLE, new String[]{"date", "data"}, null, null, null, null, "date");
            while (cursor.moveToNext()) {
                PedometerEntity entity = new PedometerEntity(cursor.getLong(0));
                StepJsonCodec.restoreHours(entity, cursor.getString(1));
                list.add(entity);
            }
        } finally {
            CloseUtils.closeCursor(cursor);
            sharedDatabase.release();
        }
        return list;
    }

    public void save(PedometerEntity entity) {
        SQLiteDatabase db = sharedDatabase.acquire();
        try {
            replace(db, entity);
        } finally {
            sharedDatabase.release();
        }
    }

    public void update(PedometerEntity entity) {
        save(entity);
    }

    /**
     * Replaces the stored rows of the same days, in one transaction.
     */
    public void insertEntities(List<PedometerEntity> entities) {
        SQLiteDatabase db = sharedDatabase.acquire();
        try {
            db.beginTransaction();
            for (PedometerEntity entity : entities) {
                replace(db, entity);
            }
            db.setTransactionSuccessful();
        } finally {
            CloseUtils.endTransaction(db);
            sharedDatabase.release();
        }
    }

    public void deleteEntities(List<PedometerEntity> entities) {
        SQLiteDatabase db = sharedDatabase.acquire();
        try {
            db.beginTransaction();
            for (PedometerEntity entity : entities) {
                // Matches rows by date only; a day with no stored row deletes nothing.
                db.delete(TABLE, "date = ?", new String[]{String.valueOf(entity.getDate())});
            }
            db.setTransactionSuccessful();
        } finally {
            CloseUtils.endTransaction(db);
            sharedDatabase.release();
        }
    }

    private void replace(SQLiteDatabase db, PedometerEntity entity) {
        ContentValues values = new ContentValues();
        values.put("date", entity.getDate());
        values.put("data", StepJsonCodec.toJson(entity.getHourStepList()));
        // CONFLICT_REPLACE drops the stored row of the same date and inserts this one, so the
        // day's hours are rewritten in full from the entity.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
