package com.getui.gs.ias.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.getui.gs.ias.util.Logger;

/**
 * Reads the SDK's ids from the app's manifest meta-data: GS_APPID, GS_SDKID and the GeTui app
 * id PUSH_APPID. A missing id reads as "".
 */
class ConfigLoader {

    private static final ConfigLoader instance = new ConfigLoader();

    static ConfigLoader getInstance() {
        return instance;
    }

    void loadMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app without meta-data gets an empty bundle, so all three ids read as "".
            Bundle meta = info.metaData == null ? new Bundle() : info.metaData;
            // On failure the ids keep the values they had before.
            Config.appId = value(meta, "GS_APPID");
            Config.sdkId = value(meta, "GS_SDKID");
            Config.gtAppId = value(meta, "PUSH_APPID");
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    private static String value(Bundle meta, String key) {
        Object value = meta.get(key);
        // Numeric meta-data comes back as a number, so it is turned into text: 12345 becomes
        // "12345".
        return value == null ? "" : String.valueOf(value);
    }
}
