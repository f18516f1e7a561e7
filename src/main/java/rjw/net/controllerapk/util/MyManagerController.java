/*
 * Locks and unlocks system UI through the hidden StatusBarManager and shuts the device down
 * through PowerManager, both taken from the Context in the constructor. Each method passes a
 * complete flag set to disable or disable2, so a later call replaces the flags of an earlier one
 * and DISABLE_NONE clears them. closeAll and close send the same raw mask; close reaches the
 * service by reflection from the current application instead of a Context.
 */
package rjw.net.controllerapk.util;

import android.annotation.SuppressLint;
import android.app.StatusBarManager;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 状态栏禁用方法
 * StatusBarManager manager = (StatusBarManager) getSystemService(Context.STATUS_BAR_SERVICE);
 * 禁用状态栏,最近任务,HOME键 manager.disable(StatusBarManager.DISABLE_EXPAND | StatusBarManager.DISABLE_RECENT |StatusBarManager.DISABLE_HOME);
 * 恢复 manager.disable(StatusBarManager.DISABLE_NONE);
 * 还需要在AndroidManifest中添加权限android:sharedUserId="android.uid.system"。
 */

public class MyManagerController {
    private StatusBarManager manager;
    private PowerManager mPowerManager;
    /**
     * A raw mask passed only by openBack; it differs from the mask closeAll passes.
     */
    public static final int backMask = 0x01BF0000;

    @SuppressLint("NewApi")
    public MyManagerController(Context context) {
        // The service is looked up by its string name, "statusbar", and cast to the hidden type,
        // hence the lint suppression.
        manager = (StatusBarManager) context.getSystemService("statusbar");
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * 隐藏recent按钮
     */
    public void closeStatusBarManagerHideRecent() {
        // Passes DISABLE_NAVIGATION alone, which replaces whatever an earlier disable call set,
        // for example forbidPull's DISABLE_EXPAND.
        manager.disable(StatusBarManager.DISABLE_NAVIGATION);
    }

    /**
     * 显示recent按钮
     */
    public void openStatusBarManagerHideRecent() {
        manager.disable(StatusBarManager.DISABLE_NONE);
    }


    /**
     * 禁用下拉状态栏，前提是系统应用
     *
     * @param context
     */
    @SuppressLint("NewApi")
    public void forbidPull(Context context) {
        manager.disable(StatusBarManager.DISABLE_EXPAND);
        // disable2 keeps its own flag set, which allowPull clears as well.
        manager.disable2(StatusBarManager.DISABLE2_MASK);
    }

    /**
     * 打开下拉状态栏
     *
     * @param context
     */
    public void allowPull(Context context) {
        // Both flag sets have to be reset to undo forbidPull, because resetting only disable would
        // leave the disable2 mask active.
        manager.disable(StatusBarManager.DISABLE_NONE);
        manager.disable2(StatusBarManager.DISABLE2_NONE);
    }

    /**
     * 禁用状态栏
     */
    public void closeAll() {
        manager.disable(0x03FF0000);
    }

    /**
     * 打开状态栏
     */
    public void openAll() {
        manager.disable(StatusBarManager.DISABLE_NONE);
    }

    public void openBack() {
        // Swaps the closeAll mask for backMask, so closeBack and openBack switch between two masks
        // rather than between a mask and DISABLE_NONE.
        manager.disable(backMask);
    }

    public void closeBack() {
        closeAll();
    }

    /**
     * 关机
     */
    public void shutdown() {
        mPowerManager.shutdown(false, "", false);
    }

    public void close() {

        try {
            Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
            Method disable = statusBarManagerClass.getMethod("disable", int.class);
            // currentApplication is static, so it is invoked with a null receiver.
            Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            // getSystemService is looked up on the runtime class of the returned application and
            // called with the same "statusbar" name the constructor uses.
            Object statusBarManager = application.getClass().getMethod("getSystemService", String.class)
                    .invoke(application, "statusbar");
            // The same mask that closeAll passes.
            disable.invoke(statusBarManager, 0x03FF0000);
        } catch (ClassNotFoundException e) {
            // Each reflection failure is only logged and printed, so close returns normally and
            // the status bar stays as it was.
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
