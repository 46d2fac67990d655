/*
 * Parses the config endpoint's answer body as UTF-8 JSON once, in the constructor, and hands out
 * its status, token and config object; a missing field gives an empty string or null instead of an
 * exception.
 */
package com.getui.gs.ias.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The config answer: {"status": "ok", "token": ..., "config": {...}}.
 */
public class ConfigResponse {

    private final JSONObject json;

    public ConfigResponse(byte[] body) throws JSONException {
        json = new JSONObject(new String(body, java.nio.charset.StandardCharsets.UTF_8));
    }

    public String getStatus() {
        return json.optString("status");
    }

    public String getToken() {
        return json.optString("token");
    }

    public JSONObject getConfig() {
        return json.optJSONObject("config");
    }
}
