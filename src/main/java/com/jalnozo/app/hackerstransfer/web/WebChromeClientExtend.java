package com.jalnozo.app.hackerstransfer.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/** Shows the page's loading progress on the given bar and hides the bar when the page is loaded. */
public class WebChromeClientExtend extends WebChromeClient {

    private ProgressBar mProgressBar;

    public WebChromeClientExtend(Activity activity, ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mProgressBar.setProgress(newProgress);
        mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
