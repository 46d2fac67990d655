package com.getui.gs.ias.core;

import com.getui.gs.ias.net.client.NetworkClient;
import com.getui.gs.ias.net.response.UploadResponse;
import com.getui.gs.ias.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts one batch of events ({type, data} items) to Config.ubiUrl and hands the answer to
 * IasCore.uploadCallback.
 */
class UploadBatchTask implements Runnable {

    private final IasCore core;
    private final JSONArray data;

    UploadBatchTask(IasCore core, JSONArray data) {
        this.core = core;
        this.data = data;
    }

    @Override
    public void run() {
        boolean accepted = send(data);
        // The callback is read once, so the null check and the call use the same one.
        UploadCallback callback = core.uploadCallback;
        if (callback != null) {
            callback.onResult(accepted);
        }
    }

    /**
     * Sends the items under the client's identity and token; true when the answer's code is 0.
     */
    static boolean send(JSONArray data) {
        try {
            // The token and data go into the same object as the client's identity.
            JSONObject request = Config.getUploadClient().toJson();
            request.put("token", Config.uploadToken);
            request.put("data", data);
            byte[] response = NetworkClient.getInstance().post(Config.ubiUrl, request.toString());
            // A null answer or any code other than 0 counts as refused.
            return response != null && new UploadResponse(new String(response)).getCode() == 0;
        } catch (Throwable t) {
            Logger.error(t);
            return false;
        }
    }
}
