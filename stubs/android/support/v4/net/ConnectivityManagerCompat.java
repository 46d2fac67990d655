// Stand-in for support-v4's ConnectivityManagerCompat (not in the served support-v4 r7): the
// network a connectivity broadcast is about, and whether the active network is metered.
package android.support.v4.net;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityManagerCompat {

    /** The current state of the network the broadcast names, or null when it names none. */
    public static NetworkInfo getNetworkInfoFromBroadcast(ConnectivityManager cm, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        return info == null ? null : cm.getNetworkInfo(info.getType());
    }

    public static boolean isActiveNetworkMetered(ConnectivityManager cm) {
        // Unlike support-v4, there is no fallback below API 16.
        return cm.isActiveNetworkMetered();
    }
}
