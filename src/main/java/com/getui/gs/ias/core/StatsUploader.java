/*
 * Sends collected statistics to the server and fetches remote configuration, all through a lazily
 * created singleton. uploadPageEvents drains stored page events in batches and deletes each batch
 * only after the server accepts it; uploadStoredEvents sends the rows kept in PageEventTable;
 * fetchConfig posts an encrypted init request and saves the returned token and config through
 * ConfigStore. The two upload methods are synchronized on the instance, so they never run at the
 * same time, while fetchConfig is not. Every method catches Throwable and logs it rather than
 * propagating it.
 */
package com.getui.gs.ias.core;

import android.text.TextUtils;
import android.util.Base64;

import com.getui.gs.ias.entities.BiEvent;
import com.getui.gs.ias.net.client.NetworkClient;
import com.getui.gs.ias.net.request.HttpClient;
import com.getui.gs.ias.net.request.InitRequest;
import com.getui.gs.ias.net.request.UploadRequest;
import com.getui.gs.ias.net.response.ConfigResponse;
import com.getui.gs.ias.net.response.UploadResponse;
import com.getui.gs.ias.storage.page.ConfigStore;
import com.getui.gs.ias.storage.page.ForegroundReporter;
import com.getui.gs.ias.storage.page.PageEventTable;
import com.getui.gs.ias.util.CryptoUtil;
import com.getui.gs.ias.util.HttpUtil;
import com.getui.gs.ias.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class StatsUploader {

    private static StatsUploader instance;

    public static StatsUploader getInstance() {
        if (instance == null) {
            synchronized (StatsUploader.class) {
                if (instance == null) {
                    instance = new StatsUploader();
                }
            }
        }
        return instance;
    }

    private StatsUploader() {
    }

    public synchronized void uploadPageEvents(long endTime, HttpClient httpClient) {
        try {
            //假设有 A B C 三条记录
            // totalCount = 3
            // count = 3
             // count = 2
            // count = 1

            int totalCount = ForegroundReporter.getInstance().countEvents(endTime);
            Logger.debug("start upload page events.... total:" + totalCount);
            while (totalCount > 0) {
                // Each pass takes at most Config.maxPageUploadCount events for the same endTime
                // and posts them with the given client's identity.
                List pageEvents = ForegroundReporter.getInstance().queryEvents(endTime, Config.maxPageUploadCount);
                UploadRequest uploadRequest = new UploadRequest(httpClient, pageEvents);
                Logger.debug("【request】 " + uploadRequest.toString());
                byte[] response = NetworkClient.getInstance().post(Config.pageEventUploadUrl, uploadRequest.toString());
                if (response != null) {
                    UploadResponse uploadResponse = new UploadResponse(new String(response));
                    // The server accepts a batch only when the outer code is 0, the result is
                    // non-null and the result's own code is 0; any other reply, or a null body,
                    // leaves the batch in storage.
                    if (uploadResponse.getCode() == 0 && uploadResponse.getResult() != null && uploadResponse.getResult().getCode() == 0) {
                        Logger.debug("delete upload success page events...");
                        ForegroundReporter.getInstance().deleteEvents(pageEvents);
                    }
                }
                int count = ForegroundReporter.getInstance().countEvents(endTime);
                Logger.debug("total:" + totalCount + ", count:" + count);
                // If nothing was deleted, the count is unchanged and the loop stops instead of
                // resending the same batch. With 250 events and a batch size of 100, successful
                // passes leave 150, then 50, then 0, which ends the loop; a failure on the second
                // pass sees 150 twice and breaks.
                if (count == totalCount) {
                    Logger.debug("break upload page events...");
                    break; //TODO 防止死循环一直尝试、但有可能未全部上传
                } else {
                    totalCount = count;
                }

            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Moves the cached events into table t, then posts table t's rows as {type, data} items (data
     * Base64 from UTF-8); the rows are deleted only when the server took them, else they stay for
     * the next start.
     */
    public synchronized void uploadStoredEvents() {
        IasCore.getInstance().uploadStoredEvents();
        try {
            List<BiEvent> events = PageEventTable.getInstance().queryAllEvents();
            // An empty table ends the call without a network request.
            if (events.isEmpty()) {
                return;
            }
            JSONArray data = new JSONArray();
            for (BiEvent event : events) {
                JSONObject item = new JSONObject();
                item.put("type", event.getType());
                item.put("data", Base64.encodeToString(event.getData().getBytes("UTF-8"), Base64.DEFAULT));
                data.put(item);
            }
            // Only the rows read by the query above are deleted, so rows added during the send
            // stay for the next upload.
            if (UploadBatchTask.send(data)) {
                PageEventTable.getInstance().deleteEvents(events);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public void fetchConfig() {
        try{
            Logger.debug("thread id:" +Thread.currentThread().getId());
            // The request time is recorded and saved before sending, so a failed request still
            // counts as an attempt.
            Config.lastRequestTime = System.currentTimeMillis();
            ConfigStore.getInstance().saveLastRequestTime();
            String request = new InitRequest(Config.appId, "GS-IAS-2.2.2.0", Config.sdkId, Config.uploadToken).toJson().toString();
            Logger.debug("【http request】 " + Config.configUrl  + "------" + request);
            // The JSON body is encrypted before posting; the reply is expected as Base64 text,
            // which is decoded first and then decrypted.
            byte[] response = HttpUtil.post(Config.configUrl, CryptoUtil.encrypt(request.getBytes()), null);
            if (response != null) {
                byte[] result = CryptoUtil.decrypt(Base64.decode(response, Base64.DEFAULT));
                Logger.debug("【http response】 " + new String(result));
                ConfigResponse configResponse = new ConfigResponse(result);
                // The status "ok" is matched ignoring case; an empty token keeps the stored one,
                // and a missing config leaves the saved config untouched.
                if ("ok".equalsIgnoreCase(configResponse.getStatus())) {
                    if(!TextUtils.isEmpty(configResponse.getToken())){
                            Config.uploadToken = configResponse.getToken();
                        ConfigStore.getInstance().saveUploadToken();
                    }
                    if(configResponse.getConfig() != null){
                        ConfigStore.getInstance().saveConfig(configResponse.getConfig());
                    }
                }
            }
        }catch(Throwable e){
            Logger.error(e);
        }
    }
}
