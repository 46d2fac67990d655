package com.getui.gs.sdk;

import android.content.Context;

import com.getui.gs.ias.core.Config;
import com.getui.gs.ias.core.IasCore;
import com.getui.gs.ias.entities.Event;
import com.getui.gs.ias.thread.TaskQueue;

import java.util.Properties;

/**
 * The GS SDK's public face. Every call is posted on the SDK's call queue (TaskQueue), where
 * IasCore does the work one call after another.
 */
public class GsManager {

    private static final GsManager instance = new GsManager();

    public static GsManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Config.appContext is set on the caller's thread before anything is queued, so queued
        // work, the table constructors included, finds it. The application context outlives any
        // Activity passed in.
        Config.appContext = context.getApplicationContext();
        TaskQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IasCore.getInstance().init();
            }
        });
    }

    /** A single (type 1) event, timed now. */
    public void onEvent(String eventId, Properties properties) {
        post(eventId, properties, 1, System.currentTimeMillis(), 0);
    }

    /** Begins a timed event; the end with the same id and properties completes it. */
    public void onBeginEvent(String eventId, Properties properties) {
        post(eventId, properties, 2, System.currentTimeMillis(), 0);
    }

    public void onEndEvent(String eventId, Properties properties) {
        // The end carries begin 0 and the current time in end.
        post(eventId, properties, 2, 0, System.currentTimeMillis());
    }

    private void post(String eventId, Properties properties, int type, long begin, long end) {
        // The event and its times are made on the caller's thread, so they show the call time, not
        // when the queue gets to it.
        final Event event = new Event();
        event.setEventId(eventId);
        event.setProperties(properties);
        event.setType(type);
        event.setBeginTime(begin);
        event.setEndTime(end);
        TaskQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IasCore.getInstance().saveCustomEvent(event);
            }
        });
    }
}
