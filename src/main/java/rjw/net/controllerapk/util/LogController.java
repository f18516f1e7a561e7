/*
 * Makes sure a separate log app is present and opens it once. If the app is installed, it launches
 * a fixed activity the first time only, keeping an "isStart" flag in the "user_info_check"
 * preferences. If the app is missing, or the check throws, it sends a version check with a
 * baseline version. If the reply's state is anything but 1, it starts UpdateServices with the
 * returned download URL. The calls run in the order checkLogApkVersion, downLogApk, the request
 * callback, then updataController.
 */
package rjw.net.controllerapk.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import rjw.net.baselibrary.net.NetUtil;
import rjw.net.baselibrary.net.RHttpCallback;
import rjw.net.baselibrary.utils.ApkUtils;
import rjw.net.baselibrary.utils.GsonUtils;
import rjw.net.baselibrary.utils.SharedPreferencesHelper;
import rjw.net.baselibrary.utils.SystemUtil;
import rjw.net.controllerapk.bean.UpdateVersionBean;
import rjw.net.controllerapk.iface.Constants;
import rjw.net.controllerapk.service.UpdateServices;

/**
 * 日志APK控制类
 */
public class LogController {
    private Context context;
    private SharedPreferencesHelper mHelper;
    /**
     * Assigned only on the paths that reach downLogApk, and always to "0.0.0" there.
     */
    private String version;

    public LogController(Context context) {
        this.context = context;
        mHelper = new SharedPreferencesHelper(context, "user_info_check");

    }

    /**
     * 检查日志APK版本信息
     *
     * @param context
     */
    public void checkLogApkVersion(Context context, String apkName) {
        try {
            if (ApkUtils.isAppInstalled(context, apkName)) {
                // 是否启动过
                if (mHelper != null) {
                    // The flag is stored as the string "0" or "1"; a missing value reads as "0",
                    // so the first call after a fresh install launches the app.
                    String isStart = mHelper.getSharedPreference("isStart", "0").toString();
                    if (isStart.equals("0")) {
                        //如果没有启动过,则启动,并将是否启动改为1,如果启动过就不在启动
                        ApkUtils.openApp(context, "rujiaowang.net.patch",
                                "rujiaowang.net.patch.ui.activity.MainActivity");
                        // Once this is "1", later calls never launch the app again until the
                        // preference is cleared.
                        mHelper.put("isStart", "1");
                    }
                }
                // When the app is installed, the method ends here and sends no network request.
                return;
            } else {
                version = "0.0.0";
            }

        } catch (Exception e) {
            // Any exception from the install check or the launch also falls through to the
            // download request, with the baseline version.
            version = "0.0.0";
        }
        downLogApk(version);

    }

    private void downLogApk(String version) {
        // The request sends the app name constant, the device model, a sign value, and the
        // version, which here is always "0.0.0".
        Map<String, Object> map = new HashMap<>();
        map.put("app_name", Constants.APP_NAME_LOG);
        map.put("padtype", SystemUtil.getSystemModel());
        map.put("sign", SystemUtil.getProName(context));
        map.put("version", version);
        NetUtil.getRHttp()
                .apiUrl(Constants.CHECK_VERSION)
                .baseUrl(Constants.BASE_URL_API)
                .addParameter(map)
                .build()
                .request(new RHttpCallback() {
                    @Override
                    public void onSuccess(String value) {
                        super.onSuccess(value);
                        UpdateVersionBean upData = (UpdateVersionBean) GsonUtils.fromJson(value, UpdateVersionBean.class);
                        if (upData.getState() != 1) {
                            updataController(upData.getResult().getUrl());
                        }
                    }
                });
    }

    private void updataController(String apkDownUrl) {
        // Both branches start the same service with the same URL; the only difference is
        // Key_App_Name, which is "log" on API 24 and above and an empty string below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent mIntent = new Intent(context, UpdateServices.class);
            mIntent.putExtra("Key_App_Name", "log");
            mIntent.putExtra("Key_Down_Url", apkDownUrl);
            context.startService(mIntent);
        } else {
            Intent mIntent = new Intent(context, UpdateServices.class);
            mIntent.putExtra("Key_App_Name", "");
            mIntent.putExtra("Key_Down_Url", apkDownUrl);
            context.startService(mIntent);
        }
    }
}
