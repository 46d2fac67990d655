package com.getui.gs.ias.thread;

import android.os.HandlerThread;

/**
 * The looper thread of the SDK's call queue.
 */
class TaskThread extends HandlerThread {

    final TaskQueue queue;

    TaskThread(TaskQueue queue, String name) {
        // getLooper gives null until the thread is started.
        super(name);
        this.queue = queue;
    }
}
