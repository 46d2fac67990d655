/*
 * Holds a screen-dim wake lock that also turns the screen on when acquired, plus a helper that
 * sets an Activity's window brightness. init must run before acquire and release, because both do
 * nothing while wakeLock is null. Every exception is swallowed.
 */
package com.vallelia.fkfvg.b;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.view.WindowManager;

public class WakeLockHelper {
    private PowerManager.WakeLock wakeLock;
    PowerManager powerManager;

    public void init(Context context) {
        try {
            powerManager = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            this.wakeLock = powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
                    "barrage");
        } catch (Exception e) {
        }
    }

    public void acquire() {
        try {
            if (wakeLock != null)
                wakeLock.acquire();
        } catch (Exception e) {
        }
    }

    public void release() {
        try {
            if (wakeLock != null)
                wakeLock.release();
        } catch (Exception e) {
        }
    }

    public static void setWindowBrightness(Activity activity, int value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Maps 0..255 to 0..1, so 128 gives about 0.50. Unlike BrightnessUtils.setBrightness, 0 is
        // passed through unchanged.
        params.screenBrightness = ((float)value) * (1f/255f);
        activity.getWindow().setAttributes(params);
    }
}
