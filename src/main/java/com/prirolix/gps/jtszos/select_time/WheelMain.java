/*
 * Drives five WheelViews found inside a given view. initDateTimePicker finds the wheels, sizes
 * their text from screenheight, gives each its range and starting item, and ties the day range to
 * the year and month wheels. getTime then reads the wheels back. screenheight must be set before
 * initDateTimePicker, because the text size is computed from it once.
 */
package com.prirolix.gps.jtszos.select_time;

import android.view.View;

import com.prirolix.gps.jtszos.R;

import java.util.Calendar;

/**
 * 日期时间选择: the year, month, day, hour and minute wheels of the choose_dialog view. The day
 * wheel follows the length of the chosen month.
 */
public class WheelMain {

	private static final int START_YEAR = 1990, END_YEAR = 2100;

	private View view;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;

	/** 屏幕高度（像素），决定滚轮文字大小 */
	public int screenheight;

	/**
	 * type 0 is the date with hour and minute, the only kind the callers ask for.
	 */
	public WheelMain(View view, int type) {
		this.view = view;
	}

	/**
	 * Shows the given time; month is zero-based, as Calendar.MONTH.
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = view.findViewById(R.id.year);
		wv_month = view.findViewById(R.id.month);
		wv_day = view.findViewById(R.id.day);
		wv_hours = view.findViewById(R.id.hour);
		wv_mins = view.findViewById(R.id.min);

		// Integer division comes first, so a 1920-pixel screen gives 19 * 3 = 57 pixels. A
		// screenheight left at 0 gives size 0.
		int textSize = (screenheight / 100) * 3;
		wv_year.setTextSize(textSize);
		wv_month.setTextSize(textSize);
		wv_day.setTextSize(textSize);
		wv_hours.setTextSize(textSize);
		wv_mins.setTextSize(textSize);

		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		// Year indexes count from START_YEAR, so the year 2000 is index 10.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		// The zero-based month is used directly as the index, and index 0 shows "01".
		wv_month.setCurrentItem(month);

		wv_day.setCyclic(true);
		// The day adapter must exist before setCurrentItem, which reads its count. updateDays
		// needs the year and month already set. day is one-based, hence day - 1.
		updateDays();
		wv_day.setCurrentItem(day - 1);

		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(h);

		wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(m);

		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Only year and month change the month's length; for example, a leap-year February gives
		// 29 days.
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);
	}

	/** Gives the day wheel the days of the chosen year and month. */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time's fields, so only year, month and day 1 feed
		// getActualMaximum.
		calendar.clear();
		calendar.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
		// Setting the adapter trims the day index when the month is shorter. Day 31 (index 30)
		// becomes 30 in a 30-day month.
		wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * 选中的时间 "yyyy-MM-dd HH:mm".
	 */
	public String getTime() {
		// Converts indexes back to values: the year adds START_YEAR, month and day add 1, and
		// hours and minutes are their indexes.
		return String.format("%04d-%02d-%02d %02d:%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1, wv_hours.getCurrentItem(),
				wv_mins.getCurrentItem());
	}
}
