package com.getui.gs.ias.entities;

/**
 * One batch of cached events of one type, as the page event table keeps it.
 */
public class BiEvent {

    /**
     * The row id in the page event table.
     */
    private int id;
    private int type;
    private String data;
    /**
     * Kept as text, the same way the table stores it.
     */
    private String time;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
