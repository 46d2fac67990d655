/*
 * Robolectric tests feed GeTuiIntentService a transmit message and check what it opens. deliver
 * wraps a JSON payload in a GTTransmitMessage, puts it in the start intent and runs the service's
 * start command on the test thread, so each test asserts straight after it. Activities and intent
 * filters added to the shadow package manager decide which app link or browser intent resolves. A
 * registered content provider records the query used for a mini-program launch.
 */
package com.my.getuilibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeTuiIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** WeChat's public signing certificate, which the WeChat SDK checks before it sends. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * The message is addressed to this app's own package and carries the payload as UTF-8 bytes;
     * create followed by startCommand runs the service's handling synchronously.
     */
    private void deliver(String payload) {
        GTTransmitMessage msg = new GTTransmitMessage("app", "cid", app.getPackageName(), "task", "msg",
                payload.getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(app, GeTuiIntentService.class).putExtra(GTIntentService.EXTRA_MESSAGE, msg);
        Robolectric.buildService(GeTuiIntentService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Registers an activity named <pkg>.Main that answers VIEW intents with the DEFAULT and
     * BROWSABLE categories for the given scheme, so an implicit intent with that scheme resolves
     * to it.
     */
    private ComponentName addActivity(String pkg, String scheme) {
        ComponentName name = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(name, filter);
        return name;
    }

    @Test
    public void appMessageOpensItsUri() {
        addActivity("com.example.target", "target");
        // With activity checks on, starting an intent that nothing resolves throws instead of
        // being recorded, so only a resolvable start shows up.
        shadowOf(app).checkActivities(true);

        // Both uri and url are given; the uri's scheme resolves, so the uri is the one opened.
        deliver("{\"openMode\":\"app\",\"uri\":\"target://open/page\",\"url\":\"http://example.com/\"}");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("target://open/page"), started.getData());
        // The service starts the activity from a non-activity context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** WeChat's provider, as far as the SDK's mini-program launch reaches it. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static so the test can read it after Robolectric builds the provider. Each query adds
         * its last path segment and selection arguments, and the list is never cleared, so tests
         * read the last entry.
         */
        static final List<String> queries = new ArrayList<String>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            queries.add(uri.getLastPathSegment() + " " + Arrays.toString(args));
            // Returning no cursor is enough here, since the test checks only the query's
            // arguments.
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void wxMessageLaunchesMiniProgramThroughWeChat() {
        // Installs the package with this signature so the SDK's check passes, and registers the
        // provider under the authority it queries.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature(WECHAT_CERT)};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");

        deliver("{\"openMode\":\"wx\",\"wxUserName\":\"gh_123\",\"wxPath\":\"pages/index\"}");

        String launch = WeChatProvider.queries.get(WeChatProvider.queries.size() - 1);
        // Only the start of the argument list is compared, so the arguments after the 0 may vary.
        assertTrue(launch, launch.startsWith("launchWXMiniprogram [YOUR_WX_APPID, gh_123, pages/index, 0"));
    }

    @Test
    public void messageThatIsNotJsonOrHasNoOpenModeOpensNothing() {
        // Text that is not JSON and JSON without openMode both start nothing.
        deliver("plain text");
        deliver("{\"url\":\"http://example.com/\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appMessageFallsBackToBrowserWithUrl() {
        ComponentName browser = addActivity("com.example.browser", "http");
        shadowOf(app).checkActivities(true);

        deliver("{\"openMode\":\"app\",\"uri\":\"missing://open\",\"url\":\" http://example.com/a \"}");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("http://example.com/a"), started.getData());
        assertEquals(browser, started.getComponent());
    }
}
