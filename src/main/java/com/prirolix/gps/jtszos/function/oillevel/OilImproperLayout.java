/*
 * Shows the oil-level anomaly report for one car over a time range: the constructor resolves the
 * car from a cached list and queues a query, and the handler sends it and parses the reply into a
 * record list, totals and a list view. After each result it looks up street addresses one record
 * at a time, chaining download tasks through the same handler, and flag stays false while that
 * chain runs. The car picker, time dialog and filter dialog all go through this handler or through
 * activity results, and they refuse to start while addresses are pending. Filtered results live in
 * a separate list that, when non-empty, replaces the full list in the view and on item clicks.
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
import com.prirolix.gps.jtszos.function.adapter.OilLevelAnomaliesLvAdapter;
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

/**
 * 油量异常界面类
 */
@SuppressLint("HandlerLeak")
public class OilImproperLayout extends LinearLayout implements View.OnClickListener{
	private Context mcontext;
	private BaseActivity activity;
	/**
	 * Report range sent as BeginTime and EndTime with every statistics query; they are set only by
	 * the constructor.
	 */
	private String beginTime;
	private String endTime;
	private Intent intent;
	private Bundle bundle;
	
 	private LinearLayout timeSelectLayout;
	private RelativeLayout filterLaout;
	
	private LinearLayout ll_chooseCar;
	private ChooseCarView chooseCarView;
	private CarInfo carInfo;
	private TextView tv_choose_car;
	/**
	 * Request parameters reused across queries; case 110 clears it first so no key from an earlier
	 * query stays behind.
	 */
	private HashMap<String, Object> paramsMap = new HashMap<String, Object>();
	private TextView tv_improper_times;
	private TextView tv_improper_liters;
	private TextView tv_improper_exption;
	private ListView lv_record;
	
	 /**
	  * Cars loaded from the per-user cache by getCarInfo; only used to match the car name passed
	  * to the constructor.
	  */
	 private List<CarInfo> carList = new ArrayList<CarInfo>();
	 private final static int OIL_IMPROPER = 10;
	 private final static int GET_ALL_CARLIST = 88;
	 
	 private Bundle msavedInstanceState;//保存状态
	 
	/**
	 * improperList holds the full query result and filterList the last filter result; a non-empty
	 * filterList takes over the view and item clicks, and refresh empties both.
	 */
	private List<OilImproper> improperList = new ArrayList<OilImproper>();
	private List<OilImproper> filterList = new ArrayList<OilImproper>();
	private OilLevelAnomaliesLvAdapter adapter;//油量异常适配器对象
	private DownloadTaskForActivity dt;//下载对象
	private String address;//地址
	private Point pt;
	private LatLng latlng;//经纬度
	private String urlStr;//下载地址
	/**
	 * Index into improperList of the record whose address lookup is running; case 412 advances it
	 * after each answer.
	 */
	private int count = 0;//取异常地址时用到
	/**
	 * Tracks whether the car picker panel is shown, so every button hides it before doing its own
	 * work.
	 */
	private boolean is_show=false;
	private boolean flag = true;//地址是否取完的判断，true取完了，false没有取完，数据适配器时避免数据不全
	/**
	 * Besides building the view, this also queues two messages: GET_ALL_CARLIST from initView,
	 * then 110, which runs the query once the car is known.
	 */
	public OilImproperLayout(Context context,BaseActivity activity,Bundle savedInstanceState,String begin_time,String end_time,String carName) {
		super(context);
		mcontext = context;
		this.activity = activity;
		msavedInstanceState = savedInstanceState;
		beginTime = begin_time;
		endTime = end_time;
		
		initView();
		// carInfo must be set before message 110 is handled, because that case reads
		// carInfo.getCarId(); without a cached car of that name it asks for a car instead.
		// Sending the message only queues it, so it runs after the constructor has finished.
		getCarInfo(carName);//得到车辆信息
		
		//请求加油异常统计接口
		handler.sendEmptyMessage(110);
	}
	/**
	 * 设置处理类
	 */
	public void setHandler() {
		//设置处理类
		chooseCarView.setHandler(handler);
	}
	/**
	 * 更新界面
	 * @param improperList
	 * @param ImproperCount
	 * @param ImproperSum
	 */
	public void refresh(List<OilImproper> improperList,int ImproperCount,int ImproperSum) {
		// Both lists are emptied so a new result never mixes with old records or an old filter.
		if(this.improperList.size() > 0) {
			this.improperList.clear();
		}
		if (filterList.size() >0) {
			filterList.clear();
		}
		
		// Only references are copied, so the field list and the passed list share the same record
		// objects.
		this.improperList.addAll(improperList);
		
		tv_improper_times.setText(ImproperCount+"");
		
		//按当前油量单位显示
		if (SApplication.oilUnitType ==  1) {
			// Unit type 1 shows the sum as it arrives; any other type shows it converted by
			// literToGal, with no unit suffix in either case.
			tv_improper_liters.setText(ImproperSum + "");
		} else {
			tv_improper_liters.setText(UnitUtil.literToGal(ImproperSum) + "");
		
		}
		// The adapter wraps the passed list; because its records are the same objects as in
		// improperList, addresses set later by case 412 show up after notifyDataSetChanged.
		adapter = new OilLevelAnomaliesLvAdapter(mcontext, improperList);
		lv_record.setAdapter(adapter);
		
		/**
		 * 查询对应的地址,并把地址设置到异常的实体里
		 */
		count = 0;
		// With no records there is nothing to look up, so the lookup is marked done at once and
		// the buttons stay usable.
		if (improperList.isEmpty()) {
			flag = true;
			return;
		}
		// From here until case 412 handles the last record, the time, filter and car-pick actions
		// only show a wait message.
		flag = false;
		// The first record's longitude and latitude are converted with MarsUtilNew, turned into a
		// lookup URL, and downloaded; the task posts its answer to the handler as message 412.
		pt = MarsUtilNew.LatlngToMars("google", improperList.get(count).getLongitude(), improperList.get(count).getLatitude());//经纬度转换
		latlng = new LatLng(pt.getLat(), pt.getLng());
		urlStr = GoogleGetAddress.getDirectionsUrl(latlng.latitude, latlng.longitude);
		dt = new DownloadTaskForActivity(handler, 412);
		dt.execute(new String[] { urlStr });
	}  
	/**
	 * 加油筛选时适配器数据刷新
	 */
	public void refreshSet() {
		// Falls back to the full list when no filter result is held, matching the rule the item
		// click uses.
		if (filterList.size()>0) {
			adapter=new OilLevelAnomaliesLvAdapter(mcontext, filterList);
			lv_record.setAdapter(adapter);
		} else {
			adapter=new OilLevelAnomaliesLvAdapter(mcontext, improperList);
			lv_record.setAdapter(adapter);
		}	
	}
	/**
	 * 加油筛选的更新
	 */
	public void refreshFilter(List<OilImproper> oilList,int ImproperSum) {
		if(filterList.size() >0) {
			filterList.clear();
		}
		
		// The field now refers to the passed list itself rather than a copy.
		filterList = oilList;
		
		tv_improper_times.setText(filterList.size()+"");
		
		//按当前油量单位显示
		if (SApplication.oilUnitType ==  1) {
			// Unlike refresh, the filtered sum is shown with the current oil unit appended.
			tv_improper_liters.setText(ImproperSum + SApplication.oilUnit);
		} else {
			tv_improper_liters.setText(UnitUtil.literToGal(ImproperSum) + SApplication.oilUnit);
		}
		adapter = new OilLevelAnomaliesLvAdapter(mcontext, filterList);
		lv_record.setAdapter(adapter);
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mcontext);
		// Inflating with this as root attaches the layout to this LinearLayout, so every
		// findViewById below searches the inflated tree.
		View view = inflater.inflate(R.layout.activity_oil_level_anomalies, this);
		timeSelectLayout = view.findViewById(R.id.time_select);
		
		ll_chooseCar = view.findViewById(R.id.ll_lock_record_choose_car);
		filterLaout = view.findViewById(R.id.ra_filtration);
		tv_choose_car = view.findViewById(R.id.tv_choose_car);
		tv_improper_times = view.findViewById(R.id.tv_improper_times);
		tv_improper_liters = view.findViewById(R.id.tv_improper_liters);
		tv_improper_exption = view.findViewById(R.id.abnormal_rising_number_2);
		// The label takes the current oil unit as a format argument; it is skipped when the layout
		// has no such view.
		if (tv_improper_exption!=null) {
			tv_improper_exption.setText(getResources().getString(R.string.abnormal_rising_number,SApplication.oilUnit));
		}
		lv_record = view.findViewById(R.id.lv_record);
		
		// The picker reports a chosen car by sending ChooseCarView.MIXING_CAR_CODE to this
		// handler.
		chooseCarView = new ChooseCarView(mcontext,msavedInstanceState);
		ll_chooseCar.addView(chooseCarView);//添加车辆选择界面
		chooseCarView.setHandler(handler);//设置处理类
		
		timeSelectLayout.setOnClickListener(this);
		filterLaout.setOnClickListener(this);
		tv_choose_car.setOnClickListener(this);
		
		lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				//跳到异常加油地图界面
				intent = new Intent(mcontext,OillevelAnomaliesReportMapActivity.class);
				bundle = new Bundle();
				// The index is read from filterList when it is non-empty, the same list refreshSet
				// and refreshFilter show, so the clicked row and the passed record match.
				if( filterList.size()>0) {
					bundle.putSerializable("improper", filterList.get(index));
				} else {
					bundle.putSerializable("improper", improperList.get(index));
				}
			
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		
		// Queued rather than run here, so the car list load starts on a later pass of the message
		// loop.
		handler.sendEmptyMessage(GET_ALL_CARLIST);
	}
	/**
	 * 得到车辆信息
	 * @param carName
	 */
	private void getCarInfo(String carName) {
		// The cache key is the user ID followed by SaveCarList; if nothing is cached, carList
		// stays empty and carInfo stays null.
		String carListname = SApplication.getUserInfo().getUserID() + "SaveCarList";
		Object object = FileUtils.getDataFromCache(SApplication.instance,carListname);
		if (object != null) {
			if (carList.size() > 0) {
				carList.clear();
			}
			carList.addAll((List<CarInfo>) object);
		}
		
		// The loop does not stop at a match, so with duplicate names the last matching car is used
		// and set as the application's current car.
		for(CarInfo car : carList) {
			if (car.getCarName().equals(carName)) {
				carInfo = car;
				SApplication.setCar(carInfo);
			}
		}
	}
	
	/**
	 * 车辆选择
	 * @param info
	 */
	public void setQueueInfo(CarInfo info) {
		// Picking a car always closes the picker panel, even when the pick is refused.
		if(is_show) {
			ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
			ll_chooseCar.setVisibility(View.GONE);
			is_show = false;
		}
		// While addresses are still being looked up, a new query would reset count mid-chain, so
		// the pick waits, as the time button does.
		if(info != null && !flag) {
			Util.toastInfo(mcontext, mcontext.getString(R.string.please_wait_for_the_address_done));
		} else if(info != null) {
			carInfo = info;
			SApplication.setCar(info);
			activity.setTitle(mcontext.getString(R.string.oil_level_anomalies)+"-"+carInfo.getCarName());
			gotoChooseTimeDialog();
		}
	}
	/**
	 * 跳到选择时间
	 */
	private void gotoChooseTimeDialog() {
		intent = new Intent(mcontext,ChooseTimeDialog.class);
		// Tells the time dialog which activity should get its result; the request code 33 is
		// handled by the hosting activity.
		SApplication.setResultClass(OilRefuelAndImproperActivity.class);
		activity.startActivityForResult(intent, 33);
	}
	/**
	 * 按钮的点击事件
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.tv_choose_car: //车辆选择
			// The same button toggles the picker panel open and closed.
			if(!is_show) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(0, 260));
				ll_chooseCar.setVisibility(View.VISIBLE);
				is_show = true;
			}else if(is_show) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
				ll_chooseCar.setVisibility(View.GONE);
				is_show = false;
			}
			
			break;
		case R.id.time_select:
			if(is_show) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
				ll_chooseCar.setVisibility(View.GONE);
				is_show = false;
			}
			
			// Time can only be chosen once a car is known, and not during an address lookup.
			if(carInfo == null) {
				Util.toastInfo(mcontext, mcontext.getString(R.string.pleace_get_one_car));
			} else {
				if(!flag) {
					Util.toastInfo(mcontext, mcontext.getString(R.string.please_wait_for_the_address_done));
				} else {
					gotoChooseTimeDialog();
				}
			}
			break;
		case R.id.ra_filtration:
			// Filtering needs a result to work on, and addresses must be done so the filter dialog
			// gets complete records.
			if (improperList.size()>0) {
				if(is_show) {
					ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
					ll_chooseCar.setVisibility(View.GONE);
					is_show = false;
				}
				
				if (!flag) {
					Util.toastInfo(mcontext, mcontext.getString(R.string.please_wait_for_the_address_done));
				} else {
					intent = new Intent(mcontext,OillevelAnomaliesFiltrationDialog.class);
					bundle = new Bundle();
					// The full list is sent even when a filter is active, so each filter starts
					// from all records.
					bundle.putSerializable("improperList", (Serializable)improperList);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 35);
				}
			} else {
				Util.toastInfo(mcontext, mcontext.getString(R.string.no_data_to_filter));
			}
			
			break;

		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case OIL_IMPROPER://油量异常统计接口
					Object objresult = msg.obj;		
					if (objresult != null) {
						String result = (String)objresult;
						Log.i("hzl", "OIL_IMPROPER result======"+result);
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject  mainObj = new JSONObject(result);
								int ErrorCode = mainObj.optInt("ErrorCode");
								// Only a reply whose ErrorCode equals MyConstants.SuccessState is
								// used; Content holds a nested JSON string with Items,
								// ImproperCount and ImproperSum.
								if (MyConstants.SuccessState == ErrorCode) {
									String Content = mainObj.optString("Content");
									Log.i("hzl", "OIL_IMPROPER Context======"+Content);
									JSONObject contentObj = new JSONObject(Content);
									List<OilImproper> improperList = ReportWSJSON.getImproperList(contentObj.optString("Items"));
									
									// Driver names are copied from the application's car list onto
									// records with the same car name; records without a match keep
									// whatever the parser set.
									for(CarInfo car : SApplication.carList) {
										for(OilImproper oil : improperList) {
											if(car.getCarName().equals(oil.getCarName())) {
												oil.setDriverName(car.getDriverName());
											}
										}
									}
									refresh(improperList, contentObj.optInt("ImproperCount"), contentObj.optInt("ImproperSum"));
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				break;
				case GET_ALL_CARLIST:
					// getCarList is run on a new thread so its work stays off the main thread.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							chooseCarView.getCarList(2, null,activity, null, SApplication.getUserInfo().getUserName(), SApplication.getUserInfo().getUserID(), SApplication.getUserInfo().getClientId());
						}
					}).start();
				break;
				case 110:
					// ************开启处理加油异常统计*************//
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
				Log.i("hzl", "加油报表json＝＝＝"+JSONUtil.JSONString(paramsMap));
				// The reply comes back to this handler as OIL_IMPROPER.
				AppAPI.findFuelImproperStatisticsByCarIDAndTime(activity, JSONUtil.JSONString(paramsMap), handler, OIL_IMPROPER, false);
				break;
				case ChooseCarView.MIXING_CAR_CODE:
					
					// The picker has stored the chosen car; setQueueInfo then decides whether to
					// accept it.
					setQueueInfo(chooseCarView.getQueueInfo());
					break;
				case 412://下载后的地址
					Object address1 = msg.obj;
					if (address1 != null) {
						address = (String)address1;
						// The address is stored on the record at count, then count moves to the
						// next record.
						improperList.get(count).setAddress(address);
						count=count+1;
						adapter.notifyDataSetChanged();
						// Each answer starts the next lookup, so only one request runs at a time;
						// for 3 records, answers fill indexes 0, 1 and 2 and the third answer
						// takes the else branch.
						if (count < improperList.size()) {//继续下载下一条的地址
							pt = MarsUtilNew.LatlngToMars("google", improperList.get(count).getLongitude(), improperList.get(count).getLatitude());
							latlng = new LatLng(pt.getLat(), pt.getLng());
							urlStr = GoogleGetAddress.getDirectionsUrl(latlng.latitude, latlng.longitude);
							dt = new DownloadTaskForActivity(handler, 412);
							dt.execute(new String[] { urlStr });
						} else {
							// Resetting count and setting flag ends the lookup and lets the time,
							// filter and car-pick actions run again.
							flag = true;
							count = 0;
						}
					}
				break;
				default:
				break;
			}
			
		};
	};

}
