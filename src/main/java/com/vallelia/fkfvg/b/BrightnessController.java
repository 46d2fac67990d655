/*
 * Records an Activity's screen brightness and automatic-mode flag at snapshot time, so restore can
 * write them back later.
 */
package com.vallelia.fkfvg.b;

import android.app.Activity;

public class BrightnessController {
    public static BrightnessState snapshot(Activity ac) {
        return new BrightnessState(ac);
    }

    public static class BrightnessState {
        boolean autoMode;
        int originalBrightness;
        private Activity ac;

        public BrightnessState(Activity ac) {
            this.ac = ac;
            autoMode = BrightnessUtils.isAutoBrightness(this.ac);
            originalBrightness = BrightnessUtils.getBrightness(this.ac);
        }

        public void restore() {
            BrightnessUtils.setBrightness(ac, originalBrightness);
            // Auto mode is only turned back on, so a snapshot taken in manual mode leaves the
            // current mode unchanged.
            if (autoMode) {
                BrightnessUtils.enableAutoBrightness(ac);
            }
        }
    }
}
