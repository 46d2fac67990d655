/*
 * Each run asks StatsUploader to fetch the config again; when and how often it runs is left to
 * whoever schedules it.
 */
package com.getui.gs.ias.core;

/**
 * The 12-hourly config refresh.
 */
class DynamicConfigTask implements Runnable {

    private final IasCore core;

    DynamicConfigTask(IasCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        StatsUploader.getInstance().fetchConfig();
    }
}
