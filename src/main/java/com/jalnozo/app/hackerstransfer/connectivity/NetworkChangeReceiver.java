/*
 * Turns connectivity broadcasts into calls on the ConnectivityEventCallBack given to the
 * constructor. The status read from NetworkUtil selects exactly one of onNoNetwork,
 * onConnectMobile or onConnectWiFi.
 */
package com.jalnozo.app.hackerstransfer.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {
    ConnectivityEventCallBack callBack;

    private static String TAG = "NetworkChangeReceiver";


    public NetworkChangeReceiver(ConnectivityEventCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        int status = NetworkUtil.getConnectivityStatus(context);

        // Intents with any other action are ignored, and a status matching none of the three
        // NetworkUtil constants fires no callback.
        if(intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (status == NetworkUtil.TYPE_NOT_CONNECTED) {
                callBack.onNoNetwork();
            }
            else if (status == NetworkUtil.TYPE_MOBILE) {
                callBack.onConnectMobile();
            }
            else if (status == NetworkUtil.TYPE_WIFI) {
                callBack.onConnectWiFi();
            }
        }
    }

}
