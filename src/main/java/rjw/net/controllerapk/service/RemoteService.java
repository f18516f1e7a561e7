/*
 * Bound service that carries out commands from a remote client over the ControllerAidlServer
 * binder. On creation it installs ActivityController as the system activity controller, so it can
 * see every activity start, and it registers that class's observer on the whitelist provider. It
 * also subscribes to EventBus. Commands go to MyManagerController for home, recent, back and
 * shutdown, to the application for closing, to ApkUtils for uninstalling, or back to the client's
 * callback. When the service is destroyed it unregisters both listeners and re-enables home and
 * recent.
 */
package rjw.net.controllerapk.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.rjw.net.student.ControllerAidlServer;
import com.rjw.net.student.ControllerCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rjw.net.baselibrary.BaseApplication;
import rjw.net.baselibrary.utils.ApkUtils;
import rjw.net.controllerapk.bean.MessageEvent;
import rjw.net.controllerapk.iface.CmdController;
import rjw.net.controllerapk.iface.Constants;
import rjw.net.controllerapk.util.ActivityController;
import rjw.net.controllerapk.util.MyManagerController;

public class RemoteService extends Service {
    /**
     * Holds only the most recently registered client callback; each new registration replaces the
     * one before it.
     */
    private ControllerCallBack mCallback;
    private MyManagerController myManagerController;

    private ActivityController.MyContentObserver myContentObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        // The observer's constructor also sets ActivityController's static context, so the
        // whitelist reload has a context even before the controller is built.
        myContentObserver = new ActivityController.MyContentObserver(null, this);
        myManagerController = new MyManagerController(this);
        EventBus.getDefault().register(this);
        getContentResolver().registerContentObserver(Uri.parse(Constants.CONTENT_URI_APP_LIST), true, myContentObserver);
        try {
            // setActivityController is a hidden system API; if the call fails, the RemoteException
            // is only logged and the service keeps running without start monitoring.
            ActivityManager.getService().setActivityController(new ActivityController(this), false);
        } catch (RemoteException e) {
            Log.d("ZHD_CONTRO", "setActivityController: " + e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onCreate has always set this already; the check only rebuilds it if something cleared
        // it.
        if (myManagerController == null) {
            myManagerController = new MyManagerController(this);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    private final ControllerAidlServer.Stub stub = new ControllerAidlServer.Stub() {
        @Override
        public void registerCallBack(ControllerCallBack controllerCallBack) throws RemoteException {
            mCallback = controllerCallBack;
        }

        @Override
        public void onServerDoCmd(String cmd) throws RemoteException {
            // The exact matches are tried first. The two 21xxx codes use contains, and the kill
            // code is tested before the uninstall code, so a string containing both goes to the
            // kill branch.
            if (cmd.equals(CmdController.APP_CLOSE)) {
                BaseApplication.getInstance().finishAll();
            } else if (cmd.equals(CmdController.HOME_RECENT_CLOSE)) {
                myManagerController.closeAll();
            } else if (cmd.equals(CmdController.HOME_RECENT_OPEN)) {
                myManagerController.openAll();
            } else if (cmd.equals(CmdController.SHUT_DOWN)) {
                myManagerController.shutdown();
            } else if (cmd.equals(CmdController.BACK_OPEN)) {
                myManagerController.openBack();
            } else if (cmd.equals(CmdController.BACK_CLOSE)) {
                myManagerController.closeBack();
            } else if (cmd.contains(CmdController.MSGCMD_STU2CON_KILL_THE_PROCESS)) {
                if (mCallback != null) {
                    // Nothing is killed here; the fixed kill code is echoed back to the client,
                    // and any extra text in cmd is dropped.
                    mCallback.callBack(CmdController.MSGCMD_STU2CON_KILL_THE_PROCESS);
                }
            } else if (cmd.contains(CmdController.MSGCMD_STU2CON_UNINSTALL_APP)) {
                // Expects "21002,<package>". With no comma, cmds has one element and reading
                // cmds[1] throws ArrayIndexOutOfBoundsException.
                String[] cmds = cmd.split(",");
                String packageName = cmds[1];
                ApkUtils.unInstallApp(getApplicationContext(), packageName);

            } else {
                // Any unrecognised command re-enables home and recent instead of being ignored.
                myManagerController.openAll();
            }

        }
    };

    /**
     * Receives the event that ActivityController posts when a particular package starts, and
     * answers on the main thread by broadcasting com.rjw.closboll with bollCmd "normal".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        Intent backIntent = new Intent("com.rjw.closboll");
        backIntent.putExtra("bollCmd", "normal");
        sendBroadcast(backIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getContentResolver().unregisterContentObserver(myContentObserver);

        // Re-enables home and recent when the service stops, so the restrictions do not outlast
        // it.
        if (myManagerController != null) {
            myManagerController.openAll();
        }
    }
}
