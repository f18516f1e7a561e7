/*
 * Returns this app's own versionName, or an empty string when the package manager cannot find the
 * package.
 */
package rjw.net.baselibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Description ：版本信息
 */

public class VersionUtils {

    public static String getVersionName(Context context) {
        try {
            // versionName can itself be null if the manifest declares none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
