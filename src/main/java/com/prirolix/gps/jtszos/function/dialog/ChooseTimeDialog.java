/*
 * An activity for picking a start and an end time, either from three presets or from a wheel
 * picker shown in a popup at the bottom of the screen. The two text views hold the chosen times as
 * strings, and startTime and endTime keep the same values converted by
 * FormatDate.formatDateFromString, with 0 meaning not chosen. The last confirmed pair is kept in
 * SApplication.startTime and endTime, which initView reloads when the screen next opens.
 * Confirming checks that both times are set and checks their gap, then returns them to
 * SApplication.resultClass through an Intent with result code 2.
 */
package com.prirolix.gps.jtszos.function.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.select_time.ScreenInfo;
import com.prirolix.gps.jtszos.select_time.WheelMain;
import com.prirolix.gps.jtszos.util.FormatDate;
import com.prirolix.gps.jtszos.util.TimeTool;
import com.prirolix.gps.jtszos.util.Util;

import java.util.Calendar;

/**
 * 选择时间dialog
 */
public class ChooseTimeDialog extends BaseActivity implements View.OnClickListener {

	private TextView tv_today, tv_yestoday, tv_three_days, tv_back, tv_select;

	private Intent intent;

	private Bundle bundle;

	/**
	 * Each holds the int cast of FormatDate.formatDateFromString for its shown time. A value of 0
	 * marks a side that is not yet set, and the select button checks for that.
	 */
	private int startTime, endTime;

	private RelativeLayout rl_choose_time_end, rl_choose_time_start;

	private TextView tvStartTime, tvEndTime;

	LayoutInflater inflater;

	private PopupWindow mPopupWindowDialog;
	protected String ymd;

	/** 0为开始，1为结束 */
	private int choose_date_type = 0;

	private Button determine, cacel;

	View view;
	WheelMain wheelMain;

	/**
	 * The current date and time, read once in initView. Every picker opening starts from these
	 * values, not from the shown times, and month stays zero-based as Calendar.MONTH returns it.
	 */
	int year, month, day, hour, min;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_time2);
		initView();
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		tv_today = findViewById(R.id.tv_choose_time_today);
		tv_yestoday = findViewById(R.id.tv_choose_time_yesterday);
		tv_three_days = findViewById(R.id.tv_choose_time_latest_three_days);
		tv_back = findViewById(R.id.tv_choose_time_back);
		tv_select = findViewById(R.id.tv_choose_time_select);
		tvStartTime = findViewById(R.id.tv_choose_time_start);
		tvEndTime = findViewById(R.id.tv_choose_time_end);
		rl_choose_time_start = findViewById(R.id.rl_choose_time_start);
		rl_choose_time_end = findViewById(R.id.rl_choose_time_end);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		min = c.get(Calendar.MINUTE);
		// Restores the pair saved by the last confirm, so a reopened screen shows it and its int
		// copies are non-zero.
		if (SApplication.startTime != null) {
			tvStartTime.setText(SApplication.startTime);
			startTime = (int) FormatDate.formatDateFromString(tvStartTime.getText().toString());
		}
		if (SApplication.endTime != null) {
			tvEndTime.setText(SApplication.endTime);
			endTime = (int) FormatDate.formatDateFromString(tvEndTime.getText().toString());
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		tv_today.setOnClickListener(this);
		tv_yestoday.setOnClickListener(this);
		tv_three_days.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_select.setOnClickListener(this);
		rl_choose_time_start.setOnClickListener(this);
		rl_choose_time_end.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose_time_today:// 今天
			// Each preset sets the text and the int fields together, so the select check and the
			// gap check see the same range.
			String startTodayStr = FormatDate.getOtherDays0time(0);
			String endTodayStr = FormatDate.getCurrentTimeString();
			startTime = (int) FormatDate.formatDateFromString(startTodayStr);
			endTime = (int) FormatDate.formatDateFromString(endTodayStr);
			tvStartTime.setText(startTodayStr);
			tvEndTime.setText(endTodayStr);
			break;
		case R.id.tv_choose_time_yesterday:// 昨天
			String startYdStr = FormatDate.getOtherDays0time(-1);
			String endSYdStr = FormatDate.getOtherDays1time(-1);
			startTime = (int) FormatDate.formatDateFromString(startYdStr);
			endTime = (int) FormatDate.formatDateFromString(endSYdStr);
			tvStartTime.setText(startYdStr);
			tvEndTime.setText(endSYdStr);
			break;
		case R.id.tv_choose_time_latest_three_days:// 最近三天
			String startTdStr = FormatDate.getOtherDays0time(-3);
			// The three-day preset starts at offset -3 but ends with the same
			// getOtherDays1time(-1) call as the yesterday preset.
			String endTdStr = FormatDate.getOtherDays1time(-1);
			startTime = (int) FormatDate.formatDateFromString(startTdStr);
			endTime = (int) FormatDate.formatDateFromString(endTdStr);
			tvStartTime.setText(startTdStr);
			tvEndTime.setText(endTdStr);
			break;

		case R.id.rl_choose_time_start:// 选择开始时间
			choose_date_type = 0;
			showDateAndTimePicker();
			break;
		case R.id.rl_choose_time_end:// 选择结束时间
			choose_date_type = 1;
			showDateAndTimePicker();
			break;
		case R.id.tv_choose_time_back:// 返回
			finish();
			break;
		case R.id.tv_choose_time_select:
			// Both ints must be non-zero. If either is missing, a toast asks for a time and
			// nothing is returned.
			if (startTime == 0 || endTime == 0) {
				Util.toastInfo(this, getResources().getString(R.string.pleace_choose_time));
			} else {
				// The gap that getGapCount3 reports for the two strings must not exceed 259200 (3
				// × 86400). A larger gap shows the start_end_three toast and keeps the screen
				// open.
				if (TimeTool.getGapCount3(tvStartTime.getText().toString(), tvEndTime.getText().toString()) > 259200) {
					Util.toastInfo(this, getResources().getString(R.string.start_end_three));
				} else {
					setResult(SApplication.resultClass);
				}
			}
			break;
		}

	}

	/**
	 * This overload takes the target class. It builds the reply Intent with beginTime and endTime
	 * extras and saves both strings into SApplication for the next opening. It then passes them
	 * back through Activity.setResult with code 2 and closes the screen.
	 */
	private void setResult(Class resultClass) {
		intent = new Intent(this, resultClass);
		bundle = new Bundle();
		bundle.putString("beginTime", tvStartTime.getText().toString());
		bundle.putString("endTime", tvEndTime.getText().toString());
		SApplication.startTime = tvStartTime.getText().toString();
		SApplication.endTime = tvEndTime.getText().toString();
		intent.putExtras(bundle);
		setResult(2, intent);
		finish();
	}

	public void showDateAndTimePicker() {

		// Every opening inflates a new view and a new PopupWindow. setPopupWindowDialog must run
		// before bottomBtn, because it looks up the two buttons that bottomBtn wires.
		view = inflater.inflate(R.layout.choose_dialog, null);
		setPopupWindowDialog();
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(view, 0);
		wheelMain.screenheight = screenInfo.getHeight();

		wheelMain.initDateTimePicker(year, month, day, hour, min);

		if (mPopupWindowDialog != null) {
			mPopupWindowDialog.showAtLocation((View) findViewById(R.id.ll_choose_time2), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		bottomBtn();
	}

	protected void setPopupWindowDialog() {
		determine = view.findViewById(R.id.textview_dialog_album);
		cacel = view.findViewById(R.id.textview_dialog_cancel);

		mPopupWindowDialog = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindowDialog.setFocusable(true);
		mPopupWindowDialog.update();
		// An empty background drawable is set so that the outside-touch setting can take effect on
		// the popup.
		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopupWindowDialog.setOutsideTouchable(true);

	}

	protected void bottomBtn() {
		determine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check makes a tap after the popup is gone do nothing. judgeDate runs before
				// dismiss so that it reads the wheels of this popup.
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					judgeDate();
					mPopupWindowDialog.dismiss();
				}
			}
		});
		cacel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
	}

	public void judgeDate() {
		// The first 10 characters of the picked value are compared with today's date. A result of
		// 1 means the picked day is later; this only shows a toast and changes nothing.
		String time = wheelMain.getTime();
		ymd = time.substring(0, 10);
		if (TimeTool.compare_date(ymd, TimeTool.format(TimeTool.format)) == 1) {// 选的时间不能大于今天
			if (choose_date_type == 0) {// 开始
				Util.toastInfo(this, getString(R.string.start_time_no_today));
			} else if (choose_date_type == 1) {
				Util.toastInfo(this, getString(R.string.end_time_no_today));
			}
		} else {
			if (choose_date_type == 0) {// 开始

				if (tvEndTime.getText().toString() != null && !"".equals(tvEndTime.getText().toString())) {
					// ":00" is appended as seconds before comparing. A negative gap means the new
					// start would come after the shown end, so it is refused and startTime keeps
					// its old value.
					if (TimeTool.getGapCount3(time + ":00", tvEndTime.getText().toString()) < 0) {
						Util.toastInfo(this, getString(R.string.start_no_more_than_end));
						return;
					} else {
						tvStartTime.setText(time + ":00");
					}
				} else {
					tvStartTime.setText(time + ":00");
				}
				startTime = (int) FormatDate.formatDateFromString(tvStartTime.getText().toString());
			} else if (choose_date_type == 1) {// 结束
				if (tvStartTime.getText().toString() != null && !"".equals(tvStartTime.getText().toString())) {
					// Mirrors the start case: an end before the shown start is refused, and when
					// no start is shown yet, any end up to today is accepted.
					if (TimeTool.getGapCount3(tvStartTime.getText().toString(), time + ":00") < 0) {
						Util.toastInfo(this, getString(R.string.end_no_more_than_start));
						return;
					} else {
						tvEndTime.setText(time + ":00");
					}
				} else {
					tvEndTime.setText(time + ":00");
				}
				endTime = (int) FormatDate.formatDateFromString(tvEndTime.getText().toString());
			}
		}
	}

}
