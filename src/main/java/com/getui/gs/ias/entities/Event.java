package com.getui.gs.ias.entities;

import org.json.JSONObject;

import java.util.Properties;

/**
 * One cached event. Types 1 (single) and 2 (begin/end pair) are custom events with an id, times
 * and properties; types 5 to 8 carry preformatted data.
 */
public class Event {

    private int id;
    private int type;
    private String eventId;
    private long beginTime;
    private long endTime;
    /**
     * Set for types 1 and 2. getPropertiesStr turns them into JSON.
     */
    private Properties properties;
    private String propertiesStr;
    /**
     * Set for types 5 to 8.
     */
    private String data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    /** The properties as a JSON object ("" when there are none), or the text read back from the cache. */
    public String getPropertiesStr() {
        // Text read back from the cache wins over the live properties.
        if (propertiesStr != null) {
            return propertiesStr;
        }
        // Example: properties {k=v} give {"k":"v"}.
        return properties == null || properties.isEmpty() ? "" : new JSONObject(properties).toString();
    }

    public void setPropertiesStr(String propertiesStr) {
        this.propertiesStr = propertiesStr;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
