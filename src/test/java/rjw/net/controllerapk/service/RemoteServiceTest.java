/*
 * Drives RemoteService's AIDL interface the way a server command would arrive: command strings go
 * to onServerDoCmd. The effects are read back from Robolectric shadows: status bar disable flags,
 * a finishing activity, a registered callback and a recorded uninstall. Each test starts a
 * SchoolServer and creates the service; tearDown destroys the service and stops the server. The
 * last test exercises ActivityController on its own and checks the broadcast it sends.
 */
package rjw.net.controllerapk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.rjw.net.student.ControllerAidlServer;
import com.rjw.net.student.ControllerCallBack;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatusBarManager;

import rjw.net.controllerapk.Tablet;
import rjw.net.controllerapk.UI.activity.MainActivity;
import rjw.net.controllerapk.iface.Constants;
import rjw.net.controllerapk.util.ActivityController;
import rjw.net.controllerapk.util.MyManagerController;
import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {
    private SchoolServer server;
    private ServiceController<RemoteService> remoteService;
    private ControllerAidlServer controller;

    @Before
    public void bind() throws Exception {
        server = Tablet.startServer();
        remoteService = Robolectric.buildService(RemoteService.class).create();
        // onBind is called directly instead of going through bindService. Because the binder is
        // local, asInterface hands back the service's own stub, so each command runs synchronously
        // on the test thread.
        controller = ControllerAidlServer.Stub.asInterface(remoteService.get().onBind(new Intent()));
    }

    @After
    public void tearDown() {
        remoteService.destroy();
        server.stop();
    }

    /**
     * "statusbar" is the system service name of the StatusBarManager; its shadow records the last
     * flags passed to disable and disable2.
     */
    private static ShadowStatusBarManager statusBar() {
        return Shadow.extract(Tablet.context().getSystemService("statusbar"));
    }

    @Test
    public void statusBarCommandsLeaveTheFlagsTheyName() throws Exception {
        controller.onServerDoCmd("1002");
        assertEquals(0x03FF0000, statusBar().getDisableFlags());
        controller.onServerDoCmd("1005");
        assertEquals(MyManagerController.backMask, statusBar().getDisableFlags());
        controller.onServerDoCmd("1006");
        assertEquals(0x03FF0000, statusBar().getDisableFlags());
        controller.onServerDoCmd("1001");
        assertEquals(0, statusBar().getDisableFlags());
        controller.onServerDoCmd("1002");
        controller.onServerDoCmd("9999");
        assertEquals(0, statusBar().getDisableFlags());
        controller.onServerDoCmd("1002");
        remoteService.destroy();
        assertEquals(0, statusBar().getDisableFlags());

        // A fresh controller's close() is expected to set 0x03FF0000 even after the service is
        // gone.
        new MyManagerController(Tablet.context()).close();
        assertEquals(0x03FF0000, statusBar().getDisableFlags());
    }

    @Test
    public void managerMethodsSetTheirMasks() {
        Context context = Tablet.context();
        MyManagerController manager = new MyManagerController(context);
        manager.closeStatusBarManagerHideRecent();
        assertEquals(0x01200000, statusBar().getDisableFlags());
        manager.openStatusBarManagerHideRecent();
        assertEquals(0, statusBar().getDisableFlags());
        manager.forbidPull(context);
        assertEquals(0x00010000, statusBar().getDisableFlags());
        assertEquals(31, statusBar().getDisable2Flags());
        manager.allowPull(context);
        assertEquals(0, statusBar().getDisableFlags());
        assertEquals(0, statusBar().getDisable2Flags());
    }

    @Test
    public void appCommandsFinishCallBackAndUninstall() throws Exception {
        Tablet.installApp(Constants.LOG_APK_NAME, "Log");
        // setup() takes the activity through create, start and resume before command 1003 is
        // expected to finish it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        controller.onServerDoCmd("1003");
        assertTrue(activity.isFinishing());

        List<String> received = new ArrayList<>();
        controller.registerCallBack(new ControllerCallBack.Stub() {
            @Override
            public void callBack(String cmd) {
                received.add(cmd);
            }
        });
        // The callback is expected to receive exactly the command string that was sent, and only
        // once.
        controller.onServerDoCmd("21001");
        assertEquals(List.of("21001"), received);

        // The package to remove follows the command after a comma. The shadow PackageInstaller
        // records the uninstall.
        controller.onServerDoCmd("21002,com.example.game");
        assertNotNull(shadowOf(Tablet.context().getPackageManager().getPackageInstaller())
                .getLastUninstalledVersion("com.example.game"));
    }

    @Test
    public void closebollStartBroadcastsNormal() throws Exception {
        ActivityController activityController = new ActivityController(Tablet.context());
        activityController.activityStarting(new Intent(), "com.example.game");
        // The same list is read again after the second call, so the test relies on it growing with
        // later broadcasts.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(broadcasts.isEmpty());
        activityController.activityStarting(new Intent(), "com.pelmenia.rjw.closeboll");
        assertEquals(1, broadcasts.size());
        assertEquals("com.rjw.closboll", broadcasts.get(0).getAction());
        assertEquals("normal", broadcasts.get(0).getStringExtra("bollCmd"));
    }
}
