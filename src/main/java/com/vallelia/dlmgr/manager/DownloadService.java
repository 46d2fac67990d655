package com.vallelia.dlmgr.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the app's one DownloadManager. Started with isDelDowningFile and an id (the delete button
 * of a download's notification), it removes that download.
 */
public class DownloadService extends Service {
    private static DownloadManager sDownloadManager;
    private static Context sAppContext;

    /** The one manager of this application (made again only when the Application is a new one). */
    public static synchronized DownloadManager getDownloadManager(Context context) {
        Context app = context.getApplicationContext();
        // A different application context means a new Application. The old manager is then
        // replaced rather than reused.
        if (sDownloadManager == null || sAppContext != app) {
            sAppContext = app;
            sDownloadManager = new DownloadManager(app);
        }
        return sDownloadManager;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("isDelDowningFile", false)) {
            // A missing id arrives as -1 and is passed on as it is.
            getDownloadManager(this).removeDownloadByDbId(intent.getIntExtra("id", -1));
        }
        // If the process is killed, the service is not restarted just to receive a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
