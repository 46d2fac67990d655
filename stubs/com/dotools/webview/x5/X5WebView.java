// Stand-in for the maker's X5 web view library: the X5 WebView with JavaScript on, and a client
// that reports each finished page to its WebViewCallBack.
package com.dotools.webview.x5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {

    public interface WebViewCallBack {
        void onPageFinished();
    }

    public static class MyWebViewClient extends WebViewClient {
        private final WebViewCallBack callBack;

        public MyWebViewClient(WebViewCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (callBack != null) {
                callBack.onPageFinished();
            }
        }
    }

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
