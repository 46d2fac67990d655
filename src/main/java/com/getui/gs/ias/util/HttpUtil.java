/*
 * Sends one POST with a byte body and optional headers and returns the whole answer body, or null
 * on any failure. Each call opens and disconnects its own connection, and the 20-second connect
 * and read limits bound how long a caller waits.
 */
package com.getui.gs.ias.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One POST over HttpURLConnection.
 */
public class HttpUtil {

    /**
     * Posts body with the given headers (may be null) and returns the answer's body, or null when
     * the request fails or the status is not 200.
     */
    public static byte[] post(String url, byte[] body, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            // A null body makes write throw, which is caught below and gives null.
            out.write(body);
            out.close();
            // Any status but 200 gives null, including other 2xx codes such as 204.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.info("http " + conn.getResponseCode() + " from " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at end of stream; a 10000-byte body
            // takes three reads.
            while ((n = in.read(buffer)) != -1) {
                result.write(buffer, 0, n);
            }
            in.close();
            return result.toByteArray();
        } catch (Throwable t) {
            Logger.error(t);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
