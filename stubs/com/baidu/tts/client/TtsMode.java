// Stand-in for the Baidu TTS speech engine's synthesis modes (MIX: offline models, online when the
// network allows; the stand-in only synthesises offline).
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
