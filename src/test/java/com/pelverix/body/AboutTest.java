/*
 * Robolectric tests for the About screen. setUp has AboutLauncher start AboutActivity and builds
 * the activity from the intent it recorded. Tests then click rows and check switches saved in
 * preferences, toasts, clipboard text, broadcasts, started activities, and an ad row driven by
 * config from a MockWebServer. Rows that appear only in certain host apps are reached through
 * forPackage, which builds an IAboutView under a chosen package name. await idles the main looper
 * so results posted back from background work reach the views.
 */
package com.pelverix.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import api.download.API_DownloadMgr;
import api.global.X5WebViewActivity;

import com.cmic.sso.sdk.b.a_2;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() {
        // Clears the launcher singleton so getInstance builds one on this test's application; the
        // intent it starts is then used to build the activity.
        AboutLauncher.instance = null;
        AboutLauncher.getInstance(app).startAboutActivity();
        activity = Robolectric.buildActivity(AboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The IAboutView that AboutActivity placed as the first child of its container.
     */
    private IAboutView shown() {
        return (IAboutView) ((ViewGroup) activity.findViewById(R.id.about_layout_view)).getChildAt(0);
    }

    /** IAboutView as a host app with this package name builds it. */
    private IAboutView forPackage(final String packageName) {
        // Only getPackageName changes; resources and everything else come from the activity.
        return new IAboutView(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        });
    }

    /**
     * Resource id behind the view's image, or behind its background when it is not an ImageView or
     * shows no image, so switch states can be compared with R.drawable ids.
     */
    private static int drawableOf(View view) {
        return shadowOf(view instanceof ImageView && ((ImageView) view).getDrawable() != null
                ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Polls for up to 5 seconds, running posted main-looper work between checks, then asserts so a
     * condition that is never met fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsNameIconVersionAndChannelAndBackFinishes() {
        // The version and the channel share one text, separated by two spaces.
        assertEquals("LED字幕", text(activity.getWindow().getDecorView(), R.id.more_name));
        assertEquals(R.drawable.ic_launcher, drawableOf(activity.findViewById(R.id.more_icon)));
        assertEquals("1.0  official", text(activity.getWindow().getDecorView(), R.id.more_info_about_info_text));
        // The login and feedback rows stay hidden under this app's package.
        assertEquals(View.GONE, activity.findViewById(R.id.more_movemm_lyt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.more_info_fb_ry).getVisibility());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The setting starts off: one click turns it on with the open image, and a second click turns
     * it off again.
     */
    @Test
    public void wifiAutoDownloadSwitchFlipsAndPersists() {
        View wifi = activity.findViewById(R.id.update_shock_img);
        wifi.performClick();
        assertTrue(SettingsPrefs.isWifiAutoDownload(app));
        assertEquals(R.drawable.switchopen_bg, drawableOf(wifi));
        wifi.performClick();
        assertFalse(SettingsPrefs.isWifiAutoDownload(app));
        assertEquals(R.drawable.switchclose_bg, drawableOf(wifi));
    }

    @Test
    public void calculatorSwitchesPersistAndGroupRowsCopyTheirNumbers() {
        // Under this package the group and login rows show.
        IAboutView view = forPackage("com.ibox.calculators");
        assertEquals(View.VISIBLE, view.findViewById(R.id.QQgroup_Layout).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.more_movemm_lyt).getVisibility());
        // Shock starts enabled and sound disabled, so one click on each flips them; the clicks
        // also send a CalculatorAction broadcast.
        view.findViewById(R.id.shock_img).performClick();
        assertFalse(SettingsPrefs.isShockEnabled(app));
        view.findViewById(R.id.sound_img).performClick();
        assertTrue(SettingsPrefs.isSoundEnabled(app));
        assertEquals(R.drawable.switchopen_bg, drawableOf(view.findViewById(R.id.sound_img)));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "CalculatorAction".equals(i.getAction())));

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each number row puts its own shown text on the clipboard.
        for (int id : new int[] {R.id.QQNumText, R.id.weChatNumText}) {
            view.findViewById(id).performClick();
            assertEquals(text(view, id), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Test
    public void loginRowTellsFailureSuccessAndLoggedIn() throws Exception {
        // The login row shows under this package.
        View login = forPackage("com.ibox.flashlight").findViewById(R.id.more_movemm_lyt);
        assertEquals(View.VISIBLE, login.getVisibility());
        // Nothing has been set up for this click, so the login fails and isSuccessed stays false.
        login.performClick();
        awaitToast("登录失败");
        assertFalse(PrefsStore.getInstance().loadBoolean(app, "isSuccessed"));

        // After this call, the next click is expected to log in and store isSuccessed.
        a_2.answerNext(new JSONObject().put("resultCode", "103000").put("token", "t"));
        login.performClick();
        awaitToast("登录成功");
        assertTrue(PrefsStore.getInstance().loadBoolean(app, "isSuccessed"));
        // Once logged in, the click shows its toast at once, so no wait is needed.
        login.performClick();
        assertEquals("您已登录", ShadowToast.getTextOfLatestToast());

        // Logged out again; a view built by the two-argument constructor must give the same
        // failure toast.
        PrefsStore.getInstance().saveBoolean(app, "isSuccessed", false);
        View inflated = new IAboutView(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.ibox.flashlight";
            }
        }, null).findViewById(R.id.more_movemm_lyt);
        inflated.performClick();
        awaitToast("登录失败");
    }

    @Test
    public void adRowFollowsTheServedConfig() throws Exception {
        // Two answers in order: the first opens the row with its text and URL, and the second
        // closes it.
        server.enqueue(new MockResponse().setBody("{\"open\":true,\"text\":\"便民服务\",\"url\":\"https://h5box.example/ad\"}"));
        server.enqueue(new MockResponse().setBody("{\"open\":false}"));
        IAboutView view = shown();
        View row = view.findViewById(R.id.more_bianmin_layout);
        // The request path is this prefix plus the app's package name.
        view.adUrlPrefix = server.url("/url?apk=").toString();
        view.loadAdConfig(activity);
        // The config arrives in the background; the row shows once the response is applied on the
        // main looper.
        await(() -> row.getVisibility() == View.VISIBLE);
        assertEquals("/url?apk=com.vallelia.fkfvg", server.takeRequest().getPath());
        assertEquals("便民服务", text(view, R.id.more_bianmin_txt));

        // Clicking opens the served URL in X5WebViewActivity; building that activity shows the web
        // view it loads.
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        // The web view is the first child of the first view in the content frame.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("https://h5box.example/ad", shadowOf(web).getLastLoadedUrl());

        view.adUrlPrefix = server.url("/url?apk=").toString();
        view.loadAdConfig(activity);
        await(() -> row.getVisibility() == View.GONE);
    }

    @Test
    public void downloadRowShowsUnfinishedCountAndOpensTheList() {
        // A one-element array lets the anonymous manager record the context it is opened with.
        final Context[] opened = new Context[1];
        API_DownloadMgr before = API_DownloadMgr.getInstance();
        // Replaces the shared download manager with one that reports 3 unfinished downloads; the
        // finally block puts the earlier one back for other tests.
        API_DownloadMgr.register(new API_DownloadMgr() {
            @Override
            public int getDownloadNoFinishCount(Context context) {
                return 3;
            }

            @Override
            public void startDLActivity(Context context) {
                opened[0] = context;
            }
        });
        try {
            IAboutView view = new IAboutView(activity);
            // The count is read when the view is built.
            assertEquals("3", text(view, R.id.more_info_dlmgr_info_text));
            view.findViewById(R.id.more_info_dlmgr_ry).performClick();
            assertEquals(activity, opened[0]);
        } finally {
            API_DownloadMgr.register(before);
        }
    }

    @Test
    public void userProjectJoinAndDenyPersistAndTextOpensItsPage() {
        // Starts not joined; a click joins and stores accept as true.
        View check = activity.findViewById(R.id.ido_user_project_check);
        assertEquals(R.drawable.ido_btn_not_join, drawableOf(check));
        check.performClick();
        assertEquals(R.drawable.ido_btn_join, drawableOf(check));
        assertTrue(app.getSharedPreferences("user_project", 0).getBoolean("accept", false));
        // Clicking while joined asks first: confirm closes the dialog and keeps accept true, while
        // deny clears it and restores the not-joined image.
        check.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.ido_user_project_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(app.getSharedPreferences("user_project", 0).getBoolean("accept", false));
        check.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ido_user_project_deny).performClick();
        assertFalse(app.getSharedPreferences("user_project", 0).getBoolean("accept", false));
        assertEquals(R.drawable.ido_btn_not_join, drawableOf(check));

        // The text beside the check opens UserProjectActivity.
        activity.findViewById(R.id.ido_user_project_text).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProjectActivity.class.getName(), intent.getComponent().getClassName());
    }
}
