/*
 * Static settings that Config.loadGsConfig reads. Of these, only the session timeout has a setter.
 * enableSmartReporting starts as true; installChannel starts as null and the numbers start at 0.
 */
package com.getui.gs.ias.core;

/**
 * The settings the app gives the SDK before init; Config.loadGsConfig reads them, taking its
 * defaults for the values left at 0.
 */
public class GsConfig {

    private static String installChannel;
    private static long sessionTimoutMillis;
    private static int uploadPeriodMinutes;
    private static int uploadStrategyType;
    private static int maxBatchReportCount;
    /**
     * The only setting with a non-zero default: true unless changed.
     */
    private static boolean enableSmartReporting = true;

    public static String getInstallChannel() {
        return installChannel;
    }

    public static long getSessionTimoutMillis() {
        return sessionTimoutMillis;
    }

    /**
     * No range check is made, so a negative or zero value is stored exactly as given.
     */
    public static void setSessionTimoutMillis(long millis) {
        sessionTimoutMillis = millis;
    }

    public static int getUploadPeriodMinutes() {
        return uploadPeriodMinutes;
    }

    public static int getUploadStrategyType() {
        return uploadStrategyType;
    }

    public static int getMaxBatchReportCount() {
        return maxBatchReportCount;
    }

    public static boolean getEnableSmartReporting() {
        return enableSmartReporting;
    }
}
