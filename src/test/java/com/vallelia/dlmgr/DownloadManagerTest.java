/*
 * Robolectric tests that drive the download manager against a MockWebServer. The server returns a
 * real APK built once per class by aapt, a body that is not a package, a throttled 1 MiB body for
 * any path starting with /slow, or a 404. add queues a download into the per-test temp folder and
 * returns its DownloadInfo. waitFor polls that info while idling the main looper. The tests then
 * check persisted records through a fresh DownloadManager, along with broadcasts, notifications,
 * toasts, the list activity and the shadowed connectivity state. tearDown stops downloads before
 * it shuts the server down.
 */
package com.vallelia.dlmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lidroid.xutils.http.HttpHandler.State;
import com.vallelia.dlmgr.activity.DlActivity;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.vallelia.dlmgr.manager.DownloadManager;
import com.vallelia.dlmgr.manager.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import api.download.API_DownloadMgr;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * A class rule lives for all tests, so the APK is built only once; the per-test folder below
     * holds each test's downloads.
     */
    @ClassRule public static TemporaryFolder apkDir = new TemporaryFolder();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Filled by buildApk before any test runs; the dispatcher serves these bytes for /app.apk.
     */
    private static byte[] apk;
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Tests replace the active network through this shadow to simulate being offline, on mobile or
     * on Wi-Fi.
     */
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    private final ShadowConnectivityManager cm = shadowOf(connectivity);
    private DownloadManager dm;

    /** A real APK of package com.example.dl, made by aapt. */
    @BeforeClass
    public static void buildApk() throws Exception {
        // The manifest carries only a package attribute, which is enough for aapt to produce an
        // installable-looking archive with that package name.
        File manifest = apkDir.newFile("AndroidManifest.xml");
        Files.write(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.dl\"/>".getBytes());
        File out = new File(apkDir.getRoot(), "app.apk");
        // Needs aapt on the PATH and the framework-res.apk at that path; if either is missing, the
        // whole class fails in this method.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath()).inheritIO().start();
        // A nonzero exit code from aapt fails the setup here instead of leaving a missing or empty
        // file.
        assertEquals(0, aapt.waitFor());
        apk = Files.readAllBytes(out.toPath());
    }

    @Before
    public void setUp() throws Exception {
        // The response is chosen by request path: the success, broken-package and long-running
        // tests each use their own path.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/app.apk")) {
                    return new MockResponse().setBody(new Buffer().write(apk));
                }
                if (request.getPath().equals("/broken.apk")) {
                    return new MockResponse().setBody("not a package");
                }
                if (request.getPath().startsWith("/slow")) {
                    // 1 << 20 is 1,048,576 bytes, sent in 1024-byte chunks every 50 ms. That makes
                    // 1024 chunks, about 51 seconds, far beyond waitFor's 10-second limit, so a
                    // /slow download stays LOADING for the whole test.
                    return new MockResponse().setBody(new Buffer().write(new byte[1 << 20])).throttleBody(1024, 50, TimeUnit.MILLISECONDS);
                }
                // Any other path, such as /missing, gets a 404, which the tests expect to end in
                // FAILURE.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        dm = DownloadService.getDownloadManager(app);
    }

    @After
    public void tearDown() throws Exception {
        // Stops any downloads still running, such as the throttled ones, while the server is still
        // up.
        dm.stopAllDownloadSilent();
        server.shutdown();
    }

    /**
     * The save path replaces '/' with '_', so "/app.apk" becomes "_app.apk" and "/slow/a" becomes
     * "_slow_a". The record is then looked up by its full server URL.
     */
    private DownloadInfo add(String path, String pkg) {
        String url = server.url(path).toString();
        dm.addNewDownload(url, path, new File(tmp.getRoot(), path.replace('/', '_')).getPath(), pkg, null, true, null,
                API_DownloadMgr.DL_TYPE.OTHER);
        return dm.getDownloadInfo(url);
    }

    /**
     * Polls for up to 10 seconds, putting the last seen state into the failure message. Each round
     * idles the main looper so posted callbacks run, and sleeps 10 ms so the download threads can
     * progress.
     */
    private static void waitFor(DownloadInfo info, State state) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (info.getState() != state) {
            assertTrue("state " + info.getState(), System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts every intent with this action that the app has sent since the test began.
     */
    private long broadcasts(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    /**
     * A finished download must be moved from path + ".tmp" to its final path and stored as SUCCESS
     * with progress and length equal to the APK size. It must also be announced once with a finish
     * broadcast, a notification whose content intent opens the file, a started install activity
     * and a toast.
     */
    @Test
    public void addNewDownloadLoadsSavesRenamesAndOffersInstall() throws Exception {
        DownloadInfo info = add("/app.apk", "com.example.dl");
        waitFor(info, State.SUCCESS);
        // A second idle runs the completion work that was posted to the main looper when the state
        // turned SUCCESS.
        idle();

        String path = new File(tmp.getRoot(), "_app.apk").getPath();
        assertEquals(path, info.getFileSavePath());
        assertTrue(new File(path).exists());
        assertFalse(new File(path + ".tmp").exists());
        // A new manager reads the stored records, so these assertions check persistence rather
        // than the in-memory list.
        DownloadManager reloaded = new DownloadManager(app);
        DownloadInfo stored = reloaded.getDownloadInfo(info.getDownloadUrl());
        assertEquals(State.SUCCESS, stored.getState());
        assertEquals(State.SUCCESS, reloaded.checkDownloadState(path));
        assertEquals(apk.length, stored.getProgress());
        assertEquals(apk.length, stored.getFileLength());
        assertTrue(broadcasts(DownloadManager.DOWNLOAD_NOTIFCATION_RECEVIER) > 0);
        assertEquals(1, broadcasts(DownloadManager.DOWNLOAD_FINISH_NOTIFCATION_RECEVIER));
        // The notification is looked up by the record's id cast to int.
        Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getNotification((int) info.getId());
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Uri.fromFile(new File(path)), install.getData());
        assertEquals(Uri.fromFile(new File(path)), shadowOf(app).getNextStartedActivity().getData());
        assertEquals(app.getString(R.string.dlg_ok_for_install), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineAddsNothingAndTheSameUrlStopsOrResumes() throws Exception {
        // The default active network is kept so it can be restored after the offline step.
        NetworkInfo mobile = connectivity.getActiveNetworkInfo();
        cm.setActiveNetworkInfo(null);
        add("/slow", "com.example.a");
        assertEquals(app.getString(R.string.dlg_netwrok_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, dm.getDownloadInfoListCount());

        cm.setActiveNetworkInfo(mobile);
        DownloadInfo slow = add("/slow", "com.example.a");
        // Adding the same URL while it is LOADING must cancel it, while adding the same failed URL
        // must requeue it as WAITING with a new handler.
        waitFor(slow, State.LOADING);
        add("/slow", "com.example.a");
        assertEquals(State.CANCELLED, slow.getState());

        DownloadInfo missing = add("/missing", "com.example.b");
        waitFor(missing, State.FAILURE);
        Object failed = missing.getHandler();
        add("/missing", "com.example.b");
        assertEquals(State.WAITING, missing.getState());
        assertNotSame(failed, missing.getHandler());
        // Across all the adds in this test, exactly one start broadcast is expected, and only two
        // records exist: /slow and /missing.
        assertEquals(1, broadcasts(DownloadManager.DOWNLOAD_START_NOTIFCATION_RECEVIER));
        assertEquals(2, dm.getDownloadInfoListCount());
    }

    @Test
    public void listPausesResumesDeletesAndKeepsItsChecks() throws Exception {
        DownloadInfo slow = add("/slow", "com.example.a");
        waitFor(slow, State.LOADING);
        // The list screen is opened through the API's own start intent, then built from that
        // intent so it receives the same extras.
        API_DownloadMgr.getInstance().startDLActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        DlActivity activity = Robolectric.buildActivity(DlActivity.class, started).setup().get();
        ListView list = activity.findViewById(R.id.ido_toolbox_dlmgr_list);

        // Idling lets the list lay out its rows so that getChildAt(0) exists.
        idle();
        // The row's control button toggles the download. The first click cancels it and marks it
        // paused by the user, and the second clears that mark so loading resumes.
        list.getChildAt(0).findViewById(R.id.dlg_item_control).performClick();
        assertEquals(State.CANCELLED, slow.getState());
        assertTrue(slow.isPausedByUser());
        idle();
        list.getChildAt(0).findViewById(R.id.dlg_item_control).performClick();
        assertFalse(slow.isPausedByUser());
        waitFor(slow, State.LOADING);

        // A long click opens the dialog, and the button clicked there must remove both the record
        // and its saved file.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ido_toolbox_dlmgr_delete_cancel).performClick();
        assertEquals(0, dm.getDownloadInfoListCount());
        assertFalse(new File(slow.getFileSavePath()).exists());

        activity.findViewById(R.id.ido_wifi_auto_download).performClick();
        activity.findViewById(R.id.ido_multi_download_task).performClick();
        // A second activity built without the intent must read back the two checkbox states saved
        // by the clicks above.
        DlActivity again = Robolectric.buildActivity(DlActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.ido_wifi_auto_download)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.ido_multi_download_task)).isChecked());
    }

    /**
     * A body that is not a package must end as FAILURE, send exactly one error broadcast and stay
     * FAILURE in the stored record.
     */
    @Test
    public void brokenPackageIsRecordedFailedAndReported() throws Exception {
        DownloadInfo broken = add("/broken.apk", "com.example.c");
        waitFor(broken, State.FAILURE);
        idle();
        assertEquals(1, broadcasts(DownloadManager.DOWNLOAD_ERROR_NOTIFCATION_RECEVIER));
        assertEquals(State.FAILURE, new DownloadManager(app).getDownloadInfo(broken.getDownloadUrl()).getState());
    }

    @Test
    public void noWifiDialogShowsOnTheScreenStartedAfterTheFirstClosed() {
        // The first screen is closed before a second opens, and resuming all downloads must show
        // the alert on the second, still-open screen.
        Robolectric.buildActivity(DlActivity.class).setup().get().finish();
        Robolectric.buildActivity(DlActivity.class).setup();
        dm.resumeAllDownloadSilent();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void serviceDeleteIntentRemovesThatDownload() throws Exception {
        DownloadInfo missing = add("/missing", "com.example.b");
        waitFor(missing, State.FAILURE);
        // The id extra is the record id cast to int. startCommand(0, 1) delivers the intent with
        // no flags and start id 1.
        Intent delete = new Intent(app, DownloadService.class).putExtra("isDelDowningFile", true).putExtra("id", (int) missing.getId());
        Robolectric.buildService(DownloadService.class, delete).create().startCommand(0, 1);
        assertEquals(0, dm.getDownloadInfoListCount());
        assertEquals(0, dm.getDownloadNoFinishCount());
    }

    /**
     * Builds a Wi-Fi NetworkInfo, registers it as TYPE_WIFI and makes it the active network when
     * connected, or falls back to the mobile network when not.
     */
    private void wifi(boolean connected) {
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.setActiveNetworkInfo(connected ? wifi : mobile);
        // Sends the connectivity broadcast with the new info, and the idle that follows delivers
        // it to the app's receivers before the caller checks states.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        idle();
    }

    @Test
    public void wifiLossStopsAllAndUnmeteredWifiResumesWhatTheUserDidNotPause() throws Exception {
        DownloadInfo paused = add("/slow/a", "com.example.a");
        DownloadInfo other = add("/slow/b", "com.example.b");
        waitFor(paused, State.LOADING);
        // The pause flag is set before stopping, so the Wi-Fi resume below must skip this download
        // and leave it CANCELLED while restarting the other one.
        paused.setIsPausedByUser(true);
        dm.stopDownload(paused);
        waitFor(other, State.LOADING);

        // Losing Wi-Fi must cancel the running download and show the stop-all toast.
        wifi(false);
        assertEquals(State.CANCELLED, other.getState());
        assertEquals("当前无Wifi,已停止所有下载.", ShadowToast.getTextOfLatestToast());

        wifi(true);
        waitFor(other, State.LOADING);
        assertEquals(State.CANCELLED, paused.getState());
    }

    /**
     * With one SUCCESS and one FAILURE record, the unfinished count is 1. After the shadow
     * PackageManager installs com.example.dl, its record is dropped and the failed record, the
     * same object, moves to index 0.
     */
    @Test
    public void countsUnfinishedAndDropsInstalledPackagesRecords() throws Exception {
        DownloadInfo done = add("/app.apk", "com.example.dl");
        DownloadInfo missing = add("/missing", "com.example.b");
        waitFor(done, State.SUCCESS);
        waitFor(missing, State.FAILURE);
        assertEquals(1, API_DownloadMgr.getInstance().getDownloadNoFinishCount(app));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.dl";
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertTrue(dm.checkAndRemoveInstalledRecord());
        assertEquals(1, dm.getDownloadInfoListCount());
        assertSame(missing, dm.getDownloadInfo(0));
    }
}
