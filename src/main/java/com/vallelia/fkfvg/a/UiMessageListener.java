package com.vallelia.fkfvg.a;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 采用Handler将合成进度和日志发送到界面
 */
public class UiMessageListener extends SpeechListenerBase {

    private Handler handler;

    /**
     * 构造函数
     *
     * @param handler 用于UI绘制的Handler
     */
    public UiMessageListener(Handler handler) {
        this.handler = handler;
    }

    /**
     * 合成数据和进度的回调接口，分次回调
     *
     * @param utteranceId 合成请求的id
     * @param data 音频数据
     * @param progress 合成进度
     */
    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
        // Message what 2 carries the synthesis progress in arg1, which tells it apart from play
        // progress (1) and log text (0).
        handler.sendMessage(handler.obtainMessage(2, progress, 0));
    }

    /**
     * 播放进度回调接口，分次回调
     *
     * @param utteranceId 合成请求的id
     * @param progress 播放进度
     */
    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        // Message what 1 carries the playback progress in arg1. The utterance id is not passed on.
        handler.sendMessage(handler.obtainMessage(1, progress, 0));
    }

    @Override
    protected void logText(String text, boolean isSpeak) {
        // Log lines are sent as what 0, so the UI can tell them apart from the two progress
        // message types.
        postMessage(text, isSpeak, 0);
    }

    /**
     * 输出日志，并发送到界面
     *
     * @param message 日志内容
     * @param isSpeak 交给父类处理的标记
     * @param what 消息类型
     */
    protected void postMessage(String message, boolean isSpeak, int what) {
        // The parent gets the text even when there is no handler, so logging still happens without
        // a UI.
        super.logText(message, isSpeak);
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            // A newline is added so the UI can append each message straight to a text view.
            msg.obj = message + "\n";
            handler.sendMessage(msg);
            Log.i("UiMessageListener", message);
        }
    }
}
