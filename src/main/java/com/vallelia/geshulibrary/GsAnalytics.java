/*
 * Wraps GsManager behind a lazily created singleton. init sets a session timeout and then
 * initialises the manager with the given context, and each of the three event methods forwards an
 * event id with null extra data.
 */
package com.vallelia.geshulibrary;

import android.content.Context;

import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;

public class GsAnalytics {
    private static GsAnalytics instance;
    public static GsAnalytics getInstance() {
        if (instance == null) {
            instance = new GsAnalytics();
        }
        return instance;
    }

    public void init(Context context) {
        // 设置session过期时间，单位毫秒
        GsConfig.setSessionTimoutMillis(30 * 1000);
        GsManager.getInstance().init(context);
    }



    public void onEvent(String eventId) {
        GsManager.getInstance().onEvent(eventId, null);
    }


    public void onBeginEvent(String eventId) {
        GsManager.getInstance().onBeginEvent(eventId,null);
    }


    public void onEndEvent(String eventId) {
        GsManager.getInstance().onEndEvent(eventId, null);
    }

}
