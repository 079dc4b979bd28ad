/*
 * Formats a Date as year-month-day in the default time zone, building a new formatter on each
 * call.
 */
package com.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换
 */
public class DateTimeUtils {

	/**
	 * 日期转为 yyyy-MM-dd
	 */
	public static String convertDateToString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
