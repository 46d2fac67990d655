/*
 * Builds the page-event upload body as text: the client's identity JSON plus a pages array holding
 * each event's toJson, in list order.
 */
package com.getui.gs.ias.net.request;

import com.getui.gs.ias.storage.db.model.PageEvent;
import com.getui.gs.ias.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A page-event upload: the client's identity and its page events ("pages").
 */
public class UploadRequest {

    private final HttpClient client;
    private final List<PageEvent> pageEvents;

    public UploadRequest(HttpClient client, List<PageEvent> pageEvents) {
        this.client = client;
        this.pageEvents = pageEvents;
    }

    /**
     * toString serves as the serializer. Any exception, including one from an event's toJson, a
     * null client or a null list, is logged and yields "{}", so callers always receive JSON text.
     */
    @Override
    public String toString() {
        try {
            JSONObject json = client.toJson();
            JSONArray pages = new JSONArray();
            for (PageEvent event : pageEvents) {
                pages.put(event.toJson());
            }
            json.put("pages", pages);
            return json.toString();
        } catch (Exception e) {
            Logger.error(e);
            return "{}";
        }
    }
}
