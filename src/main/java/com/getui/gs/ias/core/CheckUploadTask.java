package com.getui.gs.ias.core;

/**
 * The upload check at init: page events go up when their time or count has come.
 */
class CheckUploadTask implements Runnable {

    private final IasCore core;

    CheckUploadTask(IasCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        // Runs the same check as DelayUploadTask.
        core.checkUploadCondition();
    }
}
