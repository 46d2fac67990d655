/*
 * Holds one foreground stay as the page-event table keeps it: its row id, enter and exit times,
 * shortStay text and the region, carrier, config version and bundle signature it ran under. Fields
 * are package-private so PageEventBuilder in this package can fill them; toJson gives the form
 * sent on upload.
 */
package com.getui.gs.ias.storage.db.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One foreground stay of the app: its enter and exit times and the context it ran in.
 */
public class PageEvent {

    /**
     * The table's row id, set after reading so ForegroundReporter.deleteEvents can remove that
     * row; it stays zero for an event not yet read from the table.
     */
    int id;
    String region;
    String carrier;
    String configVersion;
    String bundleSignature;
    long enterTime;
    long exitTime;
    String shortStay;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRegion() {
        return region;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public String getBundleSignature() {
        return bundleSignature;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public long getExitTime() {
        return exitTime;
    }

    public String getShortStay() {
        return shortStay;
    }

    /**
     * The id is left out, and JSONObject.put with a null value removes the key, so unset text
     * fields are absent from the result rather than sent as null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("enterTime", enterTime);
        json.put("exitTime", exitTime);
        json.put("shortStay", shortStay);
        json.put("region", region);
        json.put("carrier", carrier);
        json.put("configVersion", configVersion);
        json.put("bundleSignature", bundleSignature);
        return json;
    }
}
