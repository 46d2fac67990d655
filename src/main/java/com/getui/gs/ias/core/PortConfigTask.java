/*
 * Splits the networkMonitor list into a host-to-port map that keeps entry order, and passes it to
 * IasCore.reportNetworkMonitor. The call is skipped when no entry parses.
 */
package com.getui.gs.ias.core;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks the hosts that the config value "networkMonitor" names ("host:port,host:port") through
 * reportNetworkMonitor.
 */
class PortConfigTask implements Runnable {

    private final IasCore core;

    PortConfigTask(IasCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        Map<String, Integer> hosts = new LinkedHashMap<String, Integer>();
        for (String pair : core.getConfigValue("networkMonitor").split(",")) {
            // The split is at the last colon, so the port is what follows it.
            int colon = pair.lastIndexOf(':');
            // An entry is kept only when text precedes the colon and a non-empty run of digits
            // follows it. For example, "a.com:80" is kept, while "a.com:", ":80" and "a.com:x" are
            // dropped.
            if (colon > 0 && TextUtils.isDigitsOnly(pair.substring(colon + 1)) && colon + 1 < pair.length()) {
                // The host is trimmed, so spaces after commas do no harm. A host that appears
                // twice keeps its first position but takes the later port.
                hosts.put(pair.substring(0, colon).trim(), Integer.valueOf(pair.substring(colon + 1)));
            }
        }
        if (!hosts.isEmpty()) {
            core.reportNetworkMonitor(hosts);
        }
    }
}
