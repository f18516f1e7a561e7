/*
 * Keeps a SQLite table, local_app_list, of app names and package names, using LocalAppListDBHelper
 * for access. Every method builds its own helper, opens a database handle and closes it before it
 * returns, so no connection is shared between calls. The package name is the key used to avoid
 * duplicates: insertNewData reads the current list through getLocalCatchAppList and skips a
 * package already stored, and delete matches rows by package alone.
 */
package rjw.net.controllerapk.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import rjw.net.baselibrary.iview.GodIFace;
import rjw.net.baselibrary.utils.LocalAppListBean;

/**
 * 本地列表数据库操作类
 *
 */

public class LocalAppListDBUtil implements GodIFace{

    /**
     * 往本地数据库插入新数据
     * @param mContext
     * @param bean
     */
    public static void insertNewData(Context mContext, LocalAppListBean bean){
        LocalAppListDBHelper myDBHelper = new LocalAppListDBHelper(mContext);
        SQLiteDatabase writableDatabase = myDBHelper.getWritableDatabase();

        // The duplicate check reads every row through a second, readable handle, so each insert
        // costs one full read of the table.
        List<LocalAppListBean> localCatchAppList = getLocalCatchAppList(mContext);
        if (null != localCatchAppList && localCatchAppList.size() != 0) {
            for (int i = 0; i < localCatchAppList.size(); i++) {
                String packName = localCatchAppList.get(i).getPackName();
                // Only the package is compared, so a bean with an already stored package and a
                // different app_name is dropped and the stored name stays unchanged.
                if (packName.equals(bean.getPackName())) {
                    // Closed here too, so the early return does not leave the writable handle
                    // open.
                    writableDatabase.close();
                    return;
                }
            }
        }
        // The placeholders are bound in order, so the name goes to app_name and the package to
        // app_package.
        String sql = "insert into local_app_list (app_name,app_package) values (?,?)";
        writableDatabase.execSQL(sql, new Object[]{bean.getName(), bean.getPackName()});
        writableDatabase.close();
    }


    /**
     * 删除某条数据(根据包名)
     * @param mContext
     * @param bean
     */
    public static void delete(Context mContext,LocalAppListBean bean){
        LocalAppListDBHelper myDBHelper = new LocalAppListDBHelper(mContext);
        SQLiteDatabase writableDatabase = myDBHelper.getWritableDatabase();
        // Removes every row with this package whatever its app_name; when no row matches, nothing
        // changes.
        writableDatabase.delete("local_app_list", "app_package = ?", new String[]{bean.getPackName()});
        writableDatabase.close();
    }


    /**
     * 删除所有数据
     * @param mContext
     */
    public static void deleteAll(Context mContext){
        LocalAppListDBHelper myDBHelper = new LocalAppListDBHelper(mContext);
        SQLiteDatabase writableDatabase = myDBHelper.getWritableDatabase();
        // A null where clause removes all rows while keeping the table.
        writableDatabase.delete("local_app_list",null,null);
        writableDatabase.close();
    }

    /**
     * 获取本地列表数据
     * @return
     */
    public static  List<LocalAppListBean> getLocalCatchAppList(Context mContext) {
        List<LocalAppListBean> listBeans = new ArrayList<>();
        LocalAppListDBHelper myDBHelper = new LocalAppListDBHelper(mContext);
        SQLiteDatabase readableDatabase = myDBHelper.getReadableDatabase();
        // Grouping by app_package returns one row per package, so duplicate rows show up once; the
        // query does not choose which app_name a duplicated package reports.
        Cursor cursor = readableDatabase.query("local_app_list",
                new String[] { "app_name","app_package" },
                null, null, "app_package", null, null);
        // An empty table skips the loop, and the method returns an empty list rather than null.
        while (cursor.moveToNext()) {
            LocalAppListBean itemBean = new LocalAppListBean();
            String app_name = cursor.getString(cursor.getColumnIndex("app_name"));
            String app_package = cursor.getString(cursor.getColumnIndex("app_package"));
            itemBean.setName(app_name);
            itemBean.setPackName(app_package);
            listBeans.add(itemBean);
        }
        cursor.close();
        readableDatabase.close();
        return listBeans;
    }

}
