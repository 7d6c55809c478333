/*
 * Single WebView screen with WebViewExtend as its client and WebChromeClientExtend given the
 * progress_web bar.
 */
package com.jalnozo.app.hackerstransfer;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnozo.app.hackerstransfer.web.WebChromeClientExtend;
import com.jalnozo.app.hackerstransfer.web.WebViewExtend;

/** Shows the web page whose URL comes in EXTRA_KEY (join, my page, events). */
public class WebViewActivity extends AppCompatActivity {
    public static final String EXTRA_KEY = "url";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The tokens are appended to the WebView's default user agent, so pages see the usual
        // browser string plus the app's markers.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " HackersApp, AppHackersUT");
        webView.setWebViewClient(new WebViewExtend(this));
        webView.setWebChromeClient(new WebChromeClientExtend(this, (ProgressBar) findViewById(R.id.progress_web)));
        webView.loadUrl(getIntent().getStringExtra(EXTRA_KEY));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and leaves the activity only when there is
        // nothing to go back to.
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }
}
