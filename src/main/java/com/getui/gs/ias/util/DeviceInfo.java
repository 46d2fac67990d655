package com.getui.gs.ias.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.util.List;

/**
 * The device and app facts the SDK reports and compares between launches.
 */
public class DeviceInfo {

    /** 2 for a tablet (large screen or bigger), 1 for a phone. */
    public static int getDeviceType(Context context) {
        // The mask keeps only the size bits. LARGE and XLARGE give 2; SMALL, NORMAL or UNDEFINED
        // give 1.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceId(Context context) {
        try {
            // Never null: a missing id or a failed lookup gives "".
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable t) {
            Logger.error(t);
            return "";
        }
    }

    /** The time the app was first installed, or 0 when unknown. */
    public static long getInstallTime(Context context) {
        try {
            // Milliseconds since the epoch. App updates keep the first install's time.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Throwable t) {
            Logger.error(t);
            return 0;
        }
    }

    /** True when this process carries the package's name, i.e. is the app's main process. */
    public static boolean isMainProcess(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The list may be null. A process not found in it counts as not main, as does any
            // failure.
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        // A secondary process, named like "package:name", fails the equals.
                        return context.getPackageName().equals(info.processName);
                    }
                }
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
        return false;
    }
}
