/*
 * Robolectric tests of MainActivity, a scrolling-text screen whose style, text and history come
 * from PrefsStore. start builds the activity through a controller kept in a field so a test can
 * later pause it. waitFor, idleFor and click advance the main looper, field reads private view
 * state by reflection, and recordSpeech wraps the activity's speech engine so tests can see what
 * it was asked to say. The static play flags are reset before each test. The tests cover styling,
 * typing, done-key history, control buttons, the settings popup, the copy label, the remote
 * screen-capture switch, and tap-driven controls with brightness and wake lock.
 */
package com.vallelia.fkfvg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.dtbus.ggs.KGSManager;
import com.vallelia.fkfvg.ScreenCAP.ScreenCAPDialog;
import com.vallelia.fkfvg.a.SpeechEngine;
import com.vallelia.fkfvg.c.PrefsStore;
import com.vallelia.subtitle.view.BarrageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that a test can drive later lifecycle steps, such as pause in the brightness test.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        // setup() takes the activity through create, start, resume and visible, so anything
        // started in onResume, such as scrolling, is already running.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Unlike the download tests' helper, this one stops at the deadline and makes a single
     * assertion on the final value.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The result type comes from the caller's cast, for example (float) field(view, "offset").
     */
    private static <T> T field(Object target, String name) {
        return ReflectionHelpers.getField(target, name);
    }

    /** Texts MainActivity hands its speech engine; the engine still gets them. */
    private static List<String> recordSpeech(MainActivity activity) {
        List<String> spoken = new ArrayList<String>();
        // The current engine is captured before the replacement so each call can still be
        // forwarded to it.
        SpeechEngine engine = activity.speechEngine;
        activity.speechEngine = new SpeechEngine() {
            @Override
            public void speak(String text) {
                spoken.add(text);
                engine.speak(text);
            }

            @Override
            public void stop() {
                // Clearing on stop means an empty list after a pause proves that stop was called.
                spoken.clear();
                engine.stop();
            }

            @Override
            public void release() {
                engine.release();
            }
        };
        return spoken;
    }

    @Before
    public void resetStaticState() {
        // These statics would otherwise carry one test's play state into the next test.
        ReflectionHelpers.setStaticField(MainActivity.class, "isPlaying", false);
        ReflectionHelpers.setStaticField(MainActivity.class, "playReady", false);
    }

    /** Waits for the engine, then presses play, so text gets spoken. */
    private static void play(MainActivity activity) throws InterruptedException {
        waitFor(() -> activity.playOrPauseImg.getVisibility() == View.VISIBLE);
        click(activity.playOrPauseImg);
    }

    /** Butter Knife's listeners take one click a frame: let the frame pass. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void done(MainActivity activity, String text) {
        activity.editText.setText(text);
        // The done action is fired straight on the EditText, and the idle lets any speech or
        // saving posted from it run.
        activity.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsSavedTextScrollingWithSavedStyle() {
        PrefsStore.setText(app, "Saved");
        PrefsStore.setTextColor(app, "#CC0033");
        PrefsStore.setBackgroundColor(app, "#2525FA");
        PrefsStore.setDirection(app, 1);
        PrefsStore.setSpeed(app, 35);
        // These values must appear unchanged in the view's paint and fields. For example, word
        // size 500 becomes a paint text size of 500f, and speed 35 becomes sepX 35.
        PrefsStore.setWordSize(app, 500);

        MainActivity activity = start();
        BarrageView view = activity.textViewScroll;
        Paint paint = field(view, "paint");

        assertEquals("Saved", field(view, "text"));
        assertEquals(Color.parseColor("#CC0033"), paint.getColor());
        assertEquals(500f, paint.getTextSize(), 0f);
        assertEquals(1, (int) field(view, "mDirection"));
        assertEquals(35, (int) field(view, "sepX"));
        assertEquals(Color.parseColor("#2525FA"), ((ColorDrawable) activity.marqueeLayout.getBackground()).getColor());
        idleFor(100);
        // An offset above zero after 100 ms shows that scrolling began on its own when the
        // activity started.
        assertTrue((float) field(view, "offset") > 0);
    }

    @Test
    public void typingShowsAndSavesTextButNotEmojiOrEmpty() {
        MainActivity activity = start();

        // Each text change is saved and shown immediately, without a done action.
        activity.editText.setText("Hello");
        assertEquals("Hello", PrefsStore.getText(app));
        assertEquals("Hello", field(activity.textViewScroll, "text"));

        // The escape is a surrogate pair, a single character outside the Basic Multilingual Plane,
        // which must trigger the emoji toast.
        activity.editText.setText("Hi \uD83D\uDE00");
        assertEquals("暂不支持输入Emoji表情符号", ShadowToast.getTextOfLatestToast());
        // Clearing the field must keep the previously saved text rather than saving an empty
        // string.
        activity.editText.setText("");
        assertEquals("Hello", PrefsStore.getText(app));
    }

    @Test
    public void doneKeepsTenDistinctHistorySlotsAndSpeaksWhenPlaying() throws InterruptedException {
        MainActivity activity = start();
        play(activity);
        List<String> spoken = recordSpeech(activity);
        String first = "first";

        done(activity, first);
        // While playing, one done action must hand the same text to the engine 100 times.
        assertEquals(Collections.nCopies(100, first), spoken);
        // The same word in upper case counts as a duplicate: slot 0 keeps "first", the next index
        // is 1 and the list still holds one entry.
        done(activity, first.toUpperCase());
        assertEquals(first, PrefsStore.getTextByIndex(app, 0));
        assertEquals(1, PrefsStore.getOverIndex(app));
        assertEquals(Arrays.asList(first), PrefsStore.loadDataList(app));

        // Starting from index 9, the tenth entry goes into slot 9 and the index wraps to 0, which
        // sets the saved-ten flag and makes the list length 10.
        PrefsStore.setOverIndex(app, 9);
        done(activity, "tenth");
        assertEquals("tenth", PrefsStore.getTextByIndex(app, 9));
        assertEquals(0, PrefsStore.getOverIndex(app));
        assertTrue(PrefsStore.getSaveTen(app));
        assertEquals(10, PrefsStore.loadDataList(app).size());
    }

    @Test
    public void controlsStartStopRefreshAndPlayPause() throws InterruptedException {
        MainActivity activity = start();
        BarrageView view = activity.textViewScroll;

        // The offset must stay the same across 100 ms while stopped and grow after the second
        // press, and refresh must reset it to 0.
        click(activity.startOrStopImg); // the first press stops what onResume started
        idleFor(100);
        float stopped = field(view, "offset");
        idleFor(100);
        assertEquals(stopped, (float) field(view, "offset"), 0f);
        click(activity.startOrStopImg);
        idleFor(100);
        assertTrue((float) field(view, "offset") > stopped);
        click(activity.refreshImg);
        assertEquals(0f, (float) field(view, "offset"), 0f);

        List<String> spoken = recordSpeech(activity);
        play(activity);
        // Play must speak the saved text 100 times. Pause then empties the list through stop, and
        // a done action while paused must speak nothing.
        assertEquals(Collections.nCopies(100, PrefsStore.getText(app)), spoken);
        click(activity.playOrPauseImg);
        assertTrue(spoken.isEmpty());
        done(activity, "quiet");
        assertTrue(spoken.isEmpty());
    }

    @Test
    public void startsWhenTheVoiceModelsCannotBeCopied() {
        PrefsStore.setText(app, "Saved");
        // A directory placed at the model file's path makes writing a file there impossible, yet
        // the activity must still start and show the saved text.
        File model = new File(app.getDir("tts", Context.MODE_PRIVATE), "tts_text_model.dat");
        assertTrue(new File(model, "in-the-way").mkdirs());
        assertEquals("Saved", field(start().textViewScroll, "text"));
    }

    @Test
    public void stylePopupAppliesSavesAndRestoresChoicesAndPicksHistory() throws InterruptedException {
        String picked = "older";
        PrefsStore.saveDataList(app, Arrays.asList("old", picked));
        MainActivity activity = start();

        click(activity.settingImg);
        PopupWindow popup = activity.settingsDialog;
        View content = popup.getContentView();
        ((RadioButton) content.findViewById(R.id.up_btn)).performClick();
        ((RadioButton) content.findViewById(R.id.red_background_btn)).performClick();
        ((RadioButton) content.findViewById(R.id.most_textsize_btn)).performClick();
        // The up button sets direction 1, the red background stores "#CC0033" and the largest size
        // stores 600.
        assertEquals(1, (int) field(activity.textViewScroll, "mDirection"));
        assertEquals(1, PrefsStore.getDirection(app));
        assertEquals("#CC0033", PrefsStore.getBackgroundColor(app));
        assertEquals(600f, PrefsStore.getWordSize(app), 0f);
        popup.dismiss();

        // Reopening the popup must check the buttons again from the saved choices.
        click(activity.settingImg);
        content = activity.settingsDialog.getContentView();
        assertTrue(((RadioButton) content.findViewById(R.id.up_btn)).isChecked());
        assertTrue(((RadioButton) content.findViewById(R.id.red_background_btn)).isChecked());
        assertTrue(((RadioButton) content.findViewById(R.id.most_textsize_btn)).isChecked());

        activity.settingsDialog.dismiss();
        activity.settingsDialog.show(); // the same popup again, with its history
        content = activity.settingsDialog.getContentView();
        play(activity);
        List<String> spoken = recordSpeech(activity);
        // The rows sit inside the list's first child; row 1 holds the second saved entry, "older",
        // which must become the shown, saved and spoken text.
        ViewGroup rows = (ViewGroup) ((ViewGroup) content.findViewById(R.id.popu_recyclerView)).getChildAt(0);
        rows.getChildAt(1).performClick();
        assertEquals(picked, PrefsStore.getText(app));
        assertEquals(picked, field(activity.textViewScroll, "text"));
        assertEquals(Collections.nCopies(100, picked), spoken);
    }

    @Test
    public void qqLabelCopiesNumberAndOpensQq() {
        MainActivity activity = start();

        click(activity.qqTxt);

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // substring(6) drops the first six characters of the label, so only the rest must land on
        // the clipboard.
        assertEquals(activity.qqTxt.getText().toString().substring(6), clipboard.getPrimaryClip().getItemAt(0).getText());
        // The click must also start an activity in the package named here.
        assertEquals("com.tencent.mobileqq", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void screenCaptureButtonFollowsRemoteSwitch() {
        assertEquals(View.GONE, start().screencapImg.getVisibility());

        // commit() writes the switch synchronously, so the second activity sees it on start and
        // shows the button, which then opens a ScreenCAPDialog.
        app.getSharedPreferences(KGSManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KGSManager.Companion.getSCREENCAP(), true).commit();
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.screencapImg.getVisibility());
        click(activity.screencapImg);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScreenCAPDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tapTogglesControlBarsAndPauseRestoresBrightnessAndWakeLock() {
        // System brightness is 120, so a pause must restore 120/255, about 0.471.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        MainActivity activity = start();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(wakeLock);
        assertTrue(wakeLock.isHeld());

        tap(activity);
        assertEquals(View.VISIBLE, activity.controlLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.controlPlayLayout.getVisibility());
        // The first tap shows both control bars and sets brightness to 100/255, about 0.392. The
        // second tap hides them and sets 230/255, about 0.902.
        assertEquals(100 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        tap(activity);
        assertEquals(View.GONE, activity.controlLayout.getVisibility());
        assertEquals(230 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        controller.pause();
        // Pausing must release the wake lock that was held since start.
        assertFalse(wakeLock.isHeld());
        assertEquals(120 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /**
     * Sends a down and an up event 50 ms apart at the same point, then runs one second of looper
     * time so delayed UI changes finish.
     */
    private static void tap(MainActivity activity) {
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(1000);
    }
}
