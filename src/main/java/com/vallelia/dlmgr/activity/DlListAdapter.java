/*
 * Lists download records held by the download manager, one DlListItemLayout per position, and
 * turns row events into manager calls. The control click runs a state machine: a complete file on
 * disk goes to install handling, and otherwise the record's HttpHandler state decides whether to
 * pause, install or resume. A long press opens a removal dialog that shows the bytes still left to
 * download. State changes are saved through the manager and then redrawn with
 * notifyDataSetChanged. mDialog is kept so the activity can close it with dismissCurrentDialog.
 */
package com.vallelia.dlmgr.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dotools.a.e;
import com.dotools.a.g;
import com.dotools.umlibrary.a_2;
import com.vallelia.dlmgr.R;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.vallelia.dlmgr.common.Common;
import com.vallelia.dlmgr.common.LogHelper;
import com.vallelia.dlmgr.manager.DownloadManager;
import com.vallelia.dlmgr.manager.DownloadService;
import com.vallelia.dlmgr.view.DlListItemLayout;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DlListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private DownloadManager mDownloadManager;
    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoader mImageLoader;
    /**
     * Holds only the most recently opened removal dialog; cleared by dismissCurrentDialog.
     */
    private Dialog mDialog;

    public DlListAdapter(Context context) {
        mContext = context;
        mDownloadManager = DownloadService.getDownloadManager(mContext);
        mLayoutInflater = LayoutInflater.from(context);
        // Rows show a placeholder icon while loading, cache in memory and on disk, and draw with
        // corners rounded by 20.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.dlg_small_app_icon).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();
        // Sets up the loader's global configuration before getInstance is used.
        Common.initImageLoaderConfig(mContext);
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // With no manager the list shows zero rows instead of failing.
        if(mDownloadManager != null){
            return mDownloadManager.getDownloadInfoListCount();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.dlg_list_item, parent, false);

        }

        DlListItemLayout itemLayout = (DlListItemLayout) convertView;
        // A new listener is made on each call, so a recycled view always carries the position it
        // is showing now.
        itemLayout.setDownloadInfo(mDownloadManager.getDownloadInfo(position), mImageLoader, mDisplayImageOptions);
        itemLayout.setEventListener(new DlMgrEventListener(position));
        return convertView;
    }

    class DlMgrEventListener implements DlListItemLayout.EventListener {
        private int position;

        public DlMgrEventListener(int position) {
            this.position = position;
        }

        @Override
        public void onControlClick() {
            // Looks the record up again by position at click time, so it sees the manager's
            // current data.
            final DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(position);
            final File file = new File(downloadInfo.getFileSavePath());
            // Runs before any state check. A file whose size equals the recorded length is handled
            // here even if the state says LOADING or FAILURE.
            if (file.exists() && file.length() == downloadInfo.getFileLength()) {
                // 文件完整:校验通过则安装,否则删除并标记失败
                if (g.c(mContext, file.getAbsolutePath())) {
                    // When g.c returns true, the record is marked SUCCESS and saved before g.d is
                    // called with the file path.
                    downloadInfo.setState(HttpHandler.State.SUCCESS);
                    mDownloadManager.saveDownloadInfoChangedByManual(downloadInfo);
                    notifyDataSetChanged();
                    g.d(mContext, file.getAbsolutePath());
                    statisticInstall(downloadInfo);
                } else {
                    file.delete();
                    Toast.makeText(mContext, "文件损坏", Toast.LENGTH_SHORT).show();
                    setDownloadInfoFailure(downloadInfo);
                    notifyDataSetChanged();
                }
                return;
            }

            HttpHandler.State state = downloadInfo.getState();
            LogHelper.d("当前物料下载状态是" + state);
            // Ignores clicks on queued downloads.
            if (state == HttpHandler.State.WAITING) {
                return;
            }

            // Marks the stop as user-made before stopping, so the record reads as user-paused.
            if (state == HttpHandler.State.STARTED || state == HttpHandler.State.LOADING) {
                downloadInfo.setIsPausedByUser(true);
                mDownloadManager.stopDownloadSilent(downloadInfo);
            } else if (state == HttpHandler.State.SUCCESS) {
                // A SUCCESS record whose file is gone is reset to FAILURE. The next click then
                // reaches the resume branch.
                if (new File(downloadInfo.getFileSavePath()).exists()) {
                    g.d(mContext, downloadInfo.getFileSavePath());
                    statisticInstall(downloadInfo);
                } else {
                    setDownloadInfoFailure(downloadInfo);
                    Toast.makeText(mContext, "文件丢失,请重新下载", Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                }
            } else if (state == HttpHandler.State.FAILURE || state == HttpHandler.State.CANCELLED
                    || downloadInfo.getHandler() == null) {
                // Also handles a record with no handler in any state not matched above, for
                // example one loaded without an active transfer.
                downloadInfo.setIsPausedByUser(false);
                // Both branches resume the same way; only the toast depends on e.b.
                if (!e.b(mContext)) {
                    Toast.makeText(mContext, "正在通过数据流量下载.", Toast.LENGTH_SHORT).show();
                    mDownloadManager.resumeDownloadSilent(downloadInfo, null);
                } else {
                    mDownloadManager.resumeDownloadSilent(downloadInfo, null);
                }
            }
        }

        @Override
        public boolean onItemLongClick() {
            final DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(position);
            if (downloadInfo.getState() == HttpHandler.State.SUCCESS
                    || downloadInfo.getState() == HttpHandler.State.CANCELLED) {
                return false;
            }

            // Stored in the field so dismissCurrentDialog can close it from the activity.
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setContentView(R.layout.dlg_dialog);
            TextView removeWarning = (TextView) mDialog.findViewById(R.id.ido_toolbox_dlmgr_delete_warning);
            Button cancelButton = (Button) mDialog.findViewById(R.id.ido_toolbox_dlmgr_delete_cancel);
            Button continueButton = (Button) mDialog.findViewById(R.id.ido_toolbox_dlmgr_delete_continue);
            // Shows the bytes still left: 10485760 length minus 5242880 progress gives 5242880,
            // shown as "5.0M".
            removeWarning.setText(mContext.getString(R.string.dlg_remove_download_task_alert,
                    getMStrbyByte(downloadInfo.getFileLength() - downloadInfo.getProgress())));
            // The button with the delete_cancel id sends a dl_mgr_delete event with the package
            // and removes the download.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("pkg", downloadInfo.getPkg());
                    a_2.a.a(mContext, "dl_mgr_delete", map);
                    mDownloadManager.removeDownloadSilent(downloadInfo);
                    mDialog.dismiss();
                }
            });
            // The delete_continue button only closes the dialog and leaves the task in place.
            continueButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
            return true;
        }
    }

    /**
     * Sends the dl_mgr_install event key and the record's package under "pkg" through a_2.a.a.
     */
    private void statisticInstall(final DownloadInfo downloadInfo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pkg", downloadInfo.getPkg());
        a_2.a.a(mContext, "dl_mgr_install", map);
    }

    /**
     * Divides by 1024 twice and keeps one decimal: 3670016 bytes gives "3.5M".
     */
    private String getMStrbyByte(long fileLength) {
        return String.format("%.1fM", Float.valueOf((float) (fileLength / 1024.0 / 1024.0)));
    }

    public void dismissCurrentDialog() {
        // Setting the field to null makes a second call do nothing.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Resets progress to 0 along with the state, so a later resume restarts the download rather
     * than continuing from the old count.
     */
    private void setDownloadInfoFailure(DownloadInfo downloadInfo) {
        downloadInfo.setState(HttpHandler.State.FAILURE);
        downloadInfo.setProgress(0);
        downloadInfo.setIsPausedByUser(false);
        mDownloadManager.saveDownloadInfoChangedByManual(downloadInfo);
    }
}
