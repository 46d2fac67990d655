package com.getui.gs.ias.core;

import android.util.Base64;

import com.getui.gs.ias.storage.page.ConfigStore;
import com.getui.gs.ias.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the last run's application interval (begin|end) as a type 8 item; when that fails, it
 * is cached through cacheApplicationInterval for a later upload.
 */
class UploadIntervalTask implements Runnable {

    private final IasCore core;
    private final long begin;
    private final long end;

    UploadIntervalTask(IasCore core, long begin, long end) {
        this.core = core;
        this.begin = begin;
        this.end = end;
    }

    @Override
    public void run() {
        // Example: begin 1000 and end 2000 give "1000|2000".
        String data = begin + "|" + end;
        try {
            JSONObject item = new JSONObject();
            item.put("type", 8);
            // The payload is "startTime|sessionId|begin|end". Base64.DEFAULT breaks long output
            // into lines and ends with a newline.
            item.put("data", Base64.encodeToString((core.startTime + "|" + core.sessionId + "|" + data).getBytes("UTF-8"), Base64.DEFAULT));
            if (UploadBatchTask.send(new JSONArray().put(item))) {
                // The flag is set only when the server accepted the item.
                ConfigStore.getInstance().setUploadFlag("1");
                return;
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
        // A refused send and a thrown error both end here, so the interval is cached.
        core.cacheApplicationInterval(data);
    }
}
