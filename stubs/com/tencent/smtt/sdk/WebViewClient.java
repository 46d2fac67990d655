// Stand-in for the X5 browser's WebViewClient: page events the WebView stand-in hands on.
package com.tencent.smtt.sdk;

public class WebViewClient {
    public void onPageFinished(WebView view, String url) {
    }
}
