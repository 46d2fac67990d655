/*
 * Writes SDK messages to logcat under the tag GS-IAS, but only while Config.enableLog is true;
 * otherwise every method does nothing.
 */
package com.getui.gs.ias.util;

import android.util.Log;

import com.getui.gs.ias.core.Config;

/**
 * The SDK's log: writes to logcat under the tag "GS-IAS" while Config.enableLog is on.
 */
public class Logger {

    private static final String TAG = "GS-IAS";

    public static void info(String msg) {
        if (Config.enableLog) {
            Log.i(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if (Config.enableLog) {
            Log.d(TAG, msg);
        }
    }

    public static void error(Object o) {
        if (Config.enableLog) {
            if (o instanceof Throwable) {
                // A Throwable goes in as the third argument so logcat prints its stack trace;
                // other objects are logged as their string form.
                Log.e(TAG, String.valueOf(o), (Throwable) o);
            } else {
                Log.e(TAG, String.valueOf(o));
            }
        }
    }

    /**
     * Logs at error level, the same as error.
     */
    public static void log(Object o) {
        error(o);
    }
}
