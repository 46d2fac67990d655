/*
 * Builds a JSON body from the upload client's identity and adds the device type, model, brand, OS
 * release and the app's version name and code. It then posts the body to Config.phoneInfoUrl. The
 * answer's content is not read; only whether one arrived is logged. Every throwable is caught and
 * logged, so run never throws to its scheduler.
 */
package com.getui.gs.ias.core;

import android.os.Build;

import com.getui.gs.ias.net.client.NetworkClient;
import com.getui.gs.ias.util.DeviceInfo;
import com.getui.gs.ias.util.Logger;

import org.json.JSONObject;

/**
 * Binds the device to the app's identity: posts its phone info to Config.phoneInfoUrl.
 */
class BindDeviceTask implements Runnable {

    private final IasCore core;

    BindDeviceTask(IasCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        try {
            JSONObject info = Config.getUploadClient().toJson();
            info.put("deviceType", DeviceInfo.getDeviceType(Config.appContext));
            info.put("model", DeviceInfo.getDeviceModel(Config.appContext));
            info.put("brand", Build.BRAND);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("versionName", Config.versionName);
            info.put("versionCode", Config.versionCode);
            // post returns null when sending failed, and that null is the only thing the log line
            // below checks.
            byte[] response = NetworkClient.getInstance().post(Config.phoneInfoUrl, info.toString());
            Logger.info("bind device " + (response != null ? "sent" : "failed"));
        } catch (Throwable t) {
            Logger.error(t);
        }
    }
}
