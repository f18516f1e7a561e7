/*
 * Checks the app-list sync between the app and SchoolServer. The app uploads the installed
 * packages, fetches the white list into its app_list provider and takes the delay for the next
 * round. A full cycle through LocalService, manual cycles through ContentProviderUtils, failed and
 * refused requests, provider change notices and a login change are all covered. setUp starts the
 * server and installs the prepared apps before each test. Because requests finish on a worker
 * thread and report on the main looper, results are always awaited with Tablet.waitFor.
 */
package rjw.net.controllerapk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInstaller;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rjw.net.baselibrary.utils.ApkUtils;
import rjw.net.controllerapk.Tablet;
import rjw.net.controllerapk.iface.Constants;
import rjw.net.controllerapk.util.ContentProviderUtils;
import rjw.net.controllerapk.util.LocalAppListDBUtil;
import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private static final Uri APP_LIST = Uri.parse(Constants.CONTENT_URI_APP_LIST);
    /**
     * The three apps from Tablet.prepare plus rjw.net.controllerapk, which prepare does not
     * install itself.
     */
    private static final Set<String> INSTALLED = Set.of("com.example.reader", "com.example.game",
            "com.example.oldtool", "rjw.net.controllerapk");
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = Tablet.startServer();
        Tablet.prepare();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads app_package_name from every row of app_list; the TreeSet compares the rows without
     * regard to order or duplicates.
     */
    private static Set<String> appListPackages() {
        Set<String> packages = new TreeSet<>();
        try (Cursor cursor = Tablet.context().getContentResolver().query(APP_LIST, null, null, null, null)) {
            while (cursor.moveToNext()) {
                packages.add(cursor.getString(cursor.getColumnIndex("app_package_name")));
            }
        }
        return packages;
    }

    @Test
    public void cycleUploadsThenReplacesTheWhiteListAndTakesItsDelay() {
        Tablet.login(7, "token-7");
        ContentValues stale = new ContentValues();
        stale.put("app_package_name", "com.example.stale");
        Tablet.context().getContentResolver().insert(APP_LIST, stale);
        ApkUtils.showAppOnLauncher(Tablet.context(), "com.example.reader", false);

        LocalService service = Robolectric.buildService(LocalService.class).create().get();
        // The 10-minute delay from the white list is expected in milliseconds, 10 * 60 * 1000 =
        // 600000.
        Tablet.waitFor(() -> service.delayTime == 10 * 60 * 1000);
        // Raising delayTime to Long.MAX_VALUE keeps another cycle from starting while the
        // assertions run.
        service.delayTime = Long.MAX_VALUE;

        assertEquals(new TreeSet<>(INSTALLED), appListPackages());
        assertTrue(Tablet.onLauncher("com.example.reader"));
        assertFalse(Tablet.onLauncher("com.example.game"));
        PackageInstaller installer = Tablet.context().getPackageManager().getPackageInstaller();
        assertNotNull(shadowOf(installer).getLastUninstalledVersion("com.example.oldtool"));
        assertNull(shadowOf(installer).getLastUninstalledVersion("com.example.game"));
    }

    private static void cycle() {
        // RHttp's single worker thread runs requests in the order they were sent, so the upload's
        // POST completes before the white list request.
        ContentProviderUtils.getInstance().upLoadAppList(Tablet.context());
        // A one-element array because the lambda can only capture an effectively final variable;
        // -1 marks "no answer yet".
        int[] delay = {-1};
        ContentProviderUtils.getInstance().refreshData(Tablet.context(), minutes -> delay[0] = minutes);
        Tablet.waitFor(() -> delay[0] == 10);
    }

    @Test
    public void uploadPostsAddsThenRemovalsAndStartsOverForANewUser() {
        Tablet.login(7, "token-7");
        cycle();
        assertEquals(new TreeSet<>(INSTALLED), appListPackages());

        // Removing reader locally makes the next upload send a removal, and the server then leaves
        // it out of the white list.
        shadowOf(Tablet.context().getPackageManager()).deletePackage("com.example.reader");
        cycle();
        assertFalse(appListPackages().contains("com.example.reader"));

        // A new user's token has no apps on the server until the whole list goes up again.
        Tablet.login(8, "token-8");
        cycle();
        // INSTALLED without reader, which was deleted from the package manager earlier in this
        // test.
        assertEquals(Set.of("com.example.game", "com.example.oldtool", "rjw.net.controllerapk"), appListPackages());

        // With the login row gone, an upload is expected to leave the local catch list empty.
        Tablet.context().getContentResolver().delete(Uri.parse(Constants.CONTENT_URI_USER_INFO), null, null);
        ContentProviderUtils.getInstance().upLoadAppList(Tablet.context());
        assertTrue(LocalAppListDBUtil.getLocalCatchAppList(Tablet.context()).isEmpty());
    }

    @Test
    public void failedRequestsKeepTheChangesToSendAndTheWhiteList() throws Exception {
        Tablet.login(7, "token-7");
        // With the server stopped, the POST fails with an IOException and reaches onError instead
        // of onSuccess.
        server.stop();
        ContentProviderUtils.getInstance().upLoadAppList(Tablet.context());
        Tablet.waitFor(() -> LocalAppListDBUtil.getLocalCatchAppList(Tablet.context()).isEmpty());
        // A new server takes a new loopback port and resets the proxy; reassigning the field lets
        // tearDown stop this one.
        server = Tablet.startServer();
        cycle();
        assertEquals(new TreeSet<>(INSTALLED), appListPackages());

        // A refused request gets an envelope with no result list.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] reply = "{\"state\":1,\"msg\":\"token expired\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        refusing.start();
        // Only the port changes; proxyHost is already the loopback host set by startServer.
        System.setProperty("http.proxyPort", String.valueOf(refusing.getAddress().getPort()));
        int[] delay = {-1};
        ContentProviderUtils.getInstance().refreshData(Tablet.context(), minutes -> delay[0] = minutes);
        // A state-1 answer is expected to report a delay of 0 and to leave the earlier white list
        // in app_list.
        Tablet.waitFor(() -> delay[0] == 0);
        refusing.stop(0);
        assertEquals(new TreeSet<>(INSTALLED), appListPackages());
    }

    @Test
    public void providerServesTheLoginAndNotifiesWrites() {
        ContentResolver resolver = Tablet.context().getContentResolver();
        Set<String> changed = new TreeSet<>();
        // With a null handler, onChange runs on the thread that sends the notice, so the set can
        // be checked right after the write without waiting.
        resolver.registerContentObserver(APP_LIST, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed.add("app_list");
            }
        });
        Tablet.login(9, "token-9");
        assertEquals("token-9", ContentProviderUtils.getInstance().getUserInfo(Tablet.context()).getResult().getToken());
        // Writing the login to user_info is expected not to notify observers of app_list.
        assertTrue(changed.isEmpty());
        resolver.insert(APP_LIST, new ContentValues());
        assertEquals(Set.of("app_list"), changed);
    }

    @Test
    public void loginChangeShowsHiddenAppsAgain() {
        LocalService service = Robolectric.buildService(LocalService.class).create().get();
        service.delayTime = Long.MAX_VALUE;
        // No cycle runs with a login; the version check has answered (it asks for an update) before the login.
        Tablet.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        ApkUtils.showAppOnLauncher(Tablet.context(), "com.example.game", false);
        assertFalse(Tablet.onLauncher("com.example.game"));
        Tablet.login(7, "token-7");
        // There is no waitFor here, so the test expects the app to show the game again during the
        // login write itself.
        assertTrue(Tablet.onLauncher("com.example.game"));
    }
}
