/*
 * Broadcast receiver that only logs a fixed debug line; it reads nothing from the intent and
 * starts no work.
 */
package rjw.net.controllerapk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import rjw.net.baselibrary.iview.GodIFace;

public class AlarmReceiver extends BroadcastReceiver implements GodIFace {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ZHD_CONTRO", "AlarmReceiver: ");
    }
}
