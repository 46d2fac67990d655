package com.dt.h5toolbox

import android.app.Activity
import android.content.Context
import android.webkit.JavascriptInterface

import com.dt.h5toolbox.bean.CIconBean
import com.dt.h5toolbox.global.SharedPre

/**
 * Added to the box page under KWebvActivity.JSNAME.
 */
class KWebvJSInterface(val context: Context, val activity: Activity) {

    /**
     * The page offers a desktop shortcut; one whose id was already created is not offered again.
     * KWebView shows the dialog for it when the page finishes.
     */
    @JavascriptInterface
    fun createIcon(name: String, icon: String, url: String, id: String) {
        // Only the last created id is compared, so an id made earlier than that can be offered
        // again.
        if (id != SharedPre.getCreatedIconId(context)) {
            // A later offer replaces one that has not yet been shown.
            cIconBean = CIconBean(name, icon, url, id)
        }
    }

    companion object {
        /**
         * Pages call in on a bridge thread, not the main thread; volatile makes the offer visible
         * there.
         */
        @Volatile
        var cIconBean: CIconBean? = null
    }
}
