/*
 * Background service that keeps the app list in step with the server. On creation it watches the
 * user-info provider, asks the server whether a newer APK exists, and starts one polling loop on a
 * thread pool. The loop wakes every 30 seconds and runs one cycle once the interval has passed: it
 * uploads installed-app changes, then refreshes the whitelist. The server's reply to the refresh
 * resets the interval that later cycles wait for. onDestroy clears the loop flag and interrupts
 * the worker.
 */
package rjw.net.controllerapk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rjw.net.baselibrary.iview.GodIFace;
import rjw.net.baselibrary.net.NetUtil;
import rjw.net.baselibrary.net.RHttpCallback;
import rjw.net.baselibrary.utils.GsonUtils;
import rjw.net.baselibrary.utils.LogUtil;
import rjw.net.baselibrary.utils.SystemUtil;
import rjw.net.baselibrary.utils.VersionUtils;
import rjw.net.controllerapk.bean.UpdateVersionBean;
import rjw.net.controllerapk.iface.Constants;
import rjw.net.controllerapk.iface.OnGetServerDataListener;
import rjw.net.controllerapk.util.ContentProviderUtils;
import rjw.net.controllerapk.util.UserInfoContentObserver;

public class LocalService extends Service implements GodIFace {

    /**
     * Five threads are created, but only the single polling task is ever submitted here.
     */
    ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Thirty minutes in milliseconds, 1 800 000. Each whitelist reply overwrites it with the
     * server's delay.
     */
    long delayTime = 30 * 60 * 1000;
    boolean flag = true;
    /**
     * Because oldTime starts at 0, the first check sees a huge gap, so the first cycle runs as
     * soon as the loop starts.
     */
    long oldTime = 0;
    long newTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Any exception is swallowed; if registering the observer throws, the version check and
        // the loop never start.
        try {
            getContentResolver().registerContentObserver(Uri.parse(Constants.CONTENT_URI_USER_INFO), true,
                    new UserInfoContentObserver(null, this));
            checkApkVersion();
            startAmarm(this);
        } catch (Exception e) {
        }
    }

    private void startAmarm(Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Elapsed time is only checked every 30 seconds, so a cycle can start up to 30
                // seconds after its interval ends. With a delay of 0, a cycle runs on every
                // wake-up.
                while (flag) {
                    newTime = System.currentTimeMillis();
                    if (newTime - oldTime >= delayTime) {
                        oldTime = System.currentTimeMillis();
                        LogUtil.debug("定时器", "跑起来吧，come on  baby");
                        // The upload runs first, and it fills the local cache that refreshData
                        // then leaves untouched.
                        ContentProviderUtils.getInstance().upLoadAppList(context);
                        ContentProviderUtils.getInstance().refreshData(context, new OnGetServerDataListener() {
                            @Override
                            public void onGetData(int delay) {
                                // The product is worked out in int and then stored in the long.
                                // For example, delay 10 gives 10 × 60 × 1000 = 600 000 ms, so the
                                // next cycle starts after about ten minutes.
                                delayTime = delay * 60 * 1000;
                                LogUtil.debug("定时器", "获取到返回信息  delay===" + delay + "    delayTime===" + delayTime);
                            }
                        });
                    }
                    try {
                        Thread.sleep(30 * 1000);
                    } catch (InterruptedException e) {
                        // After an interrupt the loop goes on and tests flag again; once onDestroy
                        // has cleared it, the thread exits.
                        LogUtil.debug("定时器:出现错误" + e.toString());
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        flag = false;
        // shutdownNow interrupts the sleeping worker, so it does not wait out its 30-second sleep
        // before it sees the cleared flag.
        executor.shutdownNow();
    }

    /**
     * Sends the app name, device model, signature and current version name to the update endpoint.
     * Any state other than 1 in the reply starts UpdateServices with the returned download URL.
     */
    private void checkApkVersion() {
        String name = SystemUtil.getSystemModel();
        Map<String, Object> map = new HashMap<>();
        map.put("app_name", Constants.APP_NAME);
        map.put("padtype", name);
        map.put("sign", SystemUtil.getProName(this));
        map.put("version", VersionUtils.getVersionName(this));
        NetUtil.getRHttp()
                .apiUrl(Constants.CHECK_VERSION)
                .baseUrl(Constants.BASE_URL_API)
                .addParameter(map)
                .build()
                .request(new RHttpCallback() {
                    @Override
                    public void onSuccess(String value) {
                        super.onSuccess(value);
                        UpdateVersionBean upData = (UpdateVersionBean) GsonUtils.fromJson(value, UpdateVersionBean.class);
                        // The URL is read before the state check, so a reply with no result object
                        // throws inside the callback, even when state is 1.
                        String updateUrl = upData.getResult().getUrl();
                        if (upData.getState() != 1) {
                            Intent intent = new Intent(LocalService.this, UpdateServices.class);
                            intent.putExtra("Key_App_Name", "cont");
                            intent.putExtra("Key_Down_Url", updateUrl);
                            startService(intent);
                        }
                    }

                    @Override
                    public void onBusinessError(int code, String desc) {
                        super.onBusinessError(code, desc);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
