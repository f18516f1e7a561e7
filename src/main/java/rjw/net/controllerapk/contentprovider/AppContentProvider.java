/*
 * Exposes two SQLite tables from DBHelper to other apps through content URIs, one per authority,
 * and notifies observers after every write. Each operation maps the URI to a table name with
 * getTableName, then runs the matching SQLiteDatabase query, insert, delete or update. Writes then
 * call notifyChange on the same URI. query registers the returned cursor for notifications on that
 * URI, so readers learn of later changes. dbHelper is created in onCreate and used by every
 * operation.
 */
package rjw.net.controllerapk.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * 对外提供白名单(content://APP_WHITE_LIST/app_list)和用户信息(content://APP_USER_INFO/user_info)
 */
public class AppContentProvider extends ContentProvider {

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int APP_LIST = 1;
    private static final int USER_INFO = 2;

    static {
        // Only these exact authority-and-path pairs match; a URI with an id appended, such as the
        // one insert returns, does not match and makes getTableName throw.
        uriMatcher.addURI("APP_WHITE_LIST", DBHelper.TABLE_NAME_APP_LIST, APP_LIST);
        uriMatcher.addURI("APP_USER_INFO", DBHelper.TABLE_NAME_USER_INFO, USER_INFO);
    }

    private DBHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DBHelper(getContext());
        return true;
    }

    private String getTableName(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case APP_LIST:
                return DBHelper.TABLE_NAME_APP_LIST;
            case USER_INFO:
                return DBHelper.TABLE_NAME_USER_INFO;
            default:
                // An unmatched URI fails at once, and the caller receives the
                // IllegalArgumentException.
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase()
                .query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, so in that case the returned URI ends in
        // -1, and observers are still notified.
        long id = dbHelper.getWritableDatabase().insert(getTableName(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row; observers are notified even when count is 0.
        int count = dbHelper.getWritableDatabase().delete(getTableName(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(getTableName(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for either URI.
        return null;
    }
}
