/*
 * Callback through which refreshData reports the server's delay value, which LocalService treats
 * as minutes.
 */
package rjw.net.controllerapk.iface;

public interface OnGetServerDataListener {
    void onGetData(int delay);
}
