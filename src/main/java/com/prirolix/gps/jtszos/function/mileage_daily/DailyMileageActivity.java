/*
 * Lists a car's daily mileage records for a chosen time range. On start, a GET_ALL_CARLIST message
 * loads the car list on a background thread through ChooseCarView. A car picked there arrives as
 * MIXING_CAR_CODE, sets carInfo and opens ChooseTimeDialog (request 1). A result of 2 posts CarID,
 * the time range, the time difference and the language to the daily-mileage API, whose reply
 * returns to the same handler as DAILY_MILEAGE and refills the list and totals. The filter button
 * sends dailyList to MileageFiltrationDialog (request 3), and a result of 4 shows the filtered
 * records with a locally summed total.
 */
package com.prirolix.gps.jtszos.function.mileage_daily;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.DailyMeleageItem;
import com.prirolix.gps.jtszos.function.adapter.MileageLvAdapter;
import com.prirolix.gps.jtszos.function.choosecarview.ChooseCarView;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.json.CarUserWSJSON;
import com.prirolix.gps.jtszos.util.AnimationUtil;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车辆中的日里程类
 * 
 */
public class DailyMileageActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView; // 显示里程数据列表的控件
	private TextView tv_choose_car; // 选中车辆，默认"请选择车辆"
	private LinearLayout mLiTimeSelect; // 选择时间布局
	private RelativeLayout mRaFiltration; // 过滤调整(选择布局)
	private LinearLayout ll_chooseCar;
	/**
	 * Replaced wholesale on each server reply and never by filtering, so the filter dialog always
	 * starts from the full unfiltered data.
	 */
	private List<DailyMeleageItem> dailyList = new ArrayList<DailyMeleageItem>(); // 保存从服务器返回的里程数据
	private List<DailyMeleageItem> filterList = new ArrayList<DailyMeleageItem>(); // 保存过滤后的里程数据
	private TextView tv_mileage;
	private TextView tv_days;
	private MileageLvAdapter adapter;

	/**
	 * This code, GET_ALL_CARLIST and ChooseCarView.MIXING_CAR_CODE all arrive on hanlder, so they
	 * must stay distinct.
	 */
	private static final int DAILY_MILEAGE = 3;

	private CarInfo carInfo;

	private Bundle bundle;

	private HashMap<String, Object> paramsMap = new HashMap<String, Object>();

	private double totalMileage;

	/**************** 车辆选择相关变量 *********************/
	private Bundle msavedInstanceState;
	/**
	 * True while the car-list panel is expanded; every other action collapses the panel first.
	 */
	private boolean is_show = false;
	private Intent intent;
	private ChooseCarView chooseCarView;

	private final int GET_ALL_CARLIST = 0x58;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept because initView builds ChooseCarView with this saved state.
		msavedInstanceState = savedInstanceState;
		setContentView(R.layout.activity_daily_mileage);

		SApplication.currentModouleName = "车辆信息";

		initView();
		initListener();
		// Posted only after initView, because the handler uses chooseCarView.
		hanlder.sendEmptyMessage(GET_ALL_CARLIST);
	}

	@Override
	public void initListener() {
		super.initListener();
		mLiTimeSelect.setOnClickListener(this);
		mRaFiltration.setOnClickListener(this);
		tv_choose_car.setOnClickListener(this);
		title_left.setOnClickListener(this);
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.daily_run));

		listView = findViewById(R.id.lv_record);
		// The first adapter has an empty list and a null carInfo until a reply replaces it.
		adapter = new MileageLvAdapter(this, dailyList, carInfo);
		listView.setAdapter(adapter);
		tv_choose_car = findViewById(R.id.tv_choose_car);
		tv_mileage = findViewById(R.id.tv_mileage);
		tv_days = findViewById(R.id.tv_days);
		mLiTimeSelect = findViewById(R.id.time_select);
		mRaFiltration = findViewById(R.id.ra_filtration);

		ll_chooseCar = findViewById(R.id.ll_lock_record_choose_car);
		chooseCarView = new ChooseCarView(this, msavedInstanceState);
		ll_chooseCar.addView(chooseCarView);
		chooseCarView.setHandler(hanlder);
	}

	@SuppressLint("HandlerLeak")
	private Handler hanlder = new Handler() {

		public void handleMessage(Message msg) {
			// Messages are dropped once isFinish() reports true, so late replies don't touch
			// views.
			if (!isFinish()) {
				switch (msg.what) {
				case ChooseCarView.MIXING_CAR_CODE: // 车辆列表选中车辆
					setQueueInfo(chooseCarView.getQueueInfo());
					break;
				case GET_ALL_CARLIST:
					// getCarList runs off the main thread; the chosen car comes back later as
					// MIXING_CAR_CODE.
					new Thread(new Runnable() {

						@Override
						public void run() {
							chooseCarView.getCarList(
									2,
									null, 
									DailyMileageActivity.this, 
									null, 
									SApplication.getUserInfo().getUserName(),
									SApplication.getUserInfo().getUserID(), 
									SApplication.getUserInfo().getClientId());
						}
					}).start();

					break;

				case DAILY_MILEAGE: // 获取每天里程
					Object daily = msg.obj;
					if (daily != null) {
						String result = (String) daily;
						if (!TextUtils.isEmpty(result)) {
							JSONObject mainObj;
							try {
								mainObj = new JSONObject(result);
								int ErrorCode = mainObj.optInt("ErrorCode");
								if (ErrorCode == MyConstants.SuccessState) {
									String Content = mainObj.optString("Content");
									Log.i("hzl", "日里程数据==content==" + Content);
									JSONObject contentObj = new JSONObject(Content);
									// getJSONArray throws when Items is missing, and the catch
									// below skips the whole update; optDouble yields NaN for a
									// missing TotalMileage.
									JSONArray items = contentObj.getJSONArray("Items");
									dailyList = CarUserWSJSON.findDailyByUserIdForJson(items);
									adapter = new MileageLvAdapter(
											DailyMileageActivity.this, 
											dailyList, 
											carInfo);
									listView.setAdapter(adapter);
									totalMileage = contentObj.optDouble("TotalMileage");
									// The day count is simply the record count, e.g. 5 items show
									// "5" followed by the tian string.
									tv_days.setText(dailyList.size() + getString(R.string.tian));
									tv_mileage.setText(totalMileage + getString(R.string.km));

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				}
			}
		}
	};

	public void setQueueInfo(CarInfo info) {
		// 收起车列表
		if (is_show) {
			// setTopAnimation(1, 260) pairs with hiding the panel and (0, 260) with showing it.
			ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
			ll_chooseCar.setVisibility(View.GONE);
			is_show = false;
		}

		// 选择车辆后，选择时间
		if (info != null) {
			carInfo = info;
			setTitle(getString(R.string.daily_run) + "-" + info.getCarName());
			gotoChooseTimeDialog();
		}
	}

	private void gotoChooseTimeDialog() {
		intent = new Intent(this, ChooseTimeDialog.class);
		// Records this class in SApplication before opening the dialog; request code 1 is matched
		// in onActivityResult.
		SApplication.setResultClass(DailyMileageActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose_car: // 选择车辆

			if (!is_show) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(0,
						260));
				ll_chooseCar.setVisibility(View.VISIBLE);
				is_show = true;
			} else if (is_show) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1,
						260));
				ll_chooseCar.setVisibility(View.GONE);
				is_show = false;
			}
			break;
		case R.id.time_select: // 选择时间按钮处理
			if (is_show) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1,
						260));
				ll_chooseCar.setVisibility(View.GONE);
				is_show = false;
			}
			if (carInfo == null) {
				Util.toastInfo(this, getString(R.string.get_one_car));
			} else {
				gotoChooseTimeDialog();
			}
			break;
		case R.id.ra_filtration: // 里程过滤按钮处理
			if (is_show) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1,
						260));
				ll_chooseCar.setVisibility(View.GONE);
				is_show = false;
			}
			if (dailyList.size() > 0) {
				intent = new Intent(this, MileageFiltrationDialog.class);
				bundle = new Bundle();
				// The list travels as a Serializable extra under "dailyList".
				bundle.putSerializable("dailyList",
						(Serializable) dailyList);
				intent.putExtras(bundle);
				startActivityForResult(intent, 3);
			} else {
				Util.toastInfo(this, getString(R.string.no_data_to_filter));
			}
			break;
		case R.id.top_left_linear:
			finish();
			break;
		}

	}

	/**
	 * 回调函数
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// carInfo has to be set here; both routes to request 1 ensure it, either through
		// setQueueInfo or through the null check on time_select.
		if (requestCode == 1
				&& resultCode == 2) {
			bundle = data.getExtras();
			filterList.clear();
			// paramsMap is a reused field, and each request overwrites all five keys.
			paramsMap.put("CarID", carInfo.getCarId());
			paramsMap.put("BeginTime", bundle.getString("beginTime"));
			paramsMap.put("EndTime", bundle.getString("endTime"));
			paramsMap.put("TimeDifference", SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);
			AppAPI.getDailyMileageReportByCarIDAndTime(this, JSONUtil.JSONString(paramsMap), hanlder, DAILY_MILEAGE, true);
			
		} else if (requestCode == 3 && resultCode == 4) {
			filterList = (List<DailyMeleageItem>) data.getSerializableExtra("filterList");
			// Only the adapter gets the filtered list; dailyList keeps the server data for later
			// filtering.
			adapter.setDailyList(filterList);
			// The total is recomputed locally rather than taken from the server, e.g. records of
			// 12.5 and 7.5 show 20.0.
			totalMileage=0;
			for (DailyMeleageItem d:filterList) {
				totalMileage+=d.getMileage();
			}
			tv_days.setText(filterList.size() + getString(R.string.tian));
			tv_mileage.setText(totalMileage + getString(R.string.km));
		}
	}

}
