/*
 * Holds one video's metadata and converts it to ContentValues for the VIDEO table. It also
 * supplies that table's create and drop statements, which DatabaseHelper uses; being Serializable
 * lets it travel in Intents and Bundles.
 */
package cn.vr.hubbloplayer.database;

import android.content.ContentValues;

import java.io.Serializable;

public class VideoMedia implements Serializable {

    public long code;
    public String name;
    public String path;
    public long size;
    public String time;


    public static final String tableName = "VIDEO";


    /**
     * Every data column is declared text, so SQLite stores the long code and size as text;
     * deleting by code with a string argument relies on that.
     */
    public static final String createTableSql = String.format(
            "CREATE TABLE %s(" +
                    "_id integer primary key autoincrement," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text)",
            tableName, "name", "code", "path", "size", "time");


    public static final String dropTableSql = String.format("DROP TABLE IF EXISTS %s", tableName);

    /**
     * Keys match the column names in createTableSql; _id is left out so SQLite assigns it.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("code", code);
        cv.put("path", path);
        cv.put("size", size);
        cv.put("time", time);
        return cv;
    }

    @Override
    public String toString() {
        return "VideoMedia{" +
                "code=" + code +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", time='" + time + '\'' +
                '}';
    }
}
