/*
 * Shows the download list through DlListAdapter and two checkboxes that mirror and write the Wi-Fi
 * auto-download and multi-task flags in DownloadPreference. onCreate builds the views, the
 * adapter, the status receiver and the preference handle. onStart depends on all of these. Between
 * onStart and onStop the activity is bound to the download manager and listens for download status
 * broadcasts, redrawing the whole list on each one. Both checkboxes share one listener, which
 * tells them apart by identity.
 */
package com.vallelia.dlmgr.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.dotools.umlibrary.a_2;
import com.vallelia.dlmgr.R;
import com.vallelia.dlmgr.manager.DownloadPreference;
import com.vallelia.dlmgr.manager.DownloadService;

/**
 * 下载列表activity
 */
public class DlActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener {
    private ListView mListView;
    private Button mPrevious;
    private DlListAdapter mDlListAdapter;
    private CheckBox mWifiAutoDownload;
    private CheckBox mMultiDownloadTask;

    /**
     * Created once in onCreate, but registered only from onStart to onStop, so it never refreshes
     * the list while the activity is stopped.
     */
    private BroadcastReceiver mUpdateDownloadStatusReceiver;
    private DownloadPreference mPreference;

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this activity and its simple class name to a_2.a.a; onPause makes the matching
        // a_2.a.b call with the same name.
        a_2.a.a(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        a_2.a.b(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_main_layout);
        mListView = (ListView) findViewById(R.id.ido_toolbox_dlmgr_list);

        mPrevious = (Button) findViewById(R.id.previousBtn);
        mPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter reads its count and rows straight from the download manager, so
        // notifyDataSetChanged alone is enough to show new state.
        mDlListAdapter = new DlListAdapter(this);
        mListView.setAdapter(mDlListAdapter);

        mUpdateDownloadStatusReceiver = new UpdateDownloadStatusReceiver();

        mWifiAutoDownload = (CheckBox) findViewById(R.id.ido_wifi_auto_download);
        mMultiDownloadTask = (CheckBox) findViewById(R.id.ido_multi_download_task);

        mWifiAutoDownload.setOnCheckedChangeListener(this);
        mMultiDownloadTask.setOnCheckedChangeListener(this);

        mPreference = DownloadPreference.getInstance(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebinds on every start, using the application context to look up the shared manager.
        DownloadService.getDownloadManager(getApplicationContext()).bindUIContext(this);
        // Closes a removal dialog left open from an earlier visit before the list is refreshed.
        mDlListAdapter.dismissCurrentDialog();
        // Redraws only when the manager reports that it dropped at least one record.
        if (DownloadService.getDownloadManager(this).checkAndRemoveInstalledRecord()) {
            mDlListAdapter.notifyDataSetChanged();
        }

        // Any of these start, download, stop, finish, cancel or error actions leads to a full list
        // redraw.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.notifcation.action.finish");
        intentFilter.addAction("com.notifcation.action.download");
        intentFilter.addAction("com.notifcation.action.cancel");
        intentFilter.addAction("com.notifcation.action.error");
        intentFilter.addAction("com.notifcation.action.start");
        intentFilter.addAction("com.notifcation.action.stop");
        intentFilter.addAction("com.notifcation.action.cancel");
        // Paired with unregisterReceiver in onStop; moving either call to another lifecycle method
        // breaks this pairing.
        registerReceiver(mUpdateDownloadStatusReceiver, intentFilter);

        // The listeners are already attached, so setChecked calls onCheckedChanged only when the
        // box state actually changes, and that call writes back the value just read.
        mWifiAutoDownload.setChecked(mPreference.isWifiAutoDownload());
        mMultiDownloadTask.setChecked(mPreference.isMultiDownloadTask());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws, so this must stay matched with
        // the registration in onStart.
        unregisterReceiver(mUpdateDownloadStatusReceiver);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (mWifiAutoDownload == buttonView) {
            mPreference.setWifiAutoDownload(isChecked);
        } else if (mMultiDownloadTask == buttonView) {
            mPreference.setMultiDownloadTask(isChecked);
        }
    }

    class UpdateDownloadStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the intent's action and extras; every listed broadcast causes the same full
            // redraw.
            mDlListAdapter.notifyDataSetChanged();
        }
    }
}
