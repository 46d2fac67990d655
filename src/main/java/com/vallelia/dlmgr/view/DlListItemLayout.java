/*
 * Fills one list row from a DownloadInfo and forwards its two gestures to an EventListener.
 * setDownloadInfo loads the icon through the given image loader and works out a percentage from
 * progress and file length. It then picks the state text and button label from the HttpHandler
 * state. onFinishInflate wires the control button and the row's long press once the children
 * exist; both do nothing until setEventListener supplies a listener.
 */
package com.vallelia.dlmgr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallelia.dlmgr.R;
import com.vallelia.dlmgr.bean.DownloadInfo;

/**
 * One row of the download list: icon, name, progress and state, and a control button whose text
 * follows the state. The button and a long press on the row are handed to the EventListener.
 */
public class DlListItemLayout extends LinearLayout {

    public interface EventListener {
        void onControlClick();

        boolean onItemLongClick();
    }

    private EventListener mEventListener;

    public DlListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after inflation, so the child dlg_item_control can be found here and not in the
     * constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.dlg_item_control).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onControlClick();
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener the long press returns false and is left unconsumed.
                return mEventListener != null && mEventListener.onItemLongClick();
            }
        });
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public void setDownloadInfo(DownloadInfo info, ImageLoader imageLoader, DisplayImageOptions options) {
        imageLoader.displayImage(info.getIcon(), (ImageView) findViewById(R.id.dlg_item_icon), options);
        ((TextView) findViewById(R.id.dlg_item_name)).setText(info.getFileName());
        ProgressBar progress = (ProgressBar) findViewById(R.id.dlg_item_progress);
        // Multiplying before dividing keeps the fraction: progress 512 of length 2048 gives 51200
        // / 2048 = 25. A length of 0 or less gives 0.
        int percent = info.getFileLength() > 0 ? (int) (info.getProgress() * 100 / info.getFileLength()) : 0;
        // A finished download shows a full bar even when its length was never known.
        progress.setProgress(info.getState() == HttpHandler.State.SUCCESS ? 100 : percent);
        TextView state = (TextView) findViewById(R.id.dlg_item_state);
        Button control = (Button) findViewById(R.id.dlg_item_control);
        switch (info.getState()) {
            case STARTED:
            case LOADING:
                // STARTED and LOADING share the loading text, formatted with the same percent as
                // the bar.
                state.setText(getContext().getString(R.string.dlg_state_loading, percent));
                control.setText(R.string.dlg_btn_pause);
                break;
            case CANCELLED:
                state.setText(R.string.dlg_state_paused);
                control.setText(R.string.dlg_btn_resume);
                break;
            case FAILURE:
                state.setText(R.string.dlg_state_failed);
                control.setText(R.string.dlg_btn_resume);
                break;
            case SUCCESS:
                state.setText(R.string.dlg_state_done);
                control.setText(R.string.dlg_btn_install);
                break;
            // Every state not listed above shows the waiting text and the wait label.
            default:
                state.setText(R.string.dlg_state_waiting);
                control.setText(R.string.dlg_btn_wait);
                break;
        }
    }
}
