/*
 * Wraps one named private SharedPreferences file and picks the typed getter or setter from the
 * value's runtime type. clearUserInfo works on a fixed file through the application instance,
 * whatever helper instance exists.
 */
package org.sybelia.htwebview.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.sybelia.htwebview.HTApp;

/**
 * SharedPreferences 存取
 */
public class SharedPrefsHelper {
    private SharedPreferences prefs;

    public SharedPrefsHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    //按默认值的类型读取，没有该键时返回默认值
    public Object get(String key, Object defaultValue) {
        // Example: get("count", 0) reads an int. A Double or other default is read as a string, so
        // get("k", 1.5) looks up the string "1.5", and a null default also reads a string. If the
        // key was stored with a different type, SharedPreferences throws ClassCastException.
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        }
        return prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    //按值的类型存储，其他对象存为 toString()
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background and reports no failure.
        editor.apply();
    }

    //清除用户信息和token
    public static void clearUserInfo() {
        // Only the userinfo and token keys are removed. Other entries in that file stay.
        HTApp.getAppInstance().getSharedPreferences("app_user_configure", Context.MODE_PRIVATE)
                .edit().remove("userinfo").remove("token").apply();
    }
}
