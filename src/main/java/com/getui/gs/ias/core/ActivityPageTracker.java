package com.getui.gs.ias.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.getui.gs.ias.storage.page.ConfigStore;
import com.getui.gs.ias.storage.prefs.PreferenceStore;
import com.getui.gs.ias.thread.TaskScheduler;

import java.util.concurrent.ScheduledFuture;

/**
 * Follows the app's activities. A stay in the foreground starts with the first resume
 * (Config.pageEnterTime) and lasts while activities follow each other;
 * each pause moves its exit time (Config.pageExitTime) and the application's end ("ae"). When
 * no activity resumes within Config.sessionTimeoutMillis of a pause, the stay becomes a page
 * event. Both times are kept, so a stay cut short by the process's end is reported at the next
 * init.
 */
class ActivityPageTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The activity last resumed, kept until that activity is destroyed.
     */
    private Activity currentActivity;
    /**
     * True from the first resume until endStay.
     */
    private boolean inStay;
    /**
     * The pending endStay, set only between a pause and the next resume.
     */
    private ScheduledFuture stayEnd;

    Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        currentActivity = activity;
        if (stayEnd != null) {
            // A resume within the timeout keeps the stay going. An endStay that is already waiting
            // for the lock then finds stayEnd null and returns.
            stayEnd.cancel(false);
            stayEnd = null;
        }
        long now = System.currentTimeMillis();
        if (!inStay) {
            inStay = true;
            // Only the first resume of a stay sets the enter time.
            Config.pageEnterTime = now;
        }
        // The exit time moves on each resume too, so a stay that ends before any pause still has
        // an end.
        Config.pageExitTime = now;
        ConfigStore.getInstance().savePageTimes();
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        long now = System.currentTimeMillis();
        Config.pageExitTime = now;
        ConfigStore.getInstance().savePageTimes();
        // "ae" holds the time of the last pause.
        PreferenceStore.putLong(Config.appContext, "ae", now);
        stayEnd = TaskScheduler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                endStay();
            }
        }, Config.sessionTimeoutMillis);
    }

    private synchronized void endStay() {
        // Returns when a resume came after the pause, or when the stay has already ended.
        if (!inStay || stayEnd == null) {
            return;
        }
        // The event is saved while both times are still set, and they are cleared only afterwards.
        IasCore.getInstance().savePageEvent();
        inStay = false;
        stayEnd = null;
        Config.pageEnterTime = null;
        Config.pageExitTime = null;
        ConfigStore.getInstance().savePageTimes();
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // The next activity usually resumes before the last one is destroyed, so only the current
        // one is cleared.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
