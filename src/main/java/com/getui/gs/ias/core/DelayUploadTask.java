package com.getui.gs.ias.core;

/**
 * The idle-delay upload check, rescheduled by each check.
 */
class DelayUploadTask implements Runnable {

    private final IasCore core;

    DelayUploadTask(IasCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        // The check reschedules this task.
        core.checkUploadCondition();
    }
}
