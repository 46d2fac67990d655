/*
 * Holds the device report in three groups: media, device and network. Each group is a nested class
 * with setters only. The caller fills each group and attaches it to the outer object with the
 * matching setter. No field has a default of its own, so an unset group or string stays null and
 * an unset int stays 0.
 */
package com.daldavel.library.bean;

/**
 * The device report sent with the splash request.
 */
public class BeanResult {
    /**
     * Each group stays null until its setter is called.
     */
    private MediaInfoBean mediaInfo;
    private DeviceInfoBean deviceInfo;
    private NetworkInfoBean networkInfo;

    public void setMediaInfo(MediaInfoBean mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setDeviceInfo(DeviceInfoBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setNetworkInfo(NetworkInfoBean networkInfo) {
        this.networkInfo = networkInfo;
    }

    /**
     * Describes the app making the request: user, package, version, SDK and channel codes, all
     * kept as strings.
     */
    public static class MediaInfoBean {
        private String userId;
        private String packageName;
        private String versionCode;
        private String sdkCode;
        private String channelCode;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public void setSdkCode(String sdkCode) {
            this.sdkCode = sdkCode;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }
    }

    /**
     * Device identifiers and properties, kept as strings except os and device_type.
     */
    public static class DeviceInfoBean {
        private String android_id;
        private String vendor;
        private String imei;
        private String imsi;
        private String mac;
        private String model;
        private String screen_size;
        private String os_version;
        /**
         * os and device_type are int codes supplied by the caller. Nothing here checks them, and
         * they read 0 until set.
         */
        private int os;
        private int device_type;

        public void setAndroid_id(String android_id) {
            this.android_id = android_id;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setScreen_size(String screen_size) {
            this.screen_size = screen_size;
        }

        public void setOs_version(String os_version) {
            this.os_version = os_version;
        }

        public void setOs(int os) {
            this.os = os;
        }

        public void setDevice_type(int device_type) {
            this.device_type = device_type;
        }
    }

    /**
     * The device's ip as a string and connetion_type as an int code, which is 0 until set.
     */
    public static class NetworkInfoBean {
        private String ip;
        private int connetion_type;

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setConnetion_type(int connetion_type) {
            this.connetion_type = connetion_type;
        }
    }
}
