/*
 * Shows a running-segment report for one vehicle and lets the user filter it. On start a handler
 * message loads the car list on a worker thread into an embedded ChooseCarView, whose selection
 * comes back to the same handler and opens ChooseTimeDialog with request code 11. A result code 2
 * from that dialog builds the JSON request, and AppAPI posts the reply back to the handler as a
 * RUNNING message, which fills the totals and the list. The filter button sends runList to
 * RunningTimeFiltrationDialog with request code 33, and a result code 44 returns a subset whose
 * totals are recounted here. carInfo must be set before a time request, because the request reads
 * its car id.
 */
package com.prirolix.gps.jtszos.function.running_time;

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

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.RunningItem;
import com.prirolix.gps.jtszos.function.adapter.RunningLvAdapter;
import com.prirolix.gps.jtszos.function.choosecarview.ChooseCarView;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.json.ReportWSJSON;
import com.prirolix.gps.jtszos.util.AnimationUtil;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.TimeTool;
import com.prirolix.gps.jtszos.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * <运行报表>
 */
public class RunningTimeActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView;
	private RunningLvAdapter adapter;
	private TextView tv_runTimes,tv_stopTimes,tv_daisuTimes;
	private TextView tv_runLong,tv_stopLong,tv_daisuLong;
	private ChooseCarView chooseCarView;
	
	/**
	 * Handler message code that starts loading the car list.
	 */
	private final int GET_ALL_CARLIST = 88;
	private LinearLayout ll_chooseCar;
	/**
	 * Whether the car-choice panel is open; every show or hide of ll_chooseCar updates it together
	 * with the slide animation.
	 */
	private boolean is_show = false;
	private TextView tv_choose_car;
	
	//时间选择
	private LinearLayout mLiTimeSelect;
	//筛选
	private RelativeLayout mRaFiltration;
	/**
	 * The saved state is kept because initView hands it to the ChooseCarView constructor.
	 */
	private Bundle msavedInstanceState,bundle;
	private Intent intent;
	/**
	 * Message code passed to AppAPI, so the report reply arrives at the handler under this value.
	 */
	private final static int RUNNING = 6;
	/**
	 * These counters are only filled from a filtered list; server results show their totals
	 * directly.
	 */
	private int runCount = 0,stopCount = 0,daisuCount = 0;//运行、停车、怠速次数
	private int runSecond = 0,stopSecond = 0,daisuSecond = 0;//运行、停车、怠速总时间
	//返回数据
	private List<RunningItem> runList = new ArrayList<RunningItem>();
	//过滤数据集合
	private List<RunningItem> filterList = new ArrayList<RunningItem>();
	//请求接口参数
	private HashMap<String, Object> paramsMap = new HashMap<String, Object>();
	//车信息
	private CarInfo carInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be stored before initView, which reads it.
		this.msavedInstanceState = savedInstanceState;
		setContentView(R.layout.activity_running_time);
		SApplication.currentModouleName = "运行段报表";
		initView();
		initListener();
		// The car list is requested through the handler, which starts the background load.
		hanlder.sendEmptyMessage(GET_ALL_CARLIST);
	}
	
	
	@Override
	public void initListener() {
		super.initListener();
		mLiTimeSelect.setOnClickListener(this);
		mRaFiltration.setOnClickListener(this);
		tv_choose_car.setOnClickListener(this);
		title_left.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				intent = new Intent(RunningTimeActivity.this,RunningTimeMapActivity.class);
				// A non-empty filterList means the adapter was built from it, so position indexes
				// it; a new report reply clears it so runList is used again.
				if (filterList.size() > 0) {
					intent.putExtra("run", filterList.get(position));
				}else
				intent.putExtra("run", runList.get(position));
				intent.putExtra("car", carInfo);
				startActivity(intent);
			}
		});
	}

	
	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.Report_of_run));
		listView = findViewById(R.id.lv_running_report);
		tv_choose_car = findViewById(R.id.tv_choose_car);
		mLiTimeSelect = findViewById(R.id.time_select);
		mRaFiltration = findViewById(R.id.ra_filtration);
		
		ll_chooseCar = findViewById(R.id.ll_running_report_choose_car);
		tv_runTimes = findViewById(R.id.tv_runningReport_runTimes);
		tv_runLong = findViewById(R.id.tv_runningReport_runLong);
		tv_stopTimes = findViewById(R.id.tv_runningReport_stopTimes);
		tv_stopLong = findViewById(R.id.tv_runningReport_stopLong);
		tv_daisuTimes = findViewById(R.id.tv_runningReport_daisuTimes);
		tv_daisuLong = findViewById(R.id.tv_runningReport_daisuLong);
		
		// The view is created in code and added to the panel, and it reports a chosen car to the
		// handler as MIXING_CAR_CODE.
		chooseCarView = new ChooseCarView(RunningTimeActivity.this,msavedInstanceState);
		
		ll_chooseCar.addView(chooseCarView);
		
		chooseCarView.setHandler(hanlder);
		
	}
	@SuppressLint("HandlerLeak")
	private Handler hanlder = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// All messages are ignored once isFinish() reports true, so late replies do not touch
			// the views.
			if (!isFinish()) {
				switch (msg.what) {
				case GET_ALL_CARLIST:
					// getCarList runs off the main thread; the Handler was made on the activity's
					// thread, so messages it receives are handled there.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							chooseCarView.getCarList(2, null,RunningTimeActivity.this, null,SApplication.getUserInfo().getUserName(),
									SApplication.getUserInfo().getUserID(),SApplication.getUserInfo().getClientId());
						}
					}).start();
					
					break;
				case ChooseCarView.MIXING_CAR_CODE://已选车辆
					setQueueInfo(chooseCarView.getQueueInfo());
					break;
				case RUNNING:
					Object running = msg.obj;
					if (running != null) {
						// obj is expected to be the raw response text.
						String result = (String) running;
						Log.i("RunningTime", "running====result====="+result);
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject  mainObj= new JSONObject(result);
								int ErrorCode = mainObj.optInt("ErrorCode");
								// Success is only when ErrorCode equals MyConstants.SuccessState;
								// a missing key reads as 0 through optInt.
								if (ErrorCode == MyConstants.SuccessState) {
									
									String Content = mainObj.optString("Content");
									Log.i("RunningTime", "running====content====="+Content);
									// Content is itself a JSON string, so it is parsed a second
									// time.
									JSONObject  contentObj= new JSONObject(Content);
									// Clearing filterList drops any earlier filter, so item clicks
									// index the new runList.
									runList.clear();
									filterList.clear();
									runList = ReportWSJSON.getRunningForJson(contentObj.optString("Section"));
									// Counts and durations come straight from the server here,
									// while the filter path formats durations from summed seconds.
									tv_runTimes.setText(contentObj.optInt("TripCount")+getString(R.string.ci));
									tv_stopTimes.setText(contentObj.optInt("Parking")+getString(R.string.ci));
									tv_daisuTimes.setText(contentObj.optInt("Idling")+getString(R.string.ci));
									tv_runLong.setText(contentObj.optString("TripDurration"));
									tv_stopLong.setText(contentObj.optString("ParkingDurration"));
									tv_daisuLong.setText(contentObj.optString("IdlingDurration"));
									
									adapter = new RunningLvAdapter(RunningTimeActivity.this,runList);
									listView.setAdapter(adapter);
								}else {
									// On an error code the totals are blanked and an empty adapter
									// is set, so rows from an earlier query disappear.
									Util.toastInfo(RunningTimeActivity.this, Util.getErrorMessage(RunningTimeActivity.this, ErrorCode));
									runList.clear();
									tv_runTimes.setText("");
									tv_stopTimes.setText("");
									tv_daisuTimes.setText("");
									tv_runLong.setText("");
									tv_stopLong.setText("");
									tv_daisuLong.setText("");
									adapter = new RunningLvAdapter(RunningTimeActivity.this,runList);
									listView.setAdapter(adapter);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
					break;
				}
			}
		}
	};
	/**
	 * 收起车辆列表；选中车辆后更新标题并打开时间选择
	 */
	public void setQueueInfo(CarInfo info) {
		if (is_show) {
			ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
			ll_chooseCar.setVisibility(View.GONE);
			is_show = false;
		}
		// A null info only closes the panel and keeps the previous car.
		if (info != null) {
			carInfo = info;
			setTitle(getString(R.string.running_title)+"-"+carInfo.getCarName());
			gotoChooseTimeDialog();
		}
		
	}

	private void gotoChooseTimeDialog() {
		intent = new Intent(this, ChooseTimeDialog.class);
		 // The class is registered with SApplication before the launch; request code 11 is matched
		 // in onActivityResult.
		 SApplication.setResultClass(RunningTimeActivity.class);
    	 startActivityForResult(intent, 11);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose_car://打开/关闭 我的车辆
			if (!is_show) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(0, 260));
				ll_chooseCar.setVisibility(View.VISIBLE);
				is_show = true;
			}else if (is_show) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
				ll_chooseCar.setVisibility(View.GONE);
				is_show = false;
		}
			break;
		case R.id.time_select://时间选择
			//车辆列表取消
			if (is_show) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
				ll_chooseCar.setVisibility(View.GONE);
				is_show = false;
			}
			//判断车辆
			if (carInfo == null) {
				Util.toastInfo(this, getString(R.string.pleace_get_one_car));
				return;
			}
			gotoChooseTimeDialog();
			break;
		case R.id.ra_filtration://筛选
			//车辆列表取消
			if (is_show) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
				ll_chooseCar.setVisibility(View.GONE);
				is_show = false;
			}
			//判断数据
			if (runList.size() > 0) {
				intent = new Intent(this, RunningTimeFiltrationDialog.class);
				intent.putExtra("runList", (Serializable)runList);
				startActivityForResult(intent, 33);
			}else {
				Util.toastInfo(this, getString(R.string.no_data_to_filter));
				return;
			}
			break;
		case R.id.top_left_linear:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from the time dialog carries beginTime and endTime extras; paramsMap is
		// reused, and each key is overwritten on every request.
		if (requestCode ==11 && resultCode ==2) {
			bundle = data.getExtras();
			paramsMap.put("CarID", carInfo.getCarId());
			paramsMap.put("BeginTime",bundle.getString("beginTime"));
			paramsMap.put("EndTime",bundle.getString("endTime"));
			paramsMap.put("TimeDifference", SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);
			String json = JSONUtil.JSONString(paramsMap);
			Log.i("RunningTime", "运行段接口参数＝＝＝"+json);
			// The reply returns to hanlder with what = RUNNING.
			AppAPI.getRunningReportReportByCarIDAndTime(this, json, hanlder, RUNNING, true);
		}else if (requestCode ==33 && resultCode ==44) {
			// The returned subset replaces the list shown, and the totals are rebuilt from it
			// instead of using the server's figures.
			filterList.clear();
			filterList =(List<RunningItem>) data.getSerializableExtra("filterList");
			adapter = new RunningLvAdapter(this,filterList);
			listView.setAdapter(adapter);
			runCount = 0;//重新赋值
			stopCount = 0;
			daisuCount = 0;
			runSecond = 0;
			stopSecond = 0;
			daisuSecond = 0;
			// Type 0 adds to the run totals, 1 to stop and 2 to daisu; other types are skipped.
			// Example: items (0, 120 s), (0, 60 s), (1, 300 s) give runCount 2, runSecond 180,
			// stopCount 1 and stopSecond 300.
			for (RunningItem itm : filterList) {
				if (itm.getType() == 0) {
					runCount++;
					runSecond = runSecond+itm.getDurration();
				} else if (itm.getType() == 1) {
					stopCount++;
					stopSecond = stopSecond+itm.getDurration();
				} else if (itm.getType() == 2) {
					daisuCount++;
					daisuSecond = daisuSecond+itm.getDurration();
				}
			}
			tv_runTimes.setText(runCount+getString(R.string.ci));
			tv_stopTimes.setText(stopCount+getString(R.string.ci));;
			tv_daisuTimes.setText(daisuCount+getString(R.string.ci));;
			// TimeTool.getTime2 formats the summed seconds for display.
			tv_runLong.setText(TimeTool.getTime2(runSecond,this));
			tv_stopLong.setText(TimeTool.getTime2(stopSecond,this));
			tv_daisuLong.setText(TimeTool.getTime2(daisuSecond,this));
		}
	}
}
