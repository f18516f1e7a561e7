/*
 * Test helpers that set up a Robolectric device for the service tests. They all share one
 * application context, so apps installed here, the ANDROID_ID and the login row are what the app
 * under test sees. startServer must run before anything sends a request, because it sets the
 * JVM-wide HTTP proxy that every HttpURLConnection then uses. waitFor lets work that finishes on a
 * worker thread deliver its result: that result is posted to the main looper, and Robolectric only
 * runs posted work when the looper is idled.
 */
package rjw.net.controllerapk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import rjw.net.controllerapk.iface.Constants;
import schoolserver.SchoolServer;

/** What the tablet around the app holds in tests and in the start: installed apps and the student app's login. */
public final class Tablet {

    /**
     * Every helper goes through this one application, so package manager, settings and content
     * resolver state are shared across the helpers and the test.
     */
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in school server on its data in stubs/server and points the app's requests at it. */
    public static SchoolServer startServer() throws IOException {
        // The relative path resolves against the JVM's working directory, so the tests must run
        // from the folder that holds stubs/server.
        SchoolServer server = new SchoolServer(new File("stubs/server"));
        // Sets http.proxyHost and http.proxyPort for the whole JVM, so a later startServer call
        // takes over all traffic from an earlier one.
        server.useAsProxy();
        return server;
    }

    /** The tablet's ID and the students' apps that the server's rules name. */
    public static void prepare() {
        // A fixed ID means every run reports the same device.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "tablet-01");
        installApp("com.example.reader", "Reader");
        installApp("com.example.game", "Game");
        installApp("com.example.oldtool", "Old tool");
    }

    /**
     * Registers the package with its label, then gives it a MAIN/LAUNCHER activity named
     * <package>.MainActivity so that onLauncher finds it.
     */
    public static void installApp(String packageName, String label) {
        ShadowPackageManager packageManager = shadowOf(context().getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(packageInfo);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        // addActivityIfNotPresent keeps a second install of the same package from adding the
        // activity twice.
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    /**
     * True when at least one MAIN/LAUNCHER activity in that package resolves, for example right
     * after installApp for that package.
     */
    public static boolean onLauncher(String packageName) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        return !context().getPackageManager().queryIntentActivities(launcher, 0).isEmpty();
    }

    /** The student app replaces its login in user_info with a Register JSON. */
    public static void login(int userId, String token) {
        Uri userInfo = Uri.parse(Constants.CONTENT_URI_USER_INFO);
        // Deleting first leaves at most one login row. Example: login(7, "token-7") stores
        // {"result":{"user_id":7,"token":"token-7"}}.
        context().getContentResolver().delete(userInfo, null, null);
        ContentValues values = new ContentValues();
        values.put("user_info", "{\"result\":{\"user_id\":" + userId + ",\"token\":\"" + token + "\"}}");
        context().getContentResolver().insert(userInfo, values);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each round, so a condition that already holds returns at
        // once. Otherwise there are up to 200 rounds of idling and a 50 ms sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Runs callbacks that the request worker posted to the main looper; without this they
            // would never run in a paused Robolectric looper.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure instead of swallowing it.
                throw new AssertionError(e);
            }
        }
        // Checks once more after the last round so that a timeout fails the test rather than
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }
}
