package com.dt.h5toolbox

import com.dotools.webview.x5.X5WebView

/**
 * The box's web view, set by KWebView when it loads the box page.
 */
object KWebvWebInterface {
    /**
     * Null until KWebView loads the box page.
     */
    var mWebView: X5WebView? = null
}
