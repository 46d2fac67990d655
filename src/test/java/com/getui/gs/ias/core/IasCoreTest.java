/*
 * Robolectric tests drive the analytics core through GsAnalytics and IasCore, with a MockWebServer
 * answering the upload, config and page URLs. The core, event cache, page reporter, page table and
 * Config are shared static state. So setUp first lets queued work finish, cancels any periodic
 * upload, empties every store, resets the upload flags and points the Config URLs at this test's
 * server; tearDown puts back the limits that tests lower. Work is posted to TaskQueue and
 * TaskScheduler, so a test triggers it, calls drain, and only then asserts on the cache, tables,
 * preferences or recorded requests.
 */
package com.getui.gs.ias.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.getui.gs.ias.entities.Event;
import com.getui.gs.ias.entities.InterfaceMonitor;
import com.getui.gs.ias.storage.db.model.PageEvent;
import com.getui.gs.ias.storage.db.model.PageEventBuilder;
import com.getui.gs.ias.storage.page.CacheStore;
import com.getui.gs.ias.storage.page.ForegroundReporter;
import com.getui.gs.ias.storage.page.PageEventTable;
import com.getui.gs.ias.storage.prefs.PreferenceStore;
import com.getui.gs.ias.thread.TaskQueue;
import com.getui.gs.ias.thread.TaskScheduler;
import com.getui.gs.ias.util.CryptoUtil;
import com.vallelia.geshulibrary.GsAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class IasCoreTest {
    /**
     * Body the tests treat as acceptance: both the outer code and result.code are 0. Bodies with
     * code 1, or with result.code 3 for page uploads, are refused, and the tests then expect the
     * data to stay stored.
     */
    private static final String OK = "{\"code\":0,\"result\":{\"code\":0}}";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * These are getInstance singletons, so the fields reach the same objects in every test; setUp
     * clears what they hold.
     */
    private final IasCore core = IasCore.getInstance();
    private final CacheStore cache = CacheStore.getInstance();
    private final ForegroundReporter pages = ForegroundReporter.getInstance();
    /**
     * A new server per test instance; the url calls in setUp start it and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();

    /**
     * Runs once before this class's tests, so every test here posts to a queue that no earlier
     * class can have left waiting.
     */
    @BeforeClass
    public static void newCallQueue() throws Exception {
        // A test of another class may end while the app's start runs on the call queue; Robolectric
        // then drops the preference write that the queue waits on, and it waits for good.
        java.lang.reflect.Field queue = TaskQueue.class.getDeclaredField("instance");
        queue.setAccessible(true);
        queue.set(null, new TaskQueue());
    }

    @Before
    public void setUp() throws Exception {
        drain(); // the app's start has posted IasCore.init; let it and its tasks finish
        stopPeriodicUpload(); // one an earlier test or class started must not reach this server
        // dispatchUpload in stopPeriodicUpload can post work of its own; draining again keeps that
        // work from landing after the stores below are emptied.
        drain();
        // Collects the id of every pending event so one deleteEvents call removes them all; each
        // test then starts from an empty cache, which types() relies on to print only that test's
        // events.
        List<Integer> ids = new ArrayList<Integer>();
        for (Event e : cache.queryPendingEvents()) {
            ids.add(e.getId());
        }
        cache.deleteEvents(ids);
        // Long.MAX_VALUE is the latest possible cut-off, so no stored page stay counts as too new
        // to delete.
        pages.deleteExpired(Long.MAX_VALUE);
        // Empties the table that cached events are moved into before an upload, so the row counts
        // in the tests start at zero.
        PageEventTable.getInstance().deleteEvents(PageEventTable.getInstance().queryAllEvents());
        // An unfinished pass from an earlier test could leave the flag set or ids reserved, which
        // would block or skip the uploads asserted here.
        core.uploading = false;
        core.pendingIds.clear();
        // Every upload URL points at this test's server, so requests can be counted and answered
        // per test.
        Config.ubiUrl = server.url("/ubi").toString();
        Config.configUrl = server.url("/config").toString();
        Config.pageEventUploadUrl = server.url("/upe").toString();
    }

    @After
    public void tearDown() throws Exception {
        stopPeriodicUpload();
        // Puts back the limits that single tests lower (batch count, cache count, payload bytes)
        // to the values the other tests assume.
        Config.maxBatchReportCount = 32;
        Config.maxEventCacheCount = 10;
        Config.maxPayloadBytes = 5120;
        server.shutdown();
    }

    /**
     * With smart reporting off and strategy 0, dispatchUpload takes the branch that cancels the
     * periodic upload; the two settings are then restored to on and strategy 5, the state each
     * test starts from.
     */
    private void stopPeriodicUpload() {
        Config.enableSmartReporting = false;
        Config.uploadStrategyType = 0;
        core.dispatchUpload(); // cancels a periodic upload
        Config.enableSmartReporting = true;
        Config.uploadStrategyType = 5;
    }

    /**
     * Posts a latch countdown to the call queue (true) or the timer pool (false) and waits for it,
     * so work posted before it has had its turn; the 30 second limit turns a stuck executor into a
     * failed assertion rather than a hung run.
     */
    private static void await(boolean queue) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        if (queue) {
            TaskQueue.getInstance().post(done::countDown);
        } else {
            TaskScheduler.getInstance().post(done::countDown);
        }
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** Waits for the call queue, then twice for the timer pool (a task there may post another). */
    private static void drain() throws Exception {
        await(true);
        await(false);
        await(false);
    }

    /**
     * Stores an event straight into the cache, bypassing GsAnalytics, so tests can seed any type
     * with raw data.
     */
    private void save(int type, String data) {
        Event e = new Event();
        e.setType(type);
        e.setData(data);
        cache.saveEvent(e);
    }

    /**
     * Summarises pending events: types below 5 show their event id after ':', others show their
     * data after '='. For example, a type 1 click and a type 5 event with data m1 give "1:click
     * 5=m1"; an empty cache gives "".
     */
    private String types() {
        StringBuilder sb = new StringBuilder();
        for (Event e : cache.queryPendingEvents()) {
            sb.append(e.getType()).append(e.getType() < 5 ? ":" + e.getEventId() : "=" + e.getData()).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * null removes the active network so the code sees the device offline; any other value
     * installs a connected network of that ConnectivityManager type.
     */
    private void setNetwork(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Adds a one second stay ending at exit: addPage(5000) enters at 4000 and leaves at 5000, and
     * the page tests select stays by that exit time.
     */
    private void addPage(long exit) {
        pages.addPageEvent(new PageEventBuilder().setEnterTime(exit - 1000).setExitTime(exit).setShortStay("1").build());
    }

    @Test
    public void initStoresCommonParamsOnFirstLaunchAndFlushesPagesWhenTheyChange() throws Exception {
        // The launch of the test application has already run init, which stored the common
        // parameters under these keys along with a positive install time.
        assertEquals("YOUR_GS_APPID", PreferenceStore.getString(app, "a", null));
        assertEquals("GS-IAS-2.2.2.0", PreferenceStore.getString(app, "c", null));
        assertEquals("1", PreferenceStore.getString(app, "d", null));
        assertTrue(PreferenceStore.getLong(app, "it") > 0);

        // Pretends the previous launch used another app id; the next init must send the stored
        // page stays under that old id before storing the current one.
        PreferenceStore.putString(app, "a", "oldApp");
        java.lang.reflect.Field oldIdentity = Config.class.getDeclaredField("secondaryClient");
        oldIdentity.setAccessible(true);
        oldIdentity.set(null, null); // an earlier test's start may have cached it
        PreferenceStore.putLong(app, "lr", System.currentTimeMillis()); // no config fetch now
        addPage(5000);
        // The page flush is refused; the assertions below show that the stays are removed anyway.
        server.enqueue(new MockResponse().setBody("{\"code\":1}"));
        GsAnalytics.getInstance().init(app);
        drain();

        // Body of the first request after init, waited for up to 5 seconds; it carries the old app
        // id and the one stay added above.
        JSONObject sent = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("oldApp", sent.getString("appId"));
        assertEquals(5000, sent.getJSONArray("pages").getJSONObject(0).getLong("exitTime"));
        assertEquals(0, pages.countEvents(Long.MAX_VALUE)); // flushed even though not taken
        assertEquals("YOUR_GS_APPID", PreferenceStore.getString(app, "a", null));
    }

    @Test
    public void customEventsAreCachedAndBeginEndPairsJoin() throws Exception {
        GsAnalytics gs = GsAnalytics.getInstance();
        gs.onEvent("click");
        // An end without a matching begin is dropped, so only two events are cached.
        gs.onEndEvent("neverBegun");
        // A begin and an end with the same name become one type 2 event that holds both times.
        gs.onBeginEvent("page");
        gs.onEndEvent("page");
        drain();

        assertEquals("1:click 2:page", types());
        Event pair = cache.queryEventsByType(2).get(0);
        assertTrue(pair.getBeginTime() > 0 && pair.getEndTime() >= pair.getBeginTime());
    }

    @Test
    public void eventsCachedBeforeAStartGoThroughPageTableToServerInBoundedChunksWithoutType8() throws Exception {
        // A one-element array lets the dispatcher read an answer that the test changes later;
        // every /ubi body is recorded in order.
        final String[] answer = {"{\"code\":1}"};
        final List<String> sent = new ArrayList<String>();
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/ubi")) {
                    sent.add(request.getBody().readUtf8());
                }
                return new MockResponse().setBody(answer[0]);
            }
        });
        // With at most two events and 8 bytes per chunk, a, b and c become the chunks a,b and c.
        // The type 7 events stay apart because the first one alone passes 8 bytes, and the type 8
        // event does not go into the table, which gives the 4 rows asserted below.
        Config.maxEventCacheCount = 2;
        Config.maxPayloadBytes = 8;
        save(5, "a");
        save(5, "b");
        save(5, "c");
        save(7, "longer-than-8");
        save(7, "x");
        save(8, "interval");
        PreferenceStore.putLong(app, "lr", System.currentTimeMillis()); // no config fetch now
        PreferenceStore.putLong(app, "as", 0); // no application interval now
        // Binds a free port and closes it again, so the URL built from it points at a port that
        // refuses connections.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Config.ubiUrl = "http://localhost:" + closed.getLocalPort() + "/ubi";
        // No active network, so the init below does not upload and only moves the events.
        setNetwork(null);

        GsAnalytics.getInstance().init(app); // offline: moved to table t, kept there
        drain();
        // The cache is emptied, type 8 included, while the table holds the 4 chunks.
        assertEquals(0, cache.countPendingEvents());
        assertEquals(4, PageEventTable.getInstance().queryAllEvents().size());

        // Back online on a mobile network, with the mock server answering code 1.
        Config.ubiUrl = server.url("/ubi").toString();
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        GsAnalytics.getInstance().init(app); // refused: kept
        drain();
        // One request carries all four table rows; if the count differs, the message lists what
        // was sent.
        assertEquals(sent.toString(), 1, sent.size());
        JSONArray data = new JSONObject(sent.get(0)).getJSONArray("data");
        StringBuilder items = new StringBuilder();
        // Rebuilds each item as type=decoded data, so the chunk layout can be compared as one
        // string.
        for (int i = 0; i < data.length(); i++) {
            items.append(data.getJSONObject(i).getInt("type")).append('=')
                    .append(new String(Base64.decode(data.getJSONObject(i).getString("data"), Base64.DEFAULT))).append(' ');
        }
        assertEquals("5=a,b 5=c 7=longer-than-8 7=x", items.toString().trim());
        // Refused, so the rows stay in the table for the next attempt.
        assertEquals(4, PageEventTable.getInstance().queryAllEvents().size());

        // Now accepted: the next init sends the rows again and deletes them from the table.
        answer[0] = OK;
        GsAnalytics.getInstance().init(app);
        drain();
        assertEquals(2, sent.size());
        assertEquals(0, PageEventTable.getInstance().queryAllEvents().size());
    }

    @Test
    public void uploadBiDataSendsBase64BatchAndDeletesOnlyWhatServerTook() throws Exception {
        // A type 5 and a type 7 event go out in that order as one batch, so item 1 is the type 7
        // one, with its data Base64 encoded.
        save(5, "m1");
        save(7, "k=v");
        server.enqueue(new MockResponse().setBody("{\"code\":1}"));
        core.uploadBiData();
        drain();
        JSONArray data = new JSONObject(server.takeRequest().getBody().readUtf8()).getJSONArray("data");
        assertEquals(7, data.getJSONObject(1).getInt("type"));
        assertEquals("k=v", new String(Base64.decode(data.getJSONObject(1).getString("data"), Base64.DEFAULT)));
        assertEquals("5=m1 7=k=v", types()); // refused: kept, and the next pass may run

        // Accepted, so both events are deleted after one more request.
        server.enqueue(new MockResponse().setBody(OK));
        core.uploadBiData();
        drain();
        assertEquals(2, server.getRequestCount());
        assertEquals("", types());

        // Offline, uploadBiData sends nothing, so the request count stays at 2 and the new event
        // stays cached.
        setNetwork(null);
        save(5, "offline");
        core.uploadBiData();
        drain();
        assertEquals(2, server.getRequestCount());
        assertEquals("5=offline", types());
    }

    @Test
    public void dispatchUploadFollowsStrategy() throws Exception {
        // Off for the whole table; stopPeriodicUpload in tearDown sets it back on.
        Config.enableSmartReporting = false;
        // Every request is accepted, so each upload empties the cache and a step counts only the
        // events added since the last send.
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(OK);
            }
        });
        // Expected counts are running totals. Strategy 1 sends at once on mobile. Strategy 2 holds
        // its event on mobile and sends when Wi-Fi comes. Strategy 3 holds one event and sends
        // when a second one reaches the maxBatchReportCount of 2. Strategy 5 sends its single
        // event, making 4 requests.
        int[][] steps = { // strategy, events to add, Wi-Fi, requests expected after
                {1, 1, 0, 1}, {2, 1, 0, 1}, {2, 0, 1, 2}, {3, 1, 0, 2}, {3, 1, 0, 3}, {5, 1, 0, 4}};
        Config.maxBatchReportCount = 2;
        for (int[] s : steps) {
            Config.uploadStrategyType = s[0];
            for (int i = 0; i < s[1]; i++) {
                save(5, "e");
            }
            setNetwork(s[2] == 1 ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
            core.dispatchUpload();
            drain();
            assertEquals("strategy " + s[0], s[3], server.getRequestCount());
        }
    }

    @Test
    public void customPropertiesInterfaceAndNetworkMonitorsAreCached() throws Exception {
        // A LinkedHashMap keeps insertion order, which the joined data relies on; the pairs with
        // an empty key or an empty value are left out, giving vip=1,lang=zh.
        Map<String, String> props = new LinkedHashMap<String, String>();
        props.put("vip", "1");
        props.put("", "noKey");
        props.put("noValue", "");
        props.put("lang", "zh");
        core.reportCustomProperties(props);
        // An empty map adds no event, which is why three events are expected.
        core.reportCustomProperties(new HashMap<String, String>());

        core.reportInterfaceMonitor(new InterfaceMonitor("login", 12, 3, 4, 1, "200", 0));
        // The same shape with a last value of 1 adds no event.
        core.reportInterfaceMonitor(new InterfaceMonitor("dropped", 1, 1, 1, 1, "200", 1));

        // One port that accepts connections and one just closed, so the monitor probes a reachable
        // host and a refusing one.
        ServerSocket open = new ServerSocket(0);
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Map<String, Integer> hosts = new LinkedHashMap<String, Integer>();
        hosts.put("127.0.0.1", open.getLocalPort());
        hosts.put("localhost", closed.getLocalPort());
        core.reportNetworkMonitor(hosts);
        // Closed only after the call; the test expects the events to be cached before the call
        // returns, with no drain.
        open.close();

        List<Event> events = cache.queryPendingEvents();
        assertEquals(3, events.size());
        assertEquals("vip=1,lang=zh", events.get(0).getData());
        assertEquals("login#12#3#4#1#200#0", events.get(1).getData());
        // The reachable entry carries a number, then 0 and the resolved address; the refused one
        // carries 0, -1 and null.
        String[] pings = events.get(2).getData().split(",");
        assertTrue(pings[0], pings[0].matches("127\\.0\\.0\\.1#" + open.getLocalPort() + "#\\d+#0#127\\.0\\.0\\.1"));
        assertEquals("localhost#" + closed.getLocalPort() + "#0#-1#null", pings[1]);
    }

    @Test
    public void fetchConfigKeepsTokenAndConfigAndPageUploadDeletesOnCodeZero() throws Exception {
        // The config response is encrypted with CryptoUtil and Base64 encoded; the request is read
        // back by decrypting its raw body.
        String answer = "{\"status\":\"ok\",\"token\":\"tk1\",\"config\":{\"k\":\"v\"}}";
        server.enqueue(new MockResponse().setBody(Base64.encodeToString(CryptoUtil.encrypt(answer.getBytes()), Base64.DEFAULT)));
        // Runs on the test thread, so the token and config are checked right after without a
        // drain.
        StatsUploader.getInstance().fetchConfig();
        JSONObject asked = new JSONObject(new String(CryptoUtil.decrypt(server.takeRequest().getBody().readByteArray())));
        assertEquals("YOUR_GS_APPID", asked.getString("appId"));
        assertEquals("tk1", Config.uploadToken);
        assertEquals("v", core.getConfigValue("k"));

        // Two stays ending at 1000 and 2000; a cut-off of 1500 selects only the first.
        addPage(1000);
        addPage(2000);
        // An outer code of 0 with a result code of 3 counts as refused.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"result\":{\"code\":3}}"));
        StatsUploader.getInstance().uploadPageEvents(1500, Config.getUploadClient());
        assertEquals(2, pages.countEvents(Long.MAX_VALUE)); // refused: kept, no retry loop
        JSONArray sent = new JSONObject(server.takeRequest().getBody().readUtf8()).getJSONArray("pages");
        assertEquals(1, sent.length());
        assertEquals(1000, sent.getJSONObject(0).getLong("exitTime"));
        // Accepted this time: the stay ending at 1000 is deleted and the one at 2000 remains.
        server.enqueue(new MockResponse().setBody(OK));
        StatsUploader.getInstance().uploadPageEvents(1500, Config.getUploadClient());
        assertEquals(1, pages.countEvents(Long.MAX_VALUE));
    }

    @Test
    public void resumedThenPausedActivityGivesPageEvent() throws Exception {
        Config.sessionTimeoutMillis = 0;
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause(); // ends a stay an earlier test's activity left open in the shared SDK
        drain();
        // Drops the stay recorded by that first pause, so the one counted below comes only from
        // this resume and pause.
        pages.deleteExpired(Long.MAX_VALUE);
        controller.resume();
        // Resume records the activity as the current one.
        assertSame(controller.get(), core.getCurrentActivity());
        controller.pause();
        drain();

        List<PageEvent> stays = pages.queryEvents(Long.MAX_VALUE, 10);
        assertEquals(1, stays.size());
        assertTrue(stays.get(0).getExitTime() >= stays.get(0).getEnterTime());
        assertNull(Config.pageEnterTime);
    }

    @Test
    public void configValuesComeFromConfigJson() {
        // A key mapped to an empty string and a missing key both read as ""; getConfigValueOr
        // gives the default for an empty value, an empty key or JSON that does not parse.
        Config.configJson = "{\"k\":\"v\",\"empty\":\"\"}";
        assertEquals("v", core.getConfigValue("k"));
        assertEquals("", core.getConfigValue("empty"));
        assertEquals("", core.getConfigValue("missing"));
        assertEquals("d", core.getConfigValueOr("empty", "d"));
        assertEquals("d", core.getConfigValueOr("", "d"));
        assertEquals("v", core.getConfigValueOr("k", "d"));
        Config.configJson = "not json";
        assertEquals("d", core.getConfigValueOr("k", "d"));
        // Cleared so no later test reads this JSON.
        Config.configJson = null;
    }

    @Test
    public void applicationIntervalIsSentAsType8OrCachedWhenRefused() throws Exception {
        // An application interval that began a minute ago and lasted 5 seconds, stored under the
        // keys that saveApplicationEvent reads.
        long begin = System.currentTimeMillis() - 60000;
        PreferenceStore.putLong(app, "as", begin);
        PreferenceStore.putLong(app, "ae", begin + 5000);
        // Refused, so the type 8 event is expected to be cached with the same data it sent.
        server.enqueue(new MockResponse().setBody("{\"code\":1}"));
        core.saveApplicationEvent();
        drain();

        JSONObject item = new JSONObject(server.takeRequest().getBody().readUtf8()).getJSONArray("data").getJSONObject(0);
        assertEquals(8, item.getInt("type"));
        String data = new String(Base64.decode(item.getString("data"), Base64.DEFAULT));
        // The data ends with |begin|end; with begin = t, the suffix is |t|t+5000.
        assertTrue(data, data.endsWith("|" + begin + "|" + (begin + 5000)));
        assertEquals("8=" + data, types());
    }
}
