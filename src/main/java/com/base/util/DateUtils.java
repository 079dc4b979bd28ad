/*
 * Turns Date values into display text by comparing them with the current clock or with a Calendar
 * the caller supplies. The same day, the previous day, the same year and earlier years each choose
 * a different pattern. Every pattern is read from string resources once, in the constructor, and
 * kept in SimpleDateFormat fields that have no synchronization, so one instance should be used
 * from one thread at a time. Today's dates get relative text built from a resource string and an
 * hour or minute count. The yesterday test first truncates now to local midnight and then measures
 * from there.
 */
package com.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelnora.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	/**
	 * Kept after construction because getDateText builds the minute and hour texts from resource
	 * strings with an argument, not from a date pattern.
	 */
	private Context context;
	
	
	private SimpleDateFormat todayFormat;
	private SimpleDateFormat todayJustFormat;
	private SimpleDateFormat todayMFormat;
	private SimpleDateFormat todayHFormat;
	private SimpleDateFormat yesterdayFormat;
	private SimpleDateFormat thisYearFormat;
	private SimpleDateFormat previousYearFormat;
	private SimpleDateFormat today;
	private SimpleDateFormat yesterday;
	private SimpleDateFormat month;
	private SimpleDateFormat day;
	
	public DateUtils(Context context){
		this.context = context;
		todayFormat = new SimpleDateFormat(context.getString(R.string.format_today));
		todayJustFormat = new SimpleDateFormat(context.getString(R.string.format_today_just));
		todayMFormat = new SimpleDateFormat(context.getString(R.string.format_today_m));
		todayHFormat = new SimpleDateFormat(context.getString(R.string.format_today_h));
		yesterdayFormat = new SimpleDateFormat(context.getString(R.string.format_yestertoday));
		thisYearFormat = new SimpleDateFormat(context.getString(R.string.format_this_year));
		previousYearFormat = new SimpleDateFormat(context.getString(R.string.format_previous_year));
		today = new SimpleDateFormat(context.getString(R.string.format_today_2));
		yesterday = new SimpleDateFormat(context.getString(R.string.format_yestertoday_2));
		month = new SimpleDateFormat(context.getString(R.string.format_month));
		day = new SimpleDateFormat(context.getString(R.string.format_day));
		
	}
	
	/**
	 * Date.getYear counts from 1900, hence the +1900, while Date.getMonth and Calendar.MONTH are
	 * both zero-based and compare directly. Branches are tried in order: same calendar day, then
	 * yesterday, then same year, then any other year.
	 */
	public String getDateText(Date date){
		Calendar mCalendarToday = Calendar.getInstance();
		if (mCalendarToday.get(Calendar.YEAR) == date.getYear() + 1900 &&
				mCalendarToday.get(Calendar.MONTH) == date.getMonth() &&
				mCalendarToday.get(Calendar.DAY_OF_MONTH) == date.getDate()) {
				//是当天
			if(mCalendarToday.get(Calendar.HOUR_OF_DAY)<= date.getHours()){
				// Reached only when the date's hour is not before the current hour. A date in the
				// current minute or later prints with the just-now pattern; at 14:30, a date of
				// 14:10 instead yields the minute text with 20.
				if(mCalendarToday.get(Calendar.MINUTE)<= date.getMinutes()){
					return todayJustFormat.format(date);
				}else{
					return context.getString(R.string.format_today_m, mCalendarToday.get(Calendar.MINUTE)- date.getMinutes());
				}
			}else{
				// The difference counts clock hours, not elapsed time: a date of 12:50 seen at
				// 14:30 gives 2, and 13:50 seen at 14:05 gives 1.
				return context.getString(R.string.format_today_h, mCalendarToday.get(Calendar.HOUR_OF_DAY)-date.getHours());
			}
		}else if(isYeaterday(date,null)){
			//昨天
			return yesterdayFormat.format(date);
		}else if(mCalendarToday.get(Calendar.YEAR) == date.getYear() + 1900){
			//本年
			return thisYearFormat.format(date);
		}else{
			//往年
			return previousYearFormat.format(date);
		}
	}
	
	/**
	 * Uses the earlier-year pattern whatever the date is.
	 */
	public String getDate_YYMMDD(Date date){
		return previousYearFormat.format(date);
	}
	
	/**
	 * Formats against a Calendar the caller treats as today, so a whole list can be compared with
	 * one fixed moment. This variant has no yesterday or relative-time branch, and dates from
	 * other years go to DateTimeUtils.convertDateToString.
	 */
	public String getDateText(Calendar calendarToday, Calendar yesterdayCalendar,Date date){
		Calendar mCalendarToday = calendarToday;
		if (mCalendarToday.get(Calendar.YEAR) == date.getYear() + 1900 &&
				mCalendarToday.get(Calendar.MONTH) == date.getMonth() &&
				mCalendarToday.get(Calendar.DAY_OF_MONTH) == date.getDate()) {
			return todayFormat.format(date);
		}else if(mCalendarToday.get(Calendar.YEAR) == date.getYear() + 1900){
			//本年
			return thisYearFormat.format(date);
		}else{
			//往年
			return DateTimeUtils.convertDateToString(date);
		}
	}
	
	/**
	 * Splits on every hyphen, so "a-b-c" gives three parts; a null or empty string returns null
	 * rather than an empty array.
	 */
	public String[] getDate(String createDate){
		String[] dates = null;
		if(!TextUtils.isEmpty(createDate))
			dates = createDate.split("-");
		return dates;
	}
	
	public String getMonthNumber(Date date){
		return month.format(date);
	}
	
	/**
	 * Same-day and yesterday dates get their own patterns; any other date, future days included,
	 * falls back to the month pattern.
	 */
	public String getMonthText(Date date){
		Calendar mCalendarToday = Calendar.getInstance();
		if (mCalendarToday.get(Calendar.YEAR) == date.getYear() + 1900 &&
				mCalendarToday.get(Calendar.MONTH) == date.getMonth() &&
				mCalendarToday.get(Calendar.DAY_OF_MONTH) == date.getDate()) {
				//是当天
			return today.format(date);
		}else if(isYeaterday(date,null)){
			//昨天
			return yesterday.format(date);
		}else{
			return month.format(date);
		}
	}
	
	public String getDayText(Date date){
		return day.format(date);
	}
	
	/**
	 * Formatting the reference time as yyyy-MM-dd and parsing it back gives local midnight of that
	 * day. oldTime counts as yesterday when it lies in the 24 hours before that midnight, with the
	 * lower end included: midnight minus exactly 86400000 ms is yesterday, but midnight itself is
	 * not. A null newTime means now.
	 */
	private boolean isYeaterday(Date oldTime ,Date newTime){  
	      
	    boolean yesterday = false;  
	    try {  
	    	if(newTime == null)
	    		newTime = new Date();
	         SimpleDateFormat smdate = new SimpleDateFormat("yyyy-MM-dd");  
	         
	         String todayStr=smdate.format(newTime);
	         Date date2 = smdate.parse(todayStr);  
	         if(date2.getTime()-oldTime.getTime()>0 && date2.getTime()-oldTime.getTime()<=24*60*60*1000)  
	        	 yesterday= true;  
	         else if(date2.getTime()-oldTime.getTime()<=0 )
	        	 yesterday= false;  
	         else
	        	 yesterday= false;  
	    } catch (ParseException e) {  
	         // A parse failure leaves the result at false.
	         e.printStackTrace();  
	    }  
	    return yesterday;  
	} 
}
