package com.jalnozo.app.hackerstransfer.connectivity;

import android.content.Context;

// SKELETON: completed by the main-screen issue
public class NetworkUtil {
    public static int getConnectivityStatus(Context context) { return 0; }
    public static int getConnectivityStatusString(Context context) { return 0; }
}
