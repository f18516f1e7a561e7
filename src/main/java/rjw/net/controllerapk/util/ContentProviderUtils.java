/*
 * Keeps the device's app state in step with the server. The user's token comes from a user-info
 * content provider. upLoadAppList compares installed apps with a local SQLite cache and uploads
 * only the differences. refreshData downloads the whitelist, hides, shows or uninstalls apps, and
 * rewrites the whitelist provider. getDataList updates the cache before the upload is sent, so a
 * failed upload undoes those edits. The two calls share devID: refreshData sets it, and
 * upLoadAppList compares it with the real device id to decide whether to drop the cache.
 */
package rjw.net.controllerapk.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rjw.net.baselibrary.iview.GodIFace;
import rjw.net.baselibrary.net.NetUtil;
import rjw.net.baselibrary.net.RHttpCallback;
import rjw.net.baselibrary.utils.ApkUtils;
import rjw.net.baselibrary.utils.GsonUtils;
import rjw.net.baselibrary.utils.LocalAppListBean;
import rjw.net.baselibrary.utils.SharedPreferencesHelper;
import rjw.net.baselibrary.utils.SystemUtil;
import rjw.net.baselibrary.utils.TaskInfoUpload;
import rjw.net.controllerapk.bean.AppUploadBean;
import rjw.net.controllerapk.bean.Register;
import rjw.net.controllerapk.bean.WhiteListFromServerBean;
import rjw.net.controllerapk.iface.Constants;
import rjw.net.controllerapk.iface.OnGetServerDataListener;

public class ContentProviderUtils implements GodIFace {
    /**
     * Starts empty and is set only by a refreshData reply whose first entry has a non-empty
     * dev_id. upLoadAppList clears the cache whenever it differs from this device's id.
     */
    private String devID = "";

    private ContentProviderUtils() {
    }

    private static ContentProviderUtils singleton;

    /**
     * Lazy singleton built with double-checked locking; every caller shares the same devID.
     */
    public static ContentProviderUtils getInstance() {
        if (singleton == null) {
            synchronized (ContentProviderUtils.class) {
                if (singleton == null) {
                    singleton = new ContentProviderUtils();
                }
            }
        }
        return singleton;
    }

    /**
     * Parses the user_info column of the first row only, returning inside the first loop pass.
     * Returns null when there are no rows, when the cursor is null, or when any exception is
     * thrown; try-with-resources closes the cursor.
     */
    public Register getUserInfo(Context context) {
        try (Cursor cursor =
                    context
                            .getContentResolver()
                            .query(Uri.parse(Constants.CONTENT_URI_USER_INFO), null, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String user_info = cursor.getString(cursor.getColumnIndex("user_info"));
                    return (Register) GsonUtils.fromJson(user_info, Register.class);
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public void refreshData(Context context, OnGetServerDataListener onGetServerDataListener) {
        // With no stored user, nothing is requested and the listener is never called, so
        // LocalService keeps its current interval.
        Register result = getUserInfo(context);
        if (result != null) {
            Map<String, Object> par = new HashMap<>();
            par.put("user_id", result.getResult().getUser_id());
            par.put("token", result.getResult().getToken());
            NetUtil.getRHttp()
                    .baseUrl(Constants.BASE_URL_TEST)
                    .apiUrl(Constants.white_list)
                    .addParameter(par)
                    .build()
                    .request(
                            new RHttpCallback() {
                                @Override
                                public void onSuccess(String jsonData) {
                                    // Order matters here: the delay is reported before the null
                                    // check on the result, so the interval updates even when no
                                    // list comes back.
                                    super.onSuccess(jsonData);
                                    ContentResolver contentResolver = context.getContentResolver();
                                    Uri appListUri = Uri.parse(Constants.CONTENT_URI_APP_LIST);
                                    Log.d("ZHD_CONTRO", "onSuccess: refreshData" + jsonData);
                                    WhiteListFromServerBean whiteListFromServerBean =
                                            (WhiteListFromServerBean) GsonUtils.fromJson(jsonData, WhiteListFromServerBean.class);
                                    if (onGetServerDataListener != null) {
                                        onGetServerDataListener.onGetData(whiteListFromServerBean.getDelay());
                                    }
                                    List<WhiteListFromServerBean.ResultBean> whiteList = whiteListFromServerBean.getResult();
                                    if (whiteList == null) {
                                        return;
                                    }
                                    // The old rows are deleted only after a non-null list arrives;
                                    // an empty list clears the table and inserts nothing.
                                    contentResolver.delete(appListUri, null, null);
                                    if (!whiteList.isEmpty() && whiteList.get(0).getDev_id() != null && !whiteList.get(0).getDev_id().equals("")) {
                                        devID = whiteList.get(0).getDev_id();
                                    }
                                    // One slot per server entry; the array goes to bulkInsert in
                                    // server order.
                                    ContentValues[] contentValues =
                                            new ContentValues[whiteList.size()];
                                    for (int i = 0; i < whiteList.size(); i++) {
                                        WhiteListFromServerBean.ResultBean resultBean = whiteList.get(i);
                                        if (contentResolver != null) {
                                            // The status is turned into a string so it can be
                                            // compared with the string constants. For example,
                                            // status 2 gives "2", which hides the app from the
                                            // launcher, and 1 shows it. Any other value leaves
                                            // visibility as it is, but the row is still stored.
                                            String state = resultBean.getStatus() + "";
                                            String packageBag = resultBean.getApp_bag();
                                            if (state.equals(Constants.APP_STATE_DELETE)) {
                                                //这是应该下架的应用，需要执行下架操作
                                                ApkUtils.showAppOnLauncher(context, packageBag, false);
                                            } else if (state.equals(Constants.APP_STATE_USE)) {
                                                //这是应该上架的应用，需要执行上架操作
                                                ApkUtils.showAppOnLauncher(context, packageBag, true);
                                            }
                                            String status = resultBean.getPat_status() + "";
                                            // A pat_status of 2 uninstalls the package, and its
                                            // row is still written below with its own state.
                                            if (status.equals("2")) {
                                                //需要删除的应用
                                                ApkUtils.unInstallApp(context, packageBag);
                                            }

                                            ContentValues values = new ContentValues();
                                            values.put("app_name", resultBean.getApp_name());
                                            values.put("app_package_name", resultBean.getApp_bag());
                                            values.put("app_state", state);
                                            contentValues[i] = values;
                                        }
                                    }
                                    contentResolver.bulkInsert(appListUri, contentValues);
                                    // This notification is what triggers ActivityController's
                                    // observer to reload its cached whitelist.
                                    context.getContentResolver().notifyChange(appListUri, null);
                                }
                            });
        }
    }

    /**
     * Uploads only the changes since the last successful upload. With no stored user the cache is
     * cleared, so the next upload after a login reports every installed app as new. A changed user
     * id is saved and also clears the cache. A devID that does not match this device clears it as
     * well. An empty change list returns without any request.
     */
    public void upLoadAppList(Context context) {
        Register result = getUserInfo(context);
        if (result != null) {
            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, Constants.SHARE_NAME);
            String user_id = (String) sharedPreferencesHelper.getSharedPreference("user_id", "");
            String dev_id = (String) sharedPreferencesHelper.getSharedPreference("dev_id", "");
            if (!user_id.equals(result.getResult().getUser_id() + "")) {
                sharedPreferencesHelper.put("user_id", result.getResult().getUser_id() + "");
                LocalAppListDBUtil.deleteAll(context);
            }
            if (!devID.equals(SystemUtil.getDeviceId(context))) {

                LocalAppListDBUtil.deleteAll(context);
            }
            AppUploadBean appUploadBean = new AppUploadBean();
            List<TaskInfoUpload> installedPackage = getDataList(context);
            // getDataList has already updated the cache before this check, so returning here loses
            // nothing.
            if(installedPackage==null||installedPackage.size()==0){
                return;
            }
            appUploadBean.setData(installedPackage);
            String json = GsonUtils.getJson(appUploadBean);
            Log.d("ZHD_CONTRO", "run:json "+json);
            Map<String, Object> body = new HashMap<>();
            // The data field holds the change list as a JSON string inside the form parameters,
            // not as a nested object.
            body.put("token", result.getResult().getToken());
            body.put("dev_id", SystemUtil.getDeviceId(context));
            body.put("data", json);
            NetUtil.getRHttp()
                    .apiUrl(Constants.uploadapplist)
                    .baseUrl(Constants.BASE_URL_TEST)
                    .addParameter(body)
                    .build()
                    .request(new RHttpCallback() {
                        @Override
                        public void onSuccess(String jsonData) {
                            super.onSuccess(jsonData);
                            Log.d("ZHD_CONTRO", "onSuccess: " + jsonData);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // getDataList has already stored these changes; undo them so that the
                            // next cycle sends them again.
                            for (TaskInfoUpload taskInfoUpload : installedPackage) {
                                LocalAppListBean localAppListBean = new LocalAppListBean();
                                localAppListBean.setPackName(taskInfoUpload.getApp_bag());
                                localAppListBean.setName(taskInfoUpload.getApp_name());
                                // For example, if app c was reported as type "1" and the request
                                // fails, c's cache row is deleted, so the next diff reports c
                                // again. A type "2" entry is re-inserted, so it is reported as
                                // removed again.
                                if (taskInfoUpload.getType().equals("1")) {
                                    LocalAppListDBUtil.delete(context, localAppListBean);
                                } else {
                                    LocalAppListDBUtil.insertNewData(context, localAppListBean);
                                }
                            }
                        }
                    });

        } else {
            LocalAppListDBUtil.deleteAll(context);
        }
    }


    /**
     * Diffs installed packages against the cache by package name, and writes each difference to
     * the cache as it builds the list. For example, with cache {a, b} and installed {b, c}, b is
     * matched and removed from both lists. Then a is deleted from the cache and reported as type
     * "2", and c is inserted and reported as type "1". Both lists start empty when nothing has
     * changed.
     */
    public List<TaskInfoUpload> getDataList(Context context) {
        List<TaskInfoUpload> uploadArrayList = new ArrayList<>();
        List<TaskInfoUpload> installedPackage = SystemUtil.getUploadInstalledPackage(context);
        List<LocalAppListBean> localCatchAppList = LocalAppListDBUtil.getLocalCatchAppList(context);
        for (int i = 0; i < installedPackage.size(); i++) {
            Log.i("数据插入", "平板已安装列表" + installedPackage.get(i).getApp_name());
        }
        for (int i = 0; i < localCatchAppList.size(); i++) {
            Log.i("数据插入", "平板已缓存列表" + localCatchAppList.get(i).getName());
        }
        //先把已缓存里面有的数据、平板已安装的两个list去重  然后遍历localCatchAppList list 剩下的就是需要删除的appName
        //剩下installedPackage 里面就是需要插入的数据
        //过滤掉需要删除的应用
        Iterator<LocalAppListBean> iterator = localCatchAppList.iterator();
        while (iterator.hasNext()) {
            LocalAppListBean nextLocal = iterator.next();

            String packageBagCatch = nextLocal.getPackName();
            Iterator<TaskInfoUpload> installedIterator = installedPackage.iterator();
            while (installedIterator.hasNext()) {
                TaskInfoUpload nextPhone = installedIterator.next();
                String packageBagPhone = nextPhone.getApp_bag();

                // A match removes one entry from each list and stops the inner scan. If the cache
                // holds the same package twice but it is installed once, the second copy stays and
                // is reported as a removal.
                if (packageBagCatch.equals(packageBagPhone)) {
                    installedIterator.remove();
                    iterator.remove();
                    break;
                }
            }
        }
        //现在localCatchAppList里面是要删除的appName
        //遍历localCatchAppList  把删除list添加好
        for (int i = 0; i < localCatchAppList.size(); i++) {
            TaskInfoUpload taskInfoUpload = new TaskInfoUpload();
            taskInfoUpload.setApp_name(localCatchAppList.get(i).getName());
            taskInfoUpload.setApp_bag(localCatchAppList.get(i).getPackName());
            taskInfoUpload.setType("2");
            LocalAppListBean localAppListBean = new LocalAppListBean();
            localAppListBean.setPackName(localCatchAppList.get(i).getPackName());
            localAppListBean.setName(localCatchAppList.get(i).getName());
            LocalAppListDBUtil.delete(context, localAppListBean);
            uploadArrayList.add(taskInfoUpload);
        }
        //遍历installedPackageList  把插入list添加好
        for (int i = 0; i < installedPackage.size(); i++) {
            TaskInfoUpload taskInfoUpload = new TaskInfoUpload();
            taskInfoUpload.setApp_name(installedPackage.get(i).getApp_name());
            taskInfoUpload.setApp_bag(installedPackage.get(i).getApp_bag());
            taskInfoUpload.setType("1");
            LocalAppListBean localAppListBean = new LocalAppListBean();
            localAppListBean.setPackName(installedPackage.get(i).getApp_bag());
            localAppListBean.setName(installedPackage.get(i).getApp_name());
            LocalAppListDBUtil.insertNewData(context, localAppListBean);
            Log.i("inser1", installedPackage.get(i).getApp_name());
            uploadArrayList.add(taskInfoUpload);
        }
        return uploadArrayList;
    }
}
