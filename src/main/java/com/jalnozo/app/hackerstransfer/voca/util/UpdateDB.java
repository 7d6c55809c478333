/*
 * Copies a database bundled as an asset to the app's database path the first time it is needed.
 * startUpdate does nothing when the file already exists. Otherwise it creates the parent folder
 * and the file, streams the asset of the same name into it in 1024-byte chunks, and removes the
 * file if any step throws.
 */
package com.jalnozo.app.hackerstransfer.voca.util;

import android.app.Activity;

import com.jalnozo.app.hackerstransfer.common.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UpdateDB {

	Activity _Activity;

	String str_package_name;

	String str_db_name;

	public UpdateDB(Activity activity, String db_name, String _package) {

		_Activity = activity;
		this.str_db_name = db_name;
		this.str_package_name = _package;

	}

	public void startUpdate() {
		// The streams sit in one-slot arrays so that the copy and close loops can run over DB_CNT
		// databases; with DB_CNT of 1, only index 0 is used.
		InputStream[] newStream = new InputStream[1];

		final int DB_CNT =1; //디비 개수

		BufferedInputStream[] newBufferredStream = new BufferedInputStream[DB_CNT];

		FileOutputStream newWriter = null;
		BufferedOutputStream newBufferedWriter = null;

		int readLen = 0;
		byte[] readByte = new byte[1024];

		File dbFile = _Activity.getDatabasePath(str_db_name);

		if (dbFile.exists() == false) {
			LogUtil.e("DHL", "no DB!!");
			try {
				File dbPath = dbFile.getParentFile();
				dbPath.mkdirs();
				// Once this file exists, later calls never copy again, so a copy that stops part
				// way deletes it below.
				dbFile.createNewFile();

				// The asset name must match str_db_name exactly, relative to the assets root.
				newStream[0]= _Activity.getResources().getAssets().open(str_db_name);
				newBufferredStream[0]= new BufferedInputStream(newStream[0]);
				newWriter = new FileOutputStream(dbFile);
				newBufferedWriter = new BufferedOutputStream(newWriter);


				for (int loofNum = 0; loofNum < DB_CNT; loofNum++) {
					while (true) {
						// read returns -1 only at the end of the stream, and each chunk is written
						// with its actual length, so a short final read of 300 bytes writes 300
						// bytes.
						readLen = newBufferredStream[loofNum].read(readByte, 0, 1024);
						if (readLen == -1) {
							break;
						}
						newBufferedWriter.write(readByte, 0, readLen);
					}
					newBufferedWriter.flush();
				}
			} catch (Exception e) {
				// Removing the file lets the next call retry the whole copy.
				dbFile.delete();
			} finally {
				// Each close has its own catch, so one failing close still lets the others run.
				for (int loofNum = 0; loofNum < DB_CNT; loofNum++) {
					try {
						try {
							if (newStream[loofNum] != null) {
								newStream[loofNum].close();
								newStream[loofNum] = null;
							}
						} catch (Exception ignored) {
						}
						if (newBufferredStream[loofNum] != null) {
							newBufferredStream[loofNum].close();
							newBufferredStream[loofNum] = null;
						}
					} catch (Exception ignored) {
					}
				}
				if (newWriter != null) {
					try {
						newWriter.close();
					} catch (Exception ignored) {
					}
				}
				if (newBufferedWriter != null) {
					try {
						newBufferedWriter.close();
					} catch (Exception ignored) {
					}
				}
			}
		}
	}

}
