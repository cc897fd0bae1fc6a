/*
 * Builds date-time strings for the current moment and for the start or end of a day offset from
 * today, and converts between "yyyy-MM-dd HH:mm:ss" text and a count of seconds measured from one
 * fixed reference instant. formatDateFromString produces such counts, and the
 * changeDateFormatFromInt methods turn a count back into text in several patterns.
 * formatDateFromString and changeDateFormatFromInt3 read the reference in the device's default
 * zone, but changeDateFormatFromInt, changeDateFormatFromInt1 and changeDateFormatFromInt2 read it
 * in GMT. Every output is formatted in the default zone, so on a device not set to GMT only the
 * first pair round-trip to the same wall time. Each call builds its own Calendar and formatters,
 * so no state is shared.
 */
package com.prirolix.gps.jtszos.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 
 * @Description:协助工作时间函数类
 * @File: FormatDate.java
 * 
 */
@SuppressLint("SimpleDateFormat")
public class FormatDate {
	/**
	 * 获得当前时间的字符串
	 * 
	 * @return yyyy-mm-dd hh:mm:ss
	 */
	public static final String getCurrentTimeString() {
		// The fields read below are wall-clock values in the device's default zone.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeZone(TimeZone.getDefault());
		/**
		 * 月：0-11
		 */
		int yyyy = mCalendar.get(Calendar.YEAR);
		int mm = mCalendar.get(Calendar.MONTH) + 1;
		int dd = mCalendar.get(Calendar.DATE);
		int hh = mCalendar.get(Calendar.HOUR_OF_DAY);
		int MM = mCalendar.get(Calendar.MINUTE);
		int SS = mCalendar.get(Calendar.SECOND);

		// Pads single digits to two: month 7 becomes "07" and minute 5 becomes "05", while 12
		// passes through unchanged.
		String sMonth = mm < 10 ? "0" + mm : mm + "";
		String sDay = dd < 10 ? "0" + dd : dd + "";
		String sHour = hh < 10 ? "0" + hh : hh + "";
		String sMinute = MM < 10 ? "0" + MM : MM + "";
		String sSecond = SS < 10 ? "0" + SS : SS + "";

		return yyyy + "-" + sMonth + "-" + sDay + " " + sHour + ":" + sMinute
				+ ":" + sSecond;
	}
	
	/**
	 * 获取一个从当前零时算起的偏移天数为day的零时 
	 * day为左右移动的天数，左移时，day为负数，右移时，day为正数
	 * @return yyyy-MM-dd 00:00:00
	 */
	public static final String getOtherDays0time(int day) {
		Calendar mCalendar = Calendar.getInstance();
		
		// Calendar.add carries across month and year boundaries: on the first day of a month, day
		// = -1 gives the last day of the previous month.
		mCalendar.add(Calendar.DATE, day);
		/**
		 * 月：0-11
		 */
		int yyyy = mCalendar.get(Calendar.YEAR);
		int mm = mCalendar.get(Calendar.MONTH) + 1;
		int dd = mCalendar.get(Calendar.DATE);

		String sMonth = mm < 10 ? "0" + mm : mm + "";
		String sDay = dd < 10 ? "0" + dd : dd + "";

		// The time part is the literal 00:00:00, so only the date moves; day = 0 gives midnight at
		// the start of today.
		return yyyy + "-" + sMonth + "-" + sDay
				+ " " + "00:00:00";
	}
	/**
	 * 获取一个从当前日算起的偏移天数为day的末端时间 
	 * day为左右移动的天数，左移时，day为负数，右移时，day为正数
	 * @return yyyy-MM-dd 23:59:59
	 */
	public static final String getOtherDays1time(int day) {
		Calendar mCalendar = Calendar.getInstance();
		
		mCalendar.add(Calendar.DATE, day);
		/**
		 * 月：0-11
		 */
		int yyyy = mCalendar.get(Calendar.YEAR);
		int mm = mCalendar.get(Calendar.MONTH) + 1;
		int dd = mCalendar.get(Calendar.DATE);

		String sMonth = mm < 10 ? "0" + mm : mm + "";
		String sDay = dd < 10 ? "0" + dd : dd + "";

		// The literal 23:59:59 marks the end of the day. For example, getOtherDays0time(-2) and
		// getOtherDays1time(0) together bound the last three calendar days, today included.
		return yyyy + "-" + sMonth + "-" + sDay
				+ " " + "23:59:59";
	}
	/**
	 * 传入2012-08-29 16:20:00这样的字符串，根据自身时区计算出时间。
	 * @param data
	 * 	2012-08-29 16:20:00这样的字符串
	 * @return 距2008-08-08 08:08:08的秒数
	 */
	public static long formatDateFromString(String data) {
		//时间格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		//设置时区
		formatter.setTimeZone(TimeZone.getDefault());
		// Strict parsing makes impossible fields, such as day 30 of February or hour 25, throw
		// ParseException instead of rolling into the next month or day.
		formatter.setLenient(false);
		//目标字符串如下格式2012-08-29 16:20:00
		
		java.util.Calendar cal = java.util.Calendar.getInstance();
		java.util.Calendar cal1 = java.util.Calendar.getInstance();
		
		//解析针目标字符串时间
		try {
			// If data fails to parse, the exception is printed and cal keeps the current time from
			// getInstance, so the result becomes the seconds from the reference instant to now.
			cal.setTime(formatter.parse(data));
			cal1.setTime(formatter.parse("2008-08-08 08:08:08"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		//获取数据的毫秒值
		long millis = cal.getTimeInMillis();
		long millis1 = cal1.getTimeInMillis();
		// Both parsed instants have zero milliseconds, so the division is exact. A time one day
		// after the reference gives 86400, and one an hour before gives -3600.
		long sumTime = (millis-millis1)/1000;
		
		return sumTime;
    }
	
	public static int getTimeLastestThreeDays(){
		return 0;
		
	}
	
	/**
	 * 传回秒计时器，传回时间
	 * @return Date的字符串 如2013-01-02
	 */
	public static String changeDateFormatFromInt(int secondes) {
		// The product is computed as a long; in int arithmetic it would overflow once secondes
		// passes about 2147483, roughly 24.8 days.
		long time = secondes*1000L;
		//时间格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		//设置时区
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		formatter.setLenient(false);
		
		java.util.Calendar cal = java.util.Calendar.getInstance();
		
		//解析针目标字符串时间
		try {
			cal.setTime(formatter.parse("2008-08-08 08:08:08"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		//获取数据的毫秒值
		long mearsure = cal.getTimeInMillis();
		
		Long sumTime = time + mearsure;
		
		Date date = new Date(sumTime);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		// sdf uses the default zone, so the GMT-based instant is shifted by the device offset, and
		// that shift can move the date across midnight.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String str = sdf.format(gc.getTime());
		
		return str;
    }
	/**
	 * 传回秒计时器，传回时间
	 * @return Date的字符串 如14:10
	 */
	public static String changeDateFormatFromInt1(int secondes) {
		long time = secondes*1000L;
		//时间格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		//设置时区
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		formatter.setLenient(false);
		
		java.util.Calendar cal = java.util.Calendar.getInstance();
		
		//解析针目标字符串时间
		try {
			cal.setTime(formatter.parse("2008-08-08 08:08:08"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		//获取数据的毫秒值
		long mearsure = cal.getTimeInMillis();
		
		Long sumTime = time + mearsure;
		
		Date date = new Date(sumTime);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		// Only the hour and minute are kept, so adding 3600 to secondes shows a time one hour
		// later, with the date and seconds dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String str = sdf.format(gc.getTime());
		
		return str;
    }
	/**
	 * 传回秒计时器，传回时间
	 * @return Date的字符串 如2013-01-02 14:10:00
	 */
	public static String changeDateFormatFromInt2(int secondes) {
		long time = secondes*1000L;
		//时间格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		//设置时区
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		formatter.setLenient(false);
		
		java.util.Calendar cal = java.util.Calendar.getInstance();
		
		//解析针目标字符串时间
		try {
			cal.setTime(formatter.parse("2008-08-08 08:08:08"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		//获取数据的毫秒值
		long mearsure = cal.getTimeInMillis();
		
		Long sumTime = time + mearsure;
		
		Date date = new Date(sumTime);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		// For secondes = 0 on a device at GMT+8, this prints the reference date with the time
		// 16:08:08, because the reference was read as GMT.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = sdf.format(gc.getTime());
		
		return str;
    }
	/**
	 * 传回秒计时器，传回时间
	 * @return Date的字符串 如02 14:10
	 */
	public static String changeDateFormatFromInt3(int secondes) {
		long time = secondes*1000L;
		//时间格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		//设置时区
		formatter.setTimeZone(TimeZone.getDefault());
		
		formatter.setLenient(false);
		
		java.util.Calendar cal = java.util.Calendar.getInstance();
		
		//解析针目标字符串时间
		try {
			cal.setTime(formatter.parse("2008-08-08 08:08:08"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		//获取数据的毫秒值
		long mearsure = cal.getTimeInMillis();
		
		Long sumTime = time + mearsure;
		
		Date date = new Date(sumTime);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		// The pattern keeps only the day of month, hour and minute; the month and year are not
		// shown.
		SimpleDateFormat sdf = new SimpleDateFormat("dd HH:mm");
		String str = sdf.format(gc.getTime());
		
		return str;
    }
}
