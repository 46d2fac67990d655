package com.getui.gs.ias.net.client;

import com.getui.gs.ias.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the SDK's JSON requests.
 */
public class NetworkClient {

    private static final NetworkClient instance = new NetworkClient();

    public static NetworkClient getInstance() {
        return instance;
    }

    /** The answer's body, or null when the post failed. */
    public byte[] post(String url, String json) {
        Map<String, String> headers = new HashMap<String, String>();
        // The body is encoded as UTF-8, matching the charset the header names.
        headers.put("Content-Type", "application/json;charset=utf-8");
        // Failures come back as null rather than as thrown errors.
        return HttpUtil.post(url, json.getBytes(java.nio.charset.StandardCharsets.UTF_8), headers);
    }
}
