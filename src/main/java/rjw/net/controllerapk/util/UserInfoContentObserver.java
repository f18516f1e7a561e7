/*
 * Listens for content change notifications and responds to each one by making the installed apps
 * returned by ApkUtils.getInstalledApplication visible on the launcher again.
 */
package rjw.net.controllerapk.util;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.os.Handler;

import java.util.List;

import rjw.net.baselibrary.utils.ApkUtils;

public class UserInfoContentObserver extends ContentObserver {

    private Context mContext;

    public UserInfoContentObserver(Handler handler, Context context) {
        super(handler);
        mContext = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        // selfChange is ignored; every notification runs the whole pass over the installed apps.
        showInstalledAppsOnLauncher();
    }

    private void showInstalledAppsOnLauncher() {
        List<ResolveInfo> installedApplication = ApkUtils.getInstalledApplication(mContext, false);
        // A null or empty list changes nothing.
        if (null != installedApplication &&
                installedApplication.size() != 0) {
            for (int i = 0; i < installedApplication.size(); i++) {
                ResolveInfo resolveInfo = installedApplication.get(i);
                // The package comes from the resolved component, so a package with several
                // matching entries is shown once for each entry.
                String packageName = resolveInfo.getComponentInfo().packageName;
                ApkUtils.showAppOnLauncher(mContext,packageName,true);
            }
        }
    }
}
