/*
 * Reads and writes long and boolean values in the private preferences file "UMC_DEMO" through one
 * shared, lazily created instance. Every call opens that file by name from the Context it is
 * given, so values saved from one place can be loaded from any other.
 */
package com.pelverix.body;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持久化操作（单例）
 */
public class PrefsStore {

    private static PrefsStore instance;

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    /**
     * Writes with commit, so the returned flag tells the caller whether the value reached storage
     * before the method returned.
     */
    public boolean saveLong(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences("UMC_DEMO",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        return editor.commit(); // 同步写
    }

    public long loadLong(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("UMC_DEMO",
                Context.MODE_PRIVATE);
        // A key that was never saved yields the current time in milliseconds, so two loads of a
        // missing key can return different values.
        return prefs.getLong(key, System.currentTimeMillis());
    }

    public boolean saveBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("UMC_DEMO",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        return editor.commit(); // 同步写
    }

    public boolean loadBoolean(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("UMC_DEMO",
                Context.MODE_PRIVATE);
        // A key that was never saved reads as false.
        return prefs.getBoolean(key, false);
    }

}
