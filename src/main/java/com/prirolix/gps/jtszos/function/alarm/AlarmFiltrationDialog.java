/*
 * Collects a numeric filter for alarm records and returns it to AlarmActivity. On creation it asks
 * the server, by alarm type, which of the two alarm data fields can be filtered and how to label
 * it. The handler shows that label and stores FilterPos. Pressing filter parses the typed integer
 * and returns it with FilterPos and the chosen comparison under result code 44.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.Util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 车辆预警筛选
 */
public class AlarmFiltrationDialog extends BaseActivity implements View.OnClickListener {
	private EditText edt_input;
	private TextView tv_alarmDesc;
	private TextView tv;
	private Spinner spinner;
	private Button btn_filter, btn_back;
	/** 报警类型 */
	private int alarmType;
	/** 过滤关键字ID 1.第一个关键字，2.第二个关键字 */
	private int FilterPos;
	/** http请求参数 */
	private HashMap<String, Object> paramsMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temperature_alarm_selectshow);

		initView();
		initListener();

		// alarmType defaults to 0 when the extra is absent. The reply is requested with message
		// code 1, though the handler reads every message the same way regardless of msg.what.
		alarmType = super.getIntent().getIntExtra("alarmType", 0);
		paramsMap.clear();
		paramsMap.put("AlarmType", alarmType);
		paramsMap.put("TimeDifference", SApplication.getTimeDifference());
		paramsMap.put("Language", SApplication.currentLanguage);
		AppAPI.findAlarmFilterByAlarmType(AlarmFiltrationDialog.this,
				JSONUtil.JSONString(paramsMap), handler, 1, true);
	}

	@Override
	public void initView() {
		edt_input = findViewById(R.id.edt_tempAlarm_filter);
		spinner = findViewById(R.id.sp_tempAlarm_filter);
		btn_filter = findViewById(R.id.btn_filter);
		btn_back = findViewById(R.id.btn_back);
		tv_alarmDesc = findViewById(R.id.tv_alarmDesc);
	}

	@Override
	public void initListener() {
		btn_back.setOnClickListener(this);
		btn_filter.setOnClickListener(this);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
				// Only recolours the shown selection; the chosen comparison is read from the
				// spinner when filter is pressed.
				tv = (TextView) view;
				tv.setTextColor(getResources().getColor(R.color.text_black));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_filter:
			int filterValue = 0;
			// Blank and non-integer input get the same message; text such as 12.5, or a number
			// beyond int range, fails parseInt and returns here.
			if ("".equals(edt_input.getText().toString().trim())) {
				Util.toastInfo(this, getString(R.string.the_filter_value_can_not_null));
				return;
			}
			try {
				filterValue = Integer.parseInt(edt_input.getText().toString().trim());
			} catch (NumberFormatException e) {
				Util.toastInfo(this, getString(R.string.the_filter_value_can_not_null));
				return;
			}

			Intent intent = new Intent(AlarmFiltrationDialog.this, AlarmActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("filterValue", filterValue);
			bundle.putInt("filterPos", FilterPos);
			// AlarmActivity reads this item id as 0 for greater than, 1 for equal and 2 for less
			// than.
			bundle.putInt("sp_value", (int) spinner.getSelectedItemId());
			intent.putExtras(bundle);
			// Result code 44 is what AlarmActivity checks together with request 33 before
			// filtering.
			setResult(44, intent);
			finish();
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Replies arriving after the screen is finishing are ignored.
			if (isFinish()) {
				return;
			}
			super.handleMessage(msg);
			try {
				Object object = msg.obj;
				if (null != object) {
					String result = (String) object;
					if (!TextUtils.isEmpty(result)) {
						JSONObject mainObject = new JSONObject(result);
						int ErrorCode = mainObject.optInt("ErrorCode");
						if (MyConstants.SuccessState == ErrorCode) {
							String Content = mainObject.optString("Content");
							Log.i("devlog", "过滤返回结果==Content===" + Content);
							JSONObject contentObj = new JSONObject(Content);
							// FilterPos : 过滤关键字ID 1.第一个关键字，2.第二个关键字
							tv_alarmDesc.setText(contentObj.optString("FilterDesc") + " :");
							// Until this reply is handled, FilterPos keeps its default 0, which
							// matches neither field in AlarmActivity's filter.
							FilterPos = contentObj.optInt("FilterPos");
						} else {
							Util.toastInfo(AlarmFiltrationDialog.this, Util.getErrorMessage(AlarmFiltrationDialog.this, ErrorCode));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
