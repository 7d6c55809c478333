/*
 * Answers whether the activity's active network is available, asking ConnectivityManager again on
 * each call.
 */
package com.jalnozo.app.hackerstransfer.voca.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {
	
	private ConnectivityManager manager;
	private boolean network = false;
	
	public Network(Activity activity){
		manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public void NetworkException() {
		
		
	}
	
	/**
	 * Stores the result in network; no active network counts as unavailable.
	 */
	public void getState() {
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			network = false;
		} else {
			network = manager.getActiveNetworkInfo().isAvailable();
		}
	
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
