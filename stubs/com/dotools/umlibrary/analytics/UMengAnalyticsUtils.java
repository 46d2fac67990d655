// Stand-in for the maker's Umeng analytics helper: it only logs what it is given.
package com.dotools.umlibrary.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UMengAnalyticsUtils {
    private static final String TAG = "UMengAnalyticsUtils";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, eventId + " " + map);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
