/*
 * Activity controller that the system calls for every activity start, resume, crash and hang. It
 * lets every start through, and posts a MessageEvent when one particular package starts. Its
 * static state, a context and a cached whitelist, is shared with the nested ContentObserver. That
 * observer reloads the list from the whitelist provider each time the provider reports a change.
 */
package rjw.net.controllerapk.util;

import android.app.IActivityController;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rjw.net.baselibrary.iview.GodIFace;
import rjw.net.controllerapk.bean.AppWhiteListFromCatchBean;
import rjw.net.controllerapk.bean.MessageEvent;
import rjw.net.controllerapk.iface.Constants;

public class ActivityController extends IActivityController.Stub implements GodIFace {
    /**
     * Static, so every instance and the nested observer share it; whichever constructor ran last
     * decides the context.
     */
    private static Context mContext;
    private static List<AppWhiteListFromCatchBean> whiteListBeans;

    public ActivityController(Context context) {
        mContext = context;
        // Each new controller replaces the shared list with an empty one; the list fills up again
        // only on the next provider change.
        whiteListBeans = new ArrayList<AppWhiteListFromCatchBean>();
    }

    @Override
    public boolean activityStarting(Intent intent, String pkg) throws RemoteException {
        if (!TextUtils.isEmpty(pkg) && pkg.equals("com.pelmenia.rjw.closeboll")) {
            // RemoteService receives this event and sends the "normal" broadcast.
            EventBus.getDefault().post(MessageEvent.getInstance());
        }
        Log.d("ZHD_CONTRO", "activityStarting: " + pkg);
        // Returning true lets the start go ahead; the cached whitelist is not consulted, so no
        // activity is blocked here.
        return true;
    }

    @Override
    public boolean activityResuming(String pkg) throws RemoteException {
        Log.d("ZHD_CONTRO", "activityStarting: " + pkg);
        return true;
    }

    @Override
    public boolean appCrashed(String processName, int pid, String shortMsg, String longMsg, long timeMillis, String stackTrace) throws RemoteException {
        // Returning true leaves crash handling to the system as usual.
        return true;
    }

    @Override
    public int appEarlyNotResponding(String processName, int pid, String annotation) throws RemoteException {
        return 0;
    }

    @Override
    public int appNotResponding(String processName, int pid, String processStats) throws RemoteException {
        return 0;
    }

    @Override
    public int systemNotResponding(String msg) throws RemoteException {
        return 0;
    }

    /**
     * Clears the cache and rebuilds it from every row in the whitelist provider. The null checks
     * cover an observer change that arrives before any controller has created the list; in that
     * case the rows are read and dropped.
     */
    private static void getAppWhiteList() {
        if (whiteListBeans != null) {
            whiteListBeans.clear();
        }
        Cursor cursor = mContext.getContentResolver().query(Uri.parse(Constants.CONTENT_URI_APP_LIST),
                null, null, null,
                null);
        if (cursor != null) {
            // Each row becomes one bean holding its name, package and state string; the state
            // keeps the server's "1" or "2".
            while (cursor.moveToNext()) {
                String app_name = cursor.getString(cursor.getColumnIndex("app_name"));
                String app_package_name = cursor.getString(cursor.getColumnIndex("app_package_name"));
                String app_state = cursor.getString(cursor.getColumnIndex("app_state"));

                AppWhiteListFromCatchBean appWhiteListFromCatchBean = new AppWhiteListFromCatchBean();
                appWhiteListFromCatchBean.setName(app_name);
                appWhiteListFromCatchBean.setPackageName(app_package_name);
                appWhiteListFromCatchBean.setState(app_state);
                if (whiteListBeans != null) {
                    whiteListBeans.add(appWhiteListFromCatchBean);
                }
            }
            cursor.close();
        }
    }

    public static class MyContentObserver extends ContentObserver {
        public MyContentObserver(Handler handler, Context context) {
            super(handler);
            mContext = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every change notification, including the one refreshData sends after its bulk
            // insert, reloads the whole list.
            getAppWhiteList();
        }
    }

}
