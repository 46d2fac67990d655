/*
 * Keeps one lazily created instance that starts the GInsightManager SDK with an app ID and holds a
 * list of giuid listeners. init must run before addListener, removeListener or storeAndNotify,
 * because it creates that list. Calling init again replaces the list and drops every registered
 * listener.
 */
package com.ralrotro.gexianglibrary;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gis.sdk.GInsightManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 个像 单例
 */
public class GiuidManager {

    private static GiuidManager instance;

    private List<GiuidListener> listeners;

    public static GiuidManager getInstance() {
        if (instance == null) {
            instance = new GiuidManager();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        listeners = new ArrayList<GiuidListener>();
        // 初始化sdk
        GInsightManager.getInstance().init(context, appId);
    }

    // 添加监听器
    public void addListener(GiuidListener listener) {
        listeners.add(listener);
    }

    // 移除监听器
    public void removeListener(GiuidListener listener) {
        listeners.remove(listener);
    }

    public void storeAndNotify(String giuid, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(this.getClass()
                .getSimpleName(), Context.MODE_PRIVATE);
        // Preferences are named after this class; apply writes asynchronously, so listeners may
        // run before the value reaches disk.
        prefs.edit().putString("giuid", giuid).apply();

        // 通知事件
        for (GiuidListener listener : listeners) {
            // 调用回调方法,遍历进行通知
            listener.onGiuidGenerated(giuid);
        }
    }

}
