/*
 * Holds the SDK's process-wide settings as mutable static fields that other code reads and writes
 * directly, with defaults for upload cadence, batch sizes, cache limits, retries and session
 * timing, plus the endpoint URLs. loadGsConfig fills the channel, session and upload settings from
 * GsConfig, falling back to manifest meta-data and built-in defaults, and reads the app's version
 * from the package manager. Two HTTP clients are built lazily and cached: one from the live fields
 * and one from values stored in preferences. appContext must be set before loadGsConfig or either
 * client getter is first called, because all of them dereference it.
 */
package com.getui.gs.ias.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.getui.gs.ias.net.request.HttpClient;
import com.getui.gs.ias.net.request.HttpClientBuilder;
import com.getui.gs.ias.storage.prefs.PreferenceStore;
import com.getui.gs.ias.util.DeviceInfo;
import com.getui.gs.ias.util.Logger;

public class Config {

    public static String appId;

    public static String gtAppId;

    public static String appKey = "";

    public static String appSecret;

    public static String appToken;

    public static String encryptionKey;

    public static String clientId;

    public static int versionCode;

    public static String versionName;

    public static String sdkId;

    public static String pushId;

    public static String installChannel;

    public static String extraInfo = "";

    public static String deviceId;

    public static String containerResId;

    public static String containerClassName;

    public static Context appContext;

    public static boolean enableLog = true;

    public static boolean enableUpload = true;

    public static boolean enableSmartReporting = true;

    public static int uploadPeriodMinutes = 60;

    public static int uploadStrategyType = 5;

    public static int maxBatchReportCount = 32;

    public static long sessionTimeoutMillis;

    /**
     * Millisecond defaults: 3600000 is one hour, and further down 10800000 is three hours and
     * 604800000 is seven days.
     */
    public static long uploadIntervalMillis = 3600000;

    public static long cacheExpiryMillis = 10800000;

    public static int maxEventCacheCount = 10;

    public static int maxPayloadBytes = 5120;

    public static String configJson;

    public static int maxRetryAttempts = 10;

    public static long retryDelayMillis = 1000;

    public static long dataRetentionMillis = 604800000;

    public static long sessionDurationMillis;

    public static long lastRequestTime;

    public static long sessionStartTime;

    public static long sessionEndTime;

    /**
     * Five minutes in milliseconds, written as a product so the unit stays visible.
     */
    public static long sessionIdleMillis = 5 * 60 * 1000;
    private static HttpClient secondaryClient;

    private static HttpClient primaryClient;

    public static int maxPageCacheCount = 100;

    public static int maxPageUploadCount = 100;

    public static boolean smartReportingFlag;

    public static String carrier;

    public static String region;

    public static int retryCount = 10;
    public static Long pageExitTime;
    public static String imsi;
    public static Long pageEnterTime;
    public static String configVersion;
    public static String bundleSignature;
    public static String deviceModel;
    public static String uploadToken;
    public static long firstLaunchTime;
    public static long installTime;
    /**
     * Each URL is built once by String.format when the class initializes; the fields are not
     * final, so they can be replaced at runtime.
     */
    public static String configUrl = String.format("http://%s/api.php?format=json&t=1", "config.stats.example");
    public static String encryptionKeyUrl = String.format("https://%s/encryption/key/fetch", "stats.example");
    public static String pageEventUploadUrl = String.format("http://%s/geshu/smartStatistics/upe", "stats.example");
    public static String phoneInfoUrl = String.format("http://%s/geshu/smartStatistics/sendPhoneInfo", "stats.example");
    public static String tokenUrl = String.format("http://%s/geshu/smartStatistics/getToken", "stats.example");
    public static String pictureUploadUrl = String.format("http://%s/geshu/smartStatistics/uploadPicture", "stats.example");
    public static String ubiUrl = String.format("http://%s/geshu/sdkStatistics/ubi", "stats.example");
    public static String bdUrl = String.format("http://%s/geshu/sdkStatistics/bd", "stats.example");

    public Config() {
    }

    /**
     * Builds the client on the first call from appId, installChannel, sdkId and device info read
     * through appContext, then returns that same instance; fields changed after the first call are
     * not reflected in it.
     */
    public static HttpClient getUploadClient() {
        if(primaryClient == null){
            primaryClient = new HttpClientBuilder()
                    .setAppId(appId)
                    .setInstallTime(DeviceInfo.getInstallTime(appContext))
                    .setDeviceId(DeviceInfo.getDeviceId(appContext))
                    .setChannel(installChannel)
                    .setSdkId(sdkId)
                    .setSdkVersion("GS-IAS-2.2.2.0")
                    .build();
        }
        return primaryClient;
    }

    /**
     * On the first call, reads six strings from preferences under keys "a" to "f", each defaulting
     * to empty, and builds a client from them. The install-time string goes through
     * Long.parseLong, so if it is missing or not numeric a NumberFormatException escapes and
     * secondaryClient stays null, and the next call tries again.
     */
    public static HttpClient getFallbackClient() {
        if(secondaryClient == null){
            String appId = PreferenceStore.getString(appContext,"a","");
            String sdkId = PreferenceStore.getString(appContext,"b","");
            String ver = PreferenceStore.getString(appContext,"c","");
            String installTime = PreferenceStore.getString(appContext,"d","");
            String deviceId = PreferenceStore.getString(appContext,"e","");
            String channel = PreferenceStore.getString(appContext,"f","");
            secondaryClient = new HttpClientBuilder()
                    .setAppId(appId)
                    .setInstallTime(Long.parseLong(installTime))
                    .setDeviceId(deviceId)
                    .setChannel(channel)
                    .setSdkId(sdkId)
                    .setSdkVersion(ver)
                    .build();
        }
        return secondaryClient;
    }

    public static void loadGsConfig() {
        try {
            installChannel = GsConfig.getInstallChannel();
            // The GT_INSTALL_CHANNEL manifest meta-data is used only when GsConfig gives no
            // channel; if the app has no meta-data the channel stays empty or null.
            if(TextUtils.isEmpty(installChannel)){
                ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                if(null != appInfo && null != appInfo.metaData){
                    installChannel = appInfo.metaData.getString("GT_INSTALL_CHANNEL");
                }
            }
            // A zero from GsConfig means unset, so each of these four takes its default instead;
            // for example a session timeout of 0 becomes 30000 ms and a batch count of 0 becomes
            // 32.
            sessionTimeoutMillis = (GsConfig.getSessionTimoutMillis() == 0 ? 30000 : GsConfig.getSessionTimoutMillis());
            uploadPeriodMinutes = (GsConfig.getUploadPeriodMinutes() == 0 ? 60 : GsConfig.getUploadPeriodMinutes());
            uploadStrategyType = (GsConfig.getUploadStrategyType() == 0 ? 5 : GsConfig.getUploadStrategyType());
            maxBatchReportCount = (GsConfig.getMaxBatchReportCount() == 0 ? 32 : GsConfig.getMaxBatchReportCount());
            // Both branches yield GsConfig's value: false gives false and true gives true.
            enableSmartReporting = !GsConfig.getEnableSmartReporting() ? GsConfig.getEnableSmartReporting() : true;
            PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            Config.versionCode = pInfo.versionCode;
            Config.versionName = pInfo.versionName;
        }catch (Exception e){
            // Any exception, such as a missing package, is logged and ends the method, so the
            // fields after the failing step keep their previous values.
            Logger.error(e);
        }

    }
}
