/*
 * Checks whether a SpeechConfig can work and reports the outcome as text. submit runs check on a
 * new thread and stores the text under the object's lock. It then sends a RESULT message whose obj
 * is this manager, and the receiver calls getResult. There is one shared instance, so a later
 * submit replaces the stored text.
 */
package com.vallelia.fkfvg.a;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechSynthesizer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 检查合成引擎需要的条件（appId、appKey、secretKey、离线资源文件、清单中的权限），
 * 在后台线程完成后向 handler 发送 what 100，obj 为本对象，getResult() 取检查结果
 */
public class SpeechManager {

    public static final int RESULT = 100;
    /** 混合模式在线合成和选择网络时需要的权限 */
    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE};

    private static SpeechManager instance;

    private Context context;
    private String result;

    private SpeechManager() {
    }

    public static synchronized SpeechManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechManager();
        }
        // The context is replaced on every call with the application context, so no Activity is
        // kept.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void submit(final SpeechConfig config, final Handler handler) {
        // Captured before the thread starts, so a later getInstance that changes the context does
        // not affect this check.
        final Context appContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String findings = check(appContext, config);
                // The write and getResult share the monitor, so the handler's thread sees the
                // finished text.
                synchronized (SpeechManager.this) {
                    result = findings;
                }
                handler.sendMessage(handler.obtainMessage(RESULT, SpeechManager.this));
            }
        }, "SpeechManager").start();
    }

    public synchronized String getResult() {
        return result;
    }

    private static String check(Context context, SpeechConfig config) {
        StringBuilder problems = new StringBuilder();
        String[][] keys = {{"appId", config.getAppId()}, {"appKey", config.getAppKey()},
                {"secretKey", config.getSecretKey()}};
        for (String[] key : keys) {
            // TextUtils.isEmpty treats null and empty alike, so a missing key gives one line, e.g.
            // "secretKey is not set".
            if (TextUtils.isEmpty(key[1])) {
                problems.append(key[0]).append(" is not set\n");
            }
        }
        for (String param : new String[]{SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE}) {
            // getParams must not be null. Each model path is tested in turn for being set, then a
            // regular file, then readable, and only the first failing test is reported.
            String path = config.getParams().get(param);
            if (TextUtils.isEmpty(path)) {
                problems.append(param).append(" is not set\n");
            } else if (!new File(path).isFile()) {
                problems.append("model file missing: ").append(path).append('\n');
            } else if (!new File(path).canRead()) {
                problems.append("model file not readable: ").append(path).append('\n');
            }
        }
        List<String> declared;
        try {
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions can be null when the app requests none; it is treated as empty,
            // so every required permission is reported.
            declared = requested == null ? Arrays.<String>asList() : Arrays.asList(requested);
        } catch (PackageManager.NameNotFoundException e) {
            declared = Arrays.asList();
        }
        for (String permission : PERMISSIONS) {
            if (!declared.contains(permission)) {
                problems.append("permission not in the manifest: ").append(permission).append('\n');
            }
        }
        // E.g. a missing appKey and no INTERNET permission give the error header followed by two
        // lines.
        return problems.length() == 0 ? "speech check: all is well"
                : "【error】speech check:\n" + problems;
    }
}
