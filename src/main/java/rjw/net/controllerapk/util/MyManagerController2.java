package rjw.net.controllerapk.util;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 状态栏禁用方法
 * StatusBarManager manager = (StatusBarManager) getSystemService(Context.STATUS_BAR_SERVICE);
 * 禁用状态栏,最近任务,HOME键 manager.disable(StatusBarManager.DISABLE_EXPAND | StatusBarManager.DISABLE_RECENT |StatusBarManager.DISABLE_HOME);
 * 恢复 manager.disable(StatusBarManager.DISABLE_NONE);
 * 还需要在AndroidManifest中添加权限android:sharedUserId="android.uid.system"。
 *
 */

public class MyManagerController2 {
    public void close() {

        try {
            // Reaches disable(int) by reflection instead of a direct call.
            Class<?> mStatusBarManagerclass = Class.forName("android.app.StatusBarManager");
            Class[] parType = new Class[] {int.class};
            // The same mask that closeAll passes in MyManagerController.
            Object[] params = new Object[] {0x03FF0000};
            Method disable = mStatusBarManagerclass.getMethod("disable", parType);
            Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            Object mStatusBarManager = application.getClass().getMethod("getSystemService", String.class)
                    .invoke(application, "statusbar");
            disable.invoke(mStatusBarManager, params);
        } catch (ClassNotFoundException e) {
            // Each checked failure is logged and swallowed, so close() never throws these
            // exceptions.
            Log.d("TAG", "close: ");
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Log.d("TAG", "close: ");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.d("TAG", "close: ");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.d("TAG", "close: ");
            e.printStackTrace();
        }

    }
}
