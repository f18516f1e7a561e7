/*
 * Reads device facts: the model name, the application's process name, the Settings ANDROID_ID, and
 * a list of installed non-system apps built for upload.
 */
package rjw.net.baselibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：设备信息
 */

public class SystemUtil {

    /**
     * 设备型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 当前进程名
     */
    public static String getProName(Context context) {
        // This is the process name declared in the application's info, not necessarily the name of
        // the process that makes the call.
        return context.getApplicationInfo().processName;
    }

    /**
     * 设备唯一标识
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 已安装的非系统应用（有桌面入口的，包括被隐藏的）
     */
    public static List<TaskInfoUpload> getUploadInstalledPackage(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<TaskInfoUpload> list = new ArrayList<>();
        // Uses the launcher-activity query with system apps excluded, so hidden apps are included
        // and an app with two launcher activities yields two entries; type and app_image are left
        // unset.
        for (ResolveInfo resolveInfo : ApkUtils.getInstalledApplication(context, false)) {
            TaskInfoUpload taskInfoUpload = new TaskInfoUpload();
            // The label comes from the launcher activity, which may differ from the application's
            // own label.
            taskInfoUpload.setApp_name(resolveInfo.loadLabel(packageManager).toString());
            taskInfoUpload.setApp_bag(resolveInfo.activityInfo.packageName);
            list.add(taskInfoUpload);
        }
        return list;
    }
}
