package api.download;

import android.content.Context;

/**
 * The download manager's API. The app registers its implementation; getInstance is null until then.
 */
public abstract class API_DownloadMgr {

    /** Where a download was started from. */
    public enum DL_TYPE {
        /**
         * Callers pass one of these when they start a download.
         */
        OTHER, BANNER, FRAME, NOTI_TAB2, APP_TAB2, NOTI_TAB1, APP_TAB1, FOLDER, EXIT_GLITTER, Flash, H5BOX
    }

    /**
     * Stays null until register is called; callers must check getInstance for null.
     */
    private static API_DownloadMgr instance;

    public static API_DownloadMgr getInstance() {
        return instance;
    }

    /**
     * A later call replaces the earlier implementation.
     */
    public static void register(API_DownloadMgr downloadMgr) {
        instance = downloadMgr;
    }

    /** The number of downloads not yet finished. */
    public abstract int getDownloadNoFinishCount(Context context);

    /** Opens the download list. */
    public abstract void startDLActivity(Context context);
}
