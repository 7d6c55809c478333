/*
 * Extends DatabaseManager and installs MultiDex once its base context is attached, so classes in
 * secondary dex files can load.
 */
package com.jalnozo.app.hackerstransfer.common;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.Tracker;

public class HackersApplication extends DatabaseManager {

	protected String TAG = "HackersApplication";
	private Tracker mTracker;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

}
