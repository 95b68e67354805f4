/*
 * Static wrappers that forward delete, insert and query calls to one writable database, opened
 * lazily on first use through DatabaseHelper with the application context and schema version 1.
 */
package cn.vr.hubbloplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.vr.hubbloplayer.HubApp;

public class DatabaseOps {
    private static SQLiteDatabase database;

    /**
     * Passed to DatabaseHelper; raising it makes the helper drop and recreate the video table when
     * the database is next opened.
     */
    private static int version = 1;

    public static int delete(String table, String whereClause, String[] whereArgs) {
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    public static long insert(String table, ContentValues values) {
        // The null-column hack is null, so an empty ContentValues makes the insert fail;
        // SQLiteDatabase.insert returns -1 on error rather than throwing.
        return getDatabase().insert(table, null, values);
    }

    public static Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String sortBy) {
        return getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, sortBy);
    }

    private static SQLiteDatabase getDatabase() {
        // Opened once and cached in the static field, so every later call reuses the same
        // connection.
        if (database == null) {
            DatabaseHelper helper = new DatabaseHelper(HubApp.getContext(), version);
            database = helper.getWritableDatabase();
        }
        return database;
    }
}
