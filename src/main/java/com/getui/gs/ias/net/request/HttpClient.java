package com.getui.gs.ias.net.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The identity a request is sent under: the app, the device and the SDK.
 */
public class HttpClient {

    String appId;
    /**
     * Stays 0 when the builder never set it.
     */
    long installTime;
    String deviceId;
    String channel;
    String sdkId;
    String sdkVersion;

    HttpClient() {
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // org.json drops a key whose value is null, so an unset string field is left out of the
        // request.
        json.put("appId", appId);
        json.put("installTime", installTime);
        json.put("deviceId", deviceId);
        json.put("channel", channel);
        json.put("sdkId", sdkId);
        json.put("sdkVersion", sdkVersion);
        return json;
    }
}
