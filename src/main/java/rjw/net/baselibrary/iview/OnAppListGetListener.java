/*
 * Callback that receives a loaded app list as an untyped object array.
 */
package rjw.net.baselibrary.iview;

public interface OnAppListGetListener {
    void onLoad(Object[] res);
}
