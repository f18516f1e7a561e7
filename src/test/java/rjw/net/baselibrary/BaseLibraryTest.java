/*
 * Robolectric tests for base-library pieces. They cover the HTTP callback's split between success
 * and business error, the local app cache, hiding and showing launcher entries, and time
 * formatting. Each test drives the real classes and checks their visible results. The cache and
 * launcher tests get their context and installed test app from Tablet.
 */
package rjw.net.baselibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rjw.net.baselibrary.net.RHttpCallback;
import rjw.net.baselibrary.utils.ApkUtils;
import rjw.net.baselibrary.utils.LocalAppListBean;
import rjw.net.baselibrary.utils.TimeUtils;
import rjw.net.controllerapk.Tablet;
import rjw.net.controllerapk.bean.UpdateVersionBean;
import rjw.net.controllerapk.util.LocalAppListDBUtil;

@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

    @Test
    public void callbackHandsOnTheResultOnlyForStateZero() {
        List<String> calls = new ArrayList<>();
        // Only onSuccess(result) and onBusinessError are overridden; the raw-text onSuccess used
        // below must parse the envelope and pick between them.
        RHttpCallback<UpdateVersionBean.ResultBean> callback = new RHttpCallback<UpdateVersionBean.ResultBean>() {
            @Override
            public void onSuccess(UpdateVersionBean.ResultBean result) {
                calls.add("success " + result.getUrl());
            }

            @Override
            public void onBusinessError(int code, String msg) {
                calls.add("error " + code + " " + msg);
            }
        };
        // State 0 with a url in result: the parsed ResultBean reaches onSuccess, which records
        // "success" plus the url.
        callback.onSuccess("{\"state\":0,\"msg\":\"ok\",\"result\":{\"url\":\"http://h/a.apk\"}}");
        // State 1 goes to onBusinessError with code 1 and the message, even though a result object
        // is present.
        callback.onSuccess("{\"state\":1,\"msg\":\"no update\",\"result\":{}}");
        // The list must hold exactly these two entries, in call order.
        assertEquals(List.of("success http://h/a.apk", "error 1 no update"), calls);
    }

    @Test
    public void localCacheStoresEachPackageOnce() {
        Context context = Tablet.context();
        LocalAppListDBUtil.insertNewData(context, bean("Reader", "com.example.reader"));
        // Same package under a different name: the cache keeps one row per package and keeps the
        // first name, as the later check for "Reader" shows.
        LocalAppListDBUtil.insertNewData(context, bean("Reader again", "com.example.reader"));
        LocalAppListDBUtil.insertNewData(context, bean("Game", "com.example.game"));
        List<LocalAppListBean> cached = LocalAppListDBUtil.getLocalCatchAppList(context);
        assertEquals(2, cached.size());
        // Reader was inserted first yet sits at index 1, so this also fixes the order in which
        // getLocalCatchAppList returns rows.
        assertEquals("Reader", cached.get(1).getName());

        // The name is null, so the delete has to match on package name alone.
        LocalAppListDBUtil.delete(context, bean(null, "com.example.reader"));
        assertEquals("com.example.game", LocalAppListDBUtil.getLocalCatchAppList(context).get(0).getPackName());
        LocalAppListDBUtil.deleteAll(context);
        assertTrue(LocalAppListDBUtil.getLocalCatchAppList(context).isEmpty());
    }

    private static LocalAppListBean bean(String name, String packName) {
        LocalAppListBean bean = new LocalAppListBean();
        bean.setName(name);
        bean.setPackName(packName);
        return bean;
    }

    @Test
    public void launcherEntriesHideAndShowAndStayListed() {
        Tablet.installApp("com.example.game", "Game");
        // Hiding disables the game's launcher activity, after which Tablet no longer reports it on
        // the launcher.
        ApkUtils.showAppOnLauncher(Tablet.context(), "com.example.game", false);
        assertFalse(Tablet.onLauncher("com.example.game"));
        // Exactly one match: the hidden app is still listed because the query includes disabled
        // components, and it appears only once.
        assertEquals(1, ApkUtils.getInstalledApplication(Tablet.context(), false).stream()
                .filter(info -> info.activityInfo.packageName.equals("com.example.game")).count());
        ApkUtils.showAppOnLauncher(Tablet.context(), "com.example.game", true);
        assertTrue(Tablet.onLauncher("com.example.game"));
        assertTrue(ApkUtils.isAppInstalled(Tablet.context(), "com.example.game"));
        // A package that was never installed reports false.
        assertFalse(ApkUtils.isAppInstalled(Tablet.context(), "com.example.missing"));
    }

    @Test
    public void timesFormatSecondsAndDropWholeHours() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched to UTC for the date check and restored in finally so that
        // other tests keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // 125 seconds is 2 minutes and 5 seconds, so the result is "02:05".
            assertEquals("02:05", TimeUtils.getTimeStringYnjd(125));
            // 3725 seconds is 1 hour, 2 minutes and 5 seconds; the whole hour is dropped, so the
            // result matches the 125-second case.
            assertEquals("02:05", TimeUtils.getTimeStringYnjd(3725));
            // 86400 is exactly one day after the epoch, which shows the argument is in seconds
            // rather than milliseconds, and in UTC the time part is 00:00.
            assertEquals("1970-01-02 00:00", TimeUtils.getTimeString(86400));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
