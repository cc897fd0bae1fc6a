/*
 * A fragment that holds a two-page ViewPager: page 0 is an OilInformation report view and page 1
 * is an OilLineChart trend view, with a dot indicator row and a title-bar settings button. Results
 * that come back with request codes 16, 26, 6 and 19 arrive in onActivityResult. There they either
 * start a server query through AppAPI, passing myHandler and a message code, or rebuild the totals
 * locally from a filtered list. The handler parses the JSON reply, compares ErrorCode with the
 * success state and pushes the parsed data to the matching page. beginTime and endTime are kept
 * here and handed to the pages on every refresh.
 */
package com.prirolix.gps.jtszos.function.oillevel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseFragment;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.OilInfo;
import com.prirolix.gps.jtszos.entity.OilItems;
import com.prirolix.gps.jtszos.entity.OilReport;
import com.prirolix.gps.jtszos.function.dialog.OilUnusualValueSetDialog;
import com.prirolix.gps.jtszos.json.ReportWSJSON;
import com.prirolix.gps.jtszos.util.FormatDate;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的油位报表的入口，包括油位报表，油耗走势图
 */
public class OilIndex extends BaseFragment implements View.OnClickListener {
	/**
	 * Message codes for the two responses: findOilCurveByCarIDAndTime answers with OIL_CURVE and
	 * findFuelStatisticsByUserIDAndTime with OIL_INFORMATION.
	 */
	private static final int OIL_CURVE = 8;
	private static final int OIL_INFORMATION = 9;
	/** 起始时间 */
	private String beginTime;
	/** 结束时间 */
	private String endTime;
	private ViewPager mPager;
	/**
	 * Holds the chart points of the last curve reply; each reply replaces it with the list parsed
	 * by ReportWSJSON.
	 */
	private List<OilInfo> oilList = new ArrayList<OilInfo>();
	/**
	 * Filtered items returned with request code 6.
	 */
	private List<OilItems> itemsList = new ArrayList<OilItems>();
	/**
	 * Kept from onCreate because initViewPager, which runs later in onCreateView, passes it to the
	 * OilLineChart constructor.
	 */
	private Bundle msavedInstanceState;
	/** 车辆信息 */
	private CarInfo carInfo;
	/** 跳转传递接受参数 */
	private Bundle bundle;
	private List<View> views;
	private LinearLayout dot;
	private List<ImageView> dotList;
	/**
	 * Shared by both requests and never cleared, so keys stay between calls; a statistics request
	 * sent after a curve request still carries CarID.
	 */
	private HashMap<String, Object> paramsMap = new HashMap<String, Object>();;
	/**
	 * Last unfiltered report from the server; request 19 redraws it and filtering never overwrites
	 * it.
	 */
	private OilReport oilReport;
	/**
	 * Report rebuilt locally from the filtered items.
	 */
	private OilReport filterOil;
	private OilInformation oilInformation;
	private OilLineChart oilLineChart;
	/**
	 * Index of the visible page (0 report, 1 chart); the settings button works only on 0.
	 */
	private int currentItem = 0;
	private View view;
	/**
	 * Running totals for a filter result, reset to zero before each sum.
	 */
	private int RefuelCount;
	private int Refuel;
	private int Consume;
	private int TripMileage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msavedInstanceState = savedInstanceState;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		SApplication.currentModouleName = "油位报表";

		view = inflater.inflate(R.layout.oil_index, container, false);
		mPager = view.findViewById(R.id.viewPager);// 页卡主要布局
		dot = view.findViewById(R.id.dot);

		// Order matters: initViewPager fills views, and initDot sizes its dot row from
		// views.size(), so it must run after.
		initView(view);
		initViewPager();
		initDot();
		return view;

	}
	@Override
	public void onResume() {
		super.onResume();
		// The chart page exists only after onCreateView has built the pages, hence the null check.
		if (oilLineChart != null) {
			oilLineChart.onResume();
		}
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		setTitle(getString(R.string.oilReport));
		// The same icon is set again when the user returns to page 0.
		img_right.setImageResource(R.drawable.login_ico_set_up);// 油耗预设置按钮
		displayLeft();
		title_right.setOnClickListener(this);

	}

	@Override
	public void setTitle(String text) {
		super.setTitle(text);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
	}

	@Override
	public Context getContext() {
		return super.getContext();
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive once isFinish() is true are dropped before any view is touched.
			if (isFinish()) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case OIL_CURVE: {
				if (msg.obj == null) {
					break;
				}

				String result = (String) msg.obj;

				if (!TextUtils.isEmpty(result)) {
					JSONObject mainObj = null;
					try {
						mainObj = new JSONObject(result);
						// optInt yields 0 when ErrorCode is absent, so a missing code counts as
						// success only if SuccessState is 0.
						int ErrorCode = mainObj.optInt("ErrorCode");
						if (MyConstants.SuccessState == ErrorCode) {

							String Content = mainObj.optString("Content");
							if (oilList.size() > 0) {
								oilList.clear();
							}
							oilList = ReportWSJSON.getOilList(Content);
							// Redraws the chart with the range that was sent in the request.
							oilLineChart.refresh(oilList, beginTime, endTime);

						} else {
							Util.toastInfo(getActivity(), Util.getErrorMessage(
									getActivity(), ErrorCode));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				break;

			}

			case OIL_INFORMATION: {
				if (msg.obj == null) {
					break;
				}
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					JSONObject mainObj = null;
					try {
						mainObj = new JSONObject(result);
						int ErrorCode = mainObj.optInt("ErrorCode");
						if (MyConstants.SuccessState == ErrorCode) {
							String Content = mainObj.optString("Content");
							// Kept so a later request 19 result can redraw the unfiltered report.
							oilReport = ReportWSJSON.getOilReport(Content);
							oilInformation.setOilInfo(oilReport);
							oilInformation.refresh(oilReport, beginTime, endTime);
						} else {
							Util.toastInfo(getActivity(), Util.getErrorMessage(
									getActivity(), ErrorCode));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}

			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_linear:
			// 油耗预设置界面只在油耗报表显示
			if (currentItem == 0) {

				// Opens the settings dialog with type 1 under request code 19; result code 20
				// triggers a redraw of oilReport.
				Intent intent = new Intent(getActivity(),
						OilUnusualValueSetDialog.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 19);
			}
			break;

		default:
			break;
		}
	}

	/** 初始化分页效果 */
	private void initViewPager() {
		views = new ArrayList<View>();
		// 两个界面， 一个是油耗走势界面， 另一个是油耗报表界面
		for (int i = 0; i < 2; i++) {
			// The loop adds the report at index 0 before the chart at index 1, so list index
			// equals page index and the dots follow.
			if (i == 1) {
				// 油耗走势界面
				oilLineChart = new OilLineChart(getActivity(),
						msavedInstanceState, OilIndex.this);
				// The chart starts empty with null data, over the range from
				// FormatDate.getOtherDays0time(0) to the current time.
				oilLineChart.refresh(null, FormatDate.getOtherDays0time(0),
						FormatDate.getCurrentTimeString());
				views.add(oilLineChart);
			} else if (i == 0) {
				// 油耗报表界面
				oilInformation = new OilInformation(getActivity(),
						OilIndex.this);

				views.add(oilInformation);
			}
		}

		mPager.setAdapter(new myPagerAdapter());// 设置填充ViewPager页面的适配器
		// 默认显示第一页
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				// Re-selects the page without smooth scrolling.
				mPager.setCurrentItem(currentItem, false);
				// 设置点点切换
				for (int j = 0; j < dotList.size(); j++) {
					// Exactly one dot, the selected page's, turns blue.
					if (j == currentItem) {
						dotList.get(j)
								.setBackgroundResource(R.drawable.point_blue);
					} else {
						dotList.get(j)
								.setBackgroundResource(R.drawable.point_gray);
					}
				}
				// 设置标题栏显示
				if (currentItem == 1) {
					// Page 1 calls displayRight; page 0 calls showRight and restores the settings
					// icon.
					setTitle(getString(R.string.oilline));
					displayRight();

				} else if (currentItem == 0) {
					setTitle(getString(R.string.oilReport));
					showRight();
					img_right.setImageResource(R.drawable.login_ico_set_up);

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/** 圆点动画 */
	private void initDot() {
		// One dot per page; the first is blue to match the default page 0.
		dotList = new ArrayList<ImageView>();
		for (int i = 0; i < views.size(); i++) {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the 5-pixel gap does not scale with screen density.
			params.setMargins(5, 0, 5, 0);
			ImageView imageView = new ImageView(getActivity());
			if (i == 0) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setBackgroundResource(R.drawable.point_blue);
			} else {
				imageView.setVisibility(View.VISIBLE);
				imageView.setBackgroundResource(R.drawable.point_gray);
			}
			imageView.setLayoutParams(params);
			dot.addView(imageView);

			dotList.add(imageView);
		}
	}

	/**
	 * Serves the prebuilt views: instantiateItem adds the view and returns it, so the identity
	 * check in isViewFromObject matches it, and destroyItem removes it again.
	 */
	class myPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 得到油位报表传过来的时间段
		if (requestCode == 16 && resultCode == 2) {
			// Request 16 with result 2 carries the range chosen in ChooseTimeDialog, opened from
			// the report page.
			bundle = data.getExtras();

			beginTime = bundle.getString("beginTime");
			endTime = bundle.getString("endTime");
			paramsMap.put("UserID", SApplication.getUserInfo().getUserID());
			paramsMap.put("BeginTime", beginTime);
			paramsMap.put("EndTime", endTime);
			paramsMap.put("TimeDifference", SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);
			// 获取油位报表
			AppAPI.findFuelStatisticsByUserIDAndTime(this,
					JSONUtil.JSONString(paramsMap), myHandler, OIL_INFORMATION, true);

		}

		// Request 26 with result 2 fetches the curve for the car held by SApplication.getCar()
		// over the returned range.
		if (requestCode == 26 && resultCode == 2) {
			// 获取油位走势图
			bundle = data.getExtras();
			if (oilList.size() > 0) {
				oilList.clear();
			}
			beginTime = bundle.getString("beginTime");
			endTime = bundle.getString("endTime");
			carInfo = SApplication.getCar();
			paramsMap.put("CarID", carInfo.getCarId());
			paramsMap.put("BeginTime", beginTime);
			paramsMap.put("EndTime", endTime);
			paramsMap.put("TimeDifference", SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);
			AppAPI.findOilCurveByCarIDAndTime(this,
					JSONUtil.JSONString(paramsMap), myHandler, OIL_CURVE, true);

		}
		// 接收过滤结果进行过滤，并显示过滤后的数据
		if (requestCode == 6 && resultCode == 8) {

			// Request 6 with result 8 sums the filtered items locally, e.g. two items whose refuel
			// lists hold 1 and 2 entries and whose Refuel values are 30 and 20 give RefuelCount 3
			// and Refuel 50.
			bundle = data.getExtras();
			filterOil = new OilReport();
			RefuelCount = 0;
			Refuel = 0;
			Consume = 0;
			TripMileage = 0;
			itemsList = (List<OilItems>) bundle.getSerializable("filterList");
			for (OilItems o : itemsList) {
				RefuelCount += o.getRefuelList().size();
				Refuel += o.getRefuel();
				Consume += o.getConsume();
				TripMileage += o.getTripMileage();
			}
			filterOil.setRefuelCount(RefuelCount);
			filterOil.setRefuel(Refuel);
			filterOil.setConsume(Consume);
			filterOil.setTripMileage(TripMileage);
			filterOil.setOilList(itemsList);

			// The range stays the one from the last request 16 result; oilReport is left
			// unfiltered.
			oilInformation.refresh(filterOil, beginTime, endTime);

		}
		// With no report loaded yet there is nothing to redraw.
		if (requestCode == 19 && resultCode == 20) {
			if (oilReport == null) {
				return;
			}
			// 更新油耗预设置
			oilInformation.refresh(oilReport, beginTime,
					endTime);
		}

	}
}
