package database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

import app.util.Logger;

// Reference-counted database access: opened by the first user, closed when the last one releases it
public class SharedDatabase {

    private final Object lock = new Object();

    private AtomicInteger openCount = new AtomicInteger();

    private final SQLiteOpenHelper helper;

    private SQLiteDatabase database;

    public SharedDatabase(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Each release must pair with exactly one earlier acquire. The database closes only when the
     * count returns to zero.
     */
    public void release() {
        synchronized (lock) {
            // Close failures are logged and never thrown to the caller.
            if (openCount.decrementAndGet() == 0) {
                try {
                    if (database != null)
                        database.close();
                } catch (Exception e) {
                    Logger.error("DatabaseProxy", e);
                }
            }
        }
    }

    public SQLiteDatabase acquire() {
        synchronized (lock) {
            // Only the caller that raises the count to 1 opens the database. If a writable handle
            // fails, a readable one is opened instead; later callers share it. If that fails too,
            // the count is taken back, so the next caller tries to open again.
            if (openCount.incrementAndGet() == 1) {
                try {
                    database = helper.getWritableDatabase();
                } catch (Exception e) {
                    try {
                        database = helper.getReadableDatabase();
                    } catch (RuntimeException e2) {
                        openCount.decrementAndGet();
                        throw e2;
                    }
                }
            }
            return database;
        }
    }

}
