/*
 * Fills the package-private fields of one HttpClient through chained setters, each of which
 * returns the builder. build returns that same instance rather than a new one. As a result, a
 * setter called after build changes the client already handed out, and two build calls return one
 * object.
 */
package com.getui.gs.ias.net.request;

public class HttpClientBuilder {

    /**
     * This is the single client every setter writes into and build returns.
     */
    private final HttpClient client = new HttpClient();

    public HttpClientBuilder setAppId(String appId) {
        client.appId = appId;
        return this;
    }

    public HttpClientBuilder setInstallTime(long installTime) {
        client.installTime = installTime;
        return this;
    }

    public HttpClientBuilder setDeviceId(String deviceId) {
        client.deviceId = deviceId;
        return this;
    }

    public HttpClientBuilder setChannel(String channel) {
        client.channel = channel;
        return this;
    }

    public HttpClientBuilder setSdkId(String sdkId) {
        client.sdkId = sdkId;
        return this;
    }

    public HttpClientBuilder setSdkVersion(String sdkVersion) {
        client.sdkVersion = sdkVersion;
        return this;
    }

    public HttpClient build() {
        return client;
    }
}
