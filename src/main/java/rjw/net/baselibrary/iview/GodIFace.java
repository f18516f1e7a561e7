/*
 * Shared log tag and debug switch inherited by base interfaces and LogUtil.
 */
package rjw.net.baselibrary.iview;

/**
 * Description ：基类
 */

public interface GodIFace {
    String TAG = "ZHD_CONTRO";
    boolean isDebug = false;
}
