/*
 * Stand-in for the RHttp library's callback (see RHttp.java). The response body comes to
 * onSuccess(String), which converts it and, when the business state is ok, hands the result to
 * onSuccess(T); a failed request comes to onError.
 */
package com.r.http.cn.callback;

public abstract class HttpCallback<T> {

    public abstract T onConvert(String data);

    public abstract void onSuccess(T value);

    public abstract void onBusinessError(int code, String desc);

    public abstract void onCancel();

    public abstract boolean isBusinessOk();

    public void onSuccess(String data) {
        T value = onConvert(data);
        if (isBusinessOk()) {
            onSuccess(value);
        }
    }

    public void onError(Throwable e) {
    }
}
