/*
 * Application class that runs base setup first, then initializes the HTTP library with the app
 * context and the service base URL.
 */
package rjw.net.controllerapk;

import com.r.http.cn.RHttp;

import rjw.net.baselibrary.BaseApplication;

/**
 * Description ：application
 */

public  class MyAppliaction extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        RHttp.init(this, "http://api.service.example/");
    }
}
