/*
 * Tests the splash report module with Robolectric and a MockWebServer. JsonData.getResult builds
 * the report JSON, HttpSender.Sender.send posts it, and Prefs stores the splash index and
 * first-time flag. send waits, idling the main looper, until one callback fires or ten seconds
 * pass. response and failure are fields, so each send must start with both null.
 */
package com.daldavel.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.daldavel.library.bean.BeanResponse;
import com.daldavel.library.bean.JsonData;
import com.daldavel.library.core.HttpSender;
import com.daldavel.library.core.Prefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SplashReportTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private BeanResponse response;
    private String failure;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void send(String json) throws Exception {
        // The URL ends with an empty time parameter; the POST test expects digits to follow it in
        // the request path.
        HttpSender.Sender.send(json, server.url("/splash?time=").toString(), context, new HttpSender.Callback() {
            @Override
            public void onResponse(BeanResponse resp) {
                response = resp;
            }

            @Override
            public void onFailure(String msg) {
                failure = msg;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // Stops on the first callback or after 10000 ms; on timeout both fields stay null and the
        // asserts fail.
        while (response == null && failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void reportDescribesAppDeviceAndNetwork() {
        JsonObject json = JsonParser.parseString(JsonData.Companion.getResult("10.0.0.2", context)).getAsJsonObject();

        JsonObject media = json.getAsJsonObject("mediaInfo");
        assertEquals("com.vallelia.fkfvg", media.get("packageName").getAsString());
        assertEquals("official", media.get("channelCode").getAsString());
        assertEquals("1", media.get("sdkCode").getAsString());
        JsonObject device = json.getAsJsonObject("deviceInfo");
        assertEquals(1, device.get("os").getAsInt());
        // screen_size must be two numbers joined by x, e.g. 480x800.
        assertTrue(device.get("screen_size").getAsString().matches("\\d+x\\d+"));
        assertEquals("10.0.0.2", json.getAsJsonObject("networkInfo").get("ip").getAsString());
    }

    @Test
    public void sendPostsEncodedReportAndParsesAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        send("{\"a\":1}");

        assertNotNull(response);
        assertNull(failure);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getPath().matches("/splash\\?time=\\d+"));
        // The body is JSON whose pm field is the report Base64-encoded, then URL-encoded. Decoding
        // in reverse order must give back the sent text.
        String pm = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject().get("pm").getAsString();
        assertEquals("{\"a\":1}", new String(Base64.decode(URLDecoder.decode(pm, "UTF-8"), Base64.DEFAULT)));
    }

    @Test
    public void httpErrorAndNonJsonAnswerFail() throws Exception {
        // An HTTP 500 must reach onFailure with code=500 in the message.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        send("{}");
        assertNull(response);
        assertTrue(failure, failure.contains("code=500"));

        // Cleared so the second send's wait loop does not end at once on the first failure.
        failure = null;
        // A 200 answer that is not JSON must also fail, with a message starting SuccessException.
        server.enqueue(new MockResponse().setBody("not json"));
        send("{}");
        assertNull(response);
        assertTrue(failure, failure.startsWith("SuccessException"));
    }

    @Test
    public void prefsKeepSplashIndexAndFirstTimeFlag() {
        // A fresh test application has no stored preferences, so the defaults are index 0 and
        // first time true.
        assertEquals(0, Prefs.INSTANCE.getIndex(context));
        assertTrue(Prefs.INSTANCE.isFirstTime(context));
        Prefs.INSTANCE.setIndex(context, 3);
        Prefs.INSTANCE.setFirstTime(context, false);
        assertEquals(3, Prefs.INSTANCE.getIndex(context));
        assertFalse(Prefs.INSTANCE.isFirstTime(context));
    }
}
