/*
 * Opens a page in a full-screen X5WebView. startX5WebViewActivity puts the url into the intent
 * under EXTRA_URL, and onCreate reads it back and loads it once the view is the content. onDestroy
 * releases the web view before the activity itself is torn down.
 */
package api.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dotools.webview.x5.X5WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows one web page in an X5WebView; links open in the same view.
 */
public class X5WebViewActivity extends Activity {
    /**
     * The intent key that the starter writes and onCreate reads back. A missing extra reaches
     * loadUrl as null.
     */
    private static final String EXTRA_URL = "url";

    private X5WebView webView;

    public static void startX5WebViewActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new X5WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before super.onDestroy, so the web view is released while the
        // activity still exists.
        webView.destroy();
        super.onDestroy();
    }
}
