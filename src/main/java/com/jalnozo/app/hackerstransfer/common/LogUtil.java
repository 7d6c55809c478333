/*
 * Static error and info logging over android.util.Log; the one-argument e uses the fixed
 * HackersTransfer tag.
 */
package com.jalnozo.app.hackerstransfer.common;

import android.util.Log;

/**
 * Log wrapper; a null message is logged as "null".
 */
public class LogUtil {
	private static final String TAG = "HackersTransfer";

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, Throwable tr) {
		// The throwable's toString is the message, and Log adds its stack trace.
		Log.e(tag, String.valueOf(tr), tr);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
