/*
 * Robolectric tests of the app's start-up and its receivers. The first test checks that the
 * running Application is BaseApplication's instance and that MainActivity starts LocalService and
 * then RemoteService in that order. With the server running, it then expects a request to
 * UpdateServices for the missing log app. The second test calls both receivers directly and looks
 * for their lines under the ZHD_CONTRO log tag.
 */
package rjw.net.controllerapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import rjw.net.baselibrary.BaseApplication;
import rjw.net.controllerapk.UI.activity.MainActivity;
import rjw.net.controllerapk.receiver.AlarmReceiver;
import rjw.net.controllerapk.receiver.ContentReceiver;
import rjw.net.controllerapk.service.LocalService;
import rjw.net.controllerapk.service.RemoteService;
import rjw.net.controllerapk.service.UpdateServices;
import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Consumes the next recorded startService intent and returns its class name; if none is queued
     * the call throws and the test fails.
     */
    private String nextStartedService() {
        return shadowOf(application).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void mainScreenStartsTheServicesAndFetchesAMissingLogApp() throws Exception {
        SchoolServer server = Tablet.startServer();
        try {
            // BaseApplication.onCreate has already run on Robolectric's application, so the static
            // instance is that same object.
            assertSame(application, BaseApplication.getInstance());
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(LocalService.class.getName(), nextStartedService());
            assertEquals(RemoteService.class.getName(), nextStartedService());
            // The UpdateServices request only comes after the version check reaches the server, so
            // the test polls with peek, which leaves the intent queued.
            Tablet.waitFor(() -> shadowOf(application).peekNextStartedService() != null);
            // Peeked before the consuming call so that its extras can still be checked afterwards.
            Intent update = shadowOf(application).peekNextStartedService();
            assertEquals(UpdateServices.class.getName(), nextStartedService());
            // UpdateServices appends ".apk" to this name for the saved file.
            assertEquals("log", update.getStringExtra("Key_App_Name"));
            assertEquals("http://api.school-pad.example/apk/rujiaowang_pad_log-1.0.apk", update.getStringExtra("Key_Down_Url"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void receiversLogWhatTheyReceive() {
        // The manifest gives them no intent filter, so only explicit senders reach them: call them as Android does.
        new ContentReceiver().onReceive(application, new Intent("rjw.net.controllerapk.PING"));
        new AlarmReceiver().onReceive(application, new Intent());
        // Keeps only the message text of each entry logged under that tag during the test.
        List<String> logged = ShadowLog.getLogsForTag("ZHD_CONTRO").stream().map(log -> log.msg).collect(Collectors.toList());
        assertTrue(logged.contains("onReceive: rjw.net.controllerapk.PING"));
        assertTrue(logged.contains("AlarmReceiver: "));
    }
}
