/*
 * Downloads an apk from the URL in the start intent, saves it under the given name in the app's
 * files directory and installs it through a PackageInstaller session. onStartCommand only reads
 * the extras and queues the work on a single background thread, so several requests run one after
 * another in arrival order. Each job calls stopSelf with its own startId, so the service ends only
 * after the job for the most recent request finishes. The install result is delivered to
 * ContentReceiver.
 */
package rjw.net.controllerapk.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rjw.net.controllerapk.receiver.ContentReceiver;

/**
 * 下载apk（Key_Down_Url），以Key_App_Name命名保存，然后静默安装
 */
public class UpdateServices extends Service {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The extras are read here on the main thread and captured by the job; START_NOT_STICKY
        // means the system does not restart the service with a null intent after killing it.
        String appName = intent.getStringExtra("Key_App_Name");
        String downUrl = intent.getStringExtra("Key_Down_Url");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, Key_App_Name "log" gives log.apk in the files directory, and an
                    // existing file with that name is overwritten.
                    File apk = new File(getFilesDir(), appName + ".apk");
                    try (InputStream in = new URL(downUrl).openStream();
                         OutputStream out = new FileOutputStream(apk)) {
                        // Both streams are closed by the end of this block, so the whole file is
                        // on disk before install reads it back.
                        copy(in, out);
                    }
                    install(apk);
                } catch (IOException e) {
                    // A network, file or session IOException ends the job after this log line, and
                    // the service is still stopped below.
                    Log.d("ZHD_CONTRO", "update failed: " + e);
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void install(File apk) throws IOException {
        PackageInstaller packageInstaller = getPackageManager().getPackageInstaller();
        int sessionId = packageInstaller.createSession(
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = packageInstaller.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(apk);
                 OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                copy(in, out);
                session.fsync(out);
            }
            // sessionId serves as the request code, so each session gets its own PendingIntent.
            PendingIntent status = PendingIntent.getBroadcast(this, sessionId,
                    new Intent(this, ContentReceiver.class), PendingIntent.FLAG_IMMUTABLE);
            // commit returns at once, and the installer reports the outcome later through the
            // status intent.
            session.commit(status.getIntentSender());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1; neither stream is closed here, because the
        // callers' try-with-resources blocks do that.
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }
}
