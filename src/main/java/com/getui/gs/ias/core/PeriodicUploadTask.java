package com.getui.gs.ias.core;

/**
 * The 60-second upload of upload strategy 5.
 */
class PeriodicUploadTask implements Runnable {

    private final IasCore core;

    PeriodicUploadTask(IasCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        // The upload is not checked against any condition first.
        core.uploadBiData();
    }
}
