/*
 * Builds a JSON request body describing the host app, the device and its network. getResult fills
 * the media, device and network beans of BeanResult from Context, Build, Settings and the utility
 * helpers, attaches all three to one BeanResult, then serializes it with Gson. Any exception along
 * the way is logged and turns into a null result rather than propagating.
 */
package com.daldavel.library.bean

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import com.dotools.utils.AppUtils
import com.dotools.utils.DeviceUtils
import com.dotools.utils.NetworkUtils
import com.google.gson.Gson
import com.daldavel.library.R
import com.daldavel.library.core.AppConfig

class JsonData {
    companion object{
        /**
         * Returns the Gson JSON of the assembled BeanResult, or null if any step throws. A null ip
         * is sent as an empty string.
         */
        fun getResult(ip: String?, context: Context): String? {
            var resultjson: String? = null
            try {
                val gson = Gson()
                val result = BeanResult()

                val mediaInfoBean = BeanResult.MediaInfoBean()

                val deviceInfoBean = BeanResult.DeviceInfoBean()

                val networkInfoBean = BeanResult.NetworkInfoBean()
                mediaInfoBean.setUserId(getDeviceId(context))
                mediaInfoBean.setPackageName(context.packageName)
                mediaInfoBean.setVersionCode(AppUtils.getVersionCode(context).toString() + "")
                mediaInfoBean.setSdkCode(AppConfig.sdkCode)
                mediaInfoBean.setChannelCode(AppUtils.getChannel(context))
                result.setMediaInfo(mediaInfoBean)//add mediainfo


                deviceInfoBean.setAndroid_id(Settings.Secure.getString(context.contentResolver,
                                                                Settings.Secure.ANDROID_ID))
                deviceInfoBean.setVendor(Build.MANUFACTURER)
                deviceInfoBean.setImei(DeviceUtils.getImei(context))
                deviceInfoBean.setImsi(DeviceUtils.getImsi(context))
                deviceInfoBean.setMac(DeviceUtils.getMac(context))
                deviceInfoBean.setModel(DeviceUtils.getModel())
                val screen = DeviceUtils.getScreenSize(context)//size
                // Height comes first: a screen 1080 wide and 2340 tall gives "2340x1080".
                deviceInfoBean.setScreen_size(screen.height().toString() + "x" + screen.width())
                deviceInfoBean.setOs_version(DeviceUtils.getOsVersion().toString() + "")
                // The os field is set to 1 on every call, whatever the device.
                deviceInfoBean.setOs(1)
                deviceInfoBean.setDevice_type(DeviceUtils.getDeviceType(context))
                result.setDeviceInfo(deviceInfoBean)//add deviceinfo


                if (ip != null) {
                    networkInfoBean.setIp(ip)//ip
                } else {
                    networkInfoBean.setIp("")//ip
                }
                networkInfoBean.setConnetion_type(NetworkUtils.getConnectionType(context))
                result.setNetworkInfo(networkInfoBean)//add networkinfo

                resultjson = gson.toJson(result)
                return resultjson

            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(AppConfig.logTag, context.resources.getString(R.string.resulterror).toString())
                // resultjson is only assigned on the line that is returned right after it, so this
                // path always yields null.
                return resultjson
            }

        }

        /**
         * Returns an empty string when the telephony device id is null or when the lookup throws,
         * for example a SecurityException without the phone-state permission.
         */
        private fun getDeviceId(context: Context): String {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                return tm.deviceId ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ""
        }
    }
}
