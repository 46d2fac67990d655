/*
 * Reads and writes strings and longs in the private preferences file gs_ias; each call fetches the
 * SharedPreferences anew from the given context.
 */
package com.getui.gs.ias.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences file.
 */
public class PreferenceStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gs_ias", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, while the new value is visible to the next get
        // at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        // A key never written reads as 0, so 0 also means not set.
        return prefs(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
