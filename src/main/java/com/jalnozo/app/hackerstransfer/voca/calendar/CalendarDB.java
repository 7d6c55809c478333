/*
 * Keeps one private SQLite database with a single text column of play days. The constructor opens
 * the database and creates the table, so every other method depends on it and close ends its use.
 * Days can be added one row at a time, all removed at once, or looked up by exact value.
 */
package com.jalnozo.app.hackerstransfer.voca.calendar;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CalendarDB {
	private Activity _Activity = null;
	private SQLiteDatabase _DB = null;
	private static final String DATABASE_NAME = "Calendar";
	private static final String TABLE_CLEARDAY = "calendar_regdate";

	public CalendarDB(Activity activity) {
		_Activity = activity;
		// db open
		_DB = _Activity.openOrCreateDatabase(DATABASE_NAME,
				Context.MODE_PRIVATE, null);
		createTabel();
	}

	// create table
	public void createTabel() {
		// IF NOT EXISTS lets each construction keep rows already stored.
		_DB.execSQL("Create Table IF NOT EXISTS " + TABLE_CLEARDAY
				+ " (playday varchar)");
	}

	public void close() {
		_DB.close();
	}

	public void set_InsertClearDay(String val) {
		String insert = "Insert into " + TABLE_CLEARDAY + " values(?)";
		// Nothing prevents duplicates; the same value inserted twice is stored twice.
		_DB.execSQL(insert, new Object[] { String.valueOf(val) });
	}

	public void delete_ClearDay() {
		String delete = "Delete from " + TABLE_CLEARDAY;
		_DB.execSQL(delete);
	}

	public String get_ClearDay(String val) {
		Cursor cursor = null;
		String reVal = null;
		try {
			String reString = "Select * from " + TABLE_CLEARDAY
					+ " where playday=?";
			cursor = _DB.rawQuery(reString, new String[] { String.valueOf(val) });
			_Activity.startManagingCursor(cursor);

			// Returns the value of the last matching row, which equals val because the match is
			// exact; no match, or an exception in the query, gives "".
			if (cursor.moveToFirst()) {
				do {
					reVal = cursor.getString(0);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A managed cursor closed here would be requeried when the screen restarts.
			_Activity.stopManagingCursor(cursor);
			cursor.close();
		}

		if (reVal == null)
			return "";

		return reVal;
	}

}
