package com.jalnozo.app.hackerstransfer.voca.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Day arithmetic on epoch millis. Formatting and parsing "yyyy-MM-dd" in the default zone drops
 * the time of day.
 */
public class CalendarDate {
	public String get_TimeToDate(long time) {
		Date date = new Date(time);
		SimpleDateFormat curFormatter = new SimpleDateFormat("yyyy-MM-dd");
		return curFormatter.format(date);
	}

	public long get_DateToTime(String str_date) {
		Date date = null;
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = myFormatter.parse(str_date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date.getTime();
	}

	/**
	 * Whole days from today's local midnight: 0 is today, 1 is tomorrow, -1 is yesterday. One day
	 * is 24*60*60*1000 = 86,400,000 ms, and both sides, moved by the zone's offset to local time,
	 * are integer-divided by it.
	 */
	public int get_day(long target_date) {
		long day = (24 * 60 * 60 * 1000);
		long zero_time = get_DateToTime(get_TimeToDate(System.currentTimeMillis()));

		int zero_day = (int) ((localTime(zero_time) / day));
		int target_day = (int) ((localTime(target_date) / day));
		target_day = target_day - zero_day;

		return target_day;
	}

	/**
	 * Same count, but measured from the local midnight of pre_date instead of today.
	 */
	public int get_day(long target_date, long pre_date) {
		long day = (24 * 60 * 60 * 1000);
		long pre_time = get_DateToTime(get_TimeToDate(pre_date));

		int pre_day = (int) ((localTime(pre_time) / day));
		int target_day = (int) ((localTime(target_date) / day));
		target_day = target_day - pre_day;

		return target_day;
	}

	/** The time moved by the default zone's offset, so that dividing by a day floors to local midnight. */
	private static long localTime(long time) {
		return time + TimeZone.getDefault().getOffset(time);
	}

}
