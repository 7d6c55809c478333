package com.jalnozo.app.hackerstransfer.voca.setting;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: completed by the find-account issue
public class AuthResultActivity extends AppCompatActivity {
}
