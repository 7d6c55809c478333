package com.jalnozo.app.hackerstransfer.voca.calendar;

// 달력 한 칸: 날짜 글자, 이번 달 여부, 그날의 시각(ms), 학습 완료 여부
public class CalendarDayInfo {
	private final String day;
	private final boolean inMonth;
	private final long time;
	private final boolean clearDay;

	public CalendarDayInfo(String day, boolean inMonth, long time, boolean clearDay) {
		this.day = day;
		this.inMonth = inMonth;
		this.time = time;
		this.clearDay = clearDay;
	}

	public String getDay() {
		return day;
	}

	public boolean isInMonth() {
		return inMonth;
	}

	public long getTime() {
		return time;
	}

	public boolean getClearDay() {
		return clearDay;
	}
}
