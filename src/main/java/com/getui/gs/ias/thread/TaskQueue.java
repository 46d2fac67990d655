/*
 * Runs posted Runnables one after another on a single background HandlerThread created with the
 * queue; getInstance lazily shares one queue, while each direct construction starts another
 * thread.
 */
package com.getui.gs.ias.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.getui.gs.ias.util.Logger;

public class TaskQueue {

    private static TaskQueue instance;

    private Handler handler;

    private HandlerThread thread = new TaskThread(this, "GS-IAS-2.2.2.0");

    public TaskQueue() {
        // The thread must be started first, because HandlerThread.getLooper returns null for a
        // thread that has not started.
        thread.start();
        handler = new TaskHandler(this, thread.getLooper());
    }

    public static TaskQueue getInstance() {
        if (instance == null) {
            synchronized (TaskQueue.class) {
                if (instance == null) {
                    instance = new TaskQueue();
                }
            }
        }
        return instance;
    }

    public void post(Runnable r) {
        postDelayed(r, 0);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        try {
            // A task is scheduled only when a handler exists; a scheduling error is logged and the
            // task is dropped.
            if (handler != null) {
                handler.postDelayed(r, delayMillis);
            }
        } catch (Throwable e) {
            Logger.log(e);
        }
    }
}
