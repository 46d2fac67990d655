// Stand-in for the China Mobile carrier login SDK's auth manager (a sign-in service that can't be
// had here): every login answers failed, on a thread of its own, unless a test's own call has
// handed it the next answer with answerNext().
package com.cmic.sso.sdk.b;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    private static a_2 instance;
    private static JSONObject nextAnswer;

    private boolean debug;

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Hands the service the answer for the next login. */
    public static synchronized void answerNext(JSONObject answer) {
        nextAnswer = answer;
    }

    /** Debug logging on or off. */
    public void a(boolean debug) {
        this.debug = debug;
    }

    /** Logs in with the app's id and key; the answer reaches listener on another thread. */
    public void a(String appId, String appKey, int type, String code, final b listener) {
        final JSONObject answer;
        synchronized (a_2.class) {
            answer = nextAnswer != null ? nextAnswer : failed();
            nextAnswer = null;
        }
        if (debug) {
            Log.d("a_2", "login " + appId + " -> " + answer);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.a(answer);
            }
        }).start();
    }

    private static JSONObject failed() {
        try {
            return new JSONObject().put("resultCode", "-1").put("desc", "login service not available");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
