package com.jalnozo.app.hackerstransfer;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: completed by the login issue
public class IntroLoginActivity extends AppCompatActivity {
}
