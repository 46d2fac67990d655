/*
 * Reads and writes screen brightness through the system settings and the Activity window.
 * Exceptions from settings access, such as a missing write permission, are swallowed.
 * isAutoBrightness then falls back to false, and the setters skip the settings write.
 */
package com.vallelia.fkfvg.b;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessUtils {

    public static boolean isAutoBrightness(Activity ac) {
        boolean autoBrightness = false;
        ContentResolver contentResolver = ac.getContentResolver();
        try {
            autoBrightness = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception e) {
        }
        return autoBrightness;
    }


    public static void setBrightness(Activity ac, int value) {
        try {
            ContentResolver cr = ac.getContentResolver();
            // The system value is written first. If this write throws (no write-settings
            // permission), the window brightness below is still set.
            Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, value);
        } catch (Exception e) {
        }
        Window window = ac.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // Window brightness is value/255, with values of 0 or below raised to 1. So 255 gives 1.0,
        // and 0 or -1 gives about 0.004, which keeps the window from being set fully dark.
        attributes.screenBrightness = (value > 0 ? value : 1) / 255.0f;
        window.setAttributes(attributes);
    }


    public static int getBrightness(Activity ac) {
        ContentResolver contentResolver = ac.getContentResolver();
        // Returns -1 when the setting has no stored value. A BrightnessState snapshot taken then
        // restores -1 to the system setting and 1/255 to the window.
        return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    public static void enableAutoBrightness(Activity ac) {
        try {
            ContentResolver cr = ac.getContentResolver();
            Settings.System.putInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch(Exception e) {
        }
    }

}
