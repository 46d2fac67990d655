package com.vallelia.fkfvg;

import android.app.Application;

import com.ralrotro.gexianglibrary.GiuidManager;
import com.vallelia.geshulibrary.GsAnalytics;
import com.vallelia.dlmgr.manager.DownloadMgrApi;

import api.download.API_DownloadMgr;

/**
 * The app's start: creates and starts what its parts need before any screen.
 */
public class App extends Application {

    /** The GInsight app id of this app. */
    public static final String GINSIGHT_APP_ID = "YOUR_GINSIGHT_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        // All of these run once, before any screen, so every screen finds them ready.
        GiuidManager.getInstance().init(this, GINSIGHT_APP_ID);
        GsAnalytics.getInstance().init(this);
        // After this, any part of the app reaches the download manager through API_DownloadMgr.
        API_DownloadMgr.register(new DownloadMgrApi());
    }
}
