package com.vallelia.fkfvg.a;

/**
 * 合成播放：speak 排队合成并播放，stop 停止并清空队列，release 释放引擎
 */
public interface SpeechEngine {

    void speak(String text);

    void stop();

    /**
     * In SpeechPlayer, calls after release are dropped because its worker thread has quit.
     */
    void release();
}
