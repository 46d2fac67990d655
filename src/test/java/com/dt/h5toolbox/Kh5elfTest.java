/*
 * Tests the H5 box view from Kh5elf under Robolectric: its WebView settings, the back and settings
 * buttons, the add-icon offer a page makes through its JavaScript interface, and the box activity.
 * setUp clears any stored offer, builds an Activity, takes the box's inner WebView and loads it.
 * offerIcon runs the icon flow until a dialog is queued five seconds ahead. The tests then advance
 * the looper clock to show or suppress that dialog.
 */
package com.dt.h5toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dt.h5toolbox.global.SharedPre;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Kh5elfTest {
    private final MockWebServer server = new MockWebServer();
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private Activity activity;
    private KWebView box;
    private WebView web;

    @Before
    public void setUp() {
        // The pending offer lives on the companion and outlives a test; clearing it keeps one
        // test's offer from reaching the next.
        KWebvJSInterface.Companion.setCIconBean(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        box = Kh5elf.INSTANCE.getBoxView(activity);
        // The web view is the first child of the container returned by getMWebView.
        web = (WebView) ((ViewGroup) box.getMWebView()).getChildAt(0);
        // Makes later loadUrl calls run the client's page-start and page-finish callbacks.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        Kh5elf.INSTANCE.load(activity);
        main.idle();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loadGivesThePageItsInterfaceAndSettings() {
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getJavascriptInterface(KWebvActivity.JSNAME) instanceof KWebvJSInterface);
        assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Both file-URL access flags must be off, so a page loaded from a file cannot reach other
        // files or origins.
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(KWebvActivity.BASE_PATH, shadow.getLastLoadedUrl());
    }

    @Test
    public void backGoesBackOnlyWhenThePageCan() {
        box.findViewById(R.id.ibtn_back).performClick();
        // The shadow reports it cannot go back by default, so the first click must not call
        // goBack.
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(true);
        box.findViewById(R.id.ibtn_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void settingsClickReachesTheListener() {
        final View[] clicked = new View[1];
        Kh5elf.INSTANCE.setSettingOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = v;
            }
        });
        box.findViewById(R.id.ibtn_setting).performClick();
        assertEquals(R.id.ibtn_setting, clicked[0].getId());
    }

    /** The page offers an icon and finishes; returns once the icon is fetched and the dialog waits. */
    private void offerIcon(String id) throws Exception {
        // The mock server answers the icon fetch with the launcher image read by a relative path,
        // so the test must run from the module directory.
        server.enqueue(new MockResponse().setBody(new Buffer().write(
                Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png")))));
        KWebvJSInterface page = (KWebvJSInterface) shadowOf(web).getJavascriptInterface(KWebvActivity.JSNAME);
        page.createIcon("工具箱", server.url("/icon.png").toString(), "https://h5box.example/tools", id);
        // After idling, the offer must be stored under the given id.
        main.idle();
        assertEquals(id, KWebvJSInterface.Companion.getCIconBean().getId());
        web.loadUrl("https://h5box.example/tools");
        main.idle();
        // Loading the offered page must consume the stored offer, leaving null.
        assertNull(KWebvJSInterface.Companion.getCIconBean());
        // A 30-second wall-clock cap ends the loop if the fetch never completes.
        long end = System.currentTimeMillis() + 30000;
        // until the fetched icon's callback has run and set the dialog's 5 s delay
        while (main.getLastScheduledTaskTime().toMillis() < SystemClock.uptimeMillis() + 5000
                && System.currentTimeMillis() < end) {
            main.idle();
            Thread.sleep(10);
        }
        // Confirms the icon was fetched from the mock server's path.
        assertEquals("/icon.png", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // A non-zero next task time means the dialog's task is still queued.
        assertFalse(main.getNextScheduledTaskTime().isZero());
    }

    @Test
    public void offeredIconShowsDialogAfterFiveSecondsAndConfirmRecordsIt() throws Exception {
        offerIcon("icon-1");
        // At 4999 ms nothing is shown; one more millisecond reaches the 5000 ms delay and the
        // dialog appears.
        main.idleFor(Duration.ofMillis(4999));
        assertNull(ShadowDialog.getLatestDialog());
        main.idleFor(Duration.ofMillis(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Cancel must leave the dialog open and record no id; only confirm closes it and stores
        // icon-1 as the created id.
        dialog.findViewById(R.id.h5b_dialog_cancel).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("", SharedPre.INSTANCE.getCreatedIconId(activity));
        dialog.findViewById(R.id.h5b_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("icon-1", SharedPre.INSTANCE.getCreatedIconId(activity));

        KWebvJSInterface page = (KWebvJSInterface) shadowOf(web).getJavascriptInterface(KWebvActivity.JSNAME);
        // An offer whose id is already recorded is ignored, so no new offer is stored.
        page.createIcon("工具箱", "https://h5box.example/icon.png", "https://h5box.example/tools", "icon-1");
        assertNull(KWebvJSInterface.Companion.getCIconBean());
    }

    @Test
    public void backBeforeTheDialogStopsIt() throws Exception {
        // With canGoBack true the click goes back, and no dialog may appear even after 6 s.
        shadowOf(web).setCanGoBack(true);
        offerIcon("icon-2");
        box.findViewById(R.id.ibtn_back).performClick();
        main.idleFor(Duration.ofSeconds(6));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void closingTheScreenBeforeTheDialogStopsIt() throws Exception {
        offerIcon("icon-3");
        // Finishing the activity before 5 s have passed must keep the dialog from ever appearing.
        activity.finish();
        main.idleFor(Duration.ofSeconds(6));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void jump2H5BoxOpensTheBoxActivityAndDestroyIsRepeatable() {
        Kh5elf.INSTANCE.jump2H5Box(RuntimeEnvironment.getApplication(), Kh5elf.INSTANCE.getJUMP_FROM_NOTIFCATION());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KWebvActivity.class.getName(), intent.getComponent().getClassName());
        // The notification jump must be carried as jumpType 1.
        assertEquals(1, intent.getIntExtra("jumpType", -1));

        KWebvActivity boxActivity = Robolectric.buildActivity(KWebvActivity.class, intent).setup().get();
        WebView shown = (WebView) ((ViewGroup) boxActivity.findViewById(R.id.x5webview)).getChildAt(0);
        assertEquals(KWebvActivity.BASE_PATH, shadowOf(shown).getLastLoadedUrl());
        // Calling destory twice must not throw, and the box activity's WebView must end up
        // destroyed.
        Kh5elf.INSTANCE.destory();
        Kh5elf.INSTANCE.destory();
        assertTrue(shadowOf(shown).wasDestroyCalled());
    }
}
