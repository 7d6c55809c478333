/*
 * Parses an exam date in yyyy-MM-dd form and counts the days to it from the moment setDate was
 * last called.
 */
package com.jalnozo.app.hackerstransfer.voca.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HackersDate {

	Date current_date,exam_date;
	int i_day;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	public HackersDate(String str_exam_time){
		setDate(str_exam_time);
	}
	
	public void setDate(String str_exam_time) {
		
		long t = System.currentTimeMillis();
		current_date = new Date(t);
		exam_date = null;
		try {
			// On a parse error exam_date stays null and getExam_Time returns 0.
			exam_date = sdf.parse(str_exam_time);   //시험일자 
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}
	
	public long getExam_Time() {
		if(exam_date == null) {
			return 0;
		}
		return exam_date.getTime();
	}
	
	public long getCurrent_Time() {
		return current_date.getTime();
	}
	
	
	public String getExam_date() {
		return "시험일: "+sdf.format(exam_date);
	}
	
	public int getD_day() {
		long diff = exam_date.getTime() - current_date.getTime();
		if(diff > 0) {
			// A part day counts as a full day: 36 hours left gives 1 + 1 = 2, and 10 hours gives
			// 1. Parsed dates fall at midnight, so any time on the day before the exam shows 1.
			i_day = (int)(diff/(24*60*60*1000)+1);  //시간을 날짜로 변경
			return i_day;
		}
		return 0;
		
	}

}
