/*
 * Shows the full record of one vehicle. onCreate binds the views, sets the click listeners, then
 * reads a serialized Car from the launching Intent. It shows the car's name at once and sends the
 * car's ID, time difference and language as JSON to a car-info request. The reply reaches
 * MyHandler tagged FIND_CAR, which parses it into a fresh Car and fills every field. Tapping the
 * SIM, mobile or office phone field calls the number shown, and the left title area closes the
 * screen.
 */
package com.prirolix.gps.jtszos.function.carinformation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.Car;
import com.prirolix.gps.jtszos.json.CarUserWSJSON;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.Util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 车辆信息 详细信息
 *
 */
@SuppressLint("HandlerLeak")
public class CarInformationDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private TextView tv_unit;
	private TextView tv_department;
	private TextView tv_group;
	private TextView tv_carCode;
	private TextView tv_carName;
	private TextView tv_car_oner;
	private TextView tv_driver;
	private TextView tv_driving_number;
	private TextView tv_brand;
	private TextView tv_car_type;
	private TextView tv_generator;
	private TextView tv_terminal;
	private TextView tv_terminal_type;
	private TextView tv_sim;
	private TextView tv_time;
	private TextView tv_member;
	private TextView tv_oil_feeling;
	private TextView tv_oil;
	private TextView tv_driving_licence;
	private TextView tv_id_card;
	private TextView tv_mobile_phone;
	private TextView tv_office_phone;
	private TextView tv_ps;
	private TextView tv_vin;
	// 车架号
	private TextView tv_chassis_number;
	private String json;
	private HashMap<String, Object> paramsMap;
	private Car car;
	// 制造商
	private TextView tv_manufactured_by;
	// 生产日期
	private TextView tv_manufacture_date;
	// 用途
	private TextView tv_function;
	// 核载重量
	private TextView tv_tare_weight;
	// 车桥数
	private TextView tv_axle;
	// 轮胎数
	private TextView tv_tire;
	// 触地数
	private TextView tv_landing_gear;
	// 滑板触地
	private TextView tv_sliding_bogie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_information_detail);
		context = SApplication.getInstance();
		initView();
		initListener();
		// Runs last because it writes to tv_carName and its reply fills views that only exist once
		// initView has bound them.
		getCarInfo();

	}

	/**
	 * 获取车辆信息
	 */
	private void getCarInfo() {
		Bundle bundle = super.getIntent().getExtras();
		// With no extras, no request is sent and every field keeps its layout default.
		if (bundle != null) {
			// The Car under the "car" key supplies the name shown right away and the ID that keys
			// the request.
			car = (Car) bundle.getSerializable("car");
			tv_carName.setText(car.getCarName());
			paramsMap = new HashMap<String, Object>();
			paramsMap.put("CarID", car.getCarID());
			// The time difference and language go with the request so the server can shape times
			// and texts for this user.
			paramsMap.put("TimeDifference", SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);// 多国语言
			json = JSONUtil.JSONString(paramsMap);
			Log.i("hzl", "获取指定车辆信息的接口参数＝＝＝＝" + json);
			// The reply is delivered to MyHandler as a message whose what is FIND_CAR.
			AppAPI.findCarInfoByCarID(CarInformationDetailActivity.this, json,
					MyHandler, FIND_CAR, true);
		}

	}

	@Override
	public void initView() {
		super.initView();
		setTitle(getResources()
				.getString(R.string.car_information));
		displayRight();
		tv_unit = findViewById(R.id.tv_unit);
		tv_department = findViewById(R.id.tv_department);
		tv_group = findViewById(R.id.tv_group);
		tv_carCode = findViewById(R.id.tv_carCode);
		// Field names don't always match view ids: tv_carName is bound to tv_number, and tv_time
		// further down to tv_install, so check the id when editing.
		tv_carName = findViewById(R.id.tv_number);
		tv_car_oner = findViewById(R.id.tv_oner);
		tv_driver = findViewById(R.id.tv_driver);
		tv_driving_number = findViewById(R.id.tv_driving_number);
		tv_brand = findViewById(R.id.tv_brand);
		tv_car_type = findViewById(R.id.tv_car_type);
		tv_generator = findViewById(R.id.tv_generator);
		tv_terminal = findViewById(R.id.tv_terminal);
		tv_terminal_type = findViewById(R.id.tv_terminal_type);
		tv_sim = findViewById(R.id.tv_sim);
		tv_time = findViewById(R.id.tv_install);
		tv_member = findViewById(R.id.tv_member);
		tv_oil_feeling = findViewById(R.id.tv_oil_felling);
		tv_oil = findViewById(R.id.tv_fuel);
		tv_driving_licence = findViewById(R.id.tv_driving_licence);
		tv_id_card = findViewById(R.id.tv_id_card);
		tv_mobile_phone = findViewById(R.id.tv_mobile_phone);
		tv_office_phone = findViewById(R.id.tv_office_phone);
		tv_ps = findViewById(R.id.tv_ps);

		tv_vin = findViewById(R.id.tv_vin);
		tv_chassis_number = findViewById(R.id.tv_chassis_number);
		tv_manufactured_by = findViewById(R.id.tv_manufactured_by);
		tv_manufacture_date = findViewById(R.id.tv_manufacture_date);
		tv_function = findViewById(R.id.tv_function);
		tv_tare_weight = findViewById(R.id.tv_tare_weight);
		tv_axle = findViewById(R.id.tv_axle);
		tv_tire = findViewById(R.id.tv_tire);
		tv_landing_gear = findViewById(R.id.tv_landing_gear);
		tv_sliding_bogie = findViewById(R.id.tv_sliding_bogie);
	}

	@Override
	public void initListener() {
		super.initListener();
		// Back works only if title_left carries the id top_left_linear, the case onClick checks.
		title_left.setOnClickListener(this);
		tv_sim.setOnClickListener(this);
		tv_mobile_phone.setOnClickListener(this);
		tv_office_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_left_linear:
			finish();
			break;

		case R.id.tv_sim:
			// The shown text is trimmed at both ends before dialing, so " 13800000000 " becomes
			// "tel:13800000000"; an empty field yields just "tel:".
			callPhone(tv_sim.getText().toString().trim());
			break;

		case R.id.tv_mobile_phone:
			callPhone(tv_mobile_phone.getText().toString().trim());
			break;

		case R.id.tv_office_phone:
			callPhone(tv_office_phone.getText().toString().trim());
			break;

		default:
			break;
		}
	}

	private void callPhone(String phoneNumber) {
		// ACTION_CALL dials straight away without the dialer screen, which Android allows only
		// with the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phoneNumber));
		startActivity(intent);
	}

	/**
	 * Tags the car-info reply so handleMessage can tell it apart from other messages.
	 */
	private final int FIND_CAR = 2;

	/**
	 * Built during field initialization on the UI thread, so it handles messages on that thread's
	 * looper and can update the views directly.
	 */
	private Handler MyHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (isFinish()) {
				// 如果 Activity已经finish， 终止消息的处理
				return;
			}
			super.handleMessage(msg);
			int ErrorCode;
			String Content;
			switch (msg.what) {
			
			case FIND_CAR:
				try {
					// The reply must arrive as a String in msg.obj; a null or empty reply is
					// dropped without any notice.
					if (null != msg.obj) {
						String jsonString = (String) msg.obj;
						if (!TextUtils.isEmpty(jsonString)) {
							JSONObject mainObj = new JSONObject(jsonString);
							// optInt gives 0 when ErrorCode is missing, so such a reply counts as
							// success only if SuccessState is 0.
							ErrorCode = mainObj.optInt("ErrorCode");
							if (MyConstants.SuccessState == ErrorCode) {
								Content = mainObj.optString("Content");
								Log.e("zjs", "1119  指定车辆的详细信息＝＝＝＝" + Content);
								// Replaces the Car taken from the Intent, so later reads of car
								// see the server's data.
								car = CarUserWSJSON.getCar(Content);
								
								tv_unit.setText(car.getCompany());
								tv_department.setText(car.getDepartment());
								tv_group.setText(car.getGroupName());
								tv_carCode.setText(car.getCarCode());
								tv_carName.setText(car.getCarName());
								tv_car_oner.setText(car.getCarOwnerId());
								tv_driver.setText(car.getDriverName());
								tv_driving_number
										.setText(car.getDrivingNo());
								tv_brand.setText(car.getBrandNo());
								tv_car_type.setText(car.getCarType());
								tv_generator.setText(car.getGeneratorNO());
								tv_terminal.setText(car.getTerminalKey());
								tv_terminal_type.setText(car.getTerminalType());
								tv_sim.setText(car.getSimCode());
								tv_time.setText(car.getInstallTime());
								tv_member.setText(car.getInstaller()); 
								tv_oil_feeling.setText(car.getIsOilDevice());
								// Appending "" turns the value into a String, so a number is shown
								// as text and not taken as a resource id; a null value would show
								// as "null".
								tv_oil.setText(car.getFuleVolume() + "");
								tv_driving_licence.setText(car
										.getDriverLicence());
								tv_id_card.setText(car.getIdCard() + "");
								tv_mobile_phone.setText(car.getDriverTNumber());
								tv_office_phone.setText(car.getOfficePhone());
								tv_ps.setText(car.getRemark());
								tv_vin.setText(car.getVin());
								tv_chassis_number.setText(car
										.getChassisNumber());
								tv_manufactured_by.setText(car.getManufacBy());
								tv_manufacture_date.setText(car
										.getManufacDate());
								tv_function.setText(car.getFunction());
								tv_tare_weight.setText(car.getWeight());
								tv_axle.setText(car.getAxle());
								tv_tire.setText(car.getTire());
								tv_landing_gear.setText(car.getLandingGear());
								tv_sliding_bogie.setText(car.getSlidingBogie());
								Log.e("zjs", "133 car =="+car.toString());
							} else {
								// Any code other than SuccessState shows a toast with the message
								// that Util maps to that code, and the fields keep their old
								// content.
								Util.toastInfo(
										CarInformationDetailActivity.this,
										Util.getErrorMessage(
												CarInformationDetailActivity.this,
												ErrorCode));
							}
						}
					}

				} catch (Exception e) {
					// A parse error or bad cast is only logged, so the screen keeps whatever it
					// showed before this reply.
					e.printStackTrace();
				}
				break;
			}
		}
	};

}
