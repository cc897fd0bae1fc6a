/*
 * Wraps SimpleDateFormat and plain integer arithmetic. Each method builds its own formatter, so no
 * instance is shared between threads. Parse failures are printed and turned into a neutral result,
 * 0 or the input, instead of an exception.
 */
package com.prirolix.gps.jtszos.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.prirolix.gps.jtszos.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具: current time, date comparison, gaps in seconds, durations as text.
 */
@SuppressLint("SimpleDateFormat")
public class TimeTool {

	/** 日期格式 */
	public static String format = "yyyy-MM-dd";

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The current local time in the given pattern.
	 */
	public static String format(String pattern) {
		// Uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Compares two "yyyy-MM-dd" dates: 1 when date1 is later, -1 when earlier, 0 when the same day
	 * (also when either cannot be parsed).
	 */
	public static int compare_date(String date1, String date2) {
		// The public static format is read at call time, so reassigning it changes how both dates
		// are parsed.
		SimpleDateFormat df = new SimpleDateFormat(format);
		try {
			Date d1 = df.parse(date1);
			Date d2 = df.parse(date2);
			// Compared to the millisecond, although whole-day patterns make that per day.
			if (d1.getTime() > d2.getTime()) {
				return 1;
			} else if (d1.getTime() < d2.getTime()) {
				return -1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Seconds from startTime to endTime, both "yyyy-MM-dd HH:mm:ss"; negative when endTime is
	 * earlier, 0 when either cannot be parsed.
	 */
	public static long getGapCount3(String startTime, String endTime) {
		SimpleDateFormat df = new SimpleDateFormat(DATE_TIME);
		try {
			// Whole seconds, with the remainder dropped toward zero. A 90-second gap gives 90, and
			// a gap of 1.9 s gives 1.
			return (df.parse(endTime).getTime() - df.parse(startTime).getTime()) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * A duration in seconds as days, hours, minutes and seconds (days only when there is at least
	 * one).
	 */
	public static String getTime2(int seconds, Context context) {
		// For example, 90061 gives 1 day, 1 h, 1 min, 1 s. 3725 has no whole day, so time_hms gets
		// 1, 2 and 5.
		int day = seconds / 86400;
		int hour = seconds % 86400 / 3600;
		// seconds % 3600 gives the right minutes because a day is a whole number of hours.
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		if (day > 0) {
			return context.getString(R.string.time_dhms, day, hour, minute, second);
		}
		return context.getString(R.string.time_hms, hour, minute, second);
	}

	/**
	 * A duration in seconds as hours, minutes and seconds, the hours not split into days.
	 */
	public static String getTimeForHours(int seconds, Context context) {
		// Hours may exceed 23, so 90061 gives 25, 1, 1.
		return context.getString(R.string.time_hms, seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/**
	 * Rewrites date from oldPattern to newPattern; date itself when it cannot be parsed.
	 */
	public static String transformDateModel(String oldPattern, String newPattern, String date) {
		try {
			// Parses with oldPattern, then formats with newPattern. The default time zone is used
			// both ways, so the instant is unchanged.
			return new SimpleDateFormat(newPattern).format(new SimpleDateFormat(oldPattern).parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
	}
}
