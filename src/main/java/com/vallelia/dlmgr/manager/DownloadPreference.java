/*
 * Reads and writes the download flags in the dotools_config preferences file. getInstance builds a
 * new wrapper on each call, so no state lives in the object and every wrapper reads the same file.
 * Changing the multi-task flag also sends a local ACTION_MULTI_DL_TASK_CONFIG_CHANGE broadcast.
 */
package com.vallelia.dlmgr.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The download settings. The Wi-Fi auto-download flag is the about screen's switch
 * (com.pelverix.body.SettingsPrefs: dotools_config, update_wifi_autodl); a change of the
 * multi-task flag is broadcast locally so DownloadManager resizes its download pool.
 */
public class DownloadPreference {
    public static final String ACTION_MULTI_DL_TASK_CONFIG_CHANGE = "DownloadPreference.ACTION_MULTI_DL_TASK_CONFIG_CHANGE";
    private final Context mContext;
    private final SharedPreferences mPrefs;

    private DownloadPreference(Context context) {
        // Holding the application context keeps an Activity passed in from being retained.
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences("dotools_config", Context.MODE_PRIVATE);
    }

    public static DownloadPreference getInstance(Context context) {
        return new DownloadPreference(context);
    }

    public boolean isWifiAutoDownload() {
        return mPrefs.getBoolean("update_wifi_autodl", false);
    }

    public void setWifiAutoDownload(boolean enabled) {
        mPrefs.edit().putBoolean("update_wifi_autodl", enabled).apply();
    }

    public boolean isMultiDownloadTask() {
        return mPrefs.getBoolean("dl_multi_task", false);
    }

    public void setMultiDownloadTask(boolean enabled) {
        // Broadcasts only on a real change. Setting the flag to its stored value, or to false when
        // it was never set, writes and sends nothing.
        if (enabled != isMultiDownloadTask()) {
            mPrefs.edit().putBoolean("dl_multi_task", enabled).apply();
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_MULTI_DL_TASK_CONFIG_CHANGE));
        }
    }
}
