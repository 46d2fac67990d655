package com.getui.gs.ias.thread;

import com.getui.gs.ias.util.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's timer pool: network and timed tasks run here, off the call queue. One thread, so
 * the tasks posted for now run in the order they were posted.
 */
public class TaskScheduler {

    private static final TaskScheduler instance = new TaskScheduler();

    /**
     * With one thread, a long task delays every other task, the timed ones too.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static TaskScheduler getInstance() {
        return instance;
    }

    public ScheduledFuture post(Runnable r) {
        return postDelayed(r, 0);
    }

    public ScheduledFuture postDelayed(Runnable r, long delayMillis) {
        // A delay of zero or less runs the task as soon as the thread is free.
        return executor.schedule(guard(r), delayMillis, TimeUnit.MILLISECONDS);
    }

    /** An exception in one run does not end the repetition. */
    public ScheduledFuture postAtFixedRate(Runnable r, long initialDelayMillis, long periodMillis) {
        // The period must be above 0. A run longer than the period delays the next one, and runs
        // never overlap.
        return executor.scheduleAtFixedRate(guard(r), initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Without this catch, a thrown run would cancel a repeating task. Here the error is only
     * logged.
     */
    private static Runnable guard(final Runnable r) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    Logger.error(t);
                }
            }
        };
    }
}
