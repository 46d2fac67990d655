package com.getui.gs.ias.storage.page;

import com.getui.gs.ias.core.Config;
import com.getui.gs.ias.storage.prefs.PreferenceStore;

import org.json.JSONObject;

/**
 * Keeps the SDK's runtime state in preferences: the fetched config and token, the install,
 * request and page times, and the application-interval upload flag.
 */
public class ConfigStore {

    private static ConfigStore instance;

    public synchronized static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /** Reads what was kept into Config. A page stay is loaded only when its enter time was kept. */
    public void loadConfig() {
        // getLong gives 0 for a key never saved, so 0 means "not known".
        Config.installTime = PreferenceStore.getLong(Config.appContext, "it");
        Config.lastRequestTime = PreferenceStore.getLong(Config.appContext, "lr");
        // Session start comes from "rt", the same key saveRequestTime writes.
        Config.sessionStartTime = PreferenceStore.getLong(Config.appContext, "rt");
        Config.uploadToken = PreferenceStore.getString(Config.appContext, "tk", null);
        Config.configJson = PreferenceStore.getString(Config.appContext, "cf", null);
        long enter = PreferenceStore.getLong(Config.appContext, "pb");
        long exit = PreferenceStore.getLong(Config.appContext, "pe");
        Config.pageEnterTime = enter > 0 ? enter : null;
        // Exit is raised to at least the enter time. For example, enter 5000 with a kept exit of 0
        // loads as 5000 to 5000.
        Config.pageExitTime = enter > 0 ? Math.max(enter, exit) : null;
    }

    public void saveInstallTime(long time) {
        PreferenceStore.putLong(Config.appContext, "it", time);
    }

    public void saveLastRequestTime() {
        // Saves Config.lastRequestTime as it stands, so set that first.
        PreferenceStore.putLong(Config.appContext, "lr", Config.lastRequestTime);
    }

    /** The time of the last event upload. */
    public void saveRequestTime(long time) {
        PreferenceStore.putLong(Config.appContext, "rt", time);
    }

    public void saveUploadToken() {
        // A null token removes the key, and loadConfig then reads null again.
        PreferenceStore.putString(Config.appContext, "tk", Config.uploadToken);
    }

    /** The fetched config values; getConfigValue reads them from Config.configJson. */
    public void saveConfig(JSONObject config) {
        // Config is updated before the write, so the new values are in use even before apply
        // reaches the disk.
        Config.configJson = config.toString();
        PreferenceStore.putString(Config.appContext, "cf", Config.configJson);
    }

    /** "0" while the last application interval waits for its upload, "1" once it is sent. */
    public void setUploadFlag(String flag) {
        PreferenceStore.putString(Config.appContext, "uf", flag);
    }

    /** Keeps the current page stay (Config.pageEnterTime to Config.pageExitTime); null clears it. */
    public void savePageTimes() {
        // A null time is stored as 0, which loadConfig reads back as no stay.
        PreferenceStore.putLong(Config.appContext, "pb", Config.pageEnterTime == null ? 0 : Config.pageEnterTime);
        PreferenceStore.putLong(Config.appContext, "pe", Config.pageExitTime == null ? 0 : Config.pageExitTime);
    }
}
