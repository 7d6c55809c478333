package com.jalnozo.app.hackerstransfer.web;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

// SKELETON: completed by the login issue
public class WebChromeClientExtend extends WebChromeClient {
    public WebChromeClientExtend(Activity activity, ProgressBar progressBar) { }
}
