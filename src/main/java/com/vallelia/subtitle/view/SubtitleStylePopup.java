/*
 * A bottom-anchored popup in which the user picks subtitle direction, speed, text color,
 * background color and text size from five radio groups, and can pick an entry from a saved
 * history list. The constructor loads the history strings from PrefsStore once. show() inflates
 * the layout, displays the popup and dims the host window, then binds the views, registers
 * listeners and restores the saved choices, in that order. Each choice is an integer code from 0
 * to 21: applyCheckedStates maps stored codes to buttons, and onCheckedChanged maps buttons back
 * to codes, which it forwards to the StyleChangeListener and stores in PrefsStore. History taps
 * are forwarded by list position.
 */
package com.vallelia.subtitle.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallelia.fkfvg.R;
import com.vallelia.fkfvg.adapter.HistoryAdapter;
import com.vallelia.fkfvg.c.PrefsStore;

import java.util.List;

/**
 *
 * This is the style setting popup for showing of the subtitle.
 * The user is allowed to set the direction of the coming on subtitle, the subtitle can come on from up or down.
 * User can also adjust the speed of the subtitle, from 'slow','middle','fast' three options.
 * Font color can be selected either: white, black, red, yellow, green, blue.
 * Background color is also selectable, from those six colors: blue, green, yellow, red, black, white.
 * Aside from those objects, this popup also has a list view, which contains saved history entries.
 */
public class SubtitleStylePopup extends PopupWindow implements RadioGroup.OnCheckedChangeListener, HistoryAdapter.OnItemClickListener {

    /**
     * Must be an Activity, because show() casts it to one to reach the window that is dimmed and
     * used as the popup's anchor.
     */
    private Context context;

    /**
     * Null until setStyleChangeListener is called; while it is null, onCheckedChanged neither
     * forwards nor saves any choice.
     */
    private StyleChangeListener styleChangeListener;

    /**
     * Created only when the history list has at least one entry, so it stays null for an empty
     * history.
     */
    private HistoryAdapter historyAdapter;

    /**
     * Read once in the constructor, so entries saved to PrefsStore after this popup is built do
     * not appear on later show() calls.
     */
    List<String> historyList;

    LinearLayoutManager layoutManager;

    //Subtitle coming from the up or from the bottom
    RadioButton upButton;
    RadioButton downButton;
    RadioGroup directionGroup;

    //Subtitle change speed.
    RadioButton slowButton;
    RadioButton middleSpeedButton;
    RadioButton fastButton;
    RadioGroup speedGroup;

    //Text color.
    RadioButton whiteTextButton;
    RadioButton blackTextButton;
    RadioButton redTextButton;
    RadioButton yellowTextButton;
    RadioButton greenTextButton;
    RadioButton blueTextButton;
    RadioGroup textColorGroup;

    //Background color.
    RadioButton blueBackgroundButton;
    RadioButton greenBackgroundButton;
    RadioButton yellowBackgroundButton;
    RadioButton redBackgroundButton;
    RadioButton blackBackgroundButton;
    RadioButton whiteBackgroundButton;
    RadioGroup backgroundColorGroup;

    //Text size.
    RadioButton smallTextSizeButton;
    RadioButton middleTextSizeButton;
    RadioButton bigTextSizeButton;
    RadioButton mostTextSizeButton;
    RadioButton judaTextSizeButton;
    RadioGroup wordSizeGroup;
    /**
     * Hidden together with historyTitle when the history list is empty, and shown with it
     * otherwise.
     */
    RecyclerView historyRecyclerView;
    TextView historyTitle;

    /**
     * Only stores the context and loads history; no view exists until show() inflates one, so the
     * view fields stay null until then.
     */
    public SubtitleStylePopup(Context context) {
        super(context);
        this.context =context;
        historyList = PrefsStore.loadDataList(context);
    }

    public void show() {
        final Activity activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent means the layout's root params are ignored, so the popup's own
        // width and height below decide the size.
        final View view = inflater.inflate(R.layout.pupview, null);
        setContentView(view);
        // Full width and content height, so the panel spans the screen bottom and is only as tall
        // as its options and history list.
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        RelativeLayout back = (RelativeLayout)view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubtitleStylePopup.this.dismiss();
            }
        });
        // Being focusable and touchable outside, with a background drawable set, lets a touch
        // outside the panel dismiss it instead of passing through to the activity.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.Animation);
        // The decor view serves only as a token for the activity window; Gravity.BOTTOM with zero
        // offsets pins the panel to the bottom edge.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the whole activity window to 65% opacity while the panel is open; the dismiss
        // listener below restores 1.0.
        setWindowAlpha(0.65f, activity);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The Handler is created on the calling thread, and full opacity returns 290 ms
                // after the dismiss rather than at once.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setWindowAlpha(1.0f, activity);
                    }
                }, 290);
            }
        });

        // bindViews must run first, because registerListeners and applyCheckedStates use the
        // fields it fills. Listeners are attached before the saved states are applied, so the
        // setChecked calls in applyCheckedStates can reach onCheckedChanged and send the restored
        // codes back through the listener.
        bindViews(view);
        registerListeners();
        applyCheckedStates();
    }

    /**
     * Each call points every field at the views of the newly inflated layout, so after a second
     * show() the fields refer only to the newest popup.
     */
    private void bindViews(View rootView) {
        directionGroup = (RadioGroup) rootView.findViewById(R.id.direction_group);
        upButton = (RadioButton) rootView.findViewById(R.id.up_btn);
        downButton = (RadioButton) rootView.findViewById(R.id.down_btn);
        speedGroup = (RadioGroup) rootView.findViewById(R.id.speed_group);
        slowButton = (RadioButton) rootView.findViewById(R.id.slow_btn);
        middleSpeedButton = (RadioButton) rootView.findViewById(R.id.middle_btn);
        fastButton = (RadioButton) rootView.findViewById(R.id.fast_btn);
        textColorGroup = (RadioGroup) rootView.findViewById(R.id.textcolor_group);
        whiteTextButton = (RadioButton) rootView.findViewById(R.id.white_text_btn);
        blackTextButton = (RadioButton) rootView.findViewById(R.id.black_text_btn);
        redTextButton = (RadioButton) rootView.findViewById(R.id.red_text_btn);
        yellowTextButton = (RadioButton) rootView.findViewById(R.id.yellow_text_btn);
        greenTextButton = (RadioButton) rootView.findViewById(R.id.green_text_btn);
        blueTextButton = (RadioButton) rootView.findViewById(R.id.blue_text_btn);
        backgroundColorGroup = (RadioGroup) rootView.findViewById(R.id.impression_group);
        blueBackgroundButton = (RadioButton) rootView.findViewById(R.id.blue_background_btn);
        greenBackgroundButton = (RadioButton) rootView.findViewById(R.id.green_background_btn);
        yellowBackgroundButton = (RadioButton) rootView.findViewById(R.id.yellow_background_btn);
        redBackgroundButton = (RadioButton) rootView.findViewById(R.id.red_background_btn);
        blackBackgroundButton = (RadioButton) rootView.findViewById(R.id.black_background_btn);
        whiteBackgroundButton = (RadioButton) rootView.findViewById(R.id.white_background_btn);
        wordSizeGroup = (RadioGroup) rootView.findViewById(R.id.wordsize_group);
        smallTextSizeButton = (RadioButton) rootView.findViewById(R.id.small_textsize_btn);
        middleTextSizeButton = (RadioButton) rootView.findViewById(R.id.middle_textsize_btn);
        bigTextSizeButton = (RadioButton) rootView.findViewById(R.id.big_textsize_btn);
        mostTextSizeButton = (RadioButton) rootView.findViewById(R.id.most_textsize_btn);
        judaTextSizeButton = (RadioButton) rootView.findViewById(R.id.juda_textsize_btn);
        historyRecyclerView = (RecyclerView) rootView.findViewById(R.id.popu_recyclerView);
        historyTitle = (TextView) rootView.findViewById(R.id.title_history);
        // An empty history hides both the list and its title rather than showing an empty section.
        if(historyList.size()>0) {
            // A layout manager serves one list, and each show() inflates a new one.
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            historyRecyclerView.setLayoutManager(layoutManager);
            historyAdapter = new HistoryAdapter(context, historyList);
            historyAdapter.setOnItemClickListener(this);
            historyRecyclerView.setAdapter(historyAdapter);
            historyRecyclerView.setVisibility(View.VISIBLE);
            historyTitle.setVisibility(View.VISIBLE);
        }else{
            historyRecyclerView.setVisibility(View.GONE);
            historyTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Reads one stored code per group and checks the matching button. A code outside a group's
     * range, such as 7 read as a direction, falls to default and leaves that group as the layout
     * defines it.
     */
    private void applyCheckedStates() {
        //Get saved settings of subtitle style.
        int directionId = PrefsStore.getRadioDirectionId(context);
        int speedId = PrefsStore.getRadioSpeedId(context);
        int textColorId = PrefsStore.getRadioTextColorId(context);
        int backgroundColorId = PrefsStore.getRadioBackgroundColorId(context);
        int wordSizeId = PrefsStore.getRadioWordSize(context);
        // Apply the checked states while first initializing the popup window.
        switch (directionId) {
            case 0:
                upButton.setChecked(true);
                downButton.setChecked(false);
                break;
            case 1:
                upButton.setChecked(false);
                downButton.setChecked(true);
                break;
            default:
                break;
        }
        // Speed codes run from 2 to 4; for example, a stored 3 checks the middle speed button and
        // unchecks slow and fast.
        switch (speedId) {
            case 2:
                slowButton.setChecked(true);
                middleSpeedButton.setChecked(false);
                fastButton.setChecked(false);
                break;
            case 3:
                slowButton.setChecked(false);
                middleSpeedButton.setChecked(true);
                fastButton.setChecked(false);
                break;
            case 4:
                slowButton.setChecked(false);
                middleSpeedButton.setChecked(false);
                fastButton.setChecked(true);
                break;
            default:
                break;
        }
        // Text color codes run from 5 (white) to 10 (blue). Each case sets every button in the
        // group explicitly, so exactly one ends up checked.
        switch (textColorId){
            case 5:
                whiteTextButton.setChecked(true);
                blackTextButton.setChecked(false);
                redTextButton.setChecked(false);
                yellowTextButton.setChecked(false);
                greenTextButton.setChecked(false);
                blueTextButton.setChecked(false);
                break;
            case 6:
                whiteTextButton.setChecked(false);
                blackTextButton.setChecked(true);
                redTextButton.setChecked(false);
                yellowTextButton.setChecked(false);
                greenTextButton.setChecked(false);
                blueTextButton.setChecked(false);
                break;
            case 7:
                whiteTextButton.setChecked(false);
                blackTextButton.setChecked(false);
                redTextButton.setChecked(true);
                yellowTextButton.setChecked(false);
                greenTextButton.setChecked(false);
                blueTextButton.setChecked(false);
                break;
            case 8:
                whiteTextButton.setChecked(false);
                blackTextButton.setChecked(false);
                redTextButton.setChecked(false);
                yellowTextButton.setChecked(true);
                greenTextButton.setChecked(false);
                blueTextButton.setChecked(false);
                break;
            case 9:
                whiteTextButton.setChecked(false);
                blackTextButton.setChecked(false);
                redTextButton.setChecked(false);
                yellowTextButton.setChecked(false);
                greenTextButton.setChecked(true);
                blueTextButton.setChecked(false);
                break;
            case 10:
                whiteTextButton.setChecked(false);
                blackTextButton.setChecked(false);
                redTextButton.setChecked(false);
                yellowTextButton.setChecked(false);
                greenTextButton.setChecked(false);
                blueTextButton.setChecked(true);
                break;
            default:
                break;
        }
        // Background codes run from 11 (blue) to 16 (white), in the reverse color order of the
        // text color group.
        switch (backgroundColorId){
            case 11:
                blueBackgroundButton.setChecked(true);
                greenBackgroundButton.setChecked(false);
                yellowBackgroundButton.setChecked(false);
                redBackgroundButton.setChecked(false);
                blackBackgroundButton.setChecked(false);
                whiteBackgroundButton.setChecked(false);
                break;
            case 12:
                blueBackgroundButton.setChecked(false);
                greenBackgroundButton.setChecked(true);
                yellowBackgroundButton.setChecked(false);
                redBackgroundButton.setChecked(false);
                blackBackgroundButton.setChecked(false);
                whiteBackgroundButton.setChecked(false);
                break;
            case 13:
                blueBackgroundButton.setChecked(false);
                greenBackgroundButton.setChecked(false);
                yellowBackgroundButton.setChecked(true);
                redBackgroundButton.setChecked(false);
                blackBackgroundButton.setChecked(false);
                whiteBackgroundButton.setChecked(false);
                break;
            case 14:
                blueBackgroundButton.setChecked(false);
                greenBackgroundButton.setChecked(false);
                yellowBackgroundButton.setChecked(false);
                redBackgroundButton.setChecked(true);
                blackBackgroundButton.setChecked(false);
                whiteBackgroundButton.setChecked(false);
                break;
            case 15:
                blueBackgroundButton.setChecked(false);
                greenBackgroundButton.setChecked(false);
                yellowBackgroundButton.setChecked(false);
                redBackgroundButton.setChecked(false);
                blackBackgroundButton.setChecked(true);
                whiteBackgroundButton.setChecked(false);
                break;
            case 16:
                blueBackgroundButton.setChecked(false);
                greenBackgroundButton.setChecked(false);
                yellowBackgroundButton.setChecked(false);
                redBackgroundButton.setChecked(false);
                blackBackgroundButton.setChecked(false);
                whiteBackgroundButton.setChecked(true);
                break;
            default:
                break;
        }
        // Text size codes run from 17 to 21, one for each of the five size buttons.
        switch (wordSizeId){
            case 17:
                smallTextSizeButton.setChecked(true);
                middleTextSizeButton.setChecked(false);
                bigTextSizeButton.setChecked(false);
                mostTextSizeButton.setChecked(false);
                judaTextSizeButton.setChecked(false);
                break;
            case 18:
                smallTextSizeButton.setChecked(false);
                middleTextSizeButton.setChecked(true);
                bigTextSizeButton.setChecked(false);
                mostTextSizeButton.setChecked(false);
                judaTextSizeButton.setChecked(false);
                break;
            case 19:
                smallTextSizeButton.setChecked(false);
                middleTextSizeButton.setChecked(false);
                bigTextSizeButton.setChecked(true);
                mostTextSizeButton.setChecked(false);
                judaTextSizeButton.setChecked(false);
                break;
            case 20:
                smallTextSizeButton.setChecked(false);
                middleTextSizeButton.setChecked(false);
                bigTextSizeButton.setChecked(false);
                mostTextSizeButton.setChecked(true);
                judaTextSizeButton.setChecked(false);
                break;
            case 21:
                smallTextSizeButton.setChecked(false);
                middleTextSizeButton.setChecked(false);
                bigTextSizeButton.setChecked(false);
                mostTextSizeButton.setChecked(false);
                judaTextSizeButton.setChecked(true);
                break;
            default:
                break;
        }

    }

    /**
     * One handler serves all five groups; this works because the button ids are distinct across
     * groups, so the id alone tells which setting changed.
     */
    private void registerListeners() {
        directionGroup.setOnCheckedChangeListener(this);

        speedGroup.setOnCheckedChangeListener(this);

        textColorGroup.setOnCheckedChangeListener(this);

        backgroundColorGroup.setOnCheckedChangeListener(this);

        wordSizeGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Changes the alpha of the activity's own window, not of the popup, which is how the screen
     * behind the panel is dimmed and later restored.
     */
    public void setWindowAlpha(float bgAlpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Pass null to stop forwarding; onCheckedChanged then returns early and also stops saving
     * choices.
     */
    public void setStyleChangeListener(StyleChangeListener styleChangeListener) {
        this.styleChangeListener = styleChangeListener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's current checked id rather than the checkedId argument, so the switch
        // acts on whatever the group reports as checked at that moment.
        int id = group.getCheckedRadioButtonId();
        // Returning here also skips the PrefsStore write, so a choice made without a listener is
        // shown on screen but is not saved for the next show().
        if(styleChangeListener == null)
            return;
        // Each case tells the listener first and then saves the same code. For example, tapping
        // the red text button sends 7 and stores text color 7, which applyCheckedStates turns back
        // into a checked red button on the next show(). An id outside these cases is ignored.
        switch (id){
            case R.id.up_btn:
                styleChangeListener.onOptionSelected(0);
                PrefsStore.setRadioDirectionId(context,0);
                break;
            case R.id.down_btn:
                styleChangeListener.onOptionSelected(1);
                PrefsStore.setRadioDirectionId(context,1);
                break;
            case R.id.slow_btn:
                styleChangeListener.onOptionSelected(2);
                PrefsStore.setRadioSpeedId(context,2);
                break;
            case R.id.middle_btn:
                styleChangeListener.onOptionSelected(3);
                PrefsStore.setRadioSpeedId(context,3);
                break;
            case R.id.fast_btn:
                styleChangeListener.onOptionSelected(4);
                PrefsStore.setRadioSpeedId(context,4);
                break;
            case R.id.white_text_btn:
                styleChangeListener.onOptionSelected(5);
                PrefsStore.setRadioTextColorId(context,5);
                break;
            case R.id.black_text_btn:
                styleChangeListener.onOptionSelected(6);
                PrefsStore.setRadioTextColorId(context,6);
                break;
            case R.id.red_text_btn:
                styleChangeListener.onOptionSelected(7);
                PrefsStore.setRadioTextColorId(context,7);
                break;
            case R.id.yellow_text_btn:
                styleChangeListener.onOptionSelected(8);
                PrefsStore.setRadioTextColorId(context,8);
                break;
            case R.id.green_text_btn:
                styleChangeListener.onOptionSelected(9);
                PrefsStore.setRadioTextColorId(context,9);
                break;
            case R.id.blue_text_btn:
                styleChangeListener.onOptionSelected(10);
                PrefsStore.setRadioTextColorId(context,10);
                break;
            case R.id.blue_background_btn:
                styleChangeListener.onOptionSelected(11);
                PrefsStore.setRadioBackgroundColorId(context,11);
                break;
            case R.id.green_background_btn:
                styleChangeListener.onOptionSelected(12);
                PrefsStore.setRadioBackgroundColorId(context,12);
                break;
            case R.id.yellow_background_btn:
                styleChangeListener.onOptionSelected(13);
                PrefsStore.setRadioBackgroundColorId(context,13);
                break;
            case R.id.red_background_btn:
                styleChangeListener.onOptionSelected(14);
                PrefsStore.setRadioBackgroundColorId(context,14);
                break;
            case R.id.black_background_btn:
                styleChangeListener.onOptionSelected(15);
                PrefsStore.setRadioBackgroundColorId(context,15);
                break;
            case R.id.white_background_btn:
                styleChangeListener.onOptionSelected(16);
                PrefsStore.setRadioBackgroundColorId(context,16);
                break;
            case R.id.small_textsize_btn:
                styleChangeListener.onOptionSelected(17);
                PrefsStore.setRadioWordSize(context,17);
                break;
            case R.id.middle_textsize_btn:
                styleChangeListener.onOptionSelected(18);
                PrefsStore.setRadioWordSize(context,18);
                break;
            case R.id.big_textsize_btn:
                styleChangeListener.onOptionSelected(19);
                PrefsStore.setRadioWordSize(context,19);
                break;
            case R.id.most_textsize_btn:
                styleChangeListener.onOptionSelected(20);
                PrefsStore.setRadioWordSize(context,20);
                break;
            case R.id.juda_textsize_btn:
                styleChangeListener.onOptionSelected(21);
                PrefsStore.setRadioWordSize(context,21);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the position reported by HistoryAdapter unchanged; turning it into an entry of
     * historyList is left to the listener.
     */
    @Override
    public void onItemClick(int position) {
        styleChangeListener.onHistorySelected(position);
    }

    /**
     * Callbacks through which the popup reports choices to its owner; the popup itself applies no
     * style to any subtitle.
     */
    public interface StyleChangeListener {
        /**
         * Receives one code from 0 to 21; the range tells which group changed: 0–1 direction, 2–4
         * speed, 5–10 text color, 11–16 background, 17–21 size.
         */
        void onOptionSelected(int option);
        /**
         * Receives the index of the tapped history row as reported by the adapter.
         */
        void onHistorySelected(int position);
    }
}
