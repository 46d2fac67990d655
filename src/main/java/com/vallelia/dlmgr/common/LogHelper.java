/*
 * Logs debug and error lines under one tag; an error line joins message and detail with a space.
 */
package com.vallelia.dlmgr.common;

import android.util.Log;

/**
 * The download manager's log.
 */
public class LogHelper {
    private static final String TAG = "dlmgr";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg, String detail) {
        Log.e(TAG, msg + " " + detail);
    }
}
