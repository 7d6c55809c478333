/*
 * Builds paths under the app's internal files directory and reports the free space and mount state
 * of external storage.
 */
package com.jalnozo.app.hackerstransfer.voca.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class ExternalStorage {


	public static String  getPath(final Context context, final String zipName ,final  String path  ) {


		// A folder "data" and path "a.zip" give the files directory followed by "/data/a.zip"; the
		// folder is the one createFolder makes.
		return context.getFilesDir() + "/" + zipName +"/"+ path;
	}

	public static  void createFolder(final Context context, final String zipName) {

		String path = context.getFilesDir() + "/" + zipName ;
		File file = new File(path);
		// mkdirs also creates missing parents and does nothing when the folder already exists.
		file.mkdirs();

	}




	public static boolean isFileSystemAvailable(long filelen) {

		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free bytes minus filelen, truncated to whole megabytes: with 5 MB free and a 4.5 MB file
        // the result is 0 and the method returns false, so at least 1 MB must remain.
        long freeSpace = stat.getFreeBlocks() * (long)stat.getBlockSize()-filelen;
        freeSpace = freeSpace/(1024*1024);
        if((int)freeSpace >0) {

        	return true;

        }

        return false;

	}


	public static int getFileSystemSize(long filelen) {

		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Megabytes by which filelen exceeds the free space; negative when the file fits.
		return (int)((filelen-stat.getFreeBlocks() * (long)stat.getBlockSize())/(1024*1024));
	}


	public static boolean getExternalStorageWriteable() {

		String state = Environment.getExternalStorageState();
		boolean isSdCardWriteable = false;

		if(Environment.MEDIA_MOUNTED.equals(state)) {
			isSdCardWriteable = true;
		}else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			isSdCardWriteable = false;
		}else {
			isSdCardWriteable = false;
		}

		return isSdCardWriteable;
	}



}
