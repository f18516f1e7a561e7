/*
 * The run waits in two phases. First it waits until the app has written to the app_list table,
 * seen through a content observer, and RemoteService has been bound; after the commands it waits a
 * fixed second. Robolectric only records startService calls, so createRequestedServices drains
 * that queue and builds each service itself. That is why it runs on every poll of the wait and
 * again after the sleep. The report is read from Robolectric shadows, the files directory and the
 * app's own provider.
 */
package rjw.net.controllerapk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.rjw.net.student.ControllerAidlServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatusBarManager;

import rjw.net.baselibrary.utils.ApkUtils;
import rjw.net.controllerapk.UI.activity.MainActivity;
import rjw.net.controllerapk.iface.Constants;
import rjw.net.controllerapk.service.RemoteService;
import schoolserver.SchoolServer;

/**
 * The README's start: runs the app in its host, Robolectric, and does the host's part only. It starts the
 * stand-in school server and points the proxy settings at it, writes a login into user_info as the student app
 * does, launches MainActivity, creates the services it asks for, binds RemoteService as the student app does and
 * sends it the commands in -Dcommands (separated by spaces), waits for the first sync cycle, and prints the
 * app's log and what changed. `mvn test` alone does not run it: `mvn test -Dtest=AppStart -Dcommands="1002"`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Set by createRequestedServices once RemoteService has been built; it stays null until then,
     * and the wait condition checks for that before any command is sent.
     */
    private ControllerAidlServer remote;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        SchoolServer server = Tablet.startServer();
        Tablet.prepare();
        Tablet.login(1, "student-1");
        Uri appList = Uri.parse(Constants.CONTENT_URI_APP_LIST);
        // A one-element array so the anonymous observer can set it; it turns true on the first
        // change notified for the app_list URI or any URI below it.
        boolean[] synced = {false};
        // With a null handler, onChange runs directly on whichever thread sends the notification.
        Tablet.context().getContentResolver().registerContentObserver(appList, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                synced[0] = true;
            }
        });

        // setup drives the activity through create, start and resume, so getData runs here and
        // queues the LocalService and RemoteService starts.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Each poll also builds any services requested since the last one, because running
        // services can ask for more while the loop waits.
        Tablet.waitFor(() -> {
            createRequestedServices();
            return synced[0] && remote != null;
        });
        // An empty property leaves one empty token after split, which the isEmpty check skips;
        // "1002 1003" would send two commands, in that order.
        for (String command : System.getProperty("commands", "").trim().split("\\s+")) {
            if (!command.isEmpty()) {
                System.out.println("command " + command);
                remote.onServerDoCmd(command);
            }
        }
        // Gives the commands time to act before the last drain of requested services.
        Thread.sleep(1000);
        createRequestedServices();

        ShadowStatusBarManager statusBar = Shadow.extract(Tablet.context().getSystemService("statusbar"));
        // Prints both disable masks as eight hex digits.
        System.out.printf("%nstatus bar: disable=0x%08x disable2=0x%08x%n", statusBar.getDisableFlags(), statusBar.getDisable2Flags());
        PackageInstaller installer = Tablet.context().getPackageManager().getPackageInstaller();
        // Includes system apps, and hidden ones too, because the query covers disabled components;
        // ", uninstalled" is added when the shadow installer recorded an uninstall of that
        // package.
        for (ResolveInfo app : ApkUtils.getInstalledApplication(Tablet.context(), true)) {
            String packageName = app.activityInfo.packageName;
            System.out.println("app " + packageName + (Tablet.onLauncher(packageName) ? ": shown" : ": hidden")
                    + (shadowOf(installer).getLastUninstalledVersion(packageName) != null ? ", uninstalled" : ""));
        }
        // Lists the apks that UpdateServices saved in the files directory.
        for (File apk : Tablet.context().getFilesDir().listFiles((dir, name) -> name.endsWith(".apk"))) {
            System.out.println("downloaded for install: " + apk.getName());
        }
        try (Cursor cursor = Tablet.context().getContentResolver().query(appList, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Columns 1 to 3 are read by position, so the output depends on the table's column
                // order.
                System.out.println("app_list row: " + cursor.getString(1) + " " + cursor.getString(2) + " state " + cursor.getString(3));
            }
        }
        server.stop();
    }

    /** Creates and starts each service the app asked for; RemoteService is bound as the student app binds it. */
    @SuppressWarnings("unchecked")
    private void createRequestedServices() {
        Intent intent;
        // getNextStartedService removes each intent it returns, so every request is built exactly
        // once.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Every service gets startId 1 and no start flags.
                ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
                if (service.get() instanceof RemoteService) {
                    // The binder lives in this process, so asInterface returns the service's own
                    // Stub and the commands become direct calls.
                    remote = ControllerAidlServer.Stub.asInterface(service.get().onBind(intent));
                }
            } catch (ClassNotFoundException e) {
                // A start intent naming a class that cannot be loaded fails the test.
                throw new AssertionError(e);
            }
        }
    }
}
