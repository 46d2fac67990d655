package com.getui.gs.ias.core;

/**
 * The hourly report: uploads the cached events as the upload strategy says.
 */
class TimedReportTask implements Runnable {

    private final IasCore core;

    TimedReportTask(IasCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        // How the cached events go up is decided by dispatchUpload.
        core.dispatchUpload();
    }
}
