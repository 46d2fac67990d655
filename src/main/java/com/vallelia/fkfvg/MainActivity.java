/*
 * Runs a scrolling-banner screen. Text typed in the edit box is saved to PrefsStore when it is
 * non-empty and free of emoji, and shown in the BarrageView; on the keyboard's Done action it is
 * also added to a ten-slot history and passed to the speech engine. Choices from
 * SubtitleStylePopup set scroll direction, speed, colours and text size on the views and store
 * them, and refreshUi reapplies the stored values on restart and resume. The speech side reports
 * readiness through readyHandler, which reveals the play button, while speak only sounds when the
 * static isPlaying flag is on. Single taps that reach the activity toggle a control bar and change
 * window brightness, and the wake lock is held between onResume and onPause.
 */
package com.vallelia.fkfvg;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.dotools.umlibrary.analytics.UMengAnalyticsUtils;
import com.dotools.util.ChannelUtils;
import com.dotools.util.VersionUtils;
import com.dtbus.ggs.KGSManager;
import com.vallelia.fkfvg.ScreenCAP.ScreenCAPDialog;
import com.vallelia.fkfvg.a.SpeechConfig;
import com.vallelia.fkfvg.a.SpeechEngine;
import com.vallelia.fkfvg.a.SpeechManager;
import com.vallelia.fkfvg.a.SpeechPlayer;
import com.vallelia.fkfvg.a.UiMessageListener;
import com.vallelia.fkfvg.a.VoiceModelFiles;
import com.vallelia.fkfvg.b.BrightnessController;
import com.vallelia.fkfvg.b.WakeLockHelper;
import com.vallelia.fkfvg.c.AnimationFactory;
import com.vallelia.fkfvg.c.PrefsStore;
import com.vallelia.subtitle.view.BarrageView;
import com.vallelia.subtitle.view.SubtitleStylePopup;
import com.vallelia.geshulibrary.GsAnalytics;
import com.ralrotro.gexianglibrary.GiuidListener;
import com.ralrotro.gexianglibrary.GiuidManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Serves as its own click listener for the bound buttons, as the popup's listener for style
 * choices, and as a GiuidManager listener whose callback only logs the id.
 */
public class MainActivity extends Activity implements View.OnClickListener, SubtitleStylePopup.StyleChangeListener, GiuidListener {
    /**
     * These fields are filled by the view binder during onCreate's ButterKnife.bind call and set
     * back to null by its unbind, so none of them may be touched before bind.
     */
    @BindView(R.id.textViewScroll) BarrageView textViewScroll;
    @BindView(R.id.control_layout) LinearLayout controlLayout;
    @BindView(R.id.control_play_layout) LinearLayout controlPlayLayout;
    @BindView(R.id.start_or_stop_img) ImageView startOrStopImg;
    @BindView(R.id.refresh_img) ImageView refreshImg;
    @BindView(R.id.edit_text) EditText editText;
    @BindView(R.id.marquee_layout) RelativeLayout marqueeLayout;
    @BindView(R.id.play_or_pause_img) ImageView playOrPauseImg;
    @BindView(R.id.setting_img) ImageView settingImg;
    @BindView(R.id.qq_txt) TextView qqTxt;
    @BindView(R.id.screencap_img) ImageView screencapImg;

    SubtitleStylePopup settingsDialog;
    /**
     * Taken in onStart and restored in onPause; the lifecycle always runs onStart before onPause,
     * so it is set by the time onPause reads it.
     */
    private BrightnessController.BrightnessState brightnessState;
    /**
     * Holds the edit box's live Editable, replaced on every text change and null until the first
     * one. The paths that start speech or a history save test it with TextUtils.isEmpty before
     * turning it into a String with +"".
     */
    Editable currentText;
    WakeLockHelper wakeLockHelper;
    /**
     * The single-tap handler reads this to choose between showControls and hideControls, and those
     * two methods set it.
     */
    private boolean controlsVisible = false;
    /**
     * True while the banner scrolls; onResume sets it because it restarts the scroll, and the
     * start/stop button flips it.
     */
    private boolean scrolling = false;
    private GestureDetector gestureDetector;
    private ClipboardManager clipboardManager = null;
    /**
     * A scratch list rebuilt and emptied within each saveToHistory call; the lasting order is the
     * copy handed to PrefsStore.saveDataList.
     */
    List<String> history;
    /**
     * Set by the duplicate scan in saveToHistory and always reset to false at its end, so it only
     * lives for one call.
     */
    Boolean duplicate =false;
    /**
     * Static; set when readyHandler receives SpeechPlayer.READY, cleared in onDestroy, and read by
     * refreshUi to show or hide the play button.
     */
    static boolean playReady;
    /**
     * The gate checked by speak: while it is false nothing is spoken. The play/pause button flips
     * it and onPause resets it.
     */
    private static Boolean isPlaying = false;
    boolean enabled = true;


    /**
     * Passed into the SpeechConfig built in initSpeech.
     */
    protected TtsMode ttsMode = TtsMode.MIX;
    protected SpeechEngine speechEngine;
    /**
     * The voice type handed to VoiceModelFiles when buildSpeechParams loads the offline model
     * files.
     */
    protected String voiceName = "X";

    /**
     * Created on the thread that builds the activity, so its messages run on the main thread after
     * the posting callback returns. Only what == 2 does anything, running saveToHistory.
     */
    private Handler historyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    saveToHistory();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Shared by UiMessageListener and SpeechPlayer in initSpeech. On SpeechPlayer.READY it shows
     * the play button and sets playReady, so later refreshUi calls keep the button visible.
     */
    private Handler readyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SpeechPlayer.READY:
                    playOrPauseImg.setVisibility(View.VISIBLE);
                    playReady = true;
                    break;
                case 1:
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must follow setContentView, since the binder looks the views up in the inflated layout.
        // It must also precede setupListeners and checkScreenCapSwitch, which use the bound
        // fields.
        ButterKnife.bind(this);
        setupListeners();
        checkScreenCapSwitch();

        // Creates speechEngine; until this runs, speak skips the null engine and stopSpeaking's
        // failure is swallowed.
        initSpeech();

        logMessage("onCreate");



    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers for onGiuidGenerated; onDestroy removes the listener.
        GiuidManager.getInstance().addListener(this);
        // Taken on each start, before showControls or hideControls change the window brightness,
        // so onPause can put the captured state back.
        brightnessState = BrightnessController.snapshot(this);
        logMessage("onStart");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        logMessage("onStop");
    }

    /**
     * Reads the stored text rather than the edit box, so the banner shows the last text that
     * passed the emoji check. For example, typing an emoji after "abc" keeps "abc" on screen.
     */
    private void updateScrollText(){
        textViewScroll.setText(PrefsStore.getText(this));
    }

    private void setupListeners() {
        // Only afterTextChanged does work, and it runs after every edit, including programmatic
        // ones.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentText = s;

                // Shows a toast saying emoji input is not supported yet; the same test below then
                // keeps the text from being stored.
                if (containsEmoji(currentText+"")) {
                    Toast.makeText(MainActivity.this, "暂不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                }
                // An empty box is never stored, so clearing the field leaves the previous text in
                // PrefsStore and on the banner.
                if (!TextUtils.isEmpty(currentText) && !containsEmoji(currentText+"")) {
                    PrefsStore.setText(MainActivity.this,currentText+"");
                    logMessage(PrefsStore.getText(MainActivity.this));
                }
                updateScrollText();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled and consumed with true; any other action returns
                // false so the keyboard's default behaviour runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(
                            INPUT_METHOD_SERVICE);
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    if (!TextUtils.isEmpty(currentText) && !containsEmoji(currentText+"")){
                        // Queued instead of called, so saveToHistory runs after this callback on
                        // the main looper and reads currentText at that time.
                        historyHandler.sendEmptyMessage(2);
                        stopSpeaking();
                        // The text is spoken only if the play button has turned isPlaying on;
                        // stopping first ends any earlier queued text.
                        speak(currentText+"");
                        updateScrollText();
                    }
                    return true;
                }
                return false;
            }
        });

        // Created here, acquired in onResume and released in onPause.
        wakeLockHelper = new WakeLockHelper();
        wakeLockHelper.init(this);

        // Fed only from onTouchEvent, which Android calls for touches no view consumed, so taps on
        // the buttons or the edit box don't toggle the controls.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // This fires only after the double-tap timeout rules out a second tap, so the toggle
            // lags a single tap slightly.
            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                if (controlsVisible) {
                    hideControls();
                } else {
                    showControls();
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }
        });

        // Selecting everything on click lets the next keystroke replace the whole text.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editText.selectAll();
            }
        });
    }



    /**
     * Keeps a ring of ten text slots in PrefsStore. overIndex is the next slot to write, and
     * saveTen turns true once slot 9 has been written and the index has wrapped to 0. The text is
     * skipped if any scanned slot already holds it, compared ignoring case. Otherwise it is
     * written, the index advances, and the slots are copied into a list with the new text moved to
     * the front; that list is stored with saveDataList for onHistorySelected to index.
     */
    private void saveToHistory() {
        // 统计扫描成功
        Map<String, String> param = new HashMap<String, String>();
        param.put("result", currentText + "");
        UMengAnalyticsUtils.onEvent(this, "scan_success", param);
        // 记录十次历史记录
        int over_index = PrefsStore.getOverIndex(this);
        String current_text = currentText + "";
        // Before the wrap the scan covers slots 0 to overIndex; after it, slots 0 to 10. For
        // example, slots "a","b" with overIndex 2 and input "B" match slot 1, so nothing is
        // written.
        if (!PrefsStore.getSaveTen(this)) { // is less than ten text;
            for (int i = 0; i < over_index + 1; i++) {
                if (current_text.equalsIgnoreCase(PrefsStore.getTextByIndex(this,i))) {
                    duplicate = true;
                }
            }
        } else {
            for (int i = 0; i < 11; i++) {
                if (current_text.equalsIgnoreCase(PrefsStore.getTextByIndex(this,i))) {
                    duplicate = true;
                }
            }
        }
        if (!duplicate) {
        PrefsStore.setTextByIndex(this,currentText + ""
                ,over_index);
        // Writing slot 9 wraps the index to 0 and sets saveTen, which nothing here clears, so from
        // then on new text overwrites the oldest slot.
        if (over_index == 9) {
            PrefsStore.setOverIndex(this,0);
            PrefsStore.setSaveTen(this,true);
        } else {
            PrefsStore.setOverIndex(this,over_index + 1);
        }
        // The list gets one entry per slot. At step i it already holds i entries, so add(i, …)
        // appends, while the matching slot goes to index 0. For example, slots "a","b","c" with
        // "c" just written give a, then a,b, then c,a,b.
        history = new ArrayList<String>();
        String current_title = currentText + "";
        if (!PrefsStore.getSaveTen(this)) {// is less than ten history
            // Uses the index already advanced above, so the slot just written is included.
            for (int i = 0; i < PrefsStore.getOverIndex(this); i++) {
                if (current_title.equalsIgnoreCase(PrefsStore.getTextByIndex(this,i))) {
                    history.add(0, PrefsStore.getTextByIndex(this,i));
                } else {
                    history.add(i, PrefsStore.getTextByIndex(this,i));
                }
            }
        } else {
            for (int i = 0; i < 10; i++) {
                if (current_title.equalsIgnoreCase(PrefsStore.getTextByIndex(this,i))) {
                    history.add(0, PrefsStore.getTextByIndex(this,i));
                } else {
                    history.add(i, PrefsStore.getTextByIndex(this,i));
                }
            }
        }
        if (history != null && !history.isEmpty()) {
            PrefsStore.saveDataList(this,history);
        }
        // Emptied after saving; the persisted list is the only lasting result.
        history.clear();}
        duplicate = false;
    }

    /**
     * The three classes match code points U+1F000–U+1F3FF and U+1F400–U+1F7FF (written as
     * surrogate pairs) and U+2600–U+27FF. find() returns true if any character anywhere falls in
     * them; for example, "ok😀" matches because U+1F600 is in the second range. The pattern is
     * compiled again on each call.
     */
    public boolean containsEmoji(String source) {
        /**emoji的码值范围*/
        return Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE).matcher(source).find();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored style and resets the button icons before the scroll restarts, so
        // the stop_scroll icon matches scrolling = true below.
        refreshUi();
        UMengAnalyticsUtils.onResume(this);
        GsAnalytics.getInstance().onBeginEvent("MainActivity");

        // Paired with the release in onPause.
        wakeLockHelper.acquire();
        scrolling = true;
        textViewScroll.startScroll();
        logMessage("onResume");


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logMessage("onRestart");
        refreshUi();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restores the state captured in onStart, taken before this visit's brightness changes.
        brightnessState.restore();

        UMengAnalyticsUtils.onPause(this);
        GsAnalytics.getInstance().onEndEvent("MainActivity");

        wakeLockHelper.release();
        // Speech ends when the activity leaves the foreground, and the play button that refreshUi
        // shows on return starts it again.
        stopSpeaking();
        isPlaying = false;
        logMessage("onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textViewScroll.stopScroll();
        GiuidManager.getInstance().removeListener(this);
        if (speechEngine != null) {
            speechEngine.release();
        }
        // Cleared so the next instance hides the play button until its own player reports ready.
        playReady = false;
        logMessage("onDestroy");


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees the event first, but its result is ignored and the default handling
        // still decides the return value.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override public void onPointerCaptureChanged(boolean hasCapture) {
    }

    private void showControls() {
        // Animations are attached before the visibility change so they run when the layouts next
        // draw.
        controlLayout.setAnimation(AnimationFactory.controlsShowAnimation());
        controlPlayLayout.setAnimation(AnimationFactory.playShowAnimation());
        controlLayout.setVisibility(View.VISIBLE);
        controlPlayLayout.setVisibility(View.VISIBLE);
        controlsVisible = true;
        WakeLockHelper.setWindowBrightness(this, 100);
    }

    private void hideControls() {
        controlLayout.setAnimation(AnimationFactory.controlsHideAnimation());
        controlPlayLayout.setAnimation(AnimationFactory.playHideAnimation());
        controlLayout.setVisibility(View.GONE);
        controlPlayLayout.setVisibility(View.GONE);
        controlsVisible = false;
        WakeLockHelper.setWindowBrightness(this, 230);
        // Hiding the bar also dismisses the soft keyboard from the whole window.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @OnClick({R.id.start_or_stop_img, R.id.refresh_img, R.id.play_or_pause_img, R.id.setting_img, R.id.qq_txt, R.id.screencap_img})
    @Override
    public void onClick(View v) {
        // Reached from the view binder's debounced listeners; each case matches one of the six ids
        // in the annotation.
        switch (v.getId()) {
            case R.id.start_or_stop_img:
                // The icon shows the action the next tap will take: stop_scroll while scrolling,
                // start_scroll while stopped.
                if (!scrolling) {
                    scrolling = true;
                    startOrStopImg.setBackgroundResource(R.drawable.stop_scroll);
                    textViewScroll.startScroll();
                } else {
                    startOrStopImg.setBackgroundResource(R.drawable.start_scroll);
                    scrolling = false;
                    textViewScroll.stopScroll();
                }
                UMengAnalyticsUtils.onEvent(this, "pause_click");
                GsAnalytics.getInstance().onEvent("pause_click");
                break;

            case R.id.refresh_img:
                UMengAnalyticsUtils.onEvent(this,"refresh_click");
                GsAnalytics.getInstance().onEvent("refresh_click");
                // Restarts the scroll and re-queues the stored text; the speech only sounds while
                // isPlaying is true.
                textViewScroll.refreshScroll();
                stopSpeaking();
                speak(PrefsStore.getText(this));
                break;

            case R.id.play_or_pause_img:
                if (!isPlaying) { // 开始
                    // Set before speak, which checks it and would otherwise do nothing.
                    isPlaying = true;
                    playOrPauseImg.setBackgroundResource(R.drawable.main_pause);
                    speak(PrefsStore.getText(this));
                    logMessage("play_or_pause_img:" + PrefsStore.getText(this));
                    UMengAnalyticsUtils.onEvent(this,"machine_voice_click");
                    GsAnalytics.getInstance().onEvent("machine_voice_click");
                } else {
                    isPlaying = false;
                    playOrPauseImg.setBackgroundResource(R.drawable.main_play);
                    stopSpeaking();
                }
                break;

            case R.id.setting_img:
                // A fresh popup is created on every tap, and the listener is attached right after
                // show, so style choices land in onOptionSelected.
                settingsDialog = new SubtitleStylePopup(this);
                settingsDialog.show();
                settingsDialog.setStyleChangeListener(this);
                break;

            case R.id.qq_txt:
                clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                // Copies the label text after its first six characters, then tries to open the
                // launcher activity of the named app.
                ClipData clipData = ClipData.newPlainText("val", qqTxt.getText().toString().substring(6));
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(this,"已复制到剪切板",Toast.LENGTH_SHORT).show();
                //com.tencent.mobileqq.activity.SplashActivity 手Q
                try{
                // If that app is missing, startActivity throws ActivityNotFoundException, which is
                // caught below, so the copy and toast still happen. NEW_TASK starts the app in its
                // own task.
                Intent intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
                } catch (Exception e) {
                e.printStackTrace();
            }
                break;

            case R.id.screencap_img:
                UMengAnalyticsUtils.onEvent(this,"luping_click");
                GsAnalytics.getInstance().onEvent("luping_click");
                // requestWindowFeature has to come before show, since window features are fixed
                // once content is set.
                ScreenCAPDialog dialog = new ScreenCAPDialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                break;
        }
        }


    // SubtitleStylePopup.StyleChangeListener methods.
    @Override
    public void onOptionSelected(int option) {
        // Option codes: 0–1 scroll direction, 2–4 speed, 5–10 text colour, 11–16 background
        // colour, 17–21 text size; any other value is ignored. Each case applies the value to the
        // view and stores the same value, so refreshUi reproduces it on return.
        switch (option) {
            case 0:
                UMengAnalyticsUtils.onEvent(this,"up");
                GsAnalytics.getInstance().onEvent("up");
                // Option 0 stores direction 1 and option 1 stores 0, so the option index and the
                // stored value are swapped.
                textViewScroll.setmDirection(1);
                PrefsStore.setDirection(this,1);
                break;
            case 1:
                UMengAnalyticsUtils.onEvent(this,"down");
                GsAnalytics.getInstance().onEvent("down");
                textViewScroll.setmDirection(0);
                PrefsStore.setDirection(this,0);
                break;

            case 2:
                UMengAnalyticsUtils.onEvent(this,"speed_slow");
                GsAnalytics.getInstance().onEvent("speed_slow");
                // The speed steps 10, 20 and 35 go to both setSepX and PrefsStore.setSpeed, which
                // refreshUi reads back.
                textViewScroll.setSepX(10);
                PrefsStore.setSpeed(this,10);
                break;

            case 3:
                UMengAnalyticsUtils.onEvent(this,"speed_mid");
                GsAnalytics.getInstance().onEvent("speed_mid");
                textViewScroll.setSepX(20);
                PrefsStore.setSpeed(this,20);
                break;

            case 4:
                UMengAnalyticsUtils.onEvent(this,"speed_fast");
                GsAnalytics.getInstance().onEvent("speed_fast");
                textViewScroll.setSepX(35);
                PrefsStore.setSpeed(this,35);
                break;

            case 5:
                UMengAnalyticsUtils.onEvent(this,"letter_color1");
                GsAnalytics.getInstance().onEvent("letter_color1");
                // The text colour and size cases also re-set the stored text after the change; the
                // background cases don't.
                textViewScroll.setmTextColor(Color.parseColor("#ffffff"));
                PrefsStore.setTextColor(this,"#ffffff");
                updateScrollText();
                break;

            case 6:
                UMengAnalyticsUtils.onEvent(this,"letter_color2");
                GsAnalytics.getInstance().onEvent("letter_color2");
                textViewScroll.setmTextColor(Color.parseColor("#000000"));
                PrefsStore.setTextColor(this,"#000000");
                updateScrollText();
                break;

            case 7:
                UMengAnalyticsUtils.onEvent(this,"letter_color3");
                GsAnalytics.getInstance().onEvent("letter_color3");
                textViewScroll.setmTextColor(Color.parseColor("#CC0033"));
                PrefsStore.setTextColor(this,"#CC0033");
                updateScrollText();
                break;

            case 8:
                UMengAnalyticsUtils.onEvent(this,"letter_color4");
                GsAnalytics.getInstance().onEvent("letter_color4");
                textViewScroll.setmTextColor(Color.parseColor("#FFDB33"));
                PrefsStore.setTextColor(this,"#FFDB33");
                updateScrollText();
                break;

            case 9:
                UMengAnalyticsUtils.onEvent(this,"letter_color5");
                GsAnalytics.getInstance().onEvent("letter_color5");
                textViewScroll.setmTextColor(Color.parseColor("#23FF71"));
                PrefsStore.setTextColor(this,"#23FF71");
                updateScrollText();
                break;

            case 10:
                UMengAnalyticsUtils.onEvent(this,"letter_color6");
                GsAnalytics.getInstance().onEvent("letter_color6");
                textViewScroll.setmTextColor(Color.parseColor("#2525FA"));
                PrefsStore.setTextColor(this,"#2525FA");
                updateScrollText();
                break;

            case 11:
                UMengAnalyticsUtils.onEvent(this,"back_color1");
                GsAnalytics.getInstance().onEvent("back_color1");
                // Background colours go to the layout behind the banner, not to the BarrageView.
                marqueeLayout.setBackgroundColor(Color.parseColor("#2525FA"));
                PrefsStore.setBackgroundColor(this,"#2525FA");
                break;

            case 12:
                UMengAnalyticsUtils.onEvent(this,"back_color2");
                GsAnalytics.getInstance().onEvent("back_color2");
                marqueeLayout.setBackgroundColor(Color.parseColor("#23FF71"));
                PrefsStore.setBackgroundColor(this,"#23FF71");
                break;

            case 13:
                UMengAnalyticsUtils.onEvent(this,"back_color3");
                GsAnalytics.getInstance().onEvent("back_color3");
                marqueeLayout.setBackgroundColor(Color.parseColor("#FFDB33"));
                PrefsStore.setBackgroundColor(this,"#FFDB33");
                break;

            case 14:
                UMengAnalyticsUtils.onEvent(this,"back_color4");
                GsAnalytics.getInstance().onEvent("back_color4");
                marqueeLayout.setBackgroundColor(Color.parseColor("#CC0033"));
                PrefsStore.setBackgroundColor(this,"#CC0033");
                break;

            case 15:
                UMengAnalyticsUtils.onEvent(this,"back_color5");
                GsAnalytics.getInstance().onEvent("back_color5");
                marqueeLayout.setBackgroundColor(Color.parseColor("#000000"));
                PrefsStore.setBackgroundColor(this,"#000000");
                break;

            case 16:
                UMengAnalyticsUtils.onEvent(this,"back_color6");
                GsAnalytics.getInstance().onEvent("back_color6");
                marqueeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                PrefsStore.setBackgroundColor(this,"#ffffff");
                break;

            case 17:
                UMengAnalyticsUtils.onEvent(this,"letter_size1");
                GsAnalytics.getInstance().onEvent("letter_size1");
                // Sizes are stored as ints and passed to the view as floats, from 300 to 700 in
                // steps of 100.
                textViewScroll.setmTextSize(300.0F);
                PrefsStore.setWordSize(this,300);
                updateScrollText();
                break;

            case 18:
                UMengAnalyticsUtils.onEvent(this,"letter_size2");
                GsAnalytics.getInstance().onEvent("letter_size2");
                textViewScroll.setmTextSize(400.0F);
                 PrefsStore.setWordSize(this,400);
                updateScrollText();
                break;

            case 19:
                UMengAnalyticsUtils.onEvent(this,"letter_size3");
                GsAnalytics.getInstance().onEvent("letter_size3");
                textViewScroll.setmTextSize(500.0F);
                PrefsStore.setWordSize(this,500);
                updateScrollText();
                break;

            case 20:
                UMengAnalyticsUtils.onEvent(this,"letter_size4");
                GsAnalytics.getInstance().onEvent("letter_size4");
                textViewScroll.setmTextSize(600.0F);
                PrefsStore.setWordSize(this,600);
                updateScrollText();
                break;

            case 21:
                UMengAnalyticsUtils.onEvent(this,"letter_size5");
                GsAnalytics.getInstance().onEvent("letter_size5");
                textViewScroll.setmTextSize(700.0F);
                PrefsStore.setWordSize(this,700);
                updateScrollText();
                break;
        }
    }

    @Override
    public void onHistorySelected(int position) {
        // The selected entry becomes both the stored text and the banner text, then replaces any
        // speech in progress; speak still needs isPlaying to be on.
        PrefsStore.setText(this,PrefsStore.loadDataList(this).get(position));
        logMessage(PrefsStore.getText(this));
        textViewScroll.setText(PrefsStore.loadDataList(this).get(position));
        stopSpeaking();
        speak(PrefsStore.loadDataList(this).get(position));
    }

    private void speak(String text) { // 常规合成
        try {
            if (isPlaying && speechEngine != null) {
                // Submits the same text 100 times in a row while isPlaying is on and the engine
                // exists; any exception is swallowed, so failures are silent.
                for (int i = 0; i < 100; i++) {
                    speechEngine.speak(text);
                }
            }
        } catch (Exception e) {

        }
    }

    private void stopSpeaking() {
        try {
            // Any exception, including one from a null speechEngine before initSpeech, is
            // swallowed.
            speechEngine.stop();
        } catch (Exception e) {

        }
    }

    private void refreshUi() {
        // playReady decides the play button's visibility; the other icons are reset to their idle
        // images, matching isPlaying being false after onPause.
        if (playReady) {
            playOrPauseImg.setVisibility(View.VISIBLE);
        } else {
            playOrPauseImg.setVisibility(View.GONE);
        }
        startOrStopImg.setVisibility(View.VISIBLE);
        startOrStopImg.setBackgroundResource(R.drawable.stop_scroll);
        // The style setters run before updateScrollText, so the text is set again under the new
        // size, direction, speed and colours.
        textViewScroll.setmTextSize(PrefsStore.getWordSize(this));
        textViewScroll.setmDirection(PrefsStore.getDirection(this));
        textViewScroll.setSepX(PrefsStore.getSpeed(this));
        // The colour strings come from PrefsStore; onOptionSelected only stores the six fixed hex
        // values listed there.
        textViewScroll.setmTextColor(Color.parseColor(PrefsStore.getTextColor(this)));
        marqueeLayout.setBackgroundColor(Color.parseColor(PrefsStore.getBackgroundColor(this)));
        refreshImg.setBackgroundResource(R.drawable.main_refresh);
        playOrPauseImg.setBackgroundResource(R.drawable.main_play);
        screencapImg.setBackgroundResource(R.drawable.screencap);
        updateScrollText();
    }


    @Override
    public void onGiuidGenerated(String giuid) {
        logMessage(giuid);
    }

    protected void initSpeech() {
        LoggerProxy.printable(true); // 打印日志
        // One handler serves both this listener and the player built below, so either one can
        // deliver SpeechPlayer.READY.
        final UiMessageListener listener = new UiMessageListener(readyHandler);
        Map<String, String> params = buildSpeechParams();
        // 初始化tts
        SpeechConfig config = new SpeechConfig("YOUR_APP_ID", "YOUR_API_KEY",
                "YOUR_SECRET_KEY", ttsMode, params, listener);
        SpeechManager.getInstance(getApplicationContext()).submit(config, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Locks the manager passed in msg.obj while reading its result.
                if (msg.what == SpeechManager.RESULT) {
                    SpeechManager manager = (SpeechManager) msg.obj;
                    synchronized (manager) {
                        logMessage(manager.getResult());
                    }
                }
            }
        });

        // Built from the same config that was submitted to SpeechManager.
        speechEngine = new SpeechPlayer(this, config, readyHandler);
    }

    /**
     * 合成的参数
     *
     * @return String Map
     */
    protected Map<String, String> buildSpeechParams() {
        // Speaker, volume, speed and pitch are put in as strings because the parameter map is
        // String to String.
        Map<String, String> params = new HashMap<String, String>();
         params.put(SpeechSynthesizer.PARAM_SPEAKER, "4");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "5");
        // 合成的语速
        params.put(SpeechSynthesizer.PARAM_SPEED, "3");
        // 合成的语调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");

        params.put(SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK, SpeechSynthesizer.MIX_MODE_DEFAULT);


        // 离线资源文件，从assets目录中复制
        final VoiceModelFiles voiceModelFiles = createVoiceModel(voiceName);

        // When copying the model files failed, the two model-file parameters are left out.
        if (voiceModelFiles != null) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, voiceModelFiles.getTextModelFile());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, voiceModelFiles.getSpeechModelFile());
        }
        return params;
    }

    /**
     * 加载模型和资源文件
     *
     * @return voiceModelFiles 模型和资源文件
     */
    protected VoiceModelFiles createVoiceModel(String voiceType) {
        // On IOException it logs and returns null, which buildSpeechParams checks before using the
        // files.
        VoiceModelFiles voiceModelFiles;
        try {
            voiceModelFiles = new VoiceModelFiles(this, voiceType);
        } catch (IOException e) {
            e.printStackTrace();
            // 无离线资源
            logMessage("【error】:copy files from assets failed." + e.getMessage());
            voiceModelFiles = null;
        }
        return voiceModelFiles;
    }

    private void checkScreenCapSwitch(){
        // Looks up a switch state keyed by package name, channel and version. onResult then shows
        // the screen-capture button only if the SCREENCAP switch is on.
        KGSManager kgsManager = new KGSManager(this, getPackageName(), ChannelUtils.getChannel(this), VersionUtils.getVersion(this));
        kgsManager.initSwitchState(new KGSManager.Listener() {
            @Override
            public void onResult() {
                if (KGSManager.Companion.getKGStatus(KGSManager.Companion.getSCREENCAP(), MainActivity.this)) {
                    screencapImg.setVisibility(View.VISIBLE);
                } else {
                    screencapImg.setVisibility(View.GONE);
                }

            }

            // On failure the button keeps whatever visibility it already has.
            @Override
            public void onFailure() {

            }

            @Override
            public void onSucess() {
            }
        });

    }

    //日志模块
    private void logMessage(String message){
    }
}
