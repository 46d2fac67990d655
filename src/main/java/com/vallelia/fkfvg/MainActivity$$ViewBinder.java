/*
 * Connects MainActivity to the views of its layout through Butter Knife's ViewBinder contract.
 * bind returns a holder whose constructor finds each view by id in the source and stores it in the
 * matching activity field. For the six clickable views, the holder also keeps a reference and
 * attaches a listener that forwards taps to the activity's onClick. The holder's unbind undoes
 * both steps: it detaches those listeners, nulls every field it set, and can run only once per
 * holder.
 */
package com.vallelia.fkfvg;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.subtitle.view.BarrageView;

/**
 * T is bounded by MainActivity so the holder can write that class's package-visible fields
 * directly.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T>{
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // Every lookup runs inside the holder's constructor, so a missing required view throws out
        // of this call, and fields assigned before that view keep their values.
        return new ViewBinderHolder<T>(target, finder, source);
    }

    /**
     * Keeps the clickable views so their listeners can be tied to this binding; unbind clears
     * them.
     */
    protected static class ViewBinderHolder<T extends MainActivity> implements Unbinder {
        protected T target;
        /**
         * These are held only so unbind can detach their listeners; the activity fields point at
         * the same views, cast to ImageView or TextView.
         */
        private View playPauseView, startStopView, settingView, refreshView, qqView, screencapView;
        protected ViewBinderHolder(final T target, Finder finder, Object source) {
            this.target = target;
            // Finds and casts in one step; a missing id or a view of another class makes it throw,
            // and the quoted text names the field in that error.
            target.textViewScroll = finder.findRequiredViewAsType(source, R.id.textViewScroll, "field 'textViewScroll'", BarrageView.class);
            target.marqueeLayout = finder.findRequiredViewAsType(source, R.id.marquee_layout, "field 'marqueeLayout'", RelativeLayout.class);
            target.editText = finder.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
            // Fetched as a plain View first because the same object serves two roles: it is cast
            // for the settingImg field and kept here for the click listener. The same pattern
            // repeats for the other five clickable views.
            View view = finder.findRequiredView(source, R.id.setting_img, "field 'settingImg' and method 'onClick'");
            target.settingImg = (ImageView) finder.castView(view, R.id.setting_img, "field 'settingImg'");
            this.settingView=view;
            // This debounced Butter Knife listener drops a second tap that arrives before the
            // first has been dispatched. It passes the tapped view on, and onClick tells the
            // buttons apart by id.
            this.settingView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.controlLayout = finder.findRequiredViewAsType(source, R.id.control_layout, "field 'controlLayout'", LinearLayout.class);
            View view1 = finder.findRequiredView(source, R.id.start_or_stop_img, "field 'startOrStopImg' and method 'onClick'");
            target.startOrStopImg = (ImageView) finder.castView(view1, R.id.start_or_stop_img, "field 'startOrStopImg'");
            this.startStopView=view1;
            this.startStopView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            View view2 = finder.findRequiredView(source, R.id.refresh_img, "field 'refreshImg' and method 'onClick'");
            target.refreshImg = (ImageView) finder.castView(view2, R.id.refresh_img, "field 'refreshImg'");
            this.refreshView=view2;
            this.refreshView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            View view3 = finder.findRequiredView(source, R.id.play_or_pause_img, "field 'playOrPauseImg' and method 'onClick'");
            target.playOrPauseImg = (ImageView) finder.castView(view3, R.id.play_or_pause_img, "field 'playOrPauseImg'");
            this.playPauseView=view3;
            this.playPauseView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.controlPlayLayout = finder.findRequiredViewAsType(source, R.id.control_play_layout, "field 'controlPlayLayout'", LinearLayout.class);
            View view4 = finder.findRequiredView(source, R.id.screencap_img, "field 'screencapImg' and method 'onClick'");
            target.screencapImg = (ImageView) finder.castView(view4, R.id.screencap_img, "field 'screencapImg'");
            this.screencapView=view4;
            this.screencapView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            View view5 = finder.findRequiredView(source, R.id.qq_txt, "field 'qqTxt' and method 'onClick'");
            target.qqTxt = (TextView) finder.castView(view5, R.id.qq_txt, "field 'qqTxt'");
            this.qqView=view5;
            this.qqView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        @Override
        public void unbind() {
            // A null target marks a finished unbind, so a second call fails fast instead of
            // working on cleared state.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Removing the listeners drops the anonymous classes that capture target, so the views
            // no longer lead back to the activity.
            settingView.setOnClickListener(null);
            startStopView.setOnClickListener(null);
            refreshView.setOnClickListener(null);
            playPauseView.setOnClickListener(null);
            screencapView.setOnClickListener(null);
            qqView.setOnClickListener(null);
            target.textViewScroll = null;
            target.marqueeLayout = null;
            target.editText = null;
            target.settingImg = null;
            target.controlLayout = null;
            target.startOrStopImg = null;
            target.refreshImg = null;
            target.playOrPauseImg = null;
            target.controlPlayLayout = null;
            target.screencapImg = null;
            target.qqTxt = null;

            // Cleared last because it is both the guard tested at the top and the holder's last
            // reference to the activity.
            target = null;
        }
    }
}
