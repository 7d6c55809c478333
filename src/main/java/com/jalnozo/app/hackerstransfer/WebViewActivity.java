package com.jalnozo.app.hackerstransfer;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: completed by the login issue
public class WebViewActivity extends AppCompatActivity {
    public static final String EXTRA_KEY = "url";
}
