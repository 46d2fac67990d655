// Stand-in for the maker's network-state utility: whether any network, or Wi-Fi, is connected.
package com.dotools.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class e {

    /** A network is connected. */
    public static boolean a(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    /** The connected network is Wi-Fi. */
    public static boolean b(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
