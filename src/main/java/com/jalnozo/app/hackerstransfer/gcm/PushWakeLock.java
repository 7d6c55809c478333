package com.jalnozo.app.hackerstransfer.gcm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while a received push is shown; the lock lets go by itself after a while.
 */
public class PushWakeLock {
    private static final long WAKE_TIMEOUT_MS = 10 * 1000;
    private static PowerManager.WakeLock sCpuWakeLock;

    public static synchronized void acquireCpuWakeLock(Context context) {
        if (sCpuWakeLock != null && sCpuWakeLock.isHeld()) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "hackerstransfer:push");
        sCpuWakeLock.acquire(WAKE_TIMEOUT_MS);
    }
}
