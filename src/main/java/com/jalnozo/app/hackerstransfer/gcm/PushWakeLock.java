package com.jalnozo.app.hackerstransfer.gcm;

import android.content.Context;

// SKELETON: completed by the push issue
public class PushWakeLock {
    public static void acquireCpuWakeLock(Context context) { }
}
