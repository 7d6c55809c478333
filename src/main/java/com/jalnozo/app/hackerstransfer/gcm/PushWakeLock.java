package com.jalnozo.app.hackerstransfer.gcm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while a received push is shown; each lock lets go by itself after a while.
 */
public class PushWakeLock {
    private static final long WAKE_TIMEOUT_MS = 10 * 1000;

    public static void acquireCpuWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "hackerstransfer:push");
        cpuWakeLock.acquire(WAKE_TIMEOUT_MS);
    }
}
