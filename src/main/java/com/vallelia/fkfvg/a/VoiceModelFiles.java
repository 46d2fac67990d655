/*
 * Makes the offline text model and one voice's speech model available as files in the app's
 * private tts directory. Each file is copied from assets only when none is there yet. The
 * constructor does both copies, so a failure throws before the object exists and the getters
 * return the absolute paths.
 */
package com.vallelia.fkfvg.a;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 离线合成的文本模型和某个发音人的声学模型：第一次使用时从 assets 复制到应用目录
 */
public class VoiceModelFiles {

    private static final String TEXT_MODEL = "tts_text_model.dat";
    /**
     * The voice type fills %s, e.g. voice "x" gives tts_speech_model_x.dat.
     */
    private static final String SPEECH_MODEL = "tts_speech_model_%s.dat";

    private final String textModelFile;
    private final String speechModelFile;

    /**
     * @param voiceType 发音人，决定声学模型文件
     * @throws IOException 模型文件不在 assets 中或无法复制
     */
    public VoiceModelFiles(Context context, String voiceType) throws IOException {
        File dir = context.getDir("tts", Context.MODE_PRIVATE);
        textModelFile = copyOnce(context, TEXT_MODEL, dir);
        speechModelFile = copyOnce(context, String.format(SPEECH_MODEL, voiceType), dir);
    }

    private static String copyOnce(Context context, String asset, File dir) throws IOException {
        File file = new File(dir, asset);
        // An existing file counts as complete, since a file of this name appears only through the
        // rename below.
        if (!file.isFile()) {
            // 先写临时文件再改名，复制中断时不会留下不完整的模型
            File tmp = new File(dir, asset + ".tmp");
            InputStream in = context.getAssets().open(asset);
            try {
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp + " to " + file);
            }
        }
        return file.getAbsolutePath();
    }

    public String getTextModelFile() {
        return textModelFile;
    }

    public String getSpeechModelFile() {
        return speechModelFile;
    }
}
