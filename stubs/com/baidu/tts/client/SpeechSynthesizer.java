// Stand-in for the Baidu TTS speech engine (SpeechSynthesizer). It makes no sound: initTts checks
// the model files named in the params; speak queues the text, and a worker thread reports for each
// character synthesis progress (a block of silence) and then, paced, playback progress to the
// listener; stop drops what is queued and the utterance in progress.
package com.baidu.tts.client;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "mix_mode_high_speed_network";
    public static final String MIX_MODE_DEFAULT = "mix_mode_default";

    public static final int ERROR_MODEL_FILE = -1;
    public static final int ERROR_NOT_INITIALISED = -2;
    /** Milliseconds of playback for one character. */
    static final long CHAR_MILLIS = 50;
    private static final String TAG = "SpeechSynthesizer";

    private final Map<String, String> params = new HashMap<String, String>();
    private final LinkedBlockingQueue<String[]> queue = new LinkedBlockingQueue<String[]>();
    private volatile SpeechSynthesizerListener listener;
    private volatile int generation;
    private Thread worker;
    private int nextId;

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    /** @return 0 when the engine is ready, else an error code that was also reported to the listener */
    public synchronized int initTts(TtsMode mode) {
        for (String key : new String[]{PARAM_TTS_TEXT_MODEL_FILE, PARAM_TTS_SPEECH_MODEL_FILE}) {
            String path = params.get(key);
            if (path == null || !new File(path).canRead()) {
                error(null, ERROR_MODEL_FILE, "model file missing: " + key + "=" + path);
                return ERROR_MODEL_FILE;
            }
        }
        if (worker == null) {
            worker = new Thread(this::work, TAG);
            worker.setDaemon(true);
            worker.start();
        }
        LoggerProxy.d(TAG, "initTts " + mode + " " + params);
        return 0;
    }

    public synchronized void speak(String text) {
        if (worker == null) {
            error(null, ERROR_NOT_INITIALISED, "speak before initTts succeeded");
            return;
        }
        queue.add(new String[]{String.valueOf(nextId++), text});
    }

    public void stop() {
        queue.clear();
        generation++;
    }

    public synchronized void release() {
        stop();
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private void error(String utteranceId, int code, String description) {
        LoggerProxy.d(TAG, description);
        if (listener != null) {
            listener.onError(utteranceId, new SpeechError(code, description));
        }
    }

    private void work() {
        try {
            while (true) {
                String[] utterance = queue.take();
                int started = generation;
                String id = utterance[0];
                String text = utterance[1];
                int length = text.length();
                SpeechSynthesizerListener l = listener;
                l.onSynthesizeStart(id);
                for (int i = 1; i <= length && started == generation; i++) {
                    l.onSynthesizeDataArrived(id, new byte[640], i);
                }
                if (started != generation) {
                    continue;
                }
                l.onSynthesizeFinish(id);
                l.onSpeechStart(id);
                for (int i = 1; i <= length && started == generation; i++) {
                    Thread.sleep(CHAR_MILLIS);
                    if (started == generation) {
                        l.onSpeechProgressChanged(id, i);
                    }
                }
                if (started == generation) {
                    l.onSpeechFinish(id);
                }
            }
        } catch (InterruptedException released) {
            LoggerProxy.d(TAG, "released");
        }
    }
}
