/*
 * Builds the day cells of a seven-column month grid from a list of CalendarDayInfo. Each cell is
 * sized from the screen dimensions read once in the constructor. Its text colour comes from its
 * column and whether the day is in the month. Its background and icons come from the day's offset
 * from the study start day stored through DatabaseManager, checked against that manager's last
 * study day. getView reads the application context's stored settings again for every cell it
 * binds.
 */
package com.jalnozo.app.hackerstransfer.voca.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;

import java.util.ArrayList;

public class CalendarAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<CalendarDayInfo> mDayList = null;
	private LayoutInflater mLiInflater = null;
	/**
	 * Layout resource inflated once for each new cell.
	 */
	private int mResource;
	/**
	 * Screen size in pixels from the default display, read only in the constructor and used to
	 * choose the cell sizes.
	 */
	private int displayWidth;
	private int displayHeight;

	public CalendarAdapter(Context c, int resource, ArrayList<CalendarDayInfo> dayList) {
		mContext = c;
		mDayList = dayList;
		mResource = resource;
		mLiInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();

	}

	@Override
	public int getCount() {
		return mDayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Three size tiers: exactly 480x320 gives 40, both sides under 800 gives 45, anything else
	 * gives 68; for example 720x1280 falls to 68 because its height is not under 800. The value
	 * goes to AbsListView.LayoutParams unconverted.
	 */
	private int getCellWidthDP() {
		int width = 0;

		if (displayWidth == 480 && displayHeight == 320) {
			width = 40;
		} else if (displayWidth < 800 && displayHeight < 800) {
			width = 45;
		} else {
			width = 68;
		}

		return width;
	}

	/**
	 * Extra width added only to cells in column 6, using the same tiers as getCellWidthDP: 0, 5 or
	 * 4.
	 */
	private int getRestCellWidthDP() {
		int width = 0;

		if (displayWidth == 480 && displayHeight == 320) {
			width = 0;
		} else if (displayWidth < 800 && displayHeight < 800) {
			width = 5;
		} else {
			width = 4;
		}

		return width;
	}

	/**
	 * The first tier tests only the width, so a 240-wide screen gets 240 / 7 = 34 whatever its
	 * height; otherwise 32 or 50 as for the width tiers.
	 */
	private int getCellHeightDP() {
		int height = 0;

		if (displayWidth < 280) {
			height = displayWidth / 7;
		} else if (displayWidth < 800 && displayHeight < 800) {
			height = 32;
		} else {
			height = 50;
		}

		return height;
	}

	/**
	 * Child views looked up once per inflated cell and kept in the view's tag, so recycled cells
	 * skip findViewById.
	 */
	public class DayViewHolder {
		public LinearLayout llBackground;
		public TextView tvDay;
		public ImageView img_first;
		public ImageView img_last;
		public ImageView img_clear;
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		DayViewHolder holder = null;

		CalendarDayInfo dayInfo = mDayList.get(position);

		// Size is set only at inflation, so a recycled view keeps the layout params it got for the
		// position it was first inflated at.
		if (view == null) {
			view = mLiInflater.inflate(mResource, null);
			if (position % 7 == 6) {
				view.setLayoutParams(new AbsListView.LayoutParams(getCellWidthDP() + getRestCellWidthDP(), getCellHeightDP()));
			} else {
				view.setLayoutParams(new AbsListView.LayoutParams(getCellWidthDP(), getCellHeightDP()));
			}

			holder = new DayViewHolder();
			holder.llBackground = (LinearLayout) view.findViewById(R.id.LL_CALENDAR_BACKGROUND);
			holder.tvDay = (TextView) view.findViewById(R.id.TEXT_CALENDAR_DAY);
			holder.img_first = (ImageView) view.findViewById(R.id.IMG_CALENDAR_FIRST);
			holder.img_last = (ImageView) view.findViewById(R.id.IMG_CALENDAR_LAST);
			holder.img_clear = (ImageView) view.findViewById(R.id.IMG_CALENDAR_CLEAR);

			view.setTag(holder);
		} else {
			holder = (DayViewHolder) view.getTag();
		}

		if (dayInfo != null) {
			holder.tvDay.setText(dayInfo.getDay());

			// 일별 글자 색상을 지정한다.
			if (dayInfo.isInMonth() == true) {
				// The column is the position modulo 7, which assumes the list holds whole weeks
				// from column 0: column 0 is red, column 6 blue, the rest black.
				int week = position % 7;

				switch (week) {
				case 0:
					holder.tvDay.setTextColor(Color.RED);
					break;
				case 6:
					holder.tvDay.setTextColor(Color.BLUE);
					break;
				default:
					holder.tvDay.setTextColor(Color.BLACK);
					break;
				}
			} else {
				holder.tvDay.setTextColor(Color.GRAY);
			}

			// 해당 일자의 학습 기록을 확인한다.
			CalendarDate cdate = new CalendarDate();

			int get_playday = 0;

			// A stored value of 0 means no start day, so offsets count from today; otherwise they
			// count from the stored day's local midnight. A cell two days after the start gets 2.
			long clear_day = ((DatabaseManager) mContext.getApplicationContext()).pref_LoadDay();
			if (clear_day == 0) {
				get_playday = cdate.get_day(dayInfo.getTime());
			} else {
				get_playday = cdate.get_day(dayInfo.getTime(), clear_day);
			}

			// 학습 기간의 마지막 일차를 가져온다.
			int regular_study_last_day = ((DatabaseManager) mContext.getApplicationContext()).get_lastday();

			// A reused cell may still show the icons of the day it showed before.
			holder.img_first.setVisibility(View.GONE);
			holder.img_last.setVisibility(View.GONE);
			holder.img_clear.setVisibility(View.GONE);

			// 학습 시작일인 경우
			if (get_playday == 0) {
				holder.img_first.setVisibility(View.VISIBLE);
				holder.llBackground.setBackgroundResource(R.drawable.bg_calendar_green);
				holder.llBackground.setPadding(0, 0, 0, 0);
			}
			// 학습 마지막 날인 경우
			else if (get_playday == regular_study_last_day) {
				holder.img_last.setVisibility(View.VISIBLE);
				holder.llBackground.setBackgroundResource(R.drawable.bg_calendar_green);
				holder.llBackground.setPadding(1, 1, 0, 1);
			} else if (get_playday > 0 && get_playday < regular_study_last_day) {
				holder.llBackground.setBackgroundResource(R.drawable.bg_calendar_green);
				holder.llBackground.setPadding(1, 1, 0, 1);
			} else {
				holder.llBackground.setBackgroundResource(0);
				holder.llBackground.setPadding(1, 1, 0, 1);
			}

			// 오늘 날짜는 회색 배경으로 표시
			if (cdate.get_day(dayInfo.getTime()) == 0) {
				// Today is always measured from the current date, not the stored start, and this
				// runs after the branches above, so it overrides their background; the resource is
				// cleared before the flat colour is set.
				holder.llBackground.setBackgroundResource(0);
				holder.llBackground.setBackgroundColor(Color.rgb(0x55, 0x55, 0x55));
				holder.llBackground.setPadding(0, 0, 0, 0);
			}

			// 학습 완료일에는 Clear 아이콘을 표시한다.
			boolean recalculate = ((DatabaseManager) mContext.getApplicationContext()).pref_Load_Check();

			// Needs the day's clear flag, the stored check flag, and an offset not past the last
			// day; days before the start have negative offsets and pass the range test.
			if (dayInfo.getClearDay() == true && get_playday <= regular_study_last_day && recalculate == true)
				holder.img_clear.setVisibility(View.VISIBLE);

		}

		return view;
	}
}
