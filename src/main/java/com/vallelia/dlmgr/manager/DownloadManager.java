/*
 * Manages APK downloads for the app. It keeps an in-memory list of DownloadInfo records mirrored
 * in an xUtils database, and starts, stops, resumes and removes transfers through HttpUtils.
 * Progress is shown in one notification per download and sent out as broadcasts. The constructor
 * loads the stored records, reconciles files already on disk, registers preference and
 * connectivity receivers, and prepares the notification manager, so it must complete before any
 * other call. Each transfer reports through a ManagerCallBack, which copies the handler state into
 * its record, saves the record, forwards the event to an optional caller callback and posts
 * messages to a Handler that builds the notifications.
 */
package com.vallelia.dlmgr.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.net.ConnectivityManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import api.download.API_DownloadMgr;

import com.dotools.a.d;
import com.dotools.a.e;
import com.dotools.a.g;
import com.dotools.umlibrary.a_2;
import com.vallelia.dlmgr.R;
import com.vallelia.dlmgr.activity.DlActivity;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.vallelia.dlmgr.common.LogHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One instance owns the record list, the database handle and the HttpUtils pool, and every public
 * method reads or changes that shared state.
 */
public class DownloadManager {

    /**
     * Limit used by resumeAllDownload: a FAILURE entry is skipped once its retry count is strictly
     * greater than this, so a count of 5 is still resumed and 6 is not.
     */
    private static final int MAX_AUTO_RETRY_TIMES = 5;
    private Context mContext;
    private DbUtils db;
    /**
     * Working copy of all records. It is loaded from the database ordered by the state column, and
     * new downloads are inserted at index 0, so the newest added entries come first.
     */
    private List<DownloadInfo> downloadInfoList;
    private List<DownloadInfo> downloadNoFinishList;
    /**
     * Pool size used when the multi-download preference is on; otherwise the pool is sized to 1.
     * Changing it through setMaxDownloadThread only takes effect the next time the pool is
     * reconfigured by the preference broadcast.
     */
    private int maxDownloadThread = 3;
    private HttpUtils mHttpUtils;
    /**
     * Starts as a soft reference to null, so get() returns null until bindUIContext stores an
     * activity, and callers need no null check on the reference itself.
     */
    private SoftReference<Activity> mUIContextRef = new SoftReference<Activity>(
            null);
    private RemoteViews remoteView;
    /**
     * Broadcast actions sent to other components. The loading, finish and error intents carry the
     * file name, and the loading and finish intents also carry size extras.
     */
    public static final String DOWNLOAD_NOTIFCATION_RECEVIER = "com.notifcation.action.download";
    Intent downBroadIntent;
    Intent cancelBroadIntent;
    public static final String DOWNLOAD_START_NOTIFCATION_RECEVIER = "com.notifcation.action.start";
    public static final String DOWNLOAD_STOP_NOTIFCATION_RECEVIER = "com.notifcation.action.stop";
    public static final String DOWNLOAD_FINISH_NOTIFCATION_RECEVIER = "com.notifcation.action.finish";
    public static final String DOWNLOAD_CANCEL_NOTIFCATION_RECEVIER = "com.notifcation.action.cancel";
    public static final String DOWNLOAD_DELETE_NOTIFCATION_RECEVIER = "com.notifcation.action.cancel";
    public static final String DOWNLOAD_ERROR_NOTIFCATION_RECEVIER = "com.notifcation.action.error";
    private NotificationManager mNotiManager;
    private Notification mNotification;
    private NotificationCompat.Builder mBuilder;
    /**
     * Message codes handled by the Handler below. Each message carries the DownloadInfo it
     * concerns in obj.
     */
    public static final int DOWNLOAD_LOADING = 1;
    public static final int DOWNLOAD_FINISH = 2;
    public static final int DOWNLOAD_ERROR = 3;
    public static final int DOWNLOAD_CANCEL = 4;
    private long mCount;
    private long mCurrent;
    /**
     * Shared text shown by the DOWNLOAD_ERROR case. It is set just before the message is posted
     * and read only when the Handler runs, so a later failure can replace it first.
     */
    public String errorMsg = "";
    public static HttpHandler<File> mHttpHandler;
    public static HashMap<String, HttpHandler<File>> mHttpHandlers = new HashMap<String, HttpHandler<File>>();
    Intent errorbroadIntent;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Overrides dispatchMessage rather than handleMessage, so any callback Runnable posted to
        // this Handler would be bypassed; only the what and obj fields are used.
        public void dispatchMessage(Message msg) {
            DownloadInfo pakInfo = (DownloadInfo) msg.obj;
            // The builder may be null if a message arrives before initNotiView has run.
            if (mBuilder == null) {
                mBuilder = new NotificationCompat.Builder(mContext);
            }
            switch (msg.what) {
                case DOWNLOAD_LOADING:
                    remoteView = new RemoteViews(mContext.getPackageName(),
                            R.layout.dlg_custom_download_notification);
                    // The RemoteViews progress bar takes int values, so the long file length and
                    // progress are cast. For example, a 10,485,760-byte file 5,242,880 bytes in
                    // shows as half full.
                    remoteView.setProgressBar(R.id.progress,
                            (int) pakInfo.getFileLength(),
                            (int) pakInfo.getProgress(), false);

                    remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
                    remoteView.setTextViewText(R.id.title, pakInfo.getFileName() + " " + mContext.getString(R.string.dlg_downloading));
                    // Attaches the per-download delete action to del_img before the view is handed
                    // to the notification.
                    setRemovePendingIntent((int) pakInfo.getId());
                    PendingIntent contentIntentDlM = PendingIntent.getActivity(mContext, 0, getDLMRActivityIntent(),
                            0);
                    // Before Ice Cream Sandwich the notification is built by hand with the custom
                    // view; from then on the shared builder is reused. In both paths the
                    // notification id is the record id, so each update replaces the previous
                    // notification for that download.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        Notification notification = new Notification(
                                R.drawable.dlg_btn_toolbox,
                                mContext.getString(R.string.app_name),
                                System.currentTimeMillis());
                        notification.contentView = remoteView;
                        notification.contentIntent = contentIntentDlM;
                        mNotiManager.notify((int) pakInfo.getId(), notification);

                    } else {
                        mBuilder.setAutoCancel(false);
                        mBuilder.setContent(remoteView);
                        mNotification = mBuilder.getNotification();
                        mNotification.contentIntent = contentIntentDlM;
                        mNotiManager.notify((int) pakInfo.getId(), mNotification);
                    }
                    break;
                // Posts a completed notification, then rebuilds it from the builder with an
                // install intent under the same id. The second notify replaces the first, so
                // tapping the notification opens the APK in the package installer rather than
                // DlActivity.
                case DOWNLOAD_FINISH:
                    remoteView = new RemoteViews(mContext.getPackageName(),
                            R.layout.dlg_custom_download_notification);
                    remoteView.setTextViewText(R.id.title, pakInfo.getFileName());
                    remoteView.setTextViewText(R.id.content_txt, mContext.getString(R.string.dlg_ok_for_install));
                    remoteView.setProgressBar(R.id.progress, 100, 100, false);
                    remoteView.setViewVisibility(R.id.progress, View.GONE);
                    remoteView.setViewVisibility(R.id.content_txt, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.del_img, View.INVISIBLE);
                    remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
                    mBuilder.setContent(remoteView);
                    Intent intent = null;
                    // Using the record id as the request code keeps the PendingIntents of
                    // different downloads apart.
                    PendingIntent contentIntent = PendingIntent.getActivity(mContext, (int) pakInfo.getId(),
                            getDLMRActivityIntent(), 0);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        Notification notification = new Notification(
                                R.drawable.dlg_btn_toolbox,
                                mContext.getString(R.string.app_name),
                                System.currentTimeMillis());
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notification.contentView = remoteView;
                        notification.contentIntent = contentIntent;
                        mNotiManager.notify((int) pakInfo.getId(), notification);

                    } else {
                        mNotification = mBuilder.getNotification();
                        mNotification.contentIntent = contentIntent;
                        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        mNotiManager.notify((int) pakInfo.getId(), mNotification);
                    }
                    Toast.makeText(mContext, R.string.dlg_ok_for_install, Toast.LENGTH_LONG).show();

                    // Sends the finish broadcast before the install notification is posted.
                    sendFinishBroadcase(pakInfo.getFileName());
                    // install
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + pakInfo.getFileSavePath()),
                            "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_UPDATE_CURRENT makes a repeated finish for the same id overwrite the
                    // stored install intent rather than reuse a stale one.
                    PendingIntent installpi = PendingIntent.getActivity(
                            mContext, (int) pakInfo.getId(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(installpi);
                    mBuilder.setAutoCancel(true);
                    mNotiManager.notify((int) pakInfo.getId(), mBuilder.getNotification());

                    break;
                // Broadcasts the failure, shows errorMsg as a toast and posts a notification with
                // a retry button.
                case DOWNLOAD_ERROR:
                    sendErrorDownBroadcase(pakInfo.getFileName());
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                    showErrorNotifcation(pakInfo);
                    break;
                // Cancellation posts no notification.
                case DOWNLOAD_CANCEL:
                    break;
            }
        }
    };

    /**
     * Persists a record after a caller has edited it. Database errors are only printed, so the
     * in-memory copy and the stored row can differ afterwards.
     */
    public void saveDownloadInfoChangedByManual(DownloadInfo downloadInfo) {
        try {
            db.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens on the local broadcast manager for the multi-download setting and resizes the
     * HttpUtils pool to maxDownloadThread or 1, using the same rule as the constructor.
     */
    private void registerPreferenceBC() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DownloadPreference.ACTION_MULTI_DL_TASK_CONFIG_CHANGE");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        mHttpUtils.configRequestThreadPoolSize(DownloadPreference.getInstance(mContext).isMultiDownloadTask() ? maxDownloadThread : 1);
                    }
                }, intentFilter);
    }

    /**
     * Reacts only to Wi-Fi events. On a connected, unmetered Wi-Fi network it resumes all
     * downloads; when Wi-Fi disconnects it calls guardWifiState. Other network types are ignored.
     */
    private void registerNetChangeBC() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Takes the NetworkInfo from the broadcast extras rather than querying the active
                // network, so the type and state describe the network the event is about.
                final NetworkInfo networkInfo = ConnectivityManagerCompat.getNetworkInfoFromBroadcast(connMgr, intent);
                //wifi已经连接上
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        && networkInfo.isConnected()) {
                    if (!ConnectivityManagerCompat.isActiveNetworkMetered(connMgr)) {
                        //该网络不计费
                        resumeAllDownloadSilent();
                    }
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        && networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    // The boolean result of guardWifiState is not used here.
                    guardWifiState();
                }

            }
        }, intentFilter);
    }

    /**
     * Deletes, from both the database and the list, every record for which g.a returns true for
     * its package name. Returns whether any record was removed.
     */
    public boolean checkAndRemoveInstalledRecord() {
        boolean hasDel = false;
        for (int i = 0; i < downloadInfoList.size(); i++) {
            String item = downloadInfoList.get(i).getPkg();
            if (g.a(mContext, item)) {

                DownloadInfo info = downloadInfoList.get(i);
                try {
                    db.delete(info);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Removing by index shifts the later elements down, so i is stepped back to
                // recheck the same slot. For example, with [A, B, C], removing A at index 0 sets i
                // to -1, and the loop then checks B at index 0.
                downloadInfoList.remove(i);
                i--;
                hasDel = true;
            }
        }
        return hasDel;
    }

    /**
     * Lets DbUtils store HttpHandler.State as an INTEGER column. It must be registered before
     * records are read or written, which the constructor does first.
     */
    private class HttpHandlerStateConverter implements ColumnConverter<HttpHandler.State> {

        @Override
        public HttpHandler.State getFieldValue(Cursor cursor, int index) {
            // Reads the stored integer back through State.valueOf(int), the inverse of value()
            // below.
            return HttpHandler.State.valueOf(cursor.getInt(index));
        }

        @Override
        public HttpHandler.State getFieldValue(String fieldStringValue) {
            // The string form returns null for a null value; otherwise it uses the enum's name
            // lookup, so it expects a constant name such as "LOADING", not a number.
            if (fieldStringValue == null) {
                return null;
            }
            return HttpHandler.State.valueOf(fieldStringValue);
        }

        @Override
        public Object fieldValue2ColumnValue(HttpHandler.State fieldValue) {
            // Writes the state's numeric value(). The "state" column compared in
            // getDownloadNoFinishCount holds this number.
            return fieldValue.value();
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return ColumnDbType.INTEGER;
        }
    }

    public static String TAG = "DownloadManager";

    /**
     * Creates the shared builder and RemoteViews and obtains the NotificationManager. The Handler,
     * showErrorNotifcation and removeDownload all use mNotiManager, so this must run before any of
     * them.
     */
    public void initNotiView() {
        remoteView = new RemoteViews(mContext.getPackageName(),
                R.layout.dlg_custom_download_notification);
        mBuilder = new NotificationCompat.Builder(mContext);
        remoteView.setProgressBar(R.id.progress, (int) mCount,
                (int) mCurrent, false);
        remoteView.setViewVisibility(R.id.del_img, View.VISIBLE);
        remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
        remoteView.setViewVisibility(R.id.progress, View.VISIBLE);
        remoteView.setViewVisibility(R.id.content_txt, View.GONE);
        remoteView.setTextViewText(R.id.title, mContext.getString(R.string.dlg_downloading));
        mBuilder.setAutoCancel(false);
        mBuilder.setContent(remoteView);
        mBuilder.setSmallIcon(R.drawable.dlg_down);
        // Assigned here only; every later notify and cancel depends on this assignment.
        mNotiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, g.c(mContext), 0);
            Notification notification = new Notification(
                    R.drawable.dlg_down, mContext.getString(R.string.app_name),
                    System.currentTimeMillis());
            notification.contentView = remoteView;
            notification.contentIntent = contentIntent;
        } else {
            // From Ice Cream Sandwich on, a base notification is built from the builder now, ahead
            // of the first progress update.
            mNotification = mBuilder.getNotification();
        }
    }

    private Intent getDLMRActivityIntent() {
        return new Intent(mContext, DlActivity.class);
    }

    /**
     * Shows the failure title, errorMsg and the retry and delete controls under the record's id.
     * The notification is posted only from Ice Cream Sandwich on; on older versions this builds
     * the view but posts nothing.
     */
    private void showErrorNotifcation(DownloadInfo info) {
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(mContext);
        }
        remoteView = new RemoteViews(mContext.getPackageName(),
                R.layout.dlg_custom_download_notification);
        remoteView.setProgressBar(R.id.progress, (int) mCount,
                (int) mCurrent, false);
        remoteView.setTextViewText(R.id.title, info.getFileName() + " 下载失败");

        remoteView.setViewVisibility(R.id.progress, View.GONE);
        remoteView.setViewVisibility(R.id.content_txt, View.VISIBLE);
        remoteView.setTextViewText(R.id.content_txt, errorMsg);
        remoteView.setViewVisibility(R.id.retry_btn, View.VISIBLE);
        remoteView.setViewVisibility(R.id.del_img, View.VISIBLE);
        // Attaches the delete action before the content is set on the builder.
        setRemovePendingIntent((int) info.getId());
        mBuilder.setAutoCancel(false);
        mBuilder.setContent(remoteView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mNotification = mBuilder.getNotification();
            mNotiManager.notify((int) info.getId(), mNotification);
        }

    }

    /**
     * Sent on every progress callback with the file name, the total length and the bytes received
     * so far.
     */
    private void sendLoadingBroadcase(DownloadInfo pakInfo) {
        downBroadIntent = new Intent(DOWNLOAD_NOTIFCATION_RECEVIER);
        downBroadIntent.putExtra("apkName", pakInfo.getFileName());
        downBroadIntent.putExtra("fileSize", pakInfo.getFileLength());
        downBroadIntent.putExtra("downLoadFileSize", pakInfo.getProgress());
        mContext.sendBroadcast(downBroadIntent);
    }

    private void sendStartBroadcast() {
        Intent intent = new Intent(DOWNLOAD_START_NOTIFCATION_RECEVIER);
        mContext.sendBroadcast(intent);
    }

    private void sendStopBroadcase() {
        Intent intent = new Intent(DOWNLOAD_STOP_NOTIFCATION_RECEVIER);
        mContext.sendBroadcast(intent);
    }

    /**
     * The size extras are both fixed at 100 so receivers can treat the download as complete at 100
     * of 100.
     */
    private void sendFinishBroadcase(String fileName) {
        downBroadIntent = new Intent(DOWNLOAD_FINISH_NOTIFCATION_RECEVIER);
        downBroadIntent.putExtra("apkName", fileName);
        downBroadIntent.putExtra("fileSize", 100L);
        downBroadIntent.putExtra("downLoadFileSize", 100L);
        mContext.sendBroadcast(downBroadIntent);
    }

    private void sendDelDownBroadcase(String fileName) {
        cancelBroadIntent = new Intent(DOWNLOAD_CANCEL_NOTIFCATION_RECEVIER);
        mContext.sendBroadcast(cancelBroadIntent);
    }

    /**
     * Error broadcasts use the extra key "name", whereas the loading and finish broadcasts use
     * "apkName".
     */
    private void sendErrorDownBroadcase(String fileName) {
        errorbroadIntent = new Intent(DOWNLOAD_ERROR_NOTIFCATION_RECEVIER);
        errorbroadIntent.putExtra("name", fileName);
        mContext.sendBroadcast(errorbroadIntent);
    }

    /**
     * 通知栏删除动作
     *
     * @param id
     */
    private void setRemovePendingIntent(int id) {
        try {
            Intent service = new Intent(mContext, DownloadService.class);
            service.putExtra("isDelDowningFile", true);
            service.putExtra("id", id);
            // Targets DownloadService with isDelDowningFile=true and the record id. The id doubles
            // as request code and FLAG_UPDATE_CURRENT is set, so each download keeps its own
            // delete intent with current extras.
            PendingIntent pendingIntentRemove = PendingIntent.getService(mContext, id, service, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.del_img, pendingIntentRemove);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: the converter is registered before the database is read, records are
     * reconciled before the receivers start, and the notification setup runs last, before any
     * message can arrive.
     */
    public DownloadManager(Context mContext) {
        super();
        ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new HttpHandlerStateConverter());
        this.mContext = mContext;
        db = DbUtils.create(this.mContext);
        mHttpUtils = new HttpUtils();
        // Same sizing rule as the preference receiver: maxDownloadThread (3 by default) when
        // multi-download is on, otherwise a single request thread.
        mHttpUtils.configRequestThreadPoolSize(DownloadPreference.getInstance(mContext).isMultiDownloadTask() ? maxDownloadThread : 1);
        try {
            // If the query throws, the exception is only logged and downloadInfoList keeps its
            // field default.
            downloadInfoList = db.findAll(Selector.from(DownloadInfo.class)
                    .orderBy("state"));
            if (downloadInfoList == null) {
                downloadInfoList = new ArrayList<DownloadInfo>();
            }
            // Reconciles unfinished records whose file on disk already has the recorded full
            // length, so a transfer that completed before the last shutdown is not downloaded
            // again.
            for (DownloadInfo info : downloadInfoList) {
                File file = new File(info.getFileSavePath());
                // Both conditions are required: a partial file, for example 3,000 of 10,000 bytes,
                // is left for the transfer to resume.
                if (info.getState() != HttpHandler.State.SUCCESS
                        && file.exists() //文件已经存在
                        && file.length() == info.getFileLength()) {
                    //apk文件已经下载完成
                    if (g.c(mContext, file.getAbsolutePath())) {//apk并没有被打坏,可以正常安装
                        // When g.c accepts the file, the record becomes SUCCESS, the finish
                        // broadcast is sent and g.d is called with the file path.
                        info.setState(HttpHandler.State.SUCCESS);
                        sendFinishBroadcase(info.getFileName());
                        g.d(mContext, file.getAbsolutePath());
                    } else {//文件已被外力"打坏",删除文件,并标记下载状态为失败
                        // Otherwise the file is deleted and the record marked FAILURE, so a later
                        // resume starts from zero.
                        file.delete();
                        info.setState(HttpHandler.State.FAILURE);
                    }
                    // Only reconciled records are written back; others stay as loaded.
                    db.saveOrUpdate(info);
                }
            }
        } catch (DbException e) {
            LogHelper.e("", e.toString());
        }
        registerPreferenceBC();
        registerNetChangeBC();
        checkAndRemoveInstalledRecord();
        // Runs after the records are processed; the finish broadcasts above do not need the
        // notification manager.
        initNotiView();
    }

    /**
     * Counts stored rows whose numeric state is below 5 by querying the database, not the
     * in-memory list.
     */
    public int getDownloadNoFinishCount() {
        try {
            downloadNoFinishList = db.findAll(Selector.from(DownloadInfo.class)
                    .where("state", "<", 5));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the query throws, the result of the previous call is kept; only a list that was never
        // loaded becomes empty, giving 0.
        if (downloadNoFinishList == null) {
            downloadNoFinishList = new ArrayList<DownloadInfo>();
        }
        return downloadNoFinishList.size();
    }

    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    /**
     * Returns null only when the list is empty; an index out of range on a non-empty list still
     * throws.
     */
    public DownloadInfo getDownloadInfo(int i) {
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            return downloadInfoList.get(i);
        }
        return null;
    }

    /**
     * Returns the first record in list order whose URL equals url. url must not be null, because
     * equals is called on it.
     */
    public DownloadInfo getDownloadInfo(String url) {
        DownloadInfo downloadInfo = null;
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            Iterator<DownloadInfo> itr = downloadInfoList.iterator();
            while (itr.hasNext()) {
                DownloadInfo tmpInfo = itr.next();
                if (url.equals(tmpInfo.getDownloadUrl())) {
                    downloadInfo = tmpInfo;
                    break;
                }
            }
        }
        return downloadInfo;
    }

    /**
     * Scans from the end of the list, so when names repeat, the entry nearest the end, the oldest
     * added, is returned.
     */
    public DownloadInfo getDownloadInfoByName(String fileName) {
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            for (int i = downloadInfoList.size() - 1; i >= 0; i--) {
                if (fileName.equals(downloadInfoList.get(i).getFileName())) {
                    return downloadInfoList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Defaults stopLoading to true, so asking again for a file that is already loading pauses it.
     */
    public void addNewDownload(String url, String fileName, String fileSavePath, String pkg, String icon, boolean autoResume, RequestCallBack<File> requestCallBack, API_DownloadMgr.DL_TYPE tp) {
        addNewDownload(url, fileName, fileSavePath, pkg, icon, autoResume, requestCallBack, true, tp);
    }

    /**
     * Acts as a toggle keyed on the save path. A new path starts a download, a failed or cancelled
     * one is resumed, and a loading one is stopped when stopLoading is set.
     */
    public void addNewDownload(String url, String fileName, String fileSavePath, String pkg, String icon, boolean autoResume,
                               RequestCallBack<File> requestCallBack, boolean stopLoading, API_DownloadMgr.DL_TYPE tp) {
        // When e.a returns false, the dlg_netwrok_error toast is shown and nothing is queued.
        Boolean networkAvail = e.a(mContext);
        if (!networkAvail) {
            Toast.makeText(mContext, R.string.dlg_netwrok_error, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // All transfers write to a ".tmp" file, which onSuccess renames. For example,
            // ".../a.apk" is stored as ".../a.apk.tmp", and duplicate detection compares this
            // suffixed path.
            fileSavePath = fileSavePath + ".tmp";
            DownloadInfo existDown = checkDownloadIng(fileSavePath);
            if (null != existDown) {
                HttpHandler.State state = existDown.getState();
                // WAITING, STARTED and SUCCESS records fall to the default branch and are left as
                // they are.
                switch (state) {
                    case CANCELLED:
                    case FAILURE:
                        resumeDownload(existDown, requestCallBack);
                        break;
                    case LOADING:
                        if (stopLoading) {
                            stopDownload(existDown);
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setDownloadUrl(url);
            downloadInfo.setAutoResume(autoResume);
            downloadInfo.setFileName(fileName);
            downloadInfo.setFileSavePath(fileSavePath);
            downloadInfo.setPkg(pkg);
            downloadInfo.setIcon(icon);
            downloadInfo.setDlType(tp);
            // The new record is not saved here; ManagerCallBack.onStart persists it when the
            // request starts.
            HttpHandler<File> handler = mHttpUtils.download(url, fileSavePath,
                    autoResume, false, new ManagerCallBack(downloadInfo,
                            requestCallBack));
            downloadInfo.setHandler(handler);
            downloadInfo.setState(handler.getState());
            // Inserted at the front, so the newest download is first in the list.
            downloadInfoList.add(0, downloadInfo);
            Toast.makeText(mContext, R.string.dlg_ready_download,
                    Toast.LENGTH_LONG).show();
            downCreateStatistic(downloadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set when the user confirms the dialog below, and it stays set for the life of this manager.
     * While it is true, resumeAllDownload and guardWifiState skip their e.b check.
     */
    private boolean isDownloadNoWifi = false;

    /**
     * Shows nothing when no activity is bound or the bound one is finishing. In that case neither
     * button runs, and the caller's action is dropped.
     */
    public void dialogDownloadNoWifi(final NoWifiDalogiLinstener listener) {
        Activity acti = mUIContextRef.get();
        if (null != acti && !acti.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(acti);
            builder.setMessage("当前非Wifi环境，继续下载将产生流量消耗，确定继续下载？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is set before sure() runs, so a sure() that calls resumeAllDownload
                    // again passes the check instead of reopening the dialog.
                    isDownloadNoWifi = true;
                    listener.sure();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel clears the flag and only broadcasts a stop; it does not cancel any
                    // transfer itself.
                    isDownloadNoWifi = false;
                    sendStopBroadcase();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Wraps an optional caller callback. Each event first copies the handler's live state into the
     * record and saves it, then forwards to the caller, so the caller sees an updated record.
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private DownloadInfo downloadInfo;
        private RequestCallBack<File> baseCallBack;

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        private ManagerCallBack(DownloadInfo downloadInfo,
                                RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
            this.downloadInfo = downloadInfo;
        }

        /**
         * User tags live on the wrapped callback; with no wrapped callback, reads return null and
         * writes are dropped.
         */
        @Override
        public Object getUserTag() {
            if (baseCallBack == null)
                return null;
            return baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack == null)
                return;
            baseCallBack.setUserTag(userTag);
        }

        @Override
        public void onStart() {
            LogHelper.d(downloadInfo.getPkg() + " onStart");
            // The handler is null only before addNewDownload or resumeDownload has stored it on
            // the record.
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                // The first save of a newly added download happens here, which is what gives it a
                // database row.
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogHelper.e(e.getMessage(), e.toString());
            }
            if (baseCallBack != null)
                baseCallBack.onStart();
            downStartStatistic(downloadInfo);
        }

        @Override
        public void onCancelled() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogHelper.e(e.getMessage(), e.toString());
            }
            if (baseCallBack != null)
                baseCallBack.onCancelled();
        }

        /**
         * Runs on each progress tick. It broadcasts, writes the record to the database and posts a
         * LOADING message every time, so every tick costs a database write and a notification
         * update.
         */
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            // Length and progress are taken from the library's arguments, overriding whatever was
            // stored.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            sendLoadingBroadcase(downloadInfo);
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogHelper.e(e.getMessage(), e.toString());
            }
            if (baseCallBack != null)
                baseCallBack.onLoading(total, current, isUploading);
            // notifcation
            Message msg = new Message();
            // A new message per tick, so the Handler always receives the record as it was when the
            // tick arrived.
            msg.what = DOWNLOAD_LOADING;
            msg.obj = downloadInfo;
            DownloadManager.this.handler.sendMessage(msg);

        }

        /**
         * Validates the file, strips the ".tmp" suffix, marks the record SUCCESS, calls g.e, d.a,
         * and g.a or g.b, and finally posts DOWNLOAD_FINISH for the notification.
         */
        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            LogHelper.d("下载成功" + downloadInfo.getFileLength() + "progress=" + downloadInfo.getProgress());
            //获得下载完的文件
            File apkFile = new File(downloadInfo.getFileSavePath());
            // The success path is taken only if the file exists and g.c accepts it; otherwise this
            // reports through DOWNLOAD_ERROR with the failed-state text.
            if (!apkFile.exists() || !g.c(mContext, apkFile.getAbsolutePath())) {
                // As at start: a broken file is deleted, so a retry loads it anew.
                apkFile.delete();
                downloadInfo.setState(HttpHandler.State.FAILURE);
                saveDownloadInfoChangedByManual(downloadInfo);
                errorMsg = mContext.getString(R.string.dlg_state_failed);
                handler.sendMessage(handler.obtainMessage(DOWNLOAD_ERROR, downloadInfo));
                return;
            }
            // The regex removes the suffix only at the end of the path. For example,
            // "/x/a.apk.tmp" becomes "/x/a.apk", while a path without ".tmp" is unchanged.
            String fileSaveNewPath = downloadInfo.getFileSavePath().replaceAll("\\.tmp$", "");
            // The record takes the new path whether or not the rename returns true.
            apkFile.renameTo(new File(fileSaveNewPath));
            downloadInfo.setFileSavePath(fileSaveNewPath);
            LogHelper.d(downloadInfo.getPkg() + " onSuccess");
            downloadInfo.setState(HttpHandler.State.SUCCESS);
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (baseCallBack != null)
                baseCallBack.onSuccess(responseInfo);
            downFinishStatistic(downloadInfo);
            // When g.e returns a non-null string for the saved file, it is passed to
            // d.a(mContext).a.
            String thisPackageName = g.e(mContext, downloadInfo.getFileSavePath());
            if (null != thisPackageName) {
                d.a(mContext).a(thisPackageName);
            }
            try {
                // g.a gets the public mActivity when it is set; otherwise g.b gets the application
                // context. Any exception is swallowed, so the finish notification below is still
                // posted.
                if (mActivity != null) {
                    g.a(mActivity, downloadInfo.getFileSavePath());
                } else {
                    g.b(mContext, downloadInfo.getFileSavePath());
                }
                downInstallWindowStatistic(downloadInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = DOWNLOAD_FINISH;
            msg.obj = downloadInfo;
            handler.sendMessage(msg);
        }

        /**
         * The error message is posted first, and the state copied from the handler is saved
         * afterwards; the error notification does not depend on the saved state.
         */
        @Override
        public void onFailure(HttpException error, String msg) {
            LogHelper.d(downloadInfo.getPkg() + " onFailure");
            // DOWNLOAD_ERROR shows msg as a toast, with the error notification and broadcast.
            errorMsg = msg;
            DownloadManager.this.handler.sendMessage(DownloadManager.this.handler.obtainMessage(DOWNLOAD_ERROR, downloadInfo));
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogHelper.e(e.getMessage(), e.toString());
            }
            if (baseCallBack != null)
                baseCallBack.onFailure(error, msg);
        }
    }

    /**
     * Looks up a record by exact save path, including any ".tmp" suffix. Returns null for an empty
     * or null path.
     */
    public DownloadInfo checkDownloadIng(String fileSavePath) {
        if (downloadInfoList != null && !TextUtils.isEmpty(fileSavePath)) {
            Iterator<DownloadInfo> itr = downloadInfoList.iterator();
            while (itr.hasNext()) {
                DownloadInfo tmp = itr.next();
                if (fileSavePath.equals(tmp.getFileSavePath())) {
                    return tmp;
                }
            }
        }
        return null;
    }

    /**
     * Prefers the live handler's state over the stored one, because the stored value only changes
     * when a callback saves it.
     */
    public HttpHandler.State checkDownloadState(String fileSavePath) {

        if (downloadInfoList != null && !TextUtils.isEmpty(fileSavePath)) {
            Iterator<DownloadInfo> itr = downloadInfoList.iterator();
            while (itr.hasNext()) {
                DownloadInfo tmp = itr.next();
                if (fileSavePath.equals(tmp.getFileSavePath())) {
                    return tmp.getHandler() != null ? tmp.getHandler().getState() : tmp.getState();
                }
            }
        }
        return null;
    }

    /**
     * Index-based form: throws IndexOutOfBoundsException for a position outside the list.
     */
    public void resumeDownload(int position,
                               RequestCallBack<File> requestCallBack) throws DbException {
        DownloadInfo downloadInfo = downloadInfoList.get(position);
        resumeDownload(downloadInfo, requestCallBack);
    }

    /**
     * Same as resumeDownload, but database errors are printed instead of thrown.
     */
    public void resumeDownloadSilent(DownloadInfo downloadInfo, RequestCallBack<File> requestCallBack) {
        try {
            resumeDownload(downloadInfo, requestCallBack);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts a record whose state is WAITING, CANCELLED or FAILURE, or which has no handler, for
     * example one loaded from the database. A record already STARTED or LOADING with a live
     * handler is left alone.
     */
    public void resumeDownload(DownloadInfo downloadInfo,
                               RequestCallBack<File> requestCallBack) throws DbException {
        // Finished downloads are never restarted.
        if (downloadInfo.getState() == HttpHandler.State.SUCCESS) {//成功的暂时不处理
            return;
        }
        if (downloadInfo.getState() == HttpHandler.State.WAITING ||
                downloadInfo.getState() == HttpHandler.State.CANCELLED ||
                downloadInfo.getState() == HttpHandler.State.FAILURE ||
                downloadInfo.getHandler() == null) {
            // Cancels the old handler first so that only one request is active for this record.
            if (downloadInfo.getHandler() != null)
                downloadInfo.getHandler().cancel();
            // Passes the stored autoResume flag, so the request can continue the partial ".tmp"
            // file when that flag is set.
            HttpHandler<File> handler = mHttpUtils.download(
                    downloadInfo.getDownloadUrl(),
                    downloadInfo.getFileSavePath(),
                    downloadInfo.isAutoResume(), new ManagerCallBack(
                            downloadInfo, requestCallBack));
            downloadInfo.setHandler(handler);
            downloadInfo.setState(handler.getState());
            // Saved right away so the new state survives even if no callback fires.
            db.saveOrUpdate(downloadInfo);
            sendStartBroadcast();
        }
    }

    public void resumeAllDownloadSilent() {
        try {
            resumeAllDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes every eligible record. If e.b returns false and the user has not agreed yet, it
     * opens the confirmation dialog and returns, and the dialog's confirm runs this method again.
     */
    public void resumeAllDownload() throws DbException {
        if (!e.b(mContext) && !isDownloadNoWifi) {
            dialogDownloadNoWifi(new NoWifiDalogiLinstener() {

                @Override
                public void sure() {
                    try {
                        resumeAllDownload();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            return;
        }
        // The size is read once before the loop; resumeDownload does not add or remove entries, so
        // the bound stays correct.
        for (int i = 0, size = downloadInfoList.size(); i < size; i++) {
            DownloadInfo downloadInfo = downloadInfoList.get(i);
            // Stops automatic retries for failures beyond the retry limit.
            if (downloadInfo.getState() == HttpHandler.State.FAILURE
                    && downloadInfo.getRetryTimes() > MAX_AUTO_RETRY_TIMES) {
                continue;
            }
            // Records paused by the user are not resumed by this bulk call.
            if (!downloadInfo.isPausedByUser()) {
                resumeDownload(downloadInfo, null);
            }
        }
        // Saves the whole list, including records that were skipped.
        db.saveOrUpdateAll(downloadInfoList);
    }

    public void removeDownload(int position) throws DbException {
        DownloadInfo downloadInfo = downloadInfoList.get(position);
        removeDownload(downloadInfo);
    }

    /**
     * Matches on the id cast to int, the same value used as the notification id, and removes only
     * the first match. An unknown id does nothing.
     */
    public void removeDownloadByDbId(int dbId) {
        for (int j = 0; j < downloadInfoList.size(); j++) {
            if ((int) downloadInfoList.get(j).getId() == dbId) {
                removeDownloadSilent(downloadInfoList.get(j));
                break;
            }
        }
    }


    /**
     * Same as removeDownload, but database errors are printed instead of thrown.
     */
    public void removeDownloadSilent(DownloadInfo downloadInfo) {
        try {
            removeDownload(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the transfer, deletes the file at the current save path, drops the record from the
     * list and the database, clears its notification and sends the cancel broadcast.
     */
    public void removeDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        File file = new File(downloadInfo.getFileSavePath());
        file.delete();
        // Removed from the list before the database delete, so if the delete throws, the record is
        // gone from memory but its row remains.
        downloadInfoList.remove(downloadInfo);
        db.delete(downloadInfo);
        // The notification id matches the one used when posting, so this clears that download's
        // progress or error notification.
        mNotiManager.cancel((int) downloadInfo.getId());
        sendDelDownBroadcase(downloadInfo.getFileName());
    }

    public void stopDownload(int position) throws DbException {
        DownloadInfo downloadInfo = downloadInfoList.get(position);
        stopDownload(downloadInfo);
    }

    public void stopDownloadSilent(DownloadInfo downloadInfo) {
        try {
            stopDownload(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The record is always marked CANCELLED, saved and followed by a stop broadcast, whether or
     * not a live handler was cancelled.
     */
    public void stopDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
            downloadInfo.setState(HttpHandler.State.CANCELLED);
        } else {
            downloadInfo.setState(HttpHandler.State.CANCELLED);
        }
        db.saveOrUpdate(downloadInfo);
        sendStopBroadcase();
    }

    /**
     * Same as stopAllDownload, but database errors are printed instead of thrown.
     */
    public void stopAllDownloadSilent() {
        try {
            stopAllDownload();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every live handler and saves the whole list.
     */
    public void stopAllDownload() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            // A record whose handler is cancelled here keeps its current state in this save; its
            // CANCELLED state is written later if the library calls onCancelled. Records with no
            // handler, or an already cancelled one, are marked CANCELLED at once.
            if (handler != null && !handler.isCancelled()) {
                handler.cancel();
            } else {
                downloadInfo.setState(HttpHandler.State.CANCELLED);
            }
        }
        db.saveOrUpdateAll(downloadInfoList);
    }

    /**
     * Copies each live handler's state into its record and saves them all, for example before the
     * manager goes away. Records without a handler keep their stored state.
     */
    public void backupDownloadInfoList() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
        }
        db.saveOrUpdateAll(downloadInfoList);
    }

    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    /**
     * Only updates the field; the pool size changes on the next preference broadcast.
     */
    public void setMaxDownloadThread(int maxDownloadThread) {
        this.maxDownloadThread = maxDownloadThread;
    }


    /**
     * When set, onSuccess passes this activity to g.a instead of passing the context to g.b.
     */
    public Activity mActivity;
    public long refTime;

    /**
     * Returns true only when downloads were active and were stopped. With no activity bound, it
     * shows a toast. With one bound, it calls resumeAllDownload, which, under the same e.b result
     * and flag, opens the confirmation dialog so the user can let downloads continue.
     */
    private boolean guardWifiState() {
        if (!e.b(mContext.getApplicationContext()) && !isDownloadNoWifi) {
            // Judged by the stored states; see isDownloading.
            if (isDownloading()) {
                try {
                    stopAllDownload();
                    if (null == mUIContextRef.get()) {
                        Toast.makeText(mContext, "当前无Wifi,已停止所有下载.", Toast.LENGTH_LONG).show();
                    } else {
                        resumeAllDownload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Callback for the dialog's confirm button; sure() runs after isDownloadNoWifi has been set.
     */
    interface NoWifiDalogiLinstener {
        public void sure();
    }

    /**
     * Each statistic sends a map with three keys. For example, package "x.y" with type BANNER
     * gives {"pkg": "x.y:banner", "from": "banner", "banner": "x.y"}, passed to a_2.a.a with the
     * event name "dl_mgr_create".
     */
    public void downCreateStatistic(DownloadInfo downloadInfo) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pkg", downloadInfo.pkg + ":" + getTypeContent(downloadInfo.getDlType()));
        map.put("from", getTypeContent(downloadInfo.getDlType()));
        map.put(getTypeContent(downloadInfo.getDlType()), downloadInfo.pkg);
        a_2.a.a(mContext, "dl_mgr_create", map);
    }

    /**
     * Same map as downCreateStatistic, sent with the event name "dl_mgr_start" when a request
     * starts.
     */
    public void downStartStatistic(DownloadInfo downloadInfo) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pkg", downloadInfo.pkg + ":" + getTypeContent(downloadInfo.getDlType()));
        map.put("from", getTypeContent(downloadInfo.getDlType()));
        map.put(getTypeContent(downloadInfo.getDlType()), downloadInfo.pkg);
        a_2.a.a(mContext, "dl_mgr_start", map);
    }

    /**
     * Same map, sent with the event name "dl_mgr_finish" once the file has been validated and
     * renamed.
     */
    public void downFinishStatistic(DownloadInfo downloadInfo) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pkg", downloadInfo.pkg + ":" + getTypeContent(downloadInfo.getDlType()));
        map.put("from", getTypeContent(downloadInfo.getDlType()));
        map.put(getTypeContent(downloadInfo.getDlType()), downloadInfo.pkg);
        a_2.a.a(mContext, "dl_mgr_finish", map);
    }

    /**
     * Same map, sent with the event name "dl_mgr_install" after g.a or g.b returns without an
     * exception.
     */
    public void downInstallWindowStatistic(DownloadInfo downloadInfo) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pkg", downloadInfo.pkg + ":" + getTypeContent(downloadInfo.getDlType()));
        map.put("from", getTypeContent(downloadInfo.getDlType()));
        map.put(getTypeContent(downloadInfo.getDlType()), downloadInfo.pkg);
        a_2.a.a(mContext, "dl_mgr_install", map);
    }

    /**
     * Maps the download type to the tag used in statistics. EXIT_GLITTER becomes "glitter", and
     * null or any unlisted type becomes "other".
     */
    public String getTypeContent(API_DownloadMgr.DL_TYPE tp) {
        String expectedTypeContent = "other";
        if (tp == API_DownloadMgr.DL_TYPE.OTHER) {
            expectedTypeContent = "other";
        } else if (tp == API_DownloadMgr.DL_TYPE.BANNER) {
            expectedTypeContent = "banner";
        } else if (tp == API_DownloadMgr.DL_TYPE.FRAME) {
            expectedTypeContent = "frame";
        } else if (tp == API_DownloadMgr.DL_TYPE.NOTI_TAB2) {
            expectedTypeContent = "noti_tab2";
        } else if (tp == API_DownloadMgr.DL_TYPE.APP_TAB2) {
            expectedTypeContent = "app_tab2";
        } else if (tp == API_DownloadMgr.DL_TYPE.NOTI_TAB1) {
            expectedTypeContent = "noti_tab1";
        } else if (tp == API_DownloadMgr.DL_TYPE.APP_TAB1) {
            expectedTypeContent = "app_tab1";
        } else if (tp == API_DownloadMgr.DL_TYPE.FOLDER) {
            expectedTypeContent = "folder";
        } else if (tp == API_DownloadMgr.DL_TYPE.EXIT_GLITTER) {
            expectedTypeContent = "glitter";
        } else if (tp == API_DownloadMgr.DL_TYPE.Flash) {
            expectedTypeContent = "flash";
        } else if (tp == API_DownloadMgr.DL_TYPE.H5BOX) {
            expectedTypeContent = "h5box";
        } else {
            expectedTypeContent = "other";
        }
        return expectedTypeContent;
    }

    /**
     * Replaces the stored activity only when none is held or the held one is finishing, so the
     * first live activity stays bound until it finishes or is reclaimed.
     */
    public void bindUIContext(Activity mUIContext) {
        if (mUIContextRef == null || mUIContextRef.get() == null || mUIContextRef.get().isFinishing()) {
            mUIContextRef = new SoftReference<Activity>(mUIContext);
        }
    }

    /**
     * Uses only the stored states. A record counts as active while it is WAITING, STARTED or
     * LOADING, even if its handler has already moved on.
     */
    public boolean isDownloading() {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            if (downloadInfo.getState() == HttpHandler.State.WAITING
                    || downloadInfo.getState() == HttpHandler.State.STARTED
                    || downloadInfo.getState() == HttpHandler.State.LOADING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first record in list order. Unlike getDownloadInfo(String), it calls equals on
     * the stored URL, so a record with a null URL throws.
     */
    public DownloadInfo findDownloadInfoByUrl(String url) {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            if (downloadInfo.getDownloadUrl().equals(url)) {
                return downloadInfo;
            }
        }
        return null;
    }

    /**
     * Records without a package name are skipped. A null argument matches nothing, and the first
     * match in list order is returned.
     */
    public DownloadInfo findDownloadInfoByPackageName(String packageName) {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            String tmpPackageName = downloadInfo.getPkg();
            if (tmpPackageName == null) {
                continue;
            }
            if (tmpPackageName.equals(packageName)) {
                return downloadInfo;
            }
        }
        return null;
    }

}
