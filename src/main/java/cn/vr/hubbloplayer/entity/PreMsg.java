/*
 * Defines the premsg table: constants for its table and column names, plus SQL strings that create
 * the table and drop it if it exists.
 */
package cn.vr.hubbloplayer.entity;

public class PreMsg {


    public static final String TABLE_PREMSG = "premsg";

    public static final String _NAME = "name";
    public static final String _INFO = "info";
    public static final String _IMG = "img";
    public String name;
    public String info;
    public String img;
    /**
     * Expands to CREATE TABLE premsg(_id integer primary key autoincrement, name text, info text,
     * img text).
     */
    public static final String SQL_CREATE_TABLE = String.format("CREATE TABLE %s(" +
                    "_id integer primary key autoincrement," +
                    "%s text," +
                    "%s text," +
                    "%s text)",
            TABLE_PREMSG, _NAME, _INFO, _IMG
    );

    public static final String SQL_DROP_TABLE = String.format("DROP TABLE IF EXISTS %s", TABLE_PREMSG);


}
