package com.getui.gs.ias.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the calls posted on the SDK's call queue, one after another on its thread.
 */
class TaskHandler extends Handler {

    final TaskQueue queue;

    TaskHandler(TaskQueue queue, Looper looper) {
        // Messages run on the thread of the given looper.
        super(looper);
        this.queue = queue;
    }
}
