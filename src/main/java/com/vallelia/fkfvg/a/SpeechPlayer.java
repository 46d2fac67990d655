/*
 * Wraps one synthesizer on a private looper thread. The constructor queues initialization, and
 * speak, stop and release are queued after it. A call made before READY therefore still runs only
 * after initTts. READY is sent only when initTts returns 0.
 */
package com.vallelia.fkfvg.a;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * 在自己的线程上初始化合成引擎，就绪后向 handler 发送 what 2；speak、stop、release 按调用顺序在该线程上执行
 */
public class SpeechPlayer implements SpeechEngine {

    /** 引擎就绪的消息 */
    public static final int READY = 2;

    private final HandlerThread thread = new HandlerThread("SpeechPlayer");
    private final Handler worker;
    /**
     * Created on the constructing thread but used only from the worker thread, since every call
     * goes through worker.
     */
    private final SpeechSynthesizer synthesizer = new SpeechSynthesizer();

    public SpeechPlayer(Context context, final SpeechConfig config, final Handler handler) {
        thread.start();
        worker = new Handler(thread.getLooper());
        worker.post(new Runnable() {
            @Override
            public void run() {
                synthesizer.setSpeechSynthesizerListener(config.getListener());
                for (Map.Entry<String, String> param : config.getParams().entrySet()) {
                    // Parameters are set before initTts so the engine starts with them.
                    synthesizer.setParam(param.getKey(), param.getValue());
                }
                if (synthesizer.initTts(config.getTtsMode()) == 0) {
                    handler.sendEmptyMessage(READY);
                }
            }
        });
    }

    @Override
    public void speak(final String text) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                synthesizer.speak(text);
            }
        });
    }

    @Override
    public void stop() {
        worker.post(new Runnable() {
            @Override
            public void run() {
                synthesizer.stop();
            }
        });
    }

    @Override
    public void release() {
        worker.post(new Runnable() {
            @Override
            public void run() {
                synthesizer.release();
                // Quitting after release ends the looper, so anything posted later never runs.
                thread.quit();
            }
        });
    }
}
