/*
 * Keeps the shock, sound and Wi-Fi auto-download switches in the private dotools_config
 * preferences file (mode 0 is MODE_PRIVATE). Setters pass the edited editor to
 * SpCompat.applyOrCommit, and getters read the same keys with their own defaults.
 */
package com.pelverix.body;

import android.content.Context;

public class SettingsPrefs {

    public static void setShockEnabled(Context con, boolean enabled) {
        SpCompat.applyOrCommit(con.getSharedPreferences("dotools_config", 0).edit().putBoolean("calculatorshock", enabled));
    }
    public static void setSoundEnabled(Context con, boolean enabled) {
        SpCompat.applyOrCommit(con.getSharedPreferences("dotools_config", 0).edit().putBoolean("calculatorsound", enabled));
    }
    public static void setWifiAutoDownload(Context con,boolean enabled){
        SpCompat.applyOrCommit(con.getSharedPreferences("dotools_config",0).edit().putBoolean("update_wifi_autodl",enabled));
    }

    /**
     * A shock key that was never written reads as true, while the sound and Wi-Fi getters below
     * default to false.
     */
    public static boolean isShockEnabled(Context con) {
        return con.getSharedPreferences("dotools_config", 0).getBoolean("calculatorshock", true);
    }
    public static boolean isSoundEnabled(Context con) {
        return con.getSharedPreferences("dotools_config", 0).getBoolean("calculatorsound", false);
    }
    public static  boolean isWifiAutoDownload(Context con) {
        return con.getSharedPreferences("dotools_config", 0).getBoolean("update_wifi_autodl", false);
    }

}
