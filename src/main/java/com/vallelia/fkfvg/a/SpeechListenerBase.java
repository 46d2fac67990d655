/*
 * Logs every synthesizer callback at info level under one tag, marking each line as synthesis or
 * playback. Subclasses can override logText to send the lines elsewhere.
 */
package com.vallelia.fkfvg.a;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * 合成引擎的监听器：每个回调（包括错误）都通过 logText 输出日志
 */
public class SpeechListenerBase implements SpeechSynthesizerListener {

    private static final String TAG = "SpeechListener";

    @Override
    public void onSynthesizeStart(String utteranceId) {
        logText("准备开始合成,序列号:" + utteranceId, false);
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
        // The audio bytes are ignored; only the progress and the utterance id are logged.
        logText("合成进度回调, progress：" + progress + ";序列号:" + utteranceId, false);
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        logText("合成结束回调, 序列号:" + utteranceId, false);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        logText("播放开始回调, 序列号:" + utteranceId, true);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        logText("播放进度回调, progress：" + progress + ";序列号:" + utteranceId, true);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        logText("播放结束回调, 序列号:" + utteranceId, true);
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        // Errors are passed as synthesis, so they log with the [synthesize] prefix whichever phase
        // raised them.
        logText("【error】:" + error + ";序列号:" + utteranceId, false);
    }

    /**
     * @param text 日志内容
     * @param isSpeak 是否是播放（而非合成）的日志
     */
    protected void logText(String text, boolean isSpeak) {
        // The prefix lets a log filter split the two phases of one utterance.
        Log.i(TAG, (isSpeak ? "[speak] " : "[synthesize] ") + text);
    }
}
