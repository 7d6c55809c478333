/*
 * Callbacks for losing the network, joining Wi-Fi, or joining mobile data.
 */
package com.jalnozo.app.hackerstransfer.connectivity;

public interface ConnectivityEventCallBack {
    void onNoNetwork();
    void onConnectWiFi();
    void onConnectMobile();
}
