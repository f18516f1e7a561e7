/*
 * Gson-filled outer envelope of a server reply, made of a numeric state, a message and an unparsed
 * result element; isSuccess counts only state 0 as success.
 */
package rjw.net.baselibrary.net.model;

import com.google.gson.JsonElement;

/**
 * Description ：服务器返回的外层数据 {state, msg, result}
 */

public class Response {

    private int state;
    private String msg;
    /**
     * Kept as a JsonElement so callers can parse it into their own type afterwards, for example
     * with GsonUtils.fromJson.
     */
    private JsonElement result;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getResult() {
        return result;
    }

    public boolean isSuccess() {
        return state == 0;
    }
}
