/*
 * Opens app_list.db and creates its two tables the first time the file is created. app_list holds
 * one row per app with name, package name and state. user_info holds a single text column. Callers
 * use the public table and column constants to build their queries.
 */
package rjw.net.controllerapk.contentprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper runs onCreate only when this file does not yet exist, so schema edits here
     * reach installed databases only if DB_VERSION rises and onUpgrade handles the change.
     */
    private static final String DB_NAME = "app_list.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_NAME_APP_LIST = "app_list";
    public static final String TABLE_NAME_USER_INFO = "user_info";
    private static final String ID = "id";
    public static final String APP_NAME = "app_name";
    public static final String APP_PACKAGE_NAME = "app_package_name";
    public static final String APP_STATE = "app_state";
    /**
     * The column shares the string user_info with its table name; SQL tells them apart by position
     * in the statement.
     */
    public static final String USER_INFO = "user_info";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_NAME_APP_LIST + "(" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                APP_NAME + " CHAR(10) ," +
                APP_PACKAGE_NAME + " CHAR(10) ," +
                APP_STATE + " CHAR(10) " +
                ")";
        String sql_user_info = "CREATE TABLE " + TABLE_NAME_USER_INFO + "(" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                USER_INFO + " Text)";
        db.execSQL(sql);
        db.execSQL(sql_user_info);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
