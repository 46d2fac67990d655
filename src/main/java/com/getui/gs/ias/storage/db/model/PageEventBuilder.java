/*
 * Fills a PageEvent field by field through chained setters and hands it back from build. The
 * builder wraps a single instance, so every build call returns that same object and later setter
 * calls still change it; use a fresh builder per event, as ForegroundReporter.queryEvents does.
 */
package com.getui.gs.ias.storage.db.model;

public class PageEventBuilder {

    private final PageEvent event = new PageEvent();

    public PageEventBuilder setRegion(String region) {
        event.region = region;
        return this;
    }

    public PageEventBuilder setCarrier(String carrier) {
        event.carrier = carrier;
        return this;
    }

    public PageEventBuilder setConfigVersion(String configVersion) {
        event.configVersion = configVersion;
        return this;
    }

    public PageEventBuilder setBundleSignature(String bundleSignature) {
        event.bundleSignature = bundleSignature;
        return this;
    }

    public PageEventBuilder setEnterTime(long enterTime) {
        event.enterTime = enterTime;
        return this;
    }

    public PageEventBuilder setExitTime(long exitTime) {
        event.exitTime = exitTime;
        return this;
    }

    public PageEventBuilder setShortStay(String shortStay) {
        event.shortStay = shortStay;
        return this;
    }

    public PageEvent build() {
        return event;
    }
}
