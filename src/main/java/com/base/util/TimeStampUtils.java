/*
 * Turns dates into chat-style time labels and answers timing checks. getIMTimestamp and
 * getIMSessionTimestamp follow one decision path: compare the year with now, then use day-of-year
 * and day-of-week arithmetic to place the date today, yesterday, this week or earlier, and within
 * today use the private hour and minute gap helpers. needShowIMTimestamps relies on the
 * string-parsing gap helper. The checkExpire methods add an offset to a date and compare the
 * result with now.
 */
package com.base.util;

import android.content.Context;

import com.pelnora.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeStampUtils {

	/**
	 * SimpleDateFormat is not thread-safe, so these shared instances suit use from one thread at a
	 * time.
	 */
	final public static SimpleDateFormat HourMinuteFormat = new SimpleDateFormat(
			"HH:mm");
	public final static SimpleDateFormat CurrentYearFormat = new SimpleDateFormat(
			"MM月dd日 HH:mm");
	public final static SimpleDateFormat YearDetailFormat = new SimpleDateFormat(
			"yyyy年MM月dd日 HH:mm");
	public final static SimpleDateFormat YearMonthDayFormat = new SimpleDateFormat(
			"yyyy.MM.dd");
	public final static SimpleDateFormat MonthDayFormat = new SimpleDateFormat(
			"MM月dd日");
	public final static SimpleDateFormat movementFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	// 计算两个日期间相差的分钟数
	private static long minuteGasBetweenDates(String theDate, String toDate) {
		// Stays -1 when either string fails to parse with the Date(String) constructor.
		long l = -1; // 相隔分钟
		try {
			Date one, two;
			one = new Date(theDate);
			two = new Date(toDate);
			long time1 = one.getTime();
			long time2 = two.getTime();
			long diff;
			if (time1 < time2) {
				diff = time2 - time1;
			} else {
				diff = time1 - time2;
			}
			// Only the minute remainder after whole days and hours is kept, from 0 to 59. Example:
			// a gap of 2 hours 5 minutes gives hours 2 and minutes 125 - 120 = 5.
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff / (1000 * 60 * 60) - (days * 24));
			long minutes = (diff / (1000 * 60)) - (days * 24 * 60)
					- (hours * 60);
			l = minutes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}

	/**
	 * Same minute remainder, measured against the current time; a null date throws inside the try
	 * and yields 0.
	 */
	private static long minuteGasBetweenDates(Date date) {
		Date one;
		one = new Date();
		long l = 0; // 相隔分钟
		try {
			long time1 = one.getTime();
			long time2 = date.getTime();
			long diff;
			if (time1 < time2) {
				diff = time2 - time1;
			} else {
				diff = time1 - time2;
			}
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff / (1000 * 60 * 60) - (days * 24));
            long minutes = (diff / (1000 * 60)) - (days * 24 * 60)
                    - (hours * 60);
            l = minutes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Math.abs(l);
	}

	/**
	 * Hours part of the gap to now, from 0 to 23, after removing whole days; a null date yields 0.
	 */
	private static long hoursGasBetweenDates(Date date) {
		Date one;
		one = new Date();
		long l = 0; // 相隔小时
		try {
			long time1 = one.getTime();
			long time2 = date.getTime();
			long diff;
			if (time1 < time2) {
				diff = time2 - time1;
			} else {
				diff = time1 - time2;
			}
			long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff / (1000 * 60 * 60) - (days * 24));
            l = hours;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Math.abs(l);
	}

	// 得到IM聊天时间
	public static String getIMSessionTimestamp(Context context, long time) {
		return getIMSessionTimestamp(context, new Date(time));
	}

	/**
	 * 获取即时聊天时间信息
	 * 
	 * @param newDate
	 * @return
	 */
	public static String getIMTimestamp(Context context, Date newDate) {
		// An exception anywhere below is printed, and the date falls through to the year-month-day
		// format after the try.
		try {
			if (newDate == null) {
				return null;
			}

			// Indexed by DAY_OF_WEEK - 1, so index 0, Sunday, holds R.string.date_7.
			String[] week = { context.getString(R.string.date_7),
					context.getString(R.string.date_1),
					context.getString(R.string.date_2),
					context.getString(R.string.date_3),
					context.getString(R.string.date_4),
					context.getString(R.string.date_5),
					context.getString(R.string.date_6) };

			Calendar mCalendar = Calendar.getInstance();
			Calendar mNewCalendar = Calendar.getInstance();
			mNewCalendar.setTime(newDate);

			// getYear() counts from 1900. A gap of 1 uses the full year format, and 0 continues
			// below; any other gap, including a future year, drops to the format after the try.
			int yearGas = (mCalendar.get(Calendar.YEAR))
					- (newDate.getYear() + 1900);

			// 上一年
			if (yearGas == 1) {
				return YearDetailFormat.format(newDate);
			}
			// 在同一年
			else if (yearGas == 0) {

				int dateWeek = mCalendar.get(Calendar.DAY_OF_WEEK);

				// Days from the message to Saturday of this week (DAY_OF_WEEK runs Sunday=1 to
				// Saturday=7), counted in this year's days even when that Saturday is in January;
				// up to 7 is treated as this week or the last day of the previous one.
				int dayOfNewDateweek = mCalendar.get(Calendar.DAY_OF_YEAR) + 7 - dateWeek
						- mNewCalendar.get(Calendar.DAY_OF_YEAR);

				// 在一周内
				if (dayOfNewDateweek <= 7) {

					// This reduces to the message's day of year minus today's, so 0 is today and
					// -1 is yesterday. Example: today is day 100, a Wednesday (4); day 98 gives
					// dayOfNewDateweek 5 and gas -2, a weekday name, while day 93 gives 10, the
					// month-day format.
					int gas = 7 - dayOfNewDateweek - dateWeek;

					// 在同一天
					if (gas == 0) {

						// Within one day the gap is under 24 hours, so these are the whole hours,
						// and the later minutes are what is left over.
						int hours = (int) hoursGasBetweenDates(newDate);

						// 两个时间间隔超过60分钟,返回 03：30（时间）
						if (hours > 0) {
							return HourMinuteFormat.format(newDate);
						}

						// 两个时间间隔不足60分钟,返回 4分钟前
						int minute = (int) minuteGasBetweenDates(newDate);

						if (minute > 0) {
							return context.getString(R.string.minute_before, minute);
						} else {
							return context.getString(R.string.right_now);
						}
					}
					// 在同一周
					else {

						// 昨天
						if (gas == -1) {
							return context.getString(R.string.date_yes) + " "
									+ HourMinuteFormat.format(newDate);
						}
						// 其他时间
						else {
							return week[(mNewCalendar.get(Calendar.DAY_OF_WEEK) - 1)]
									+ " " + HourMinuteFormat.format(newDate);
						}
					}
				}
				// 不在一周内
				else {
					return MonthDayFormat.format(newDate) + "  "
							+ HourMinuteFormat.format(newDate);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 不在一年内
		try {
			return YearMonthDayFormat.format(newDate) + " "
					+ HourMinuteFormat.format(newDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 得到即时聊天会话窗口时间信息
	 * 
	 * @param context
	 * @param newDate
	 * @return
	 */
	public static String getIMSessionTimestamp(Context context, Date newDate) {
		// Same decisions as getIMTimestamp, but the labels drop the clock time. Today with a gap
		// of an hour or more shows hour_before with the hour count, yesterday shows only date_yes,
		// and the previous year shows year.month.day.
		try {
			if (newDate == null) {
				return null;
			}

			String[] week = { context.getString(R.string.date_7),
					context.getString(R.string.date_1),
					context.getString(R.string.date_2),
					context.getString(R.string.date_3),
					context.getString(R.string.date_4),
					context.getString(R.string.date_5),
					context.getString(R.string.date_6) };

			Calendar mCalendar = Calendar.getInstance();
			Calendar mNewCalendar = Calendar.getInstance();
			mNewCalendar.setTime(newDate);

			int yearGas = (mCalendar.get(Calendar.YEAR))
					- (newDate.getYear() + 1900);

			// 上一年
			if (yearGas == 1) {
				return YearMonthDayFormat.format(newDate);
			}
			// 在同一年
			else if (yearGas == 0) {

				int dateWeek = mCalendar.get(Calendar.DAY_OF_WEEK);

				int dayOfNewDateweek = mCalendar.get(Calendar.DAY_OF_YEAR) + 7 - dateWeek
						- mNewCalendar.get(Calendar.DAY_OF_YEAR);

				// 在一周内
				if (dayOfNewDateweek <= 7) {

					int gas = 7 - dayOfNewDateweek - dateWeek;

					// 在同一天
					if (gas == 0) {

						int hours = (int) hoursGasBetweenDates(newDate);

						// 两个时间间隔超过60分钟,返回 几小时前
						if (hours > 0) {
							return context.getString(R.string.hour_before, hours);
						}

						// 两个时间间隔不足60分钟,返回 4分钟前
						int minute = (int) minuteGasBetweenDates(newDate);

						if (minute > 0) {
							return context.getString(R.string.minute_before,
									minute);
						} else {
							return context.getString(R.string.right_now);
						}
					}
					// 在同一周
					else {

						// 昨天
						if (gas == -1) {
							return context.getString(R.string.date_yes);
						}
						// 其他时间
						else {
							return week[(mNewCalendar
									.get(Calendar.DAY_OF_WEEK) - 1)];
						}
					}
				}
				// 不在一周内
				else {
					return MonthDayFormat.format(newDate);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 不在一年内
		try {
			return YearMonthDayFormat.format(newDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	// 判断两条消息是否需要显示时间
	public static boolean needShowIMTimestamps(String date,
			String previousDate, String lastTimestamps) {

		// The -1 defaults keep a null argument from triggering its test. Both tests see only the
		// minute remainder: times exactly one hour apart give 0, while 10:07 against 10:05 gives
		// 2, which is enough to show a time.
		long dateCompare = -1;
		long timestampsCmpare = -1;

		if (previousDate != null)
			dateCompare = minuteGasBetweenDates(date, previousDate);
		if (lastTimestamps != null)
			timestampsCmpare = minuteGasBetweenDates(date, lastTimestamps);

		return dateCompare >= 1 || timestampsCmpare >= 5;
	}

	public static boolean checkExpire(Date date, int minute) {
		// Returns true, meaning expired, when date is null or when date plus minute is not later
		// than now. Example: date 10:00, minute 30, now 10:20 gives 10:30, which is after now, so
		// the result is false.
		boolean result = true;

		if (date != null) {
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			c1.setTime(date);
			c1.add(Calendar.MINUTE, minute);
			int count = c1.compareTo(c2);
			if (count > 0) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Same test with whole days added.
	 */
	public static boolean checkExpireDay(Date date, int day) {
		boolean result = true;

		if (date != null) {
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			c1.setTime(date);
			c1.add(Calendar.DAY_OF_YEAR, day);
			int count = c1.compareTo(c2);
			if (count > 0) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Same test with seconds added.
	 */
	public static boolean checkSecondExpire(Date date, int second) {
		boolean result = true;

		if (date != null) {
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			c1.setTime(date);
			c1.add(Calendar.SECOND, second);
			int count = c1.compareTo(c2);
			if (count > 0) {
				result = false;
			}
		}
		return result;
	}
}
