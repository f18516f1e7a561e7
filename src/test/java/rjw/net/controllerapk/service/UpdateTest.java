/*
 * Covers the self-update path. LocalService asks the server's get_update_version for a newer APK,
 * UpdateServices downloads it into the files folder and then broadcasts to ContentReceiver, and
 * LogController opens the log app only on its first check. Started services and activities are
 * read from the application shadow's queues, where each getNext call removes the entry it returns.
 */
package rjw.net.controllerapk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import rjw.net.controllerapk.Tablet;
import rjw.net.controllerapk.iface.Constants;
import rjw.net.controllerapk.receiver.ContentReceiver;
import rjw.net.controllerapk.util.LogController;
import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The server builds download URLs from the request's Host header, so this is the host the app
     * asked for, reached through the proxy.
     */
    private static final String SERVED = "http://api.school-pad.example/apk/";
    private final Application application = RuntimeEnvironment.getApplication();
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = Tablet.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void assertUpdateStarted(String appName, String url) {
        // getNextStartedService takes the intent off the queue, so a later call sees the next
        // start or null.
        Intent update = shadowOf(application).getNextStartedService();
        assertEquals(new ComponentName(application, UpdateServices.class), update.getComponent());
        assertEquals(appName, update.getStringExtra("Key_App_Name"));
        assertEquals(url, update.getStringExtra("Key_Down_Url"));
    }

    @Test
    public void selfUpdateStartsOnlyForANewerVersion() {
        // With 1.1 installed, the APK file named for version 1.1 compares equal (compareVersions
        // gives 0), so the server answers state 1, "no newer version", and no update may start.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).versionName = "1.1";
        Robolectric.buildService(LocalService.class).create();
        // With 1.0, compareVersions("1.1", "1.0") gives 1, so the answer carries the URL of the
        // 1.1 file.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).versionName = "1.0";
        Robolectric.buildService(LocalService.class).create();
        // The server answers in order, so once the second check starts an update the first has answered too.
        Tablet.waitFor(() -> shadowOf(application).peekNextStartedService() != null);
        assertUpdateStarted("cont", SERVED + "rujiaowang_pad_controller-1.1.apk");
        // Exactly one update start is expected across the two checks.
        assertNull(shadowOf(application).getNextStartedService());
    }

    @Test
    public void updateServicesDownloadsAndCommitsAnInstall() throws Exception {
        Intent intent = new Intent(application, UpdateServices.class)
                .putExtra("Key_App_Name", "cont")
                .putExtra("Key_Down_Url", SERVED + "rujiaowang_pad_controller-1.1.apk");
        // startCommand delivers the intent; the test then waits for the service to stop itself,
        // which marks the end of the download.
        ServiceController<UpdateServices> service = Robolectric.buildService(UpdateServices.class, intent).create().startCommand(0, 1);
        Tablet.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // The saved cont.apk must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/apk/rujiaowang_pad_controller-1.1.apk").toPath()),
                Files.readAllBytes(new File(application.getFilesDir(), "cont.apk").toPath()));
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        // The first broadcast is expected to be addressed explicitly to ContentReceiver.
        assertEquals(new ComponentName(application, ContentReceiver.class), broadcasts.get(0).getComponent());
    }

    @Test
    public void installedLogAppOpensOnlyOnce() {
        Tablet.installApp(Constants.LOG_APK_NAME, "Log");
        // The first check of an installed log app is expected to start its MainActivity.
        new LogController(application).checkLogApkVersion(application, Constants.LOG_APK_NAME);
        assertEquals("rujiaowang.net.patch.ui.activity.MainActivity",
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        // The second check is expected to start neither an activity nor a service.
        new LogController(application).checkLogApkVersion(application, Constants.LOG_APK_NAME);
        assertNull(shadowOf(application).getNextStartedActivity());
        assertNull(shadowOf(application).getNextStartedService());
    }
}
