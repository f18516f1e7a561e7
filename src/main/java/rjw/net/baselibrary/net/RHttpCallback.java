/*
 * Turns a raw JSON reply into a typed result for the HTTP library. onConvert parses the envelope
 * into Response and keeps it in a field. On state 0 it converts result into T, and on state 1 it
 * passes msg to onBusinessError. For any other state, or when conversion throws, it returns null.
 * isBusinessOk reads the stored Response, so it only works after onConvert has run.
 */
package rjw.net.baselibrary.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.r.http.cn.callback.HttpCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rjw.net.baselibrary.net.model.Response;
import rjw.net.baselibrary.utils.GsonUtils;

abstract public class RHttpCallback<T> extends HttpCallback<T> {

    private Response response;

    private T responseBean;

    @Override
    public T onConvert(String s) {
        response = new Gson().fromJson(s, Response.class);
        int code = response.getState();
        switch (code) {
            case 0:
                try {
                    JsonElement data = response.getResult();
                    return convert(data);
                } catch (Exception e) {

                }
                break;
            case 1:
                try {
                    String msg = response.getMsg();
                    onBusinessError(code, msg);
                } catch (Exception e) {

                }
                break;
        }
        return null;
    }


    public T convert(JsonElement data) {
        // T comes from the direct superclass's type argument, so callers subclass with a concrete
        // type, e.g. new RHttpCallback<User>(){}; extending it without type arguments makes
        // getGenericSuperclass return a Class, and the ParameterizedType cast throws.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        responseBean = GsonUtils.fromJson(data, type);
        return responseBean;
    }


    @Override
    public void onSuccess(T t) {

    }

    public void onShowMsg(String s) {

    }

    @Override
    public void onBusinessError(int i, String s) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public boolean isBusinessOk() {
        // response is assigned only in onConvert, so calling this first throws
        // NullPointerException.
        return response.isSuccess();
    }
}
