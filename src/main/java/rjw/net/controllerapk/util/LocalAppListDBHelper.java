/*
 * SQLite helper for the local cache of apps already reported to the server: a single table, named
 * from Constants, with an autoincrement id, an app name and a package name, at schema version 1.
 */
package rjw.net.controllerapk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import rjw.net.controllerapk.iface.Constants;

public class LocalAppListDBHelper extends SQLiteOpenHelper {
    private static final String ID = "id";
    public static final String APP_NAME = "app_name";
    public static final String APP_PACKAGE = "app_package";

    public LocalAppListDBHelper(Context context) {
        super(context, Constants.DB_NAME, null, Constants.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The package column is named app_package, while the whitelist provider rows use
        // app_package_name.
        String sql = " CREATE TABLE " + Constants.TABLE_NAME + "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "app_name Text ," +
                "app_package Text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
