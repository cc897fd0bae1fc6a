/*
 * Shows oil-level reports on a two-page ViewPager: page 0 is an OilInformation summary and page 1
 * an OilLineChart curve, with a row of dots marking the selected page. Results from other screens
 * arrive in onActivityResult, which either fills paramsMap and calls AppAPI with myHandler and a
 * message code, or totals a filtered list locally. myHandler parses each JSON reply, checks
 * ErrorCode against MyConstants.SuccessState and pushes the parsed data into the matching page.
 * beginTime, endTime, paramsMap and oilReport are shared by these paths, and initDot must run
 * after initViewPager because it sizes the dots from views.
 */
package com.prirolix.gps.jtszos.function.oillevel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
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
 * 油位
 */
public class OilActivity extends BaseActivity implements View.OnClickListener{
	
	private CarInfo carInfo;
	private List<OilInfo> oilList=new ArrayList<OilInfo>();
	private List<OilItems> itemsList=new ArrayList<OilItems>();
	/**
	 * The same map is reused for every request, so keys put by an earlier request stay in it; for
	 * example, after an info query and then a curve query it holds both UserID and CarID.
	 */
	private HashMap<String, Object> paramsMap=new HashMap<String, Object>();
	private ViewPager mPager;
	private List<View> views;
	private OilLineChart oilLineChart;
	private OilInformation oilInformation;
	
	private LinearLayout dot;
	private List<ImageView> dotList;
	/**
	 * Index of the selected page; onClick opens the settings dialog only while it is 0.
	 */
	private int currentItem=0;
	
	/**
	 * Both codes are sent as msg.what with the API request so myHandler can route the reply to the
	 * right page.
	 */
	private static final int OIL_CURVE=8;  //油位曲线
	private static final int OIL_INFORMATION=9;  //油位信息
	private String beginTime,endTime;
	private Bundle bundle;
	
	/**
	 * Rebuilt from scratch each time a filter result returns, so totals never carry over between
	 * filters.
	 */
	private OilReport filterOil;
	private int Refuel;
	private int Consume;
	private int RefuelCount;
	private int TripMileage;

	/**
	 * Kept so initViewPager, which runs after setContentView, can pass the saved state to
	 * OilLineChart.
	 */
	private Bundle msavedInstanceState;
	/**
	 * Last successfully parsed info report; reused to redraw page 0 when the settings dialog
	 * returns result code 20.
	 */
	private OilReport oilReport;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msavedInstanceState=savedInstanceState;
		setContentView(R.layout.oil_index);
		SApplication.currentModouleName="油位报表";
		mPager = findViewById(R.id.viewPager);
		dot=findViewById(R.id.dot);
		initView();
		initViewPager();
		initDot();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(oilLineChart!=null)
		{
			oilLineChart.onResume();
		}
	}
	
	@Override
	public void initView() {
		super.initView();
		setTitle(getString(R.string.oilReport));
		img_right.setImageResource(R.drawable.login_ico_set_up);
		title_right.setOnClickListener(this);
		title_left.setOnClickListener(this);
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
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.top_left_linear:
			finish();
			break;
		case R.id.top_right_linear:   //点击右上角按钮
			// Request code 19 is matched in onActivityResult, where result code 20 redraws the
			// info page from the cached oilReport.
			if(currentItem==0)
			{
				intent=new Intent(this, OilUnusualValueSetDialog.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 19);
			}
			break;
		default:
			break;
		}
	}

	
	
	/**初始化ViewPager*/
	private void initViewPager(){
		// Page order is fixed by index: page 0 is the OilInformation view and page 1 is the
		// OilLineChart. Dots, titles and the right button all rely on this order.
		views = new ArrayList<View>();
		// Views are added in index order, so a page's position in the pager equals its index in
		// views.
		int len=2;
		for(int i=0;i<len;i++){
			if (i == 1) {    //油位曲线
				oilLineChart = new OilLineChart(OilActivity.this,msavedInstanceState, OilActivity.this);
				// The chart starts with no data and a range from FormatDate.getOtherDays0time(0)
				// to the current time string.
				oilLineChart.refresh(null, FormatDate.getOtherDays0time(0), FormatDate.getCurrentTimeString());
				views.add(oilLineChart);
			}else if(i==0) {
				oilInformation = new OilInformation(OilActivity.this,OilActivity.this);//油位信息
				views.add(oilInformation);
			}
		}
		mPager.setAdapter(new myPagerAdapter());
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				currentItem=arg0;
				// Jumps without smooth scrolling; the dot loop below then marks only the selected
				// index blue.
				mPager.setCurrentItem(currentItem, false);
				for(int i=0;i<dotList.size();i++)
				{
					if(i==currentItem)
					{
						dotList.get(i).setBackgroundResource(R.drawable.point_blue);
					}else{
						dotList.get(i).setBackgroundResource(R.drawable.point_gray);
					}
				}
				// Page 1 shows the curve title and hides the right button via displayRight, page 0
				// restores the report title, the button and its icon.
				if(currentItem==1)
				{
					OilActivity.this.setTitle(OilActivity.this.getString(R.string.oilline));
					OilActivity.this.displayRight();
				}else if(currentItem==0){
					OilActivity.this.setTitle(OilActivity.this.getString(R.string.oilReport));
					OilActivity.this.showRight();
					OilActivity.this.img_right.setImageResource(R.drawable.login_ico_set_up);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**初始化dot*/
	private void initDot(){
		dotList=new ArrayList<ImageView>();
		// One dot per page; the first starts blue to match setCurrentItem(0) in initViewPager.
		for(int i=0;i<views.size();i++)
		{
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			ImageView m=new ImageView(this);
			if(i==0)
			{
				m.setVisibility(View.VISIBLE);
				m.setBackgroundResource(R.drawable.point_blue);
			}else{
				m.setVisibility(View.VISIBLE);
				m.setBackgroundResource(R.drawable.point_gray);
			}
			m.setLayoutParams(params);
			dot.addView(m);
			dotList.add(m);
		}
	}
	
	/**
	 * Pages are built once and only added to or removed from the container, so the view itself
	 * serves as the page key and isViewFromObject compares identity.
	 */
	class myPagerAdapter extends PagerAdapter{

		public myPagerAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(views.get(position));
			return views.get(position);
		}
		
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 16 with result 2 queries oil information for the user over the chosen range, and
		// the reply arrives as OIL_INFORMATION.
		if(requestCode==16&&resultCode==2)
		{
			bundle=data.getExtras();
			beginTime=bundle.getString("beginTime");
			endTime=bundle.getString("endTime");
			paramsMap.put("UserID", SApplication.getUserInfo().getUserID());
			paramsMap.put("BeginTime", beginTime);
			paramsMap.put("EndTime", endTime);
			paramsMap.put("TimeDifference", SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);
			AppAPI.findFuelStatisticsByUserIDAndTime(this, JSONUtil.JSONString(paramsMap), myHandler, OIL_INFORMATION,true);  //加载油位信息请求
		}else if(requestCode==26&&resultCode==2)//选择一段时间
		{
			// Request 26 with result 2 queries the curve for the currently selected car, and the
			// reply arrives as OIL_CURVE.
			bundle=data.getExtras();
			if(oilList.size()>0)
			{
				oilList.clear();
			}
			beginTime=bundle.getString("beginTime");
			endTime=bundle.getString("endTime");
			carInfo=SApplication.getCar();
			paramsMap.put("CarID", carInfo.getCarId());
			paramsMap.put("BeginTime", beginTime);
			paramsMap.put("EndTime", endTime);
			paramsMap.put("TimeDifference", SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);
			Log.i("hzl", "油位曲线json"+JSONUtil.JSONString(paramsMap));
			AppAPI.findOilCurveByCarIDAndTime(this,JSONUtil.JSONString(paramsMap),myHandler, OIL_CURVE,true);  //加载油位曲线	请求
		}else if(requestCode==6&&resultCode==8)//筛选返回
		{
			// Filter result: totals are summed over the returned items; for example, two items
			// with refuel lists of sizes 1 and 2 and refuels 30 and 20 give RefuelCount 3 and
			// Refuel 50.
			bundle=data.getExtras();
			filterOil=new OilReport();
			RefuelCount=0;
			Refuel=0;
			Consume=0;
			TripMileage=0;
			itemsList=(List<OilItems>) bundle.getSerializable("filterList");
			for(OilItems o:itemsList)
			{
				RefuelCount+=o.getRefuelList().size();
				Refuel+=o.getRefuel();
				Consume+=o.getConsume();
				TripMileage+=o.getTripMileage();
			}
			filterOil.setRefuelCount(RefuelCount);
			filterOil.setRefuel(Refuel);
			filterOil.setConsume(Consume);
			filterOil.setTripMileage(TripMileage);
			filterOil.setOilList(itemsList);
			// Uses the begin and end times stored by the last time-range request.
			oilInformation.refresh(filterOil,beginTime,endTime);
		}else if(requestCode==19&&resultCode==20)//加油机漏油异常设置
		{
			// oilReport stays null until an info reply has succeeded, so nothing is redrawn before
			// then.
			if(oilReport!=null)
			{
				oilInformation.refresh(oilReport,beginTime,endTime);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			// Replies that arrive after the page has finished are dropped before any view is
			// touched.
			if (isFinish())//页面回收
				return;
			super.handleMessage(msg);
			switch (msg.what) {
			case OIL_INFORMATION:  //油位信息
				if(msg.obj!=null)
				{
					String result=(String) msg.obj;
					// A null or empty reply is ignored, and malformed JSON is only printed, so the
					// page keeps its previous data.
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject mainObj = new JSONObject(result);
							int ErrorCode = mainObj.optInt("ErrorCode");
							if (MyConstants.SuccessState == ErrorCode) {
								String Content = mainObj
										.optString("Content");
								Log.i("hzl", "OIL Context======"+Content);
								oilReport=ReportWSJSON.getOilReport(Content);
								// The report is stored in the view with setOilInfo and then drawn
								// with the current time range.
								oilInformation.setOilInfo(oilReport);
								oilInformation.refresh(oilReport,beginTime,endTime);
							} else {
								Util.toastInfo(OilActivity.this, Util
										.getErrorMessage(OilActivity.this,
												ErrorCode));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}	
				break;
			case OIL_CURVE:  //油位曲线
				if(msg.obj!=null)
				{
					String result=(String) msg.obj;
					Log.i("hzl", "油位曲线===result==="+result);
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject mainObj = new JSONObject(result);
							int ErrorCode = mainObj.optInt("ErrorCode");
							if (MyConstants.SuccessState == ErrorCode) {
								String Content = mainObj
										.optString("Content");
								Log.i("hzl", "油位曲线===content==="+Content);
								if(oilList.size()>0)
								{
									oilList.clear();
								}
								// The parsed list replaces oilList before the chart is redrawn
								// with it and the current range.
								oilList = ReportWSJSON
										.getOilList(Content);
								oilLineChart.refresh(oilList,beginTime,endTime);
							} else {
								Util.toastInfo(OilActivity.this, Util
										.getErrorMessage(OilActivity.this,
												ErrorCode));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
				break;

			default:
				break;
			}
		};
	};
}
