/*
 * Wraps PackageManager and PackageInstaller calls that check, open, uninstall, hide and list
 * installed apps. showAppOnLauncher and getInstalledApplication both query
 * ACTION_MAIN/CATEGORY_LAUNCHER activities with MATCH_DISABLED_COMPONENTS. Because of that, an app
 * hidden by the first method is still returned by the second, and it can be shown again later.
 */
package rjw.net.baselibrary.utils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：应用管理（系统应用权限下静默操作）
 */

public class ApkUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only the thrown NameNotFoundException signals a missing package; the returned info
            // is ignored.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context without a new task fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 静默卸载
     */
    public static void unInstallApp(Context context, String packageName) {
        // The outcome arrives later as an UNINSTALL_RESULT broadcast that is delivered only to
        // this app's own package; the call returns before the uninstall finishes.
        PendingIntent result = PendingIntent.getBroadcast(context, 0,
                new Intent("rjw.net.baselibrary.UNINSTALL_RESULT").setPackage(context.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
        context.getPackageManager().getPackageInstaller().uninstall(packageName, result.getIntentSender());
    }

    /**
     * 在桌面上显示或隐藏应用：启用或禁用它的启动activity
     */
    public static void showAppOnLauncher(Context context, String packageName, boolean show) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        // MATCH_DISABLED_COMPONENTS makes already hidden launcher activities match as well, so
        // show=true can re-enable them; DONT_KILL_APP leaves the target's running process alone.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, PackageManager.MATCH_DISABLED_COMPONENTS)) {
            packageManager.setComponentEnabledSetting(
                    new ComponentName(packageName, resolveInfo.activityInfo.name),
                    show ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * 已安装应用的启动activity，包括被隐藏的
     *
     * @param isSystem 是否包括系统应用
     */
    public static List<ResolveInfo> getInstalledApplication(Context context, boolean isSystem) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launcherList = new ArrayList<>();
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DISABLED_COMPONENTS)) {
            // Keeps an entry when system apps are wanted or when its app lacks FLAG_SYSTEM; an app
            // with several launcher activities appears once for each of them.
            if (isSystem || (resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                launcherList.add(resolveInfo);
            }
        }
        return launcherList;
    }
}
