/*
 * Lists the alarm records of one chosen vehicle over a chosen time span and lets the user narrow
 * them with a numeric threshold. Picking a car in the embedded ChooseCarView posts MIXING_CAR_CODE
 * to the handler, which opens ChooseTimeDialog. Its result sends AppAPI.findAlarm, and the reply
 * comes back to the handler as FIND_ALARM. The handler then resolves a street address for each
 * alarm, one at a time, through DownloadTaskForActivity replies (message 123). The flag field
 * stays false during that chain, so new queries and filtering are refused until it ends. The
 * filter dialog's result rebuilds the shown list from alarmList into filterList.
 */
package com.prirolix.gps.jtszos.function.alarm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.prirolix.gps.jtszos.entity.Alarm;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.Point;
import com.prirolix.gps.jtszos.function.adapter.AlarmLvAdapter;
import com.prirolix.gps.jtszos.function.choosecarview.ChooseCarView;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.json.HomeJSON;
import com.prirolix.gps.jtszos.util.AnimationUtil;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.MarsUtilNew;
import com.prirolix.gps.jtszos.util.Util;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForActivity;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AlarmActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Handler message codes: FIND_ALARM is passed to AppAPI.findAlarm, and GET_ALL_CARLIST is
	 * posted once from onCreate. Address replies use the literal 123 instead.
	 */
	private static final int FIND_ALARM = 15;
	private static final int GET_ALL_CARLIST = 88;
	/**
	 * Kept only to hand to the ChooseCarView constructor in initView.
	 */
	private Bundle msavedInstanceState;
	private ChooseCarView chooseCarView;

	private LinearLayout ll_chooseCar;
	private TextView tv_choose_car;
	/**
	 * True while the car picker panel is visible; every branch that shows or hides the panel
	 * updates it together with the slide animation.
	 */
	private boolean is_show = false;
	/**
	 * The selected vehicle, null until the first pick; the time button refuses to open the dialog
	 * while it is null.
	 */
	private CarInfo carInfo;
	/** 显示次数的textView */
	private TextView tv_times;
	/** 报警类型 */
	private int alarmType;
	private String name;
	private Intent intent;
	private Bundle bundle;
	/** 选择时间的linearLayout */
	private LinearLayout mLiTimeSelect;
	private RelativeLayout mRaFiltration;

	private ListView listView;
	private String beginTime;
	private String endTime;

	/**
	 * alarmList holds the last server result. filterList holds the subset from the latest filter
	 * and, when non-empty, is what item clicks index into.
	 */
	private List<Alarm> alarmList = new ArrayList<Alarm>();
	private List<Alarm> filterList = new ArrayList<Alarm>();
	private AlarmLvAdapter adapter;
	private String address;
	private Point pt;
	private LatLng latlng;
	/**
	 * State of the address lookup in flight; each of these is replaced for every alarm in turn.
	 */
	private DownloadTaskForActivity dt;
	private String urlStr;
	/**
	 * False while addresses are being fetched, which blocks car switching, time selection and
	 * filtering; count is the index of the alarm whose address is awaited.
	 */
	private boolean flag = true;
	private int count = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.msavedInstanceState = savedInstanceState;
		setContentView(R.layout.activity_temperature_alarm);
		SApplication.currentModouleName = "报警模块";
		// Assumes the launching intent carries extras. alarmType is sent with every query and to
		// the filter dialog, and name becomes the title.
		alarmType = super.getIntent().getExtras().getInt("alarmType");
		name = super.getIntent().getExtras().getString("name");
		initView();
		initListener();
		// Loading the vehicle list goes through the handler, which runs it on a new thread.
		hanlder.sendEmptyMessage(GET_ALL_CARLIST);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 11 with result 2 is the time dialog returning a range. carInfo is already set
		// here, because only a chosen car leads to that dialog.
		if (requestCode == 11 && resultCode == 2) {
			bundle = data.getExtras();
			beginTime = bundle.getString("beginTime");
			endTime = bundle.getString("endTime");
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("CarID", carInfo.getCarId());
			paramsMap.put("AlarmType", alarmType);
			paramsMap.put("BeginTime", beginTime);
			paramsMap.put("EndTime", endTime);
			paramsMap.put("TimeDifference",
					SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);
			Log.i("devlog", "报警报表json===" + JSONUtil.JSONString(paramsMap));
			// The reply reaches the handler as FIND_ALARM and replaces the whole list.
			AppAPI.findAlarm(AlarmActivity.this,
					JSONUtil.JSONString(paramsMap), hanlder, FIND_ALARM,
					true);
		} else if (requestCode == 33 && resultCode == 44) {
			// Request 33 with result 44 is AlarmFiltrationDialog returning a threshold; filtering
			// works only on the already loaded alarmList and makes no server call.
			bundle = data.getExtras();
			//每次过滤都清空上次的过滤集合
			filterList.clear();
			// filterPos picks AlarmData1 (1) or AlarmData2 (2), and sp_value picks the comparison;
			// any other filterPos adds nothing, so the result is empty. Example: sp_value 2,
			// filterPos 1, filterValue 30 keeps an alarm with AlarmData1 25 and drops one with 40.
			int FilterPos = bundle.getInt("filterPos");
			int sp_value = bundle.getInt("sp_value");
			int filterValue = bundle.getInt("filterValue");
			if (sp_value == 0) {// >
				for (Alarm alarm : alarmList) {
					if (FilterPos == 1) {
						if (alarm.getAlarmData1() > filterValue) {
							filterList.add(alarm);
						}
					} else if (FilterPos == 2) {
						if (alarm.getAlarmData2() > filterValue) {
							filterList.add(alarm);
						}
					}
				}
			} else if (sp_value == 1) {// =
				for (Alarm alarm : alarmList) {
					if (FilterPos == 1) {
						if (alarm.getAlarmData1() == filterValue) {
							filterList.add(alarm);
						}
					} else if (FilterPos == 2) {
						if (alarm.getAlarmData2() == filterValue) {
							filterList.add(alarm);
						}
					}
				}
			} else if (sp_value == 2) {// <
				for (Alarm alarm : alarmList) {
					if (FilterPos == 1) {
						if (alarm.getAlarmData1() < filterValue) {
							filterList.add(alarm);
						}
					} else if (FilterPos == 2) {
						if (alarm.getAlarmData2() < filterValue) {
							filterList.add(alarm);
						}
					}
				}
			}
			Log.i("devlog", "过滤集合长度===" + filterList);
			// The count now shows the filtered size rather than the server's Total.
			tv_times.setText(String.valueOf(filterList.size()) + getString(R.string.ci));
			adapter = new AlarmLvAdapter(AlarmActivity.this, filterList);
			listView.setAdapter(adapter);
		}
	}

	public void initListener() {
		super.initListener();
		mLiTimeSelect.setOnClickListener(this);
		mRaFiltration.setOnClickListener(this);
		tv_choose_car.setOnClickListener(this);
		title_left.setOnClickListener(this);
		// Positions index filterList whenever it is non-empty, which matches the adapter set by
		// the last filter; otherwise they index alarmList.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(AlarmActivity.this, AlarmReportMapActivity.class);
				bundle = new Bundle();
				if (filterList.size() > 0) {
					bundle.putSerializable("alarm", filterList.get(position));
				} else {
					bundle.putSerializable("alarm", alarmList.get(position));
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	public void initView() {
		super.initView();
		displayRight();
		setTitle(name);
		tv_choose_car = findViewById(R.id.tv_choose_car);
		tv_times = findViewById(R.id.tv_tempAlarm_unusuel_times);
		listView = findViewById(R.id.lv_tempAlarm);
		mLiTimeSelect = findViewById(R.id.time_select);
		mRaFiltration = findViewById(R.id.ra_filtration);
		ll_chooseCar = findViewById(R.id.ll_tempAlarm_choose_car);
		// The picker reports each pick by posting MIXING_CAR_CODE to this activity's handler.
		chooseCarView = new ChooseCarView(this, msavedInstanceState);
		ll_chooseCar.addView(chooseCarView);
		chooseCarView.setHandler(hanlder);

	}

	/**
	 * A null car only hides the picker and keeps the previous selection. A new car goes straight
	 * to the time dialog, unless addresses for the current list are still being fetched.
	 */
	public void setQueueInfo(CarInfo carInfo) {
		// The picker closes on every pick, even one then refused while addresses load.
		if (is_show) {
			ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
			ll_chooseCar.setVisibility(View.GONE);
			is_show = false;
		}
		if (carInfo != null) {
			if (!flag) {
				Util.toastInfo(this, getString(R.string.please_wait_for_the_address_done));
				return;
			}
			this.carInfo = carInfo;
			setTitle(name + "-" + this.carInfo.getCarName());
			gotoChooseTimeDialog();
		}
	}

	/**
	 * Runs on the main thread and dispatches on msg.what; any message arriving once isFinish()
	 * reports true is dropped.
	 */
	@SuppressLint("HandlerLeak")
	private Handler hanlder = new Handler() {

		public void handleMessage(Message msg) {
			if (isFinish()) {
				return;
			}
			switch (msg.what) {
			case GET_ALL_CARLIST:// 选择车辆信息
				Runnable loadCarList = new Runnable() {
					@Override
					public void run() {
						// Runs on a fresh thread rather than on the handler's thread.
						chooseCarView.getCarList(
								2,
								null,
								AlarmActivity.this,
								null,
								SApplication.getUserInfo().getUserName(),
								SApplication.getUserInfo().getUserID(),
								SApplication.getUserInfo().getClientId());
					}
				};
				new Thread(loadCarList).start();
				break;
			case ChooseCarView.MIXING_CAR_CODE:// 单击某个车牌
				setQueueInfo(chooseCarView.getQueueInfo());
				break;
			case FIND_ALARM:// 报警信息
				try {
					Object object = msg.obj;
					if (null != object) {
						String result = (String) object;
						Log.i("devlog", "报警返回结果===result==" + result);
						if (!TextUtils.isEmpty(result)) {
							JSONObject mainObject = new JSONObject(result);
							int ErrorCode = mainObject.optInt("ErrorCode");
							if (MyConstants.SuccessState == ErrorCode) {
								String Content = mainObject
										.optString("Content");
								Log.i("devlog", "报警返回结果==Content===" + Content);
								JSONObject contentObj = new JSONObject(Content);
								// Clearing both lists drops any earlier filter, so clicks index
								// alarmList again; alarmList is then replaced by the parsed list.
								alarmList.clear();
								filterList.clear();
								alarmList = HomeJSON
										.getAlarms(contentObj
												.optString("alarmList"));
								// The count shows the server's Total field, not the size of the
								// parsed list.
								tv_times.setText(contentObj.optInt("Total") + getString(R.string.ci));
								adapter = new AlarmLvAdapter(
										AlarmActivity.this, alarmList);
								listView.setAdapter(adapter);
								//开始拿地址
								count = 0;
								// 没有报警时无需拿地址
								if (alarmList.isEmpty()) {
									break;
								}
								// Starts the address chain at index 0. Each reply (message 123)
								// fills one alarm and requests the next, so lookups run strictly
								// one after another.
								flag = false;
								// Coordinates are converted with MarsUtilNew before building the
								// geocoding URL; LatlngToMars takes longitude first, while LatLng
								// takes latitude first.
								pt = MarsUtilNew.LatlngToMars("google", alarmList.get(count).getLng(), alarmList.get(count).getLat());
								latlng = new LatLng(pt.getLat(), pt.getLng());
								dt = new DownloadTaskForActivity(hanlder, 123);
								urlStr = GoogleGetAddress.getDirectionsUrl(latlng.latitude, latlng.longitude);
								dt.execute(urlStr);
							} else {
								Util.toastInfo(AlarmActivity.this, Util.getErrorMessage(AlarmActivity.this, ErrorCode));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 123:// 获得地址的回调
				try {
					Object object = msg.obj;
					if (null != object) {
						address = (String) object;
						// count still points at the alarm this reply belongs to and is advanced
						// only after storing. With a null reply nothing here runs, so count and
						// flag keep their values.
						alarmList.get(count).setAddress(address);
						//每次拿到地址刷新列表
						count++;
						adapter.notifyDataSetChanged();
						// Example: with 3 alarms, the first two replies start lookups for indices
						// 1 and 2; the third makes count 3, ends the chain and sets flag back to
						// true.
						if (count < alarmList.size()) {
							pt = MarsUtilNew.LatlngToMars("google", alarmList.get(count).getLng(), alarmList.get(count).getLat());
							latlng = new LatLng(pt.getLat(), pt.getLng());
							dt = new DownloadTaskForActivity(hanlder, 123);
							urlStr = GoogleGetAddress.getDirectionsUrl(latlng.latitude, latlng.longitude);
							dt.execute(urlStr);
						} else {
							flag = true;
							count = 0;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	private void gotoChooseTimeDialog() {
		intent = new Intent(this, ChooseTimeDialog.class);
		// Records this activity as the result target before launching; the reply arrives in
		// onActivityResult under request 11.
		SApplication.setResultClass(AlarmActivity.class);
		startActivityForResult(intent, 11);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_choose_car:
			// The car label toggles the picker: slide in and show when hidden, slide out and hide
			// when shown.
			if (false == is_show) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(0, 260));
				ll_chooseCar.setVisibility(View.VISIBLE);
				is_show = true;
			} else if (true == is_show) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
				ll_chooseCar.setVisibility(View.GONE);
				is_show = false;
			}
			break;
		case R.id.time_select:
			// Choosing a time range needs a selected car and a finished address chain.
			if (carInfo == null) {
				Util.toastInfo(this, getString(R.string.pleace_get_one_car));
				return;
			}
			if (!flag) {
				Util.toastInfo(this, getString(R.string.please_wait_for_the_address_done));
				return;
			}
			if (is_show) {// 隐藏车辆选择框
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
				ll_chooseCar.setVisibility(View.GONE);
				is_show = false;
			}
			gotoChooseTimeDialog();
			break;
		case R.id.ra_filtration:
			if (is_show) {// 隐藏车辆选择框
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
				ll_chooseCar.setVisibility(View.GONE);
				is_show = false;
			}
			// Filtering needs a loaded, non-empty list and finished addresses; the dialog answers
			// under request 33.
			if(alarmList.size() > 0){
				if (!flag) {
					Util.toastInfo(this, getString(R.string.please_wait_for_the_address_done));
					return;
				}
				intent = new Intent(this, AlarmFiltrationDialog.class);
				intent.putExtra("alarmType", alarmType);
				startActivityForResult(intent, 33);
			}else{
				Util.toastInfo(this, getString(R.string.no_data_to_filter));
			}
			break;
		// The title bar's left area closes the screen.
		case R.id.top_left_linear:
			finish();
			break;
		default:
			break;
		}
	}


}
