package com.dt.h5toolbox.utils

import java.net.Inet4Address
import java.net.NetworkInterface

object Utils {
    /**
     * The first IPv4 address of this device that is not the loopback, or "" when there is none.
     */
    fun getIpAddress(): String {
        try {
            // getNetworkInterfaces can return null when there are no interfaces; that counts as
            // none.
            val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
            for (ni in interfaces) {
                for (address in ni.inetAddresses) {
                    if (!address.isLoopbackAddress && address is Inet4Address) {
                        return address.hostAddress ?: ""
                    }
                }
            }
        } catch (e: Exception) {
            // A failure while listing interfaces gives "" as well.
            e.printStackTrace()
        }
        return ""
    }
}
