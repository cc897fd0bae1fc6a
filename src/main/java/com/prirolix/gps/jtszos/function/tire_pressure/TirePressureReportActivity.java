/*
 * Shows one vehicle's tire-pressure readings as a line chart over a chosen time span, one sensor
 * at a time, with an optional pressure filter. Picking a car in the embedded ChooseCarView leads
 * to setQueueInfo, which opens ChooseTimeDialog. Its result triggers the report request, whose
 * reply arrives as a TIRE_PRESSURE message and fills the sensor spinner. Selecting a sensor
 * narrows the readings into tireList and redraws; a result from TirePressureFiltrationDialog
 * narrows them further into filterList. Every step runs through one Handler, whose 222 and 111
 * messages show and cancel the loading dialog around each redraw.
 */
package com.prirolix.gps.jtszos.function.tire_pressure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.TireInfo;
import com.prirolix.gps.jtszos.function.choosecarview.ChooseCarView;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.function.dialog.CustomProgressDialog;
import com.prirolix.gps.jtszos.json.ReportWSJSON;
import com.prirolix.gps.jtszos.util.AnimationUtil;
import com.prirolix.gps.jtszos.util.FormatDate;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.TimeTool;
import com.prirolix.gps.jtszos.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *胎压报表界面
 */
public class TirePressureReportActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_choose_car;
	private LineChart linechart;
	private LinearLayout mLiTimeSelect;
	private Intent intent;
	private RelativeLayout mRaFiltration;
	private Bundle bundle;
	/**
	 * Last view selected in the sensor spinner; its text is the sensor name that message 444
	 * matches against.
	 */
	private TextView tv;
	private CarInfo carInfo;
	private Bundle msavedInstanceState;
	private final int GET_ALL_CARLIST = 88;
	private ChooseCarView chooseCarView;
	private LinearLayout ll_chooseCar;
	private boolean is_show = false;
	private CustomProgressDialog dialog;
	private static final int TIRE_PRESSURE = 4;
	private LineData lineData;
	private String beginTime;
	private String endTime;
	private int filterValue = 0;
	private int sp_value = 0;
	private Spinner sp_choice;
	/**
	 * One map is reused for every request; each time-range request overwrites the same five keys.
	 */
	private HashMap<String, Object> paramsMap = new HashMap<String, Object>();
	/**
	 * Every reading of the last report across all sensors. It is replaced by each successful
	 * TIRE_PRESSURE reply and decides whether filtering is offered.
	 */
	private List<TireInfo> tiresList = new ArrayList<TireInfo>();
	/**
	 * Readings of the sensor selected in sp_choice, rebuilt by message 444; the filter runs over
	 * this list, not over tiresList.
	 */
	private List<TireInfo> tireList = new ArrayList<TireInfo>();
	/**
	 * Readings of tireList that passed the last filter; cleared before each filter run so results
	 * do not pile up.
	 */
	private List<TireInfo> filterList = new ArrayList<TireInfo>();
	private String[] tireName;
	ArrayAdapter<String> adapter;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msavedInstanceState = savedInstanceState;
		setContentView(R.layout.activity_tire_pressure);
		SApplication.currentModouleName = "胎压报表";
		initView();
		initListener();
		
		dialog = CustomProgressDialog.createDialog(this);
		// Car loading starts as soon as the screen is created, through the handler's
		// GET_ALL_CARLIST case.
		handler.sendEmptyMessage(GET_ALL_CARLIST);
		beginTime = FormatDate.getOtherDays0time(0);
		endTime = FormatDate.getCurrentTimeString();
		// With a null list getData adds no entries, so the first draw is an empty chart with only
		// the time axis between beginTime and endTime.
		lineData = getData(null, beginTime, endTime, (int) FormatDate.formatDateFromString(beginTime), (int) FormatDate.formatDateFromString(endTime), linechart);
		setupChart(linechart, lineData, Color.WHITE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 with result 2 carries the time range chosen in ChooseTimeDialog; carInfo is
		// non-null here because both ways of opening that dialog require a selected car.
		if (requestCode == 1 && resultCode == 2) {
			tireList.clear();
			filterList.clear();
			bundle = data.getExtras();
			beginTime = bundle.getString("beginTime");
			endTime = bundle.getString("endTime");
			paramsMap.put("CarID", carInfo.getCarId());
			paramsMap.put("BeginTime", beginTime);
			paramsMap.put("EndTime", endTime);
			paramsMap.put("TimeDifference", SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);
			String json = JSONUtil.JSONString(paramsMap);
			Log.i("hzl", "胎压json===" + json);
			// The reply reaches handler as a TIRE_PRESSURE message; the sensor and filter lists
			// were cleared above so no old readings are redrawn.
			AppAPI.getTirePressureReportByCarIDAndTime(this, json, handler,TIRE_PRESSURE, true);
		}else if(requestCode == 33 && resultCode == 44){
			filterList.clear();
			filterValue = data.getIntExtra("value", 0);
			sp_value = data.getIntExtra("sp_value", 0);
			// The loading dialog is shown at once, and the filter itself runs one second later as
			// message 333.
			handler.sendEmptyMessage(222);
			handler.sendEmptyMessageDelayed(333, 1000);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message, including the delayed 111, 333 and 444 posts, is dropped while
			// isFinish() returns true.
			if(isFinish()) 
				return;
			switch (msg.what) {
			case TIRE_PRESSURE:
				if(msg.obj == null) return;
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject mainObj = new JSONObject(result);
						int ErrorCode = mainObj.optInt("ErrorCode");
						if (ErrorCode == MyConstants.SuccessState) {//获取数据成功
							String Content = mainObj.optString("Content");
							Log.i("hzl", "胎压报表数据====="+Content);
							JSONObject contentObj = new JSONObject(Content);
							// The dialog shown here is closed by a later 111 message, which the
							// sensor switch in 444 posts either directly or through setupChart.
							dialog.show();
							tiresList = ReportWSJSON.getTireList(contentObj.optString("DataList"));
							// NameList is a comma-separated list of sensor names. Each name
							// becomes a spinner item, and the spinner's selection listener then
							// posts 444 to show that sensor's readings.
							tireName = contentObj.optString("NameList").split(",");
							adapter = new ArrayAdapter<String>(TirePressureReportActivity.this, android.R.layout.simple_spinner_item, tireName);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
							sp_choice.setAdapter(adapter); 
						}else{
							Util.toastInfo(TirePressureReportActivity.this,Util.getErrorMessage(TirePressureReportActivity.this, ErrorCode));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			case GET_ALL_CARLIST://初始化车辆信息
				// The car list loads off the main thread. ChooseCarView was given this handler in
				// initView, and the MIXING_CAR_CODE case reads the car it chose.
				new Thread(new Runnable() {
					public void run() {
						chooseCarView.getCarList(2,null, TirePressureReportActivity.this, null, SApplication.getUserInfo().getUserName(), SApplication.getUserInfo().getUserID(), SApplication.getUserInfo().getClientId());
					}
				}).start();
				break;
				
				//车系切换之后操作
			case ChooseCarView.MIXING_CAR_CODE:
				 setQueueInfo(chooseCarView.getQueueInfo());
				break;
				
			case 222://显示加载框
				dialog.show();
				break;
			case 111://取消加载框
				if(dialog != null){
					dialog.cancel();
				}
				break;
			
			case 333://过滤操作
				// Comparison mode from the filter dialog: 0 keeps readings above filterValue, 1
				// keeps readings equal to it, 2 keeps readings below it. Any other mode leaves
				// filterList empty. Example: filterValue 30 with mode 2 keeps a 28 reading and
				// drops a 30.
				if(sp_value == 0){
					for(TireInfo t : tireList){
						if(t.getTirePressure() > filterValue){
							filterList.add(t);
						}
					}
				}else if(sp_value == 1){
					for(TireInfo t : tireList){
						if(t.getTirePressure() == filterValue){
							filterList.add(t);
						}
					}
				}else if(sp_value == 2){
					for(TireInfo t : tireList){
						if(t.getTirePressure() < filterValue){
							filterList.add(t);
						}
					}
				}
				// With no match the chart values are cleared instead of drawing an empty line, and the
				// loading dialog is closed as setupChart's 111 would.
				if(filterList.size() > 0){
					lineData = getData(filterList, beginTime, endTime, (int) FormatDate.formatDateFromString(beginTime), (int) FormatDate.formatDateFromString(endTime), linechart);
					setupChart(linechart, lineData, Color.WHITE);
				}else{
					linechart.clearValues();
					handler.sendEmptyMessage(111);
				}
				break;
			case 444://胎压类型切换
				// With no report data loaded, switching sensor changes nothing but closing the loading
				// dialog.
				if(tiresList.size() > 0){
					tireList.clear();
					filterList.clear();
					for(int i = 0; i < tiresList.size(); i++){
						// Readings are matched to the selected spinner text by trimmed sensor
						// name; the spinner listener sets tv before it posts 444.
						if(tiresList.get(i).getSensorName().trim().equals(tv.getText().toString().trim())){
							tireList.add(tiresList.get(i));
						}
					}
					if(tireList.size() > 0){
						lineData = getData(tireList, beginTime + " 00:00:00", endTime, (int) FormatDate.formatDateFromString(beginTime), (int) FormatDate.formatDateFromString(endTime), linechart);
						setupChart(linechart, lineData, Color.WHITE);
					}else{
						linechart.clearValues();
						handler.sendEmptyMessage(111);
					}
				}else{
					handler.sendEmptyMessage(111);
				}
				break;
			default:
				break;
			}
		}
	};
	
	public void initListener() {
		super.initListener();
		mLiTimeSelect.setOnClickListener(this);
		mRaFiltration.setOnClickListener(this);
		tv_choose_car.setOnClickListener(this);
		title_left.setOnClickListener(this);
		sp_choice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v,
					int arg2, long arg3) {
				
					// Any selection restyles the shown item, shows the loading dialog and, one
					// second later, rebuilds the chart for this sensor through 444.
					tv = (TextView) v;
					tv.setTextColor(getResources().getColor(R.color.text_black));
					tv.setPadding(10, 0, 0, 0);
					handler.sendEmptyMessage(222);
					handler.sendEmptyMessageDelayed(444, 1000);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}
	
	@SuppressWarnings("deprecation")
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.Report_of_tire));
		tv_choose_car = findViewById(R.id.tv_choose_car);
		linechart = findViewById(R.id.lineChart_tire);
		mLiTimeSelect = findViewById(R.id.time_select);
		mRaFiltration = findViewById(R.id.ra_filtration);
		ll_chooseCar = findViewById(R.id.ll_tire_choose_car);
		sp_choice = findViewById(R.id.sp_choice_tire);
		chooseCarView = new ChooseCarView(this, msavedInstanceState);
		ll_chooseCar.addView(chooseCarView);
		chooseCarView.setHandler(handler);
	}
	
	//车系选择之后操作
	@SuppressWarnings("deprecation")
	public void setQueueInfo(CarInfo info){
		// The car panel is closed first whenever it is open. After that, a null info leaves the
		// current car and chart unchanged.
		if(is_show == true){
			ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
			ll_chooseCar.setVisibility(View.GONE);
			is_show = false;
		}
		
		if (info != null) {
			carInfo = info;
			setTitle(getString(R.string.Report_of_tire)+"-"+ carInfo.getCarName());
			gotoChooseTimeDialog();
		}
	}
	
	/**
	 * 切换到选择时间控件
	 */
	private void gotoChooseTimeDialog() {
		intent = new Intent(TirePressureReportActivity.this,ChooseTimeDialog.class);
		SApplication.setResultClass(TirePressureReportActivity.class);
		startActivityForResult(intent, 1);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose_car:
			// is_show mirrors the panel's visibility; the animation argument is 0 when showing the
			// panel and 1 when hiding it.
			if (is_show == false) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(0, 260));
				ll_chooseCar.setVisibility(View.VISIBLE);
				is_show = true;
			}else if(is_show == true){
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
				ll_chooseCar.setVisibility(View.GONE);
				is_show = false;
			}
			break;
		case R.id.time_select://选择时间
			
			if (is_show == true) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
				ll_chooseCar.setVisibility(View.GONE);
				is_show = false;
			}
			
			if (carInfo == null) {
				Util.toastInfo(TirePressureReportActivity.this, getString(R.string.pleace_get_one_car));
			}else {
				gotoChooseTimeDialog();
			}
			break;

		case R.id.ra_filtration://过滤
			if (is_show == true) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
				ll_chooseCar.setVisibility(View.GONE);
				is_show = false;
			}
			// Filtering is offered only after a report has returned at least one reading. The
			// dialog's reply comes back through onActivityResult as request 33 with result 44.
			if(tiresList.size() > 0){
				intent = new Intent(TirePressureReportActivity.this, TirePressureFiltrationDialog.class);
				this.startActivityForResult(intent, 33);
			}else{
				Util.toastInfo(TirePressureReportActivity.this, getString(R.string.no_data_to_filter));
			}
			break;
		case R.id.top_left_linear:
			finish();
			break;
		default:
			break;
		}
	}
	
	/*************************************************** 绘制曲线图 ******************************************************************/
	void setupChart(LineChart chart, LineData data, int color) {
		chart.setDescription("");
		chart.setNoDataText("");// 如果没有数据的情况设置
		chart.setNoDataTextDescription("");
		chart.setDrawGridBackground(false);// 是否显示表格颜色
		chart.setGridBackgroundColor(Color.BLACK);// 表格的的颜色
		chart.setTouchEnabled(true); // 设置是否可以触摸
		chart.setDragEnabled(true);// 是否可以拖拽
		chart.setScaleEnabled(true);// 是否可以缩放
		chart.setPinchZoom(false);
		chart.setBackgroundColor(color);
		chart.getAxisRight().setEnabled(false);// 隐藏右边 的坐标轴
		chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				// Each entry carries its TireInfo as data (set in getData), so tapping a point
				// opens the map screen for that reading; entries without data do nothing.
				if(e.getData() != null){
					intent = new Intent(TirePressureReportActivity.this, TirePressureReportMapActivity.class);
					intent.putExtra("tireInfo", (TireInfo)e.getData());
					startActivity(intent);
				}
			}

			@Override
			public void onNothingSelected() {
			}
		});
		
		chart.setData(data);
		Legend l = chart.getLegend();
		l.setForm(Legend.LegendForm.CIRCLE);// 样式
		l.setFormSize((float) 6.0);// 图例大小
		l.setTextColor(Color.BLACK);// 颜色

		// The delayed 111 closes the loading dialog after the same 2500 ms that the X animation
		// takes.
		chart.animateX(2500);
		handler.sendEmptyMessageDelayed(111, 2500);
	}
	
	LineData getData(List<TireInfo> mlist, String mstartDate,String mendDate, int startTime, int endTime, LineChart chart) {
		String oldModel = "yyyy-MM-dd HH:mm:ss";
		String newModel = "dd HH:mm";
		ArrayList<String> xVals = new ArrayList<String>();
		boolean flag = true;
		// X labels start with mstartDate reformatted to dd HH:mm, then one label per 60 s after
		// startTime while startTime + addSecond stays within endTime, then mendDate. Example:
		// startTime 0 and endTime 150 give the start label, labels for 60 and 120, then the end
		// label. At least one minute label is always added, even when endTime is before startTime
		// + 60.
		int addSecond = 60;
		xVals.add(TimeTool.transformDateModel(oldModel, newModel, mstartDate));
		while (flag) {
			// 不断循环得到每分中的24小时制格式的时间
			xVals.add(FormatDate.changeDateFormatFromInt3(startTime + addSecond));
			addSecond += 60;
			if ((startTime + addSecond) > endTime) {
				flag = false;
			}
		}
		xVals.add(TimeTool.transformDateModel(oldModel, newModel, mendDate));
		
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		Entry e;
		if(mlist != null){
			for (int i = 0; i < mlist.size(); i++) {
				// A reading's GPS time is formatted the same way as the minute labels and placed
				// at the index of the first equal label; a reading whose time matches no label is
				// not plotted.
				String time = FormatDate.changeDateFormatFromInt3((int) FormatDate.formatDateFromString(mlist.get(i).getGpsTime()));
				for (int j = 0; j < xVals.size(); j++) {
					if (time.equals(xVals.get(j))) {
						e = new Entry((float) mlist.get(i).getTirePressure(), j, mlist.get(i));
						yVals.add(e);
						break;
					}
				}
			}
		}
		
		LineDataSet set1 = new LineDataSet(yVals, getResources().getString(R.string.tire_line));
		set1.setAxisDependency(YAxis.AxisDependency.LEFT);
		set1.setDrawValues(false);// 不显示点上的值
		set1.setLineWidth(2.0f);// 线粗细
		set1.setCircleSize(4f);// 点的大小
		set1.setColor(Color.BLUE);// 线的颜色
		set1.setCircleColor(Color.BLUE);// 点的颜色
		set1.setHighLightColor(Color.BLUE);// 点击点后十字交叉线的颜色

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);
		return data;
	}
}
