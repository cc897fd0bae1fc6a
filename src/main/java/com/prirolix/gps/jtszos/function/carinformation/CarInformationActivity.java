/*
 * Lists a user's vehicles in a grid, grouped into located, not located and offline sets, each with
 * a coloured legend. Message 2 builds a request from the user ID, time difference and language,
 * then calls AppAPI.findStatisticsInfoByUserID with this same handler and GET_CAR_INFORMATION, so
 * the reply comes back here as a string in msg.obj. On success the three sections of Content are
 * parsed in turn: each colours a swatch, sets a label, tags its cars with a type code and appends
 * them to carList. A fresh adapter then shows carList, and tapping a cell opens the detail screen
 * for that Car. Both onCreate and the refresh button trigger the load by sending message 2.
 */
package com.prirolix.gps.jtszos.function.carinformation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.Car;
import com.prirolix.gps.jtszos.entity.HomeInformation;
import com.prirolix.gps.jtszos.function.adapter.CarInfomationAdapter;
import com.prirolix.gps.jtszos.json.HomeJSON;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CarInformationActivity extends BaseActivity implements OnClickListener {
	/**
	 * The reply code is 1, which keeps it separate from the literal 2 used to start a request.
	 */
	private final int GET_CAR_INFORMATION = 1;
	private GridView gridView;
	private TextView tv_gps_num,tv_nogps_num,tv_offline_num;
	private TextView tv_gps_color,tv_nogps_color,tv_offline_color;
	private Car car;
	private HomeInformation home;
	private CarInfomationAdapter carAdapter;
	private List<Car> carList = new ArrayList<Car>();
	private String json;
	private HashMap<String, Object> paramsMap;

	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// While isFinish() is true, every message is dropped before any view or list is
			// touched.
			if (isFinish()) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_CAR_INFORMATION:
				try {
					if (msg.obj != null) {
						String result = (String) msg.obj;
						if (!TextUtils.isEmpty(result)) {
							JSONObject mainObj = new JSONObject(result);
							int State = mainObj.optInt("ErrorCode");
							// Any ErrorCode other than SuccessState only shows a "no data" toast
							// and leaves the grid as it was.
							if (MyConstants.SuccessState == State) {
								String Content = mainObj.optString("Content");
								Log.i("hzl", "首页统计信息====="+ Content);
								JSONObject obj = new JSONObject(Content);

								// Clearing first keeps a refresh from appending a second copy of
								// every car.
								if (carList.size()>0) {
									carList.clear();
								}

								String locatStr = obj.optString("Locate");
								// home is reassigned for each section, and setCarType reads
								// whichever home is current, so each tag call must sit between its
								// parse and the next reassignment.
								home = HomeJSON.getHomeInformationList(locatStr);
								tv_gps_color.setBackgroundColor(Color.rgb(home.getR(), home.getG(), home.getB()));
								tv_gps_num.setText(home.getLabel());
								// A car from the Locate section gets type 1, from NotLocate type 2
								// and from OffLine type 4.
								setCarType(1);//gps
								carList.addAll(home.getCarList());

								String notLocatStr = obj.optString("NotLocate");
								home = HomeJSON.getHomeInformationList(notLocatStr);
								tv_nogps_color.setBackgroundColor(Color.rgb(home.getR(), home.getG(), home.getB()));
								tv_nogps_num.setText(home.getLabel());
								setCarType(2);//nogps
								carList.addAll(home.getCarList());
								
								String OffLineStr = obj.optString("OffLine");
								home = HomeJSON.getHomeInformationList(OffLineStr);
								tv_offline_color.setBackgroundColor(Color.rgb(home.getR(), home.getG(), home.getB()));
								tv_offline_num.setText(home.getLabel());
								setCarType(4);
								carList.addAll(home.getCarList());

								// A new adapter is built on every successful load instead of
								// notifying the old one.
								carAdapter = new CarInfomationAdapter(CarInformationActivity.this,carList);
								gridView.setAdapter(carAdapter);
							} else {
								Util.toastInfo(CarInformationActivity.this,getString(R.string.select_no_data));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// A new parameter map is built for each request, so the current user ID, time
				// difference and language are sent every time.
				paramsMap = new HashMap<String, Object>();
				paramsMap.put("UserID", SApplication.getUserInfo().getUserID());
				paramsMap.put("TimeDifference", SApplication.getTimeDifference());
				paramsMap.put("Language", SApplication.currentLanguage);
				json = JSONUtil.JSONString(paramsMap);
				AppAPI.findStatisticsInfoByUserID(CarInformationActivity.this, json, mhandler, GET_CAR_INFORMATION,true);
				break;
			default:
				break;
			}
		}

		// Sets the given type on every car in the current home's list, changing those Car objects
		// before they are added to carList.
		private void setCarType(int type) {
			for (Car c:home.getCarList()) {
				c.setType(type);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_information_list);
		SApplication.currentModouleName = "车辆信息";
		initView();
		initListener();
		// The first load starts the same way a refresh does, by sending message 2.
		mhandler.sendEmptyMessage(2);
	}

	@Override
	public void initView() {
		super.initView();
		setTitle(getResources().getString(R.string.car_information));
		gridView = findViewById(R.id.gridView_car_information_list);
		tv_gps_num = findViewById(R.id.tv_gps_num);
		tv_nogps_num = findViewById(R.id.tv_nogps_num);
		tv_offline_num = findViewById(R.id.tv_offline_num);
		tv_gps_color = findViewById(R.id.tv_gps_color);
		tv_nogps_color = findViewById(R.id.tv_nogps_color);
		tv_offline_color = findViewById(R.id.tv_offline_color);
		
		// A colour of 0 is fully transparent, so tapping a cell shows no highlight.
		gridView.setSelector(new ColorDrawable(0));
	}

	@Override
	public void initListener() {
		super.initListener();
		title_left.setOnClickListener(this);/**返回*/
		title_right.setOnClickListener(this);/**刷新*/
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes carList, the same list the adapter shows, so cells run in the
				// order located, then not located, then offline.
				car = carList.get(position);
				Intent intent = new Intent(CarInformationActivity.this,CarInformationDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("car", car);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_linear:/**返回*/
			finish();
			break;
		case R.id.top_right_linear:/**刷新*/
			// A refresh re-sends the whole request, and the reply then rebuilds carList and the
			// adapter.
			mhandler.sendEmptyMessage(2);
			break;
		default:
			break;
		}
	}
}
