/*
 * Robolectric tests that build a SpeechPlayer and follow what it reports through one main-looper
 * Handler, which records every message's what and keeps the text of what-0 messages as log lines.
 * Each test builds a config through params and config, then polls with await, which idles the main
 * looper so posted messages reach the handler. The tests pin down 2 for ready and synthesis
 * progress, 1 after speak, 0 for log lines, and quiet after stop; the last test reads
 * SpeechManager's check report instead.
 */
package com.vallelia.fkfvg.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** SpeechPlayer and UiMessageListener joined as MainActivity.initSpeech joins them. */
@RunWith(RobolectricTestRunner.class)
public class SpeechPlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> whats = new ArrayList<Integer>();
    private final List<String> logs = new ArrayList<String>();
    /**
     * Its messages run only when await idles the main looper, so whats and logs are filled on the
     * test thread even when the player posts from another thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            whats.add(msg.what);
            if (msg.what == 0) {
                logs.add((String) msg.obj);
            }
        }
    };
    private SpeechPlayer player;

    @After
    public void tearDown() {
        if (player != null) {
            player.release();
        }
    }

    private Map<String, String> params() throws Exception {
        VoiceModelFiles files = new VoiceModelFiles(context, "X");
        Map<String, String> params = new HashMap<String, String>();
        params.put(SpeechSynthesizer.PARAM_SPEED, "3");
        params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, files.getTextModelFile());
        params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, files.getSpeechModelFile());
        return params;
    }

    private SpeechConfig config(String appKey, Map<String, String> params) {
        return new SpeechConfig("1", appKey, "s", TtsMode.MIX, params, new UiMessageListener(handler));
    }

    /**
     * Returns the supplier's last answer, so false means time ran out; await(() -> false, n) acts
     * as a fixed wait that still delivers messages.
     */
    private boolean await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    @Test
    public void readyIsReportedAsWhat2() throws Exception {
        player = new SpeechPlayer(context, config("k", params()), handler);
        assertTrue(await(() -> whats.contains(2), 5000));
        // Every message, log lines included, lands in whats, so a size of 1 means only the ready
        // came during start-up.
        assertEquals(1, whats.size());
    }

    @Test
    public void speakReportsProgressAndLogsUntilStopped() throws Exception {
        player = new SpeechPlayer(context, config("k", params()), handler);
        // 100 texts of 2 characters each, at the engine's 50 ms a character, are about 10 s of
        // playback, so stop falls while texts are still queued.
        for (int i = 0; i < 100; i++) {
            player.speak("ab");
        }
        assertTrue(await(() -> whats.contains(1), 5000));
        assertTrue(whats.lastIndexOf(2) > 0); // synthesis progress after the ready at 0
        assertFalse(logs.isEmpty());
        player.stop();
        // The first wait drains messages posted before stop took effect; the count taken after it
        // must then hold through a second wait.
        await(() -> false, 300);
        int heard = whats.size();
        await(() -> false, 300);
        assertEquals(heard, whats.size());
    }

    @Test
    public void missingModelFileIsLoggedAndNoReadyComes() throws Exception {
        Map<String, String> params = params();
        params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/no/such/model.dat");
        player = new SpeechPlayer(context, config("k", params), handler);
        assertTrue(await(() -> logs.stream().anyMatch(l -> l.contains("/no/such/model.dat")), 5000));
        await(() -> false, 100);
        assertFalse(whats.contains(2));
    }

    @Test
    public void managerReportNamesWhatIsMissingOrAllIsWell() throws Exception {
        Map<String, String> params = params();
        assertEquals("speech check: all is well", check(config("k", params)));
        // params() builds a fresh map on each call, so changing this copy touches no other test;
        // with the text model gone, a bad speech model path and an empty appKey, the report must
        // name all three but not appId.
        params.remove(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE);
        params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/no/such/model.dat");
        String report = check(config("", params));
        assertTrue(report, report.contains("appKey") && report.contains(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE)
                && report.contains("/no/such/model.dat") && !report.contains("appId"));
    }

    private String check(SpeechConfig config) throws InterruptedException {
        // A one-element array lets the anonymous handler pass the report back; only RESULT
        // messages are read, their obj being the SpeechManager.
        String[] report = new String[1];
        SpeechManager.getInstance(context).submit(config, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SpeechManager.RESULT) {
                    report[0] = ((SpeechManager) msg.obj).getResult();
                }
            }
        });
        assertTrue(await(() -> report[0] != null, 5000));
        return report[0];
    }
}
