/*
 * Creates the app's SQLite database file with the video table on first open, and on any version
 * change drops and recreates that table, discarding its rows.
 */
package cn.vr.hubbloplayer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static String dbName = "hubblo.db";

    public DatabaseHelper(Context context, int version) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(VideoMedia.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come first because the create statement has no IF NOT EXISTS clause.
        db.execSQL(VideoMedia.dropTableSql);
        onCreate(db);
    }
}
