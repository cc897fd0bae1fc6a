/*
 * Shows the user's cars on two swipeable pages under two tab headers, with a search box that
 * filters the visible page. Loading starts with getCarList, which records the host (fragment,
 * activity or fragment activity) that requests go through and posts message 8 to mhandler. The car
 * list then comes from the per-user cache file or from the server (reply 1, which is saved to that
 * cache). Positions are then fetched (reply 10), merged into carList by terminal key, and both
 * pages are refreshed. carList is shared by the handler, the search filter and both pages, while
 * the static carHandler and the handler given to setHandler pass results on to the host as
 * MIXING_CAR_CODE and MIXING_CODE.
 */
package com.prirolix.gps.jtszos.function.choosecarview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.BaseFragment;
import com.prirolix.gps.jtszos.common.BaseFragmentActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.Track;
import com.prirolix.gps.jtszos.entity.WebObjectInfo;
import com.prirolix.gps.jtszos.json.CarUserWSJSON;
import com.prirolix.gps.jtszos.json.SystemWSJSON;
import com.prirolix.gps.jtszos.util.FileUtils;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its two tab headers for clicks and to the search box for text changes.
 */
public class ChooseCarView extends LinearLayout implements View.OnClickListener,TextWatcher{
	
	private Context mcontext;
	LocalActivityManager manager = null;
	ViewPager pager = null;
	TabHost tabHost = null;
	private HashMap<String, Object> paramsMap;
	private int mtype = 0;//1.fragment,2.activity,3.fragmentActivity
	private BaseFragment mfragment;
	private BaseActivity mactivity;
	private BaseFragmentActivity mfragmentActivity;
	
	private View view;
	LinearLayout llPlatNumber;
	LinearLayout llNumber;
	TextView tvPlatNumber;
	TextView tvNumber;
	ImageView imgPlatNumber;
	ImageView imgNumber;
	RelativeLayout rlIsPull;
	EditText editMixing;
	private int index = 0; // 页卡编号
	
	/**
	 * Set only from a successful reply with what 2; callers read it through getWebObjectInfo.
	 */
	private WebObjectInfo webObjectInfo = null;
	
	/*
	 * 混合查询的Hnadler
	 */
	private static Handler handler;
	
	/**
	 * Codes sent to the handler given to setHandler: MIXING_CODE after a successful reply 2,
	 * MIXING_CAR_CODE from carHandler for every message it handles.
	 */
	public static final int MIXING_CODE = 100;
	public static final int MIXING_CAR_CODE = 120;
	
	
	private PlateNumberActivity PlateNumber = null;
	private ChooseCarForListActivity Number = null;
	
	/**
	 * Replaced by each successful reply 10 and only read when merging positions into carList.
	 */
	private List<Track> trackList = new ArrayList<Track>();
	/**
	 * Master list of the user's cars; both pages and the search filter read from it, and reply 10
	 * fills in position fields on its elements in place.
	 */
	private List<CarInfo> carList = new ArrayList<CarInfo>();

	/**
	 * Static, so it can be reached without an instance; on GET_CAR_CODE it copies
	 * SApplication.getCar() into the static queueInfo, and for any message it tells the host with
	 * MIXING_CAR_CODE so the host can read the choice through getQueueInfo.
	 */
	public static Handler carHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == PlateNumberActivity.GET_CAR_CODE){
				queueInfo = SApplication.getCar();
			}
			handler.sendEmptyMessage(MIXING_CAR_CODE);
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Reply 1 carries the car list from the server.
			if(msg.what == 1){
				if(msg.obj != null){
					String results = (String)msg.obj;
					if(!TextUtils.isEmpty(results)){
						try {
							JSONObject jb = new JSONObject(results);
							int ErrorCode = jb.optInt("ErrorCode");
							if(MyConstants.SuccessState == ErrorCode){
								String Content = jb.optString("Content");
								// On success the parsed list replaces carList and is written to
								// the cache file named by the user ID plus "SaveCarList" (user ID
								// 42 gives "42SaveCarList"), the same name that message 8 reads.
								carList.clear();
								carList = CarUserWSJSON.findAllCarList(Content);
								String carListname=SApplication.getUserInfo().getUserID()+"SaveCarList";
								FileUtils.saveDataToCache1(SApplication.instance, carListname, carList);
							}else {
								String message = Util.getErrorMessage(mcontext, ErrorCode);
								Util.toastInfo(mcontext, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// Runs after success, an error code or a parse failure alike, so
							// positions are asked for after every non-empty reply, here with a
							// dialog; the pages are not refreshed here but when reply 10 arrives.
							requestPositions(true);
						}
					}
				}
			}else if(msg.what == 2){
				if(msg.obj != null){
					String results = (String)msg.obj;
					if(!TextUtils.isEmpty(results)){
						try {
							JSONObject jb = new JSONObject(results);
							int ErrorCode = jb.optInt("ErrorCode");
							if(MyConstants.SuccessState == ErrorCode){
								String Content = jb.optString("Content");
								handler.sendEmptyMessage(MIXING_CODE);
								webObjectInfo = SystemWSJSON.findFactoryByClientId(Content);
								
							}else {
								String message = Util.getErrorMessage(mcontext, ErrorCode);
								Util.toastInfo(mcontext, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			
			}else if(msg.what == 8){
				// The cache file is read off the UI thread. The server request is also started
				// from this thread. A cached list is handed to the UI thread, which shows it and
				// asks for the cars' positions (reply 10) as reply 1 does, without a progress
				// dialog.
				new Thread(new Runnable() {
					public void run() {
						String carListname = SApplication.getUserInfo().getUserID()+"SaveCarList";
						final Object o = FileUtils.getDataFromCache(SApplication.instance, carListname);
						if(o != null){
							mhandler.post(new Runnable() {
								public void run() {
									if(carList.size()>0){
										carList.clear();
									}
									carList.addAll((ArrayList<CarInfo>)o);
									PlateNumber.refreshData(carList);
									Number.refreshData(carList);
									requestPositions(false);
								}
							});
						}else{
							paramsMap=new HashMap<String, Object>();
							paramsMap.put("UserID", SApplication.getUserInfo().getUserID());
							paramsMap.put("TimeDifference", SApplication.getTimeDifference());
							paramsMap.put("Language", SApplication.currentLanguage);
							if(mtype == 1){
								AppAPI.findCarByUserId(mfragment,JSONUtil.JSONString(paramsMap), mhandler, 1, true);
							}else if(mtype == 2){
								AppAPI.findCarByUserId(mactivity,JSONUtil.JSONString(paramsMap), mhandler, 1, true);
							}else if(mtype == 3){
								AppAPI.findCarByUserId(mfragmentActivity,JSONUtil.JSONString(paramsMap), mhandler, 1, true);
							}
							
						}
					}
				}).start();
			}else if(msg.what == 9){
				
				paramsMap=new HashMap<String, Object>();
				paramsMap.put("UserID", SApplication.getUserInfo().getUserID());
				paramsMap.put("TimeDifference", SApplication.getTimeDifference());
				paramsMap.put("Language", SApplication.currentLanguage);
				if(mtype == 1){
					AppAPI.findCarByUserId(mfragment,JSONUtil.JSONString(paramsMap), mhandler, 1, true);
				}else if(mtype == 2){
					AppAPI.findCarByUserId(mactivity,JSONUtil.JSONString(paramsMap), mhandler, 1, true);
				}else if(mtype == 3){
					AppAPI.findCarByUserId(mfragmentActivity,JSONUtil.JSONString(paramsMap), mhandler, 1, true);
				}
			}else if(msg.what == 10){
				if(msg.obj != null){
					String results = (String)msg.obj;
					if(!TextUtils.isEmpty(results)){
						try {
							JSONObject jb = new JSONObject(results);
							int ErrorCode = jb.optInt("ErrorCode");
							if(MyConstants.SuccessState == ErrorCode){
								String content = jb.optString("Content");
								trackList = CarUserWSJSON.findCacheTrackByUserIdForJson(content);
								getCarInfoForTrackList();
								PlateNumber.refreshData(carList);
								Number.refreshData(carList);
							}else {
								String message = Util.getErrorMessage(mcontext, ErrorCode);
								Util.toastInfo(mcontext, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
	};
	
	/**
	 * Used when inflated from XML; nothing is requested until getCarList is called.
	 */
	public ChooseCarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		initView();
		initTextView();
		initPagerViewer();
	}
	
	/**
	 * The context must be an Activity, because it is cast to one for the LocalActivityManager.
	 */
	public ChooseCarView(Context context,Bundle savedInstanceState) {
		super(context);
		mcontext = context;
		manager = new LocalActivityManager((Activity)mcontext, true);
		manager.dispatchCreate(savedInstanceState);
		initView();
		initTextView();
		initPagerViewer();
	}
	
	/** Asks for the cars' positions (reply 10), with or without a progress dialog. */
	private void requestPositions(boolean showDialog){
		paramsMap=new HashMap<String, Object>();
		paramsMap.put("UserID", SApplication.getUserInfo().getUserID());
		paramsMap.put("TimeDifference", SApplication.getTimeDifference());
		paramsMap.put("Language", SApplication.currentLanguage);
		// mtype picks the host the request goes through; with any other value, including the
		// initial 0, no request is sent.
		if(mtype == 1){
			AppAPI.findCacheTrackByUserID(mfragment, JSONUtil.JSONString(paramsMap),mhandler, 10, showDialog);
		}else if(mtype == 2){
			AppAPI.findCacheTrackByUserID(mactivity, JSONUtil.JSONString(paramsMap),mhandler, 10, showDialog);
		}else if(mtype == 3){
			AppAPI.findCacheTrackByUserID(mfragmentActivity, JSONUtil.JSONString(paramsMap),mhandler, 10, showDialog);
		}
	}

	/**
     * 初始化view
     */
	private void initView(){
		// Passing this as root attaches the layout to this view and returns it, so view is this
		// ChooseCarView and later lookups search its children.
		view = LayoutInflater.from(mcontext).inflate(R.layout.realtime_pull_choose_car, this);
		rlIsPull = view.findViewById(R.id.rl_pull_choose_car);
		
		editMixing = view.findViewById(R.id.edt_realtime_search_number);
		// Each edit re-filters the current page through onTextChanged.
		editMixing.addTextChangedListener(this);

	}
	
	
	/**
	 * The field is static, so the last instance to call this sets the receiver for every instance
	 * and for carHandler.
	 */
	public void setHandler(Handler mhandler) {
		handler = mhandler;
	}
	
	/**
	 * 初始化textView
	 */
	public void initTextView() {
		llPlatNumber = view.findViewById(R.id.ll_realtime_plate_number);
		llNumber = view.findViewById(R.id.ll_realtime_number);
		tvPlatNumber = view.findViewById(R.id.tv_realtime_plate_number);
		tvNumber = view.findViewById(R.id.tv_realtime_number);

		imgPlatNumber = view.findViewById(R.id.cursor1);
		imgNumber = view.findViewById(R.id.cursor2);
		
		pager = view.findViewById(R.id.realtime_viewpage);
		
		llPlatNumber.setOnClickListener(this);
		llNumber.setOnClickListener(this);
	}
	
	/**
	 * 初始化pagerViewer 和 设置默认选中车牌号
	 */
	public void initPagerViewer() {
		ArrayList<View> list = new ArrayList<View>();
		// 车牌号
		PlateNumber = new PlateNumberActivity(mcontext);
		// Both pages start from the still-empty carList; data arrives later through refreshData.
		PlateNumber.refreshData(carList);
		list.add(PlateNumber);
		// 序列号
		Number = new ChooseCarForListActivity(mcontext);
		Number.refreshData(carList);
		list.add(Number);

		pager.setAdapter(new MyPagerAdapter(list));
		pager.setOnPageChangeListener(new MyOnPageChangeListener());

		pager.setCurrentItem(0);
		// Styles the headers directly so the first tab looks selected from the start.
		changeTextViewState(0);
	}
	
	/**
	 * Must run before any request is sent, because mtype and the stored host decide which AppAPI
	 * call is made; posting 8 starts the cache-or-server load.
	 */
	public void getCarList(int type,BaseFragment frag,BaseActivity activity,BaseFragmentActivity fragmentActivity,String userName,int userId,int clientId){
		mtype = type;
		mfragment = frag;
		mactivity = activity;
		mfragmentActivity = fragmentActivity;
		mhandler.sendEmptyMessage(8);
	}
	
	public WebObjectInfo getWebObjectInfo() {
		return webObjectInfo;
	}
	
	/**
	 * Static and shared by all instances; set only by carHandler, and null until it handles a
	 * GET_CAR_CODE message.
	 */
	private static CarInfo queueInfo = null;
	public CarInfo getQueueInfo() {
		return queueInfo;
	}

	/**
	 * 改变tab状态
	 */
	public void changeTextViewState(int position) {
		// Position 0 is the plate-number tab and 1 the second tab; the selected one gets the
		// action_on color and its cursor image, and any other position changes nothing.
		switch (position) {
		case 0:
			tvPlatNumber.setTextColor(getResources().getColor(R.color.action_on));
			tvNumber.setTextColor(getResources().getColor(R.color.gray));
			
			imgPlatNumber.setVisibility(View.VISIBLE);
			imgNumber.setVisibility(View.INVISIBLE);
			break;
		case 1:
			tvPlatNumber.setTextColor(getResources().getColor(R.color.gray));
			tvNumber.setTextColor(getResources().getColor(R.color.action_on));

			imgPlatNumber.setVisibility(View.INVISIBLE);
			imgNumber.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds the two page views in a fixed order; instantiateItem adds a view to the pager and
	 * returns that same view as the key, which isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		List<View> list = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pViewPager = (ViewPager) container;
			pViewPager.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = (ViewPager) container;
			pViewPager.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Keeps index in step with swipes so the search filter targets the visible page.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {

			index = position;
			changeTextViewState(position);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_realtime_plate_number:
			index = 0;
			pager.setCurrentItem(index);
			break;
		case R.id.ll_realtime_number:
			index = 1;
			pager.setCurrentItem(index);
			// Choosing the second tab also reloads the car list from the server each time.
			mhandler.sendEmptyMessage(9);
			break;
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	/**
	 * 混合查询编辑框发生改变时，更新
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the box itself rather than s, and trims it, so a box holding only spaces counts as
		// empty; nothing changes while carList is empty.
		String text = editMixing.getText().toString().trim();
		if(text.length()>0 && carList.size()>0){
			// Matching is a case-sensitive substring test on trimmed car names: with cars "A123"
			// and "B456", typing "12" on page 0 shows only "A123"; only the current page is
			// filtered and the other keeps its last data.
			if(index == 0){
				ArrayList<CarInfo> searchcarList = new ArrayList<CarInfo>();
				for (int i = 0; i < carList.size(); i++) {
					if(carList.get(i).getCarName().trim().contains(text)){
						searchcarList.add(carList.get(i));
					}
				}
				if(PlateNumber != null){
					PlateNumber.refreshData(searchcarList);
				}
			}else if(index == 1){
				ArrayList<CarInfo> searchcarList = new ArrayList<CarInfo>();
				for (int i = 0; i < carList.size(); i++) {
					if(carList.get(i).getCarName().trim().contains(text)){
						searchcarList.add(carList.get(i));
					}
				}
				if(Number != null){
					Number.refreshData(searchcarList);
				}
			}
		}else if(text.length() == 0 && carList.size()>0){
			if(index == 0){
				if(PlateNumber != null){
					PlateNumber.refreshData(carList);
				}
			}else if(index == 1){
				if(Number != null){
					Number.refreshData(carList);
				}
			}
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 组装车辆信息
	 */
	public void getCarInfoForTrackList(){
		// For each car, the first track with an equal terminal key supplies lat, lng, valid and
		// speed; a car with no match keeps its earlier values, and the cost is cars times tracks,
		// e.g. up to 2500 comparisons for 50 of each.
		for (int i = 0; i < carList.size(); i++) {
			for (int j = 0; j < trackList.size(); j++) {
				if(trackList.get(j).getTerminalKey().equals(carList.get(i).getTerminalKey())){
					carList.get(i).setLat(trackList.get(j).getLatitude());
					carList.get(i).setLng(trackList.get(j).getLongtitude());
					carList.get(i).setValid(trackList.get(j).getValid());
					carList.get(i).setSpeed(trackList.get(j).getSpeed());
					break;
				}
			}
		}
	}
}
