/*
 * Stores and reads single values in a private SharedPreferences file chosen by name. The typed
 * getter or putter is picked from the runtime class of the default value or of the value being
 * stored. Integer, Boolean, Long and Float map to their own typed entries; anything else is read
 * as a String and written through String.valueOf.
 */
package rjw.net.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description ：SharedPreferences存取，值的类型跟随默认值或存入的值
 */

public class SharedPreferencesHelper {

    private final SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        }
        // Any other default must be a String or null, or this cast throws ClassCastException;
        // reading a key that was stored under a different type also throws ClassCastException.
        return sharedPreferences.getString(key, (String) defaultObject);
    }

    public void put(String key, Object object) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // A null value is stored as the text "null" instead of removing the key, and a Double
            // or any other type becomes its string form, so such values must be read back with a
            // String default.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates memory at once and writes to disk in the background, so a read right after
        // put already sees the new value.
        editor.apply();
    }
}
