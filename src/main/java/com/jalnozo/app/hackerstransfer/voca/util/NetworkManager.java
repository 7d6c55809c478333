/*
 * Runs the same connectivity check as Network, but is built from the application's global context,
 * so it needs no activity. The overload that takes a Context skips the stored manager and the
 * network field.
 */
package com.jalnozo.app.hackerstransfer.voca.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnozo.app.hackerstransfer.common.DatabaseManager;

public class NetworkManager {
	
	private ConnectivityManager manager;
	private boolean network = false;
	
	/**
	 * DatabaseManager's global context must exist before this constructor runs.
	 */
	public NetworkManager(){
		Context context = DatabaseManager.getGlobalApplicationContext();
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public void NetworkException() {
		
		
	}

	public void getState() {
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null)
			network = false;
		else
			network = manager.getActiveNetworkInfo().isAvailable();
	}

	public boolean isNetworkConneted(Context context) {
		ConnectivityManager systemService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no active network, and neither reads nor changes the network
		// field.
		return systemService.getActiveNetworkInfo() != null ? systemService.getActiveNetworkInfo().isAvailable() : false;
	}

	public boolean isNetworkConneted() {
		getState();
		return network;
	}
	
	/**
	 * Refreshes the state but always returns false.
	 */
	public boolean is3GConneted(){
		getState();
		return false;
	}

}
