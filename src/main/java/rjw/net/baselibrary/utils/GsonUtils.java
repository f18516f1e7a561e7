/*
 * Shares a single Gson instance for converting between JSON and objects.
 */
package rjw.net.baselibrary.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Description ：json解析
 */

public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * T is inferred from the caller, so a parameterized Type can yield a typed list or map; the
     * String overload below returns Object and needs a cast.
     */
    public static <T> T fromJson(JsonElement json, Type type) {
        return gson.fromJson(json, type);
    }

    public static Object fromJson(String json, Class<?> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String getJson(Object object) {
        return gson.toJson(object);
    }
}
