/*
 * Null-safe closing of Android SQLite cursors and databases; each helper checks null and open
 * state first, so repeated calls do nothing.
 */
package app.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CloseUtils {
    /**
     * Cursor first, then its database.
     */
    public static void closeAll(Cursor cursor, SQLiteDatabase sQLiteDatabase) {
        closeCursor(cursor);
        closeDatabase(sQLiteDatabase);
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void closeDatabase(SQLiteDatabase sQLiteDatabase) {
        if (sQLiteDatabase != null && sQLiteDatabase.isOpen()) {
            // An open transaction is ended before closing; without setTransactionSuccessful,
            // endTransaction rolls its changes back.
            if (sQLiteDatabase.inTransaction()) {
                sQLiteDatabase.endTransaction();
            }
            sQLiteDatabase.close();
        }
    }

    public static void endTransaction(SQLiteDatabase sQLiteDatabase) {
        if (sQLiteDatabase != null && sQLiteDatabase.inTransaction()) {
            sQLiteDatabase.endTransaction();
        }
    }
}
