package com.vallelia.fkfvg.c;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The show and hide animations of the control bar (at the top) and the play bar (at the bottom).
 */
public class AnimationFactory {
    private static final long DURATION = 300;

    public static Animation controlsShowAnimation() {
        // The control bar is at the top, so it enters from one of its own heights above.
        return slide(-1f, 0f);
    }

    public static Animation controlsHideAnimation() {
        return slide(0f, -1f);
    }

    public static Animation playShowAnimation() {
        // The play bar is at the bottom, so it enters from one of its own heights below.
        return slide(1f, 0f);
    }

    public static Animation playHideAnimation() {
        return slide(0f, 1f);
    }

    /** Moves the view vertically between the given fractions of its own height. */
    private static Animation slide(float fromY, float toY) {
        // X stays 0. The fractions are of the view's own size, so the same values fit any bar
        // height.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
