/*
 * Handles broadcasts that carry an "action" extra. For the GIUID-generated action, it logs the
 * "giuid" extra and hands it to GiuidManager to store and pass to listeners.
 */
package com.ralrotro.gexianglibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Giuid rev
 */
public class GInsightEventReceiver extends BroadcastReceiver {

    public static final String TAG = GInsightEventReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        if (action.equalsIgnoreCase(
                "com.getui.gis.action.GIUID_GENERATED")) {
            String giuid = intent.getStringExtra("giuid");
            Log.i(TAG, "giuid = " + giuid);

            // GiuidManager.init must have run first, because storeAndNotify walks the listener
            // list that init creates.
            GiuidManager.getInstance().storeAndNotify(giuid, context);
        }
    }
}
