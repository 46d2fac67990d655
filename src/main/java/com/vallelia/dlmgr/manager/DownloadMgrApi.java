/*
 * Answers the shared download API through the process's one DownloadManager and opens the download
 * list screen.
 */
package com.vallelia.dlmgr.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vallelia.dlmgr.activity.DlActivity;

import api.download.API_DownloadMgr;

/**
 * The download manager behind api.download.API_DownloadMgr; the app registers it at start.
 */
public class DownloadMgrApi extends API_DownloadMgr {

    @Override
    public int getDownloadNoFinishCount(Context context) {
        return DownloadService.getDownloadManager(context).getDownloadNoFinishCount();
    }

    @Override
    public void startDLActivity(Context context) {
        Intent intent = new Intent(context, DlActivity.class);
        // Outside an Activity, such as an application or service context, startActivity needs
        // FLAG_ACTIVITY_NEW_TASK to open a task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
