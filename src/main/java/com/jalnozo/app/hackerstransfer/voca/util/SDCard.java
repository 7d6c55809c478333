/*
 * Static helpers for the external storage root: its path, its mount state and its free bytes.
 */
package com.jalnozo.app.hackerstransfer.voca.util;

import android.os.Environment;
import android.os.StatFs;

public class SDCard {

	public static String getAbsolutePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getState() {
		return Environment.getExternalStorageState();
	}

	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(getState());
	}

	public static long getAvailable() {
		long answer = 0L;

		StatFs stat = new StatFs(getAbsolutePath());
		long size = stat.getBlockSize();
		long noblock = stat.getAvailableBlocks(); //남아있는 블럭의 수
		// Block size times available blocks; 4096-byte blocks with 1000 available give 4,096,000
		// bytes.
		answer = size * noblock;
		return answer;
	}

	
	
}
