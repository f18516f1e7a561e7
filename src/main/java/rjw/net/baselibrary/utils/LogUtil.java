/*
 * Writes debug logs under the shared tag only while GodIFace.isDebug is true; as declared there it
 * is false, so both methods log nothing.
 */
package rjw.net.baselibrary.utils;

import android.util.Log;

import rjw.net.baselibrary.iview.GodIFace;

/**
 * Description ：日志处理
 */

public class LogUtil implements GodIFace {

    private static String TAG = GodIFace.TAG;


    /**
     * 日志记录
     */
    public static void debug(String msg) {
        if (GodIFace.isDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 日志记录
     */
    public static void debug(String tag, String msg) {
        if (GodIFace.isDebug) {
            // The tag argument becomes a message prefix, not the Android log tag.
            Log.i(TAG, tag + "------------------" + msg);
        }
    }


}
