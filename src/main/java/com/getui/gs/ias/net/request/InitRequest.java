/*
 * An immutable config request. The constructor sets four strings once, and toJson writes them
 * under appId, sdkVersion, sdkId and token.
 */
package com.getui.gs.ias.net.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The config request: who asks, and the token of the last answer.
 */
public class InitRequest {

    private final String appId;
    private final String sdkVersion;
    private final String sdkId;
    private final String token;

    public InitRequest(String appId, String sdkVersion, String sdkId, String token) {
        this.appId = appId;
        this.sdkVersion = sdkVersion;
        this.sdkId = sdkId;
        this.token = token;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appId", appId);
        json.put("sdkVersion", sdkVersion);
        json.put("sdkId", sdkId);
        // With org.json, putting a null value removes the key, so a null token is left out of the
        // JSON entirely.
        json.put("token", token);
        return json;
    }
}
