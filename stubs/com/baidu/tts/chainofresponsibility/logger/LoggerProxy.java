// Stand-in for the Baidu TTS speech engine's log switch: the engine stand-in's own log lines go to
// logcat only while printable is on.
package com.baidu.tts.chainofresponsibility.logger;

import android.util.Log;

public class LoggerProxy {
    private static volatile boolean printable;

    public static void printable(boolean on) {
        printable = on;
    }

    public static void d(String tag, String message) {
        if (printable) {
            Log.d(tag, message);
        }
    }
}
