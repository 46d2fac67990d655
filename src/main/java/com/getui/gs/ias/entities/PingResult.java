/*
 * A mutable holder for one check of a host and port: the host and port, a time, a status code and
 * an ip. All of them are filled through setters. Until set, the strings read null and the numbers
 * read 0.
 */
package com.getui.gs.ias.entities;

/**
 * The outcome of one reachability check of a host and port.
 */
public class PingResult {

    private String host;
    private int port;
    private long time;
    private int status;
    private String ip;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
