// Stand-in for the GeTui push SDK's manager: there is no push server, so feedback is only logged.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.d("PushManager", "feedback " + taskId + " " + messageId + " " + actionId);
        return true;
    }
}
