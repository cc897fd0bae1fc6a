/*
 * Shows the refueling records of one car over a time range, as a view that the hosting activity
 * embeds. The constructor picks the car by name from the cached car list and queues a query. The
 * server reply is parsed, and driver names are copied in from SApplication.carList. refresh then
 * fills the totals and the list, and looks up each record's address one after another through
 * message 321 on the shared handler. While that chain runs, flag is false and the time, filter and
 * car-pick actions are refused, because a new query would reset count. refreshFilter shows a
 * filtered list in place of the full one, and a list tap opens the map screen for the tapped
 * record.
 */
package com.prirolix.gps.jtszos.function.oillevel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.OilImproper;
import com.prirolix.gps.jtszos.entity.Point;
import com.prirolix.gps.jtszos.function.adapter.RefuelLvAdapter;
import com.prirolix.gps.jtszos.function.choosecarview.ChooseCarView;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.json.ReportWSJSON;
import com.prirolix.gps.jtszos.util.AnimationUtil;
import com.prirolix.gps.jtszos.util.FileUtils;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.MarsUtilNew;
import com.prirolix.gps.jtszos.util.UnitUtil;
import com.prirolix.gps.jtszos.util.Util;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForActivity;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RefuelReport extends LinearLayout implements View.OnClickListener {

	private Context mcontext;
	/** 时间选择布局 **/
	private LinearLayout timeSelectLayout;
	/** 选择车辆布局 **/
	private LinearLayout ll_chooseCar;
	/** 显示加油信息列表 **/
	private ListView lv_record;
	/** 加油信息筛选布局 **/
	private RelativeLayout filterLaout;
	/** 选择车辆TextView **/
	private TextView tv_choose_car;
	/** 加油次数 **/
	private TextView tv_addoil_times;
	/** 加油量 **/
	private TextView tv_addoil_liter;
	/** 油量单位 **/
	private TextView tv_add_oil_number;
	/** 选择车辆列表 **/
	private ChooseCarView chooseCarView;

	/**
	 * Whether the car-choice panel ll_chooseCar is shown; every show or hide path flips it
	 * together with the animation and the visibility.
	 */
	private boolean is_show;
	/** 地址获取完成标志，false时正在获取地址 **/
	private boolean flag = true;
	/**
	 * Full result of the last query; refresh replaces it after clearing the previous list, and the
	 * address chain writes into it by the index count.
	 */
	private List<OilImproper> oilList = new ArrayList<OilImproper>();
	private int addOilLiter;
	private BaseActivity activity;
	/**
	 * Filtered records from refreshFilter; when it is non-empty, list taps index into it instead
	 * of oilList, so positions must match the adapter built from it.
	 */
	private List<OilImproper> filterList = new ArrayList<OilImproper>();
	private RefuelLvAdapter adapter;

	/**
	 * Handler code that starts loading the car list.
	 */
	private final int GET_ALL_CARLIST = 88;
	/**
	 * Query parameters, cleared and refilled on each message 110, then sent as a JSON string.
	 */
	private HashMap<String, Object> paramsMap = new HashMap<String, Object>();
	private Intent intent;
	private Bundle bundle;
	private List<CarInfo> carList = new ArrayList<CarInfo>();
	private String beginTime;
	private String endTime;
	private CarInfo carInfo;
	private Bundle msavedInstanceState;
	/** 当前获取地址的加油记录下标 **/
	private int count = 0;

	private String address;
	private LatLng latlng;
	private Point pt;
	private String urlStr;

	private DownloadTaskForActivity dt;
	/**
	 * Message code under which AppAPI delivers the fill-up query reply; case 110 passes it as the
	 * handler code.
	 */
	private static final int GET_ALL_ADD_OIL = 13;

	@SuppressWarnings("static-access")
	public RefuelReport(Context context, BaseActivity activity,
			Bundle savedInstanceState, String start_time, String end_time,
			String carName) {
		super(context);
		this.mcontext = context;
		this.activity = activity;
		// Stored before initView, which hands it to the ChooseCarView it creates.
		msavedInstanceState = savedInstanceState;
		this.beginTime = start_time;
		this.endTime = end_time;
		initView();

		// Runs after initView; when no cached car has this name, carInfo stays null and message
		// 110 asks the user to pick one.
		getCarInfo(carName);

		// Queued rather than run here, so the query runs after construction, using the carInfo
		// picked by getCarInfo (without one, the user is asked for a car instead).
		handler.sendEmptyMessage(110);

	}

	/**
	 * Reloads carList from the per-user cache, then selects the car whose name equals carName and
	 * also publishes it through SApplication.setCar. The loop does not break, so with duplicate
	 * names the last match wins; with no cached object the list is left as it was.
	 */
	private void getCarInfo(String carName) {
		Object object = null;
		String carListname = SApplication.getUserInfo().getUserID()
				+ "SaveCarList";
		object = FileUtils.getDataFromCache(SApplication.instance,
				carListname);
		if (object != null) {
			if (carList.size() > 0) {
				carList.clear();
			}
			carList.addAll((List<CarInfo>) object);
		}

		for (CarInfo car : carList) {
			if (car.getCarName().equals(carName)) {
				carInfo = car;
				SApplication.setCar(carInfo);
			}
		}
	}

	/**
	 * Rebinds the car chooser to this view's handler, the same binding that initView makes.
	 */
	public void setHandler() {
		chooseCarView.setHandler(handler);
	}

	/**
	 * Single handler for query replies, address results, the car-list load and car picks. As a
	 * field initializer it exists before the constructor body runs, so initView can post to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ALL_ADD_OIL:
				if (msg.obj != null) {
					String result = (String) msg.obj;
					Log.i("hzl", "所有加油信息result=========" + result);
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject mainObj = new JSONObject(result);
							int ErrorCode = mainObj.optInt("ErrorCode");
							// Only a success ErrorCode is parsed; any other code shows the no-data
							// toast, while a malformed body is only printed by the catch.
							if (MyConstants.SuccessState == ErrorCode) {
								String Content = mainObj.optString("Content");
								Log.i("hzl", "OIL_IMPROPER Context======"
										+ Content);
								JSONObject contentObj = new JSONObject(Content);
								List<OilImproper> oilList = ReportWSJSON
										.getImproperList(contentObj
												.optString("Items"));
								// Fills each record's driver name from the car of the same name in
								// SApplication.carList, when that list is set.
								if (SApplication.carList != null) {
									for (CarInfo car : SApplication.carList) {
										for (OilImproper oil : oilList) {
											if (car.getCarName().equals(
													oil.getCarName())) {
												oil.setDriverName(car
														.getDriverName());
											}
										}
									}

								}
								// FillingCount and FillingSum are the server's totals; optInt
								// gives 0 for a missing key.
								refresh(oilList,
										contentObj.optInt("FillingCount"),
										contentObj.optInt("FillingSum"));

							} else {
								Util.toastInfo(mcontext, mcontext
										.getString(R.string.select_no_data));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				break;
			// One step of the address chain: the result belongs to record count, and the next
			// lookup starts only after it, so one request is in flight at a time. Example with 3
			// records: refresh asks for 0; this case stores 0 and asks for 1, stores 1 and asks
			// for 2, stores 2; count then reaches 3, flag becomes true and count returns to 0.
			case 321:
				if (msg.obj != null) {
					address = (String) msg.obj;
					oilList.get(count).setAddress(address);
					count++;
					// Redraws after each address, so rows fill in as the results arrive.
					adapter.notifyDataSetChanged();
					if (count < oilList.size()) {
						pt = MarsUtilNew.LatlngToMars("google", oilList.get(count)
								.getLongitude(), oilList.get(count)
								.getLatitude());
						latlng = new LatLng(pt.getLat(), pt.getLng());
						urlStr = GoogleGetAddress.getDirectionsUrl(
								latlng.latitude, latlng.longitude);
						// A new task for each step, given this handler and code 321 so that its
						// reply lands back in this case.
						dt = new DownloadTaskForActivity(handler, 321);
						dt.execute(urlStr);
					} else {
						flag = true;
						count = 0;
					}

				}
				break;
			// Runs the fill-up query for carInfo between beginTime and endTime; the reply comes
			// back as GET_ALL_ADD_OIL.
			case 110:
				if (carInfo == null) {
					Util.toastInfo(mcontext, mcontext.getString(R.string.pleace_get_one_car));
					break;
				}
				paramsMap.clear();
				paramsMap.put("CarID", carInfo.getCarId());
				paramsMap.put("BeginTime", beginTime);
				paramsMap.put("EndTime", endTime);
				paramsMap.put("TimeDifference", SApplication.getTimeDifference());
				paramsMap.put("Language", SApplication.currentLanguage);

				Log.i("hzl", "加油报表json＝＝＝" + JSONUtil.JSONString(paramsMap));
				AppAPI.findFuelFillingByCarIDAndTime(activity,
						JSONUtil.JSONString(paramsMap), handler,
						GET_ALL_ADD_OIL, true);
				break;
			case GET_ALL_CARLIST:
				// Loads the car list off the main thread, handing ChooseCarView the user's name,
				// ID and client ID.
				new Thread(new Runnable() {

					@Override
					public void run() {
						chooseCarView.getCarList(2, null, activity, null,
								SApplication.getUserInfo().getUserName(),
								SApplication.getUserInfo().getUserID(),
								SApplication.getUserInfo().getClientId());
					}
				}).start();
				break;
			case ChooseCarView.MIXING_CAR_CODE:
				// chooseCarView sends this once the user has picked a car.
				setQueueInfo(chooseCarView.getQueueInfo());
				break;

			}
		}
	};

	/**
	 * Replaces the full list and the totals with a new query result, drops any filter, and starts
	 * the address chain at record 0. The old list is cleared before the reference is swapped, so
	 * an adapter still holding it sees it empty.
	 */
	public void refresh(List<OilImproper> oilList, int addOilCount, int addOilLiter) {
		if (this.oilList.size() > 0) {
			this.oilList.clear();
		}
		if (filterList.size() > 0) {
			filterList.clear();
		}
		this.oilList = oilList;
		tv_addoil_times.setText(addOilCount + "");
		this.addOilLiter = addOilLiter;
		// Type 1 shows the liter total as it is; any other type converts it with
		// UnitUtil.literToGal. The unit itself is shown by tv_add_oil_number.
		if(SApplication.oilUnitType==1){
			tv_addoil_liter.setText(addOilLiter + "");
		}else{
			tv_addoil_liter.setText( UnitUtil.literToGal(
					addOilLiter) + "");
		}
		

		adapter = new RefuelLvAdapter(mcontext, oilList);
		lv_record.setAdapter(adapter);
		count = 0;
		// 没有加油记录时无需获取地址
		if (oilList.size() == 0) {
			flag = true;
			return;
		}
		// 获取地址
		flag = false;
		// Same lookup as one step of case 321, but for record 0; flag was set false just above, so
		// the dialogs stay blocked until the chain ends.
		pt = MarsUtilNew.LatlngToMars("google", oilList.get(count).getLongitude(),
				oilList.get(count).getLatitude());
		latlng = new LatLng(pt.getLat(), pt.getLng());
		urlStr = GoogleGetAddress.getDirectionsUrl(latlng.latitude,
				latlng.longitude);
		dt = new DownloadTaskForActivity(handler, 321);
		dt.execute(urlStr);
	}

	/****
	 * 刷新筛选后的信息
	 */
	public void refreshFilter(List<OilImproper> oilFilterList,
			int addOilLitertemp) {
		// The count shown is the size of the filtered list and the liters are the caller's sum;
		// unlike refresh, the unit text is appended, and no address lookup starts here.
		if (filterList.size() > 0) {
			filterList.clear();
		}
		filterList = oilFilterList;
		tv_addoil_times.setText(filterList.size() + "");
		addOilLiter = addOilLitertemp;
		if(SApplication.oilUnitType==1){
			tv_addoil_liter.setText(addOilLiter+SApplication.oilUnit);
		}else{
			tv_addoil_liter.setText( UnitUtil.literToGal(
					addOilLitertemp) + SApplication.oilUnit);
		}
		
		adapter = new RefuelLvAdapter(mcontext, filterList);
		lv_record.setAdapter(adapter);

	}

	/**
	 * Inflates the layout into this view, embeds a new ChooseCarView bound to the shared handler
	 * and wires the click listeners. Last, it queues GET_ALL_CARLIST, so the car list load runs
	 * from the message queue.
	 */
	private void initView() {
		LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
		View view = layoutInflater.inflate(R.layout.activity_refuel_report,
				this);

		timeSelectLayout = view.findViewById(R.id.time_select);
		ll_chooseCar = view
				.findViewById(R.id.ll_lock_record_choose_car);
		filterLaout = view.findViewById(R.id.ra_filtration);

		tv_choose_car = view.findViewById(R.id.tv_choose_car);

		tv_addoil_times = view.findViewById(R.id.tv_add_oil_times);
		tv_addoil_liter = view.findViewById(R.id.tv_add_oil_liter);
		// add_oil_rising_number
		tv_add_oil_number = view
				.findViewById(R.id.add_oil_rising_number_1);
		// The fill-up unit label is formatted once here with SApplication.oilUnit.
		tv_add_oil_number.setText(getResources().getString(
				R.string.add_oil_rising_number,
				SApplication.oilUnit));

		lv_record = view.findViewById(R.id.lv_record);
		chooseCarView = new ChooseCarView(mcontext, msavedInstanceState);
		ll_chooseCar.addView(chooseCarView);
		chooseCarView.setHandler(handler);

		timeSelectLayout.setOnClickListener(this);
		filterLaout.setOnClickListener(this);
		tv_choose_car.setOnClickListener(this);
		// A tap opens RefuelTimeMapActivity with the tapped record as the serializable extra oil,
		// which that screen reads in onCreate.
		lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				intent = new Intent(activity, RefuelTimeMapActivity.class);
				bundle = new Bundle();
				if (filterList.size() > 0) {
					bundle.putSerializable("oil", filterList.get(position));
				} else {
					bundle.putSerializable("oil", oilList.get(position));
				}
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		handler.sendEmptyMessage(GET_ALL_CARLIST);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose_car:
			// 设置动画效果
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
		case R.id.time_select:
			// Changing the time needs a chosen car and a finished address chain; an open car panel
			// is closed first.
			if (carInfo != null) {
				if (is_show) {
					ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1,
							260));
					ll_chooseCar.setVisibility(View.GONE);
					is_show = false;
				}
				if (!flag) {
					Util.toastInfo(mcontext, mcontext
							.getString(R.string.please_wait_for_the_address_done));
				} else {
					gotoChooseTimeDialog();
				}
			} else {
				Util.toastInfo(mcontext,
						mcontext.getString(R.string.pleace_get_one_car));
			}
			break;
		case R.id.ra_filtration:
			// Filtering works on the full oilList, sent whole to RefuelFiltrationDialog; its
			// result returns to the activity under request code 5.
			if (oilList.size() > 0) {
				if (is_show) {
					ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1,
							260));
					ll_chooseCar.setVisibility(View.GONE);
					is_show = false;
				}
				if (!flag) {
					Util.toastInfo(mcontext, mcontext
							.getString(R.string.please_wait_for_the_address_done));
				} else {
					intent = new Intent(activity, RefuelFiltrationDialog.class);
					bundle = new Bundle();
					bundle.putSerializable("oilList", (Serializable) oilList);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 5);
				}
			} else {
				Util.toastInfo(mcontext,
						mcontext.getString(R.string.no_data_to_filter));
			}

			break;
		}

	}

	/**
	 * Closes the car panel. For a non-null pick, it makes that car the current one, retitles the
	 * activity and opens the time dialog.
	 */
	public void setQueueInfo(CarInfo info) {
		if (is_show) {
			ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
			ll_chooseCar.setVisibility(View.GONE);
			is_show = false;
		}
		// A null selection only closes the panel. While addresses are still being looked up, a new
		// query would reset count mid-chain, so the pick waits, as the time button does.
		if (info != null && !flag) {
			Util.toastInfo(mcontext, mcontext
					.getString(R.string.please_wait_for_the_address_done));
		} else if (info != null) {
			carInfo = info;

			activity.setTitle(mcontext.getString(R.string.refuel_report) + "-"
					+ carInfo.getCarName());
			gotoChooseTimeDialog();
		}

	}

	// 转到时间选择对话框
	private void gotoChooseTimeDialog() {
		// Request code 1 marks the time-dialog result for the activity; the result class is set in
		// SApplication before the launch.
		intent = new Intent(activity, ChooseTimeDialog.class);
		SApplication.setResultClass(OilRefuelAndImproperActivity.class);
		activity.startActivityForResult(intent, 1);
	}
}
