/*
 * Hands out the HTTP request builder as a NetUtil instance; the connectivity check returns true
 * unconditionally.
 */
package rjw.net.baselibrary.net;

import com.r.http.cn.Builder;

/**
 * Description :网络请求
 */

public class NetUtil extends Builder{

    public static Builder getRHttp() {
        return new NetUtil();
    }

    public static boolean isNetConnectionSuucess() {

        return true;
    }

}
