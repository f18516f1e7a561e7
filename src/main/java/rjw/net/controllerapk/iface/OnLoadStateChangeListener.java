/*
 * Callback interface reporting only whether a load succeeded or failed.
 */
package rjw.net.controllerapk.iface;

public interface OnLoadStateChangeListener {
    void onSuccess();

    void onError();
}
