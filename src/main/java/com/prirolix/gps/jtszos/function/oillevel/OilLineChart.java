/*
 * Shows a car picker and a line chart of fuel level over time for one chosen car, and can sit in
 * either a fragment or an activity. Building the view inflates the layout, registers the handler
 * with ChooseCarView and posts GET_ALL_CARLIST so the car list is fetched on a background thread.
 * When the picker posts MIXING_CAR_CODE, the chosen car is kept here and in SApplication, the host
 * title is updated and ChooseTimeDialog opens. The host later calls refresh with readings and the
 * time range, and getData lays them on one-minute x labels.
 */
package com.prirolix.gps.jtszos.function.oillevel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.BaseFragment;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.OilInfo;
import com.prirolix.gps.jtszos.function.choosecarview.ChooseCarView;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.util.AnimationUtil;
import com.prirolix.gps.jtszos.util.FormatDate;
import com.prirolix.gps.jtszos.util.TimeTool;
import com.prirolix.gps.jtszos.util.UnitUtil;
import com.prirolix.gps.jtszos.util.Util;

import java.util.ArrayList;
import java.util.List;

public class OilLineChart extends LinearLayout implements View.OnClickListener {
	private CarInfo carInfo;
	private LineChart lineChartView;// 油量报表图形对象
	private RelativeLayout rl_choose_car, rl_choose_time;
	private LinearLayout ll_choose_car;
	private ChooseCarView chooseCarView;
	private Context mcontext;
	private Bundle msavedInstanceState;
	private Intent intent;
	private BaseActivity activity;
	private BaseFragment fragment;
	/**
	 * Handler message code for the car-list fetch; it must stay distinct from
	 * ChooseCarView.MIXING_CAR_CODE, which the same switch handles.
	 */
	private final int GET_ALL_CARLIST = 88;
	/**
	 * True while the picker panel ll_choose_car is expanded; onClick toggles it and setQueueInfo
	 * resets it.
	 */
	private boolean is_show = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ALL_CARLIST:
				// The fetch runs off the UI thread; the first argument (1 or 2) matches whichever
				// host the constructor stored, and the host that isn't set is passed as null.
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (fragment != null) {
							chooseCarView.getCarList(1, fragment, null, null,
									SApplication.getUserInfo().getUserName(),
									SApplication.getUserInfo().getUserID(),
									SApplication.getUserInfo().getClientId());
						} else {
							chooseCarView.getCarList(2, null, activity, null,
									SApplication.getUserInfo().getUserName(),
									SApplication.getUserInfo().getUserID(),
									SApplication.getUserInfo().getClientId());
						}
					}
				}).start();
				break;
			case ChooseCarView.MIXING_CAR_CODE:
				setQueueInfo(chooseCarView.getQueueInfo());
				break;

			}
		};
	};

	public OilLineChart(Context context, Bundle savedInstanceState,
			BaseActivity activity) {
		// Only one of activity and fragment is ever set; every host-dependent branch checks
		// fragment first and otherwise uses activity.
		super(context);
		this.mcontext = context;
		this.msavedInstanceState = savedInstanceState;
		this.activity = activity;
		initView();
	}

	public OilLineChart(Context context, Bundle savedInstanceState,
			BaseFragment fragment) {
		super(context);
		this.mcontext = context;
		this.msavedInstanceState = savedInstanceState;
		this.fragment = fragment;
		initView();
	}

	private void initView() {
		LayoutInflater.from(mcontext).inflate(
				R.layout.view_page_oil_report_1, this);
		lineChartView = findViewById(R.id.oil_lineChart);

		rl_choose_car = findViewById(R.id.rl_oil_report_choose_car);
		rl_choose_time = findViewById(R.id.rl_oil_report_choose_time);

		ll_choose_car = findViewById(R.id.ll_oil_report_choose_car);

		rl_choose_car.setOnClickListener(this);
		rl_choose_time.setOnClickListener(this);

		chooseCarView = new ChooseCarView(mcontext, msavedInstanceState);

		ll_choose_car.addView(chooseCarView);

		// The handler is registered before the fetch is posted so that the picker's
		// MIXING_CAR_CODE messages reach this view.
		chooseCarView.setHandler(handler);
		// 查询所有车辆
		handler.sendEmptyMessage(GET_ALL_CARLIST);

	}

	/**
	 * Re-registers this view's handler with the picker when the host resumes, so picker selections
	 * keep arriving here.
	 */
	public void onResume() {
		if (chooseCarView != null) {
			if (handler != null) {
				chooseCarView.setHandler(handler);
			}
		}
	}

	/**
	 * 获取当前车辆
	 * 
	 * @param info
	 */
	public void setQueueInfo(CarInfo info) {
		// An open picker panel is collapsed with the slide-down animation before the selection is
		// applied.
		if (is_show) {
			// 下滑动画
			ll_choose_car.startAnimation(AnimationUtil.setTopAnimation(
					1, 260));
			ll_choose_car.setVisibility(GONE);
			is_show = false;
		}
		// A null car only collapses the panel; the title and the stored car stay as they were and
		// no time dialog opens.
		if (info != null) {
			carInfo = info;
			SApplication.setCar(info);
			if (fragment != null) {
				fragment.setTitle(mcontext.getString(R.string.oilline) + "-"
						+ carInfo.getCarName());
			} else {
				activity.setTitle(mcontext.getString(R.string.oilline) + "-"
						+ carInfo.getCarName());
			}
			gotoChooseTimeDialog();
		}
	}

	private void gotoChooseTimeDialog() {
		intent = new Intent(mcontext, ChooseTimeDialog.class);
		SApplication.setResultClass(OilIndex.class);
		if (fragment != null) {
			fragment.startActivityForResult(intent,
					26);
		} else {
			activity.startActivityForResult(intent,
					26);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_oil_report_choose_car:
			if (!is_show) {
				// 上滑动画
				ll_choose_car.startAnimation(AnimationUtil.setTopAnimation(
						0, 260));
				ll_choose_car.setVisibility(VISIBLE);
				is_show = true;
			} else if (is_show) {
				// 下滑动画
				ll_choose_car.startAnimation(AnimationUtil.setTopAnimation(
						1, 260));
				ll_choose_car.setVisibility(GONE);
				is_show = false;
			}
			break;
		case R.id.rl_oil_report_choose_time:
			// The time range can only be chosen after a car has been picked; otherwise a toast is
			// shown and nothing opens.
			if (carInfo == null) {
				Util.toastInfo(mcontext, mcontext
						.getString(R.string.pleace_get_one_car));
				return;
			}
			gotoChooseTimeDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * A non-empty list is drawn and an empty list clears the chart's values. A null list still
	 * draws the time axis, with no points.
	 */
	public void refresh(List<OilInfo> list, String beginTime, String endTime) {
		if (list != null) {
			if (list.size() > 0) {
				// The begin and end strings become int time values; getData steps through them 60
				// units per x label.
				LineData data = getData(list, beginTime, endTime,
						(int) FormatDate.formatDateFromString(beginTime),
						(int) FormatDate.formatDateFromString(endTime),
						lineChartView);
				setupChart(lineChartView, data, Color.WHITE);
			} else {
				lineChartView.clearValues();
			}
		} else {
			LineData data = getData(null, beginTime, endTime,
					(int) FormatDate.formatDateFromString(beginTime),
					(int) FormatDate.formatDateFromString(endTime),
					lineChartView);
			setupChart(lineChartView, data, Color.WHITE);
		}
	}

	void setupChart(LineChart chart, LineData data, int color) {
		chart.setDescription("");// 设置描述
		chart.setNoDataText("");// 如果没有数据的时候，会显示这个，类似listview的emtpyview
		chart.setNoDataTextDescription("");// 文本描述

		chart.setDrawGridBackground(false);// 是否显示表格颜色
		chart.setGridBackgroundColor(Color.BLACK);// 表格的颜色

		chart.setTouchEnabled(true);// 可点击
		chart.setDragEnabled(true);// 可拖动
		chart.setScaleEnabled(true);
		chart.setPinchZoom(false);// 设置x轴和y轴能否同时缩放。默认是否
		chart.setBackgroundColor(color);// 设置chart 的背景色

		chart.setData(data); // 设置数据
		Legend l = chart.getLegend(); // 设置比例图标示
		l.setEnabled(false);// 是否显示图注

		l.setForm(Legend.LegendForm.CIRCLE);
		l.setFormSize(6f);
		l.setTextColor(Color.BLACK);
		// Animates the line in along the x axis over 2500 milliseconds.
		chart.animateX(2500); // 立即执行的动画,x轴
	}

	/**
	 * The labels are the start date as "dd HH:mm", then one label for each startTime+60, +120… up
	 * to endTime, then the end date. For startTime 0 and endTime 150 this yields start, 60, 120,
	 * end. The loop always adds at least one middle label, even when endTime is below
	 * startTime+60.
	 */
	LineData getData(List<OilInfo> list, String mstartDate, String mendDate,
			int startTime, int endTime, LineChart chart) {
		String oldModel = "yyyy-MM-dd HH:mm:ss";
		String newModel = "dd HH:mm";
		ArrayList<String> xVals = new ArrayList<String>();
		boolean flag = true;
		int addSecond = 60;
		xVals.add(TimeTool.transformDateModel(oldModel, newModel, mstartDate));
		while (flag) {
			xVals.add(FormatDate.changeDateFormatFromInt3(startTime
					+ addSecond));
			addSecond += 60;
			if ((startTime + addSecond) > endTime) {
				flag = false;
			}
		}
		xVals.add(TimeTool.transformDateModel(oldModel, newModel, mendDate));
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Each reading's GPS time is formatted the same way as the middle labels and
				// matched to the first equal label. Its index becomes the x position, and readings
				// that match no label are dropped.
				String time = FormatDate.changeDateFormatFromInt3((int) FormatDate
						.formatDateFromString(list.get(i).getGpsTime()));
				for (int j = 0; j < xVals.size(); j++) {
					if (time.equals(xVals.get(j))) {
						// Unit type 1 plots fuel as stored; any other value converts it with
						// UnitUtil.literToGal.
						if (SApplication.oilUnitType == 1) {
							yVals.add(new Entry(list.get(i).getFuel(), j));
						} else {
							yVals.add(new Entry((float) UnitUtil
									.literToGal(list.get(i).getFuel()), j));
						}
						break;
					}
				}
			}
		}
		// There is a single unnamed data set, so setupChart disables the legend.
		LineDataSet set1 = new LineDataSet(yVals, null);
		set1.setAxisDependency(YAxis.AxisDependency.LEFT);
		set1.setDrawValues(false);// 是否绘制显示数据
		set1.setLineWidth(2);// 设置线的宽度
		set1.setCircleSize(4f);// 小圆点大小
		set1.setColor(Color.BLUE);// 线的颜色
		set1.setCircleColor(Color.BLUE);
		set1.setHighLightColor(Color.BLUE);
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets
		LineData data = new LineData(xVals, dataSets);// 包含x与y轴的类
		return data;
	}

}
