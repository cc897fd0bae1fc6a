/*
 * Shows the latest position of every vehicle on a Google map inside a fragment and refreshes it
 * every 30 seconds. The flow runs from onCreate's REFRESH_DATA message through startFindMixer's
 * timer and the polling handler, then to AppAPI.findCacheTrackByUserID, whose reply comes back to
 * mhandler as Get_CACHE_TRACK. The reply is parsed into trackList, cut down to the tracks inside
 * the visible map rectangle (track_30_List) and drawn as markers. Each marker title packs the
 * track's fields into one comma-separated string, and the info window adapter parses it back. A
 * car picked in ChooseCarView arrives as MIXING_CAR_CODE and is passed to setQueueInfo, which
 * redraws the map, moves the camera to that car and starts an address lookup.
 */
package com.prirolix.gps.jtszos.function.realtime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseFragment;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.Track;
import com.prirolix.gps.jtszos.entity.UserInfo;
import com.prirolix.gps.jtszos.function.choosecarview.ChooseCarView;
import com.prirolix.gps.jtszos.json.CarUserWSJSON;
import com.prirolix.gps.jtszos.util.AnimationUtil;
import com.prirolix.gps.jtszos.util.FormatDate;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.TimeTool;
import com.prirolix.gps.jtszos.util.Util;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForMap;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;
import com.prirolix.gps.jtszos.util.google.MapUtil;
import com.prirolix.gps.jtszos.view.TouchableWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @introduction  实时监控首页
 */

@SuppressLint({ "NewApi", "HandlerLeak", "InflateParams" })
public class RealTimeIndex extends BaseFragment implements View.OnClickListener,
		OnMapReadyCallback,TouchableWrapper.UpdateMapAfterUserInterection {

	// Map container. Its pixel width and height are turned into map coordinates to find the
	// visible rectangle that tracks are filtered against.
	private LinearLayout ll_map;
	// rl_pull_map fits the camera to all tracks and is also clicked from code after the first
	// draw. rlIsPull opens and closes the car chooser panel.
	private RelativeLayout rl_pull_map, rlIsPull;
	private LinearLayout llchooseCar;
	private View view;
	// Saved in onCreateView before initView runs, because initView passes it to the ChooseCarView
	// constructor.
	private Bundle msavedInstanceState;

	// Used as a case label in setMapOverlay. This compiles because it is a final field set from a
	// literal. It is the same number as REFRESH_DATA, but the two are used in different switches,
	// so they do not clash.
	private final int OFFLINE_CARE_STATUS = 4; // 轨迹状态，离线状态
	private final int CACHE_TRACK_COUNT = 30; // 缓存轨迹数量
	// Message code passed to AppAPI so that the poll reply reaches mhandler under this code. Java
	// rejects duplicate case labels, so these codes must stay distinct from
	// ChooseCarView.MIXING_CAR_CODE.
	private final int Get_CACHE_TRACK = 2;
	private final int REFRESH_DATA = 4;
	private final int GET_ALL_CARLIST = 88;

	private GoogleMap gmap;// 谷歌地图
	// Holds the marker added last. The loop variable in findRightTrack shadows it.
	private Marker marker;
	private TextView tv_address;

	// Popup layout inflated on a marker click or a car selection. The info window adapter fills it
	// through popupInfo and returns it, so it is null until one of those has run.
	private LinearLayout ll;// 提示框布局
	private Timer timer;
	private TimerTask task;

	private String urlStr;

	private ChooseCarView chooseCarView;
	// True while the car chooser panel is open. Hiding starts setTopAnimation(1, 260) before
	// setting the view to GONE, and showing uses setTopAnimation(0, 260).
	private boolean is_show = false;

	// The car last picked in the chooser. findRightTrack dereferences it without a null check, so
	// it must be set first.
	private CarInfo queueInfo = null;
	private LatLng latlng;

	// trackList holds the full result of the last successful poll. track_30_List is the subset
	// inside the visible rectangle, and it is the list that is actually drawn.
	private List<Track> trackList = new ArrayList<Track>();
	private List<Track> track_30_List = new ArrayList<Track>();

	// Request body for the poll. It is cleared and rebuilt before each request, so changes to
	// language or time difference take effect on the next poll.
	private HashMap<String, Object> paramsMap = new HashMap<String, Object>();
	// Markers from the last draw. Tracks with a zero coordinate get no marker, so this list can be
	// shorter than the drawn track list. findRightTrack searches it by the first field of each
	// title.
	private List<Marker> googleMarker = new ArrayList<Marker>();
	private List<LatLng> latlngList = new ArrayList<LatLng>();

	// 标题：车牌号，车状态，速度，油量，司机，定位时间，有效性，报警信息，静止时间
	private String title;
	// Temporary views for one marker. initCarOverlayByGoogle inflates and assigns them, and
	// setMapOverlay then reads them and sets newbmp. The bitmap is then used by addMarker, so
	// these steps must run in this order for each marker.
	private TextView carName;
	private ImageView imageView;
	private View textEntryView;
	private Bitmap newbmp = null;
	// Makes the automatic fit to all tracks happen once, on the first draw of a non-empty list.
	private boolean is_first = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only posts a message. The refresh runs later on the main looper, not inside onCreate.
		refreshValues();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Must be assigned before initView, which reads it.
		msavedInstanceState = savedInstanceState;
		view = inflater.inflate(R.layout.realtime_index, container, false);
		SApplication.currentModouleName = "实时监控";
		this.initView(view);
		this.initListener();
		this.initGoogleMap();// 初始化map
		return view;
	}

	protected void updataTrackInfo() {
		// 求出显示map的视野
		Projection projection=gmap.getProjection();
		if(projection!=null){
			LatLng ll = projection.fromScreenLocation(new Point(0, 0));
			LatLng lly = projection.fromScreenLocation(new Point(ll_map.getWidth(), ll_map.getHeight()));
			track_30_List = MapUtil.isTrackInner(trackList, ll, lly);
			initCarOverlayByGoogle(track_30_List);
		}else{//projection为空防止crash
			ll_map.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					updataTrackInfo();	
				}
			}, 500);
		}
		
	}

	public void initGoogleMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getFragmentManager()
				.findFragmentById(R.id.googleMap_realtime);
		// getMap returns the map at once, so gmap can be used straight away. getMapAsync then
		// calls onMapReady, which installs the marker and info window handlers on this same gmap
		// field rather than on its parameter.
		gmap = mapFragment.getMap();
		gmap.setMyLocationEnabled(true);
		mapFragment.getMapAsync(this);
	}

	public void refreshValues() {
		// 得到默认用户，已登入时刷新数据
		SApplication.getInstance().getDefault();
		UserInfo user = SApplication.getUserInfo();
		// Polling starts only when a user is logged in. Without one, no timer is scheduled from
		// here.
		if (user != null)
			mhandler.sendEmptyMessage(REFRESH_DATA);
	}

	private void runTask() {
		// A fresh TimerTask is built on every start, because java.util.Timer refuses to schedule a
		// task that was already scheduled or cancelled. The task runs on the timer's thread and
		// only posts message 1, so the request itself is started on the main thread.
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * 开始每隔30秒请求一次数据
	 */
	private void startFindMixer() {
		// A running timer stops first, so one poll runs at a time.
		if (timer != null)
			timer.cancel();
		timer = null;
		// A daemon timer thread, so it does not keep the process alive on its own.
		timer = new Timer(true);
		runTask();
		// The first run has zero delay and later runs follow every 30000 ms, so showing the page
		// fetches data at once.
		timer.schedule(task, 0, 30000); // 立即执行，之后每隔30秒执行一次
	}

	/**
	 * 界面隐藏时调用
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (hidden) { // 隐藏时

			// Both fields are set to null so that the visible branch sees timer == null and starts
			// a new poll.
			if (task != null) {
				task.cancel();
				task = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			// Closes the chooser panel if it is open, so it is shut when the page comes back.
			if (is_show) {
				llchooseCar.startAnimation(AnimationUtil.setTopAnimation(
						1, 260));
				llchooseCar.setVisibility(View.GONE);
				is_show = false;
			}

		} else { // 显示时
			// Restarts polling only if it was stopped. The handler is then bound to chooseCarView
			// again, so selections are posted to this fragment.
			if (timer == null) {
				this.startFindMixer();
			}
			chooseCarView.setHandler(mhandler);
		}

		// 回竖屏状态
		if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void initView(View view) {
		/** title */
		super.initView(view);
		setTitle(getResources().getString(R.string.realtime));
		displayLeft();
		displayRight();

		rl_pull_map = view
				.findViewById(R.id.rl_realtime_full_map);
		rlIsPull = view.findViewById(R.id.rl_pull_choose_car);
		llchooseCar = view
				.findViewById(R.id.ll_realtime_chooseCar);
		ll_map = view.findViewById(R.id.ll_map);
		
		// The chooser is created in code and added to the panel. It reports selections through
		// mhandler.
		chooseCarView = new ChooseCarView(getActivity(), msavedInstanceState);
		llchooseCar.addView(chooseCarView);
		chooseCarView.setHandler(mhandler);
		// The first fill of the request body. Handler case 1 clears it and fills it again before
		// every request anyway.
		paramsMap.put("UserID", SApplication.getUserInfo().getUserID());
		paramsMap.put("TimeDifference", SApplication.getTimeDifference());
		paramsMap.put("Language", SApplication.currentLanguage);
	}

	/**
	 * 处理轨迹数据和车辆列表
	 */
	private final Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinish()) { // 当前界面不可视
				return;
			}
			JSONObject mainObj = null;
			switch (msg.what) {
			case REFRESH_DATA: // 刷新当前数据
				// Starts or restarts the 30-second poll and then queues a load of the car list.
				startFindMixer();
				mhandler.sendEmptyMessage(GET_ALL_CARLIST);
				break;

			case Get_CACHE_TRACK: // 获取轨迹
				Object tackObj = msg.obj;
				// A null or empty reply is ignored. A reply that is not valid JSON is only logged.
				// In both cases trackList and the markers stay as they were.
				if (tackObj != null) {
					String result = (String) tackObj;
					if (!TextUtils.isEmpty(result)) {
						try {
							mainObj = new JSONObject(result);
							int ErrorCode = mainObj.optInt("ErrorCode");
							// Only the success code leads to parsing. Any other code shows a toast
							// with the message mapped from that code, and the map is left
							// unchanged.
							if (MyConstants.SuccessState == ErrorCode) {
								String content = mainObj.optString("Content");
								Log.i("devA", "实时监控数据====="+content);
								// Replaces the whole list with the new content rather than merging
								// into the old one.
								trackList = CarUserWSJSON
										.findCacheTrackByUserIdForJson(content);
								updataTrackInfo();
							} else {

								Util.toastInfo(getActivity(), Util.getErrorMessage(getActivity(), ErrorCode));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case GET_ALL_CARLIST:
				// The car list is loaded on a new background thread so the main thread is not
				// blocked. Its result reaches this fragment through ChooseCarView.
				new Thread(new Runnable() {

					@Override
					public void run() {
						chooseCarView.getCarList(1, RealTimeIndex.this,null,null,SApplication.getUserInfo().getUserName(),SApplication.getUserInfo().getUserID(),SApplication.getUserInfo().getClientId());
					}
				}).start();
				break;
			// MIXING_CAR_CODE carries nothing; the selection is read from chooseCarView.
			case ChooseCarView.MIXING_CAR_CODE:
				setQueueInfo(chooseCarView.getQueueInfo());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @introduction 定时查找轨迹的Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinish()) { // 当前界面不可视
				return;
			}
			switch (msg.what) {
			case 1:
				// Runs on the main thread each time the timer posts message 1.
				paramsMap.clear();
				paramsMap.put("UserID", SApplication.getUserInfo().getUserID());
				paramsMap.put("TimeDifference",
						SApplication.getTimeDifference());
				paramsMap.put("Language", SApplication.currentLanguage);
				// The reply is delivered to mhandler under the code Get_CACHE_TRACK.
				AppAPI.findCacheTrackByUserID(
						RealTimeIndex.this,
						JSONUtil.JSONString(paramsMap),
						mhandler, Get_CACHE_TRACK,
						false);
				break;
			}
		}
	};

	public void initCarOverlayByGoogle(List<Track> list) {
		// 未附加到Activity时不绘制
		if (!this.isAdded()) {
			return;
		}
		// Every redraw removes all markers and rebuilds them from the list passed in. latlngList
		// and googleMarker are rebuilt alongside.
		gmap.clear();
		latlngList.clear();
		googleMarker.clear();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// A track with latitude or longitude exactly 0 is skipped entirely. It gets no
				// point and no marker.
				if (list.get(i).getLongtitude() != 0 && list.get(i).getLatitude() != 0) {
					latlng = new LatLng(list.get(i).getLatitude(), list.get(i)
							.getLongtitude());
					latlngList.add(latlng);

					// Heading in degrees, reduced to a direction bucket from 1 to 8 that picks the
					// icon variant.
					int fangXiang = setFangXiang(list.get(i).getHead());

					// A new overlay view is made for each marker, holding the car name label and
					// the icon that setMapOverlay fills.
					textEntryView = LayoutInflater.from(getActivity()).inflate(
							R.layout.overlay_view, null);
					carName = textEntryView
							.findViewById(R.id.overlay_view_carname);
					imageView = textEntryView
							.findViewById(R.id.overlay_view_car);
					carName.setText(list.get(i).getCarName() + "");
					// 图标
					setMapOverlay(list.get(i).getType(), fangXiang);
					// 标题：车牌号，车状态，速度，油量，司机，定位时间，有效性，报警信息，静止时间
					title = list.get(i).getCarName() + "," + list.get(i).getType()
							+ "," + list.get(i).getSpeed() + ","
							+ list.get(i).getFuel() + ","
							+ list.get(i).getDriverName() + ","
							+ list.get(i).getGpsTime() + ","
							+ list.get(i).getValid() + ","
							+ list.get(i).getAlarmDesc() + ","
							+ list.get(i).getParkingTime() + ",";
					// Fallback in case the map was not obtained earlier. It runs initGoogleMap
					// again before the marker is added.
					if (gmap == null) {
						initGoogleMap();
					}
					marker = gmap.addMarker(new MarkerOptions()
							.position(latlng)
							.icon(BitmapDescriptorFactory.fromBitmap(newbmp))
							.title(title).draggable(false));
					googleMarker.add(marker);
				}
			}
			// The first non-empty list fits the camera to all tracks by running onClick for
			// rl_pull_map. This also happens if every point in that list had a zero coordinate.
			if(is_first){
				rl_pull_map.performClick();
				is_first = false;
			}
		}
	}

	// 更新车辆Infowindow UI
	protected void popupInfo(LinearLayout myMarkerly, Track info) {
		// Finds the three text views once per layout and keeps them in the view's tag. A layout
		// that is filled again then skips findViewById.
		ViewHolder viewHolder;

		if (myMarkerly.getTag() == null) {
			viewHolder = new ViewHolder();

			viewHolder.tv_date = myMarkerly
					.findViewById(R.id.tv_map_pop_date);

			viewHolder.tv_carName = myMarkerly
					.findViewById(R.id.tv_map_pop_license_number);
			viewHolder.tv_alarmDesc = myMarkerly
					.findViewById(R.id.tv_map_pop_alarmdesc);

			myMarkerly.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) myMarkerly.getTag();
		}

		viewHolder.tv_date.setText(info.getGpsTime());
		viewHolder.tv_carName.setText(info.getCarName()+"");
		viewHolder.tv_alarmDesc.setText(info.getAlarmDesc());
	}

	// Holder for the three popup text views that popupInfo fills.
	private class ViewHolder {
		TextView tv_date;
		TextView tv_carName;
		TextView tv_alarmDesc;
	}
	@Override
	public void initListener() {
		/** 添加点击事件 */
		super.initListener();
		/** 拉出布局显示车列表 */
		rlIsPull.setOnClickListener(this);

		// 监听全图
		rl_pull_map.setOnClickListener(this);

		title_left.setOnClickListener(this);
	}

	public void setQueueInfo(CarInfo info) {
		// Closes the chooser panel before showing the chosen car.
		if (is_show) {
			llchooseCar.startAnimation(AnimationUtil.setTopAnimation(
					1, 260));
			llchooseCar.setVisibility(View.GONE);
			is_show = false;
		}
		if (info != null) {
			queueInfo = info;

			// A new popup layout is inflated here. Its address view is where the address download
			// writes its result.
			ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.map_popup_realtime, null);
			tv_address = ll.findViewById(R.id.tv_map_pop_car_address);
			
			// If some tracks are visible, the chosen car is looked up in the full trackList by
			// terminal key. If none are visible, the chosen car is looked up directly in the full
			// list instead.
			if (track_30_List.size() > 0) {
				/**
				 * 遍历获取推送回来的车辆信息
				 */
				Track track = null;
				for (Track t : trackList) {
					if (queueInfo.getTerminalKey().equals(
							t.getTerminalKey())) {
						track = t;
						break;
					}
				}
				/**
				 * 如果推送不为空
				 */
				if(track!=null){
					// The last visible track is swapped for the chosen car's track, so the chosen
					// car is drawn even when it lies outside the view, and the list keeps its
					// size. For example, visible [A, B, C] with D chosen becomes [A, B, D].
					track_30_List.remove(track_30_List.size()-1);
					track_30_List.add(track);
				}else{
					Util.toastInfo(getActivity(), getString(R.string.select_no_data));
				}
				// The redraw must come first, because findRightTrack looks through the markers
				// that this draw creates.
				initCarOverlayByGoogle(track_30_List);//不全局定位                                    
				findRightTrack(track_30_List);
			}else{
				/**
				 * 视野内没有车辆时从全部轨迹中查找
				 */
				findRightTrack(trackList);
			}
		}
	}

	/**
	 * 定位到所选车辆并获取地址
	 */
	private void findRightTrack(List<Track> trackList) {
		// For each track with the chosen terminal key, it looks through the current markers for
		// one whose title begins with the chosen car name. It then starts the address download for
		// that marker and moves the camera to it without changing the zoom. If no marker carries
		// that name, nothing moves and no address is fetched.
		for (int i = 0; i < trackList.size(); i++) {
			if (queueInfo.getTerminalKey().equals(
					trackList.get(i).getTerminalKey())) {
				latlng = new LatLng(trackList.get(i).getLatitude(), trackList
						.get(i).getLongtitude());

				for (Marker marker : googleMarker) {
					// Only the first field is read, so split without a limit is enough here, even
					// though it drops trailing empty fields.
					String str[] = marker.getTitle().split(",");
					if (str[0].equals(queueInfo.getCarName())) {
						urlStr = GoogleGetAddress.getDirectionsUrl(marker.getPosition().latitude, marker.getPosition().longitude);
						DownloadTaskForMap dt = new DownloadTaskForMap(marker,tv_address, getActivity());
						dt.execute(new String[] { urlStr });
						gmap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
					}
				}	
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_pull_choose_car: // 拉出和收回面板
			// 弹出
			if (!is_show) {
				llchooseCar.startAnimation(AnimationUtil
						.setTopAnimation(0, 260));
				llchooseCar.setVisibility(View.VISIBLE);
				is_show = true;
				break;
			}
			// 收起
			if (is_show) {
				llchooseCar.startAnimation(AnimationUtil.setTopAnimation(
						1, 260));
				llchooseCar.setVisibility(View.GONE);
				is_show = false;
			}
			break;

		case R.id.rl_realtime_full_map:
			Log.e("devB", " 437 rl_realtime_full_map trackList size ="+trackList.size()+"  latlngList="+latlngList.size());
			// Uses the same zero-coordinate rule as the marker drawing, so points that were never
			// drawn do not stretch the fitted view.
			List<LatLng> latingLists=new ArrayList<LatLng>();
			for (int i = 0; i < trackList.size(); i++) {
				if (trackList.get(i).getLongtitude() != 0 && trackList.get(i).getLatitude() != 0) {
					LatLng l = new LatLng(trackList.get(i).getLatitude(),trackList.get(i).getLongtitude());
					latingLists.add(l);
				}
			}
			// Fits to every track received, as RealTimeActivity's button does.
			MapUtil.setPullMap(latingLists, gmap);

			break;
		default:
			break;
		}

	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
	}

	@Override
	public Context getContext() {
		return super.getContext();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the chooser panel when the page pauses, so it is shut when the page comes back.
		if (is_show) {
			llchooseCar.startAnimation(AnimationUtil.setTopAnimation(
					1, 260));
			llchooseCar.setVisibility(View.GONE);
			is_show = false;
		}
	}

	@Override
	public void onResume() {
		// 回竖屏状态
		if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Binds the chooser to this fragment again before the page resumes.
		chooseCarView.setHandler(mhandler);

		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The poll ends with the page.
		if (timer != null)
			timer.cancel();
	}

	// Maps a heading in degrees to a bucket. 0–10 and 350 or more give 1, 11–79 give 2, 80–100
	// give 3, 101–169 give 4, 170–190 give 5, 191–259 give 6, 260–290 give 7 and 291–349 give 8. A
	// value above 360 has 360 taken off once, so 450 becomes 90, giving 3, while 725 becomes 365,
	// giving 1. Negative values give 1.
	public int setFangXiang(int head) {
		if (head > 360) {
			head = head - 360;
		}
		int fangXiang = 1;
		if (head > 10 && head < 350) {
			if (head > 10 && head < 80) {
				fangXiang = 2;
			} else if (head >= 80 && head <= 100) {
				fangXiang = 3;
			} else if (head > 100 && head < 170) {
				fangXiang = 4;
			} else if (head >= 170 && head <= 190) {
				fangXiang = 5;
			} else if (head > 190 && head < 260) {
				fangXiang = 6;
			} else if (head >= 260 && head <= 290) {
				fangXiang = 7;
			} else if (head > 290 && head < 350) {
				fangXiang = 8;
			}
		} else {
			fangXiang = 1;
		}
		return fangXiang;
	}

	// Returns OFFLINE_CARE_STATUS (4) when the GPS time is more than 1800 from
	// now. Otherwise it returns 1 for ACC on and moving, 2 for ACC on with speed zero, and 3 for
	// ACC off. A difference of exactly 1800 with ACC off returns 0, as does ACC on with a negative
	// speed.
	public int setRunType(boolean acc, double speed, String gpsTimeStr) {
		int gpsTime = (int) FormatDate.formatDateFromString(gpsTimeStr);
		int runType = 0;
		// The current time is formatted with the date pattern and parsed back through the same
		// FormatDate call as the GPS time, so both numbers come from the same conversion.
		String currentTime = TimeTool.format("yyyy-MM-dd HH:mm:ss");
		int currentSecond = (int) FormatDate.formatDateFromString(currentTime);
		if (Math.abs(currentSecond - gpsTime) > 1800) {
			runType = OFFLINE_CARE_STATUS;
		} else {
			if (acc && speed > 0) {
				runType = 1;
			}

			if (acc && speed == 0) {
				runType = 2;
			}

			if ((!acc) && (Math.abs(currentSecond - gpsTime) < 1800)) {
				runType = 3;
			}
		}
		return runType;
	}

	private void setMapOverlay(int type, int fangXiang) {
		// 根据车状态和方向设置图标
		switch (type) {
		case 0:
			carName.setBackgroundColor(getResources().getColor(R.color.green));
			// Type 0 gives a green label.
			switch (fangXiang) {
			case 1:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_1, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_1, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_1, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_1, imageView, textEntryView);
				}
				break;
			case 2:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_2, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_2, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_2, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_2, imageView, textEntryView);
				}
				break;
			case 3:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_3, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_3, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_3, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_3, imageView, textEntryView);
				}
				break;
			case 4:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_4, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_4, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_4, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_4, imageView, textEntryView);
				}
				break;
			case 5:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_5, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_5, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_5, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_5, imageView, textEntryView);
				}
				break;
			case 6:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_6, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_6, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_6, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_6, imageView, textEntryView);
				}
				break;
			case 7:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_7, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_7, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_7, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_7, imageView, textEntryView);
				}
				break;
			default:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_8, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_8, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_8, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_8, imageView, textEntryView);
				}
				break;
			}
			break;
		case 1:
			carName.setBackgroundColor(getResources().getColor(R.color.red));
			// Type 1 gives a red label.
			switch (fangXiang) {
			case 1:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.p001_1, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.p002_1, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.p004_1, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.p016_1, imageView, textEntryView);
				}
				break;
			case 2:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.p001_2, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.p002_2, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.p004_2, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.p016_2, imageView, textEntryView);
				}
				break;
			case 3:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.p001_3, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.p002_3, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.p004_3, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.p016_3, imageView, textEntryView);
				}
				break;
			case 4:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.p001_4, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.p002_4, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.p004_4, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.p016_4, imageView, textEntryView);
				}
				break;
			case 5:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.p001_5, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.p002_5, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.p004_5, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.p016_5, imageView, textEntryView);
				}
				break;
			case 6:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.p001_6, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.p002_6, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.p004_6, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.p016_6, imageView, textEntryView);
				}
				break;
			case 7:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.p001_7, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.p002_7, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.p004_7, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.p016_7, imageView, textEntryView);
				}
				break;
			default:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.p001_8, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.p002_8, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.p004_8, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.p016_8, imageView, textEntryView);
				}
				break;
			}
			break;
		case 2:
			carName.setBackgroundColor(getResources().getColor(R.color.orange));
			// Type 2 gives an orange label.
			switch (fangXiang) {
			case 1:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.e001_1, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.e002_1, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.e004_1, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.e016_1, imageView, textEntryView);
				}
				break;
			case 2:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.e001_2, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.e002_2, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.e004_2, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.e016_2, imageView, textEntryView);
				}
				break;
			case 3:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.e001_3, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.e002_3, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.e004_3, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.e016_3, imageView, textEntryView);
				}
				break;
			case 4:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.e001_4, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.e002_4, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.e004_4, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.e016_4, imageView, textEntryView);
				}
				break;
			case 5:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.e001_5, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.e002_5, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.e004_5, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.e016_5, imageView, textEntryView);
				}
				break;
			case 6:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.e001_6, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.e002_6, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.e004_6, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.e016_6, imageView, textEntryView);
				}
				break;
			case 7:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.e001_7, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.e002_7, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.e004_7, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.e016_7, imageView, textEntryView);
				}
				break;
			default:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.e001_8, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.e002_8, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.e004_8, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.e016_8, imageView, textEntryView);
				}
				break;
			}
			break;
		case OFFLINE_CARE_STATUS:
			carName.setBackgroundColor(getResources().getColor(R.color.gray));
			// Offline status (4) gives a gray label.
			switch (fangXiang) {
			case 1:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.off001_1, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.off002_1, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.off004_1, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.off016_1, imageView, textEntryView);
				}
				break;
			case 2:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.off001_2, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.off002_2, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.off004_2, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.off016_2, imageView, textEntryView);
				}
				break;
			case 3:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.off001_3, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.off002_3, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.off004_3, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.off016_3, imageView, textEntryView);
				}
				break;
			case 4:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.off001_4, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.off002_4, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.off004_4, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.off016_4, imageView, textEntryView);
				}
				break;
			case 5:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.off001_5, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.off002_5, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.off004_5, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.off016_5, imageView, textEntryView);
				}
				break;
			case 6:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.off001_6, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.off002_6, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.off004_6, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.off016_6, imageView, textEntryView);
				}
				break;
			case 7:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.off001_7, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.off002_7, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.off004_7, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.off016_7, imageView, textEntryView);
				}
				break;
			default:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.off001_8, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.off002_8, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.off004_8, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.off016_8, imageView, textEntryView);
				}
				break;
			}
			break;
		default:
			carName.setBackgroundColor(getResources().getColor(R.color.green));
			// Every other type, including 3, gives the same green label and icons as type 0.
			switch (fangXiang) {
			case 1:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_1, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_1, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_1, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_1, imageView, textEntryView);
				}
				break;
			case 2:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_2, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_2, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_2, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_2, imageView, textEntryView);
				}
				break;
			case 3:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_3, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_3, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_3, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_3, imageView, textEntryView);
				}
				break;
			case 4:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_4, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_4, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_4, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_4, imageView, textEntryView);
				}
				break;
			case 5:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_5, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_5, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_5, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_5, imageView, textEntryView);
				}
				break;
			case 6:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_6, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_6, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_6, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_6, imageView, textEntryView);
				}
				break;
			case 7:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_7, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_7, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_7, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_7, imageView, textEntryView);
				}
				break;
			default:
				if (SApplication.carIconType == 1) {
					newbmp = Util.setCarIcon(R.drawable.r001_8, imageView, textEntryView);
				} else if (SApplication.carIconType == 2) {
					newbmp = Util.setCarIcon(R.drawable.r002_8, imageView, textEntryView);
				} else if (SApplication.carIconType == 3) {
					newbmp = Util.setCarIcon(R.drawable.r004_8, imageView, textEntryView);
				} else if (SApplication.carIconType == 4) {
					newbmp = Util.setCarIcon(R.drawable.r016_8, imageView, textEntryView);
				}
				break;
			}
			break;
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Handlers are set on the gmap field, which initGoogleMap has already assigned. A marker
		// click inflates a new popup and starts the address download for that marker. Returning
		// true stops the map's own camera move and info window for that click.
		gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				ll = (LinearLayout) LayoutInflater
						.from(RealTimeIndex.this.getActivity()).inflate(
								R.layout.map_popup_realtime, null);
				tv_address = ll
						.findViewById(R.id.tv_map_pop_car_address);
				urlStr = GoogleGetAddress.getDirectionsUrl(marker.getPosition().latitude, marker.getPosition().longitude);
				DownloadTaskForMap dt = new DownloadTaskForMap(marker,tv_address, RealTimeIndex.this.getActivity());
				dt.execute(new String[] { urlStr });
				return true;
			}
		});
		
		// getInfoWindow returns a complete view, so the map never calls getInfoContents for these
		// markers.
		gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				// Fields are read back by position from the title built in initCarOverlayByGoogle:
				// name, type, speed, fuel, driver, GPS time, validity, alarm, parking time. Any
				// change to that order or count must be made in both places. A value that holds
				// its own comma shifts every later field. The limit -1 keeps trailing empty
				// fields, e.g. an empty parking time.
				String information[] = marker.getTitle().split(",", -1);
				// Type and validity go through Integer.parseInt, and speed and fuel go through
				// Double.parseDouble. A title whose fields are not numbers in those positions
				// throws here.
				Track track = new Track();
				track.setCarName(information[0]);
				track.setType(Integer.parseInt(information[1]));
				track.setSpeed(Double.parseDouble(information[2]));
				track.setFuel(Double.parseDouble(information[3]));
				track.setDriverName(information[4]);
				track.setGpsTime(information[5]);
				track.setValid(Integer.parseInt(information[6]));
				track.setAlarmDesc(information[7]);
				track.setParkingTime(information[8]);
				// The parsed values go into the shared popup layout ll, which is returned as the
				// info window.
				RealTimeIndex.this.popupInfo(ll, track);
				return ll;
			}
			
			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
		
	}

	@Override
	public void onUpdateMapAfterUserInterection() {
		// Same visible-box filter and redraw as updataTrackInfo, run after a user gesture on the
		// map, but without the retry when the projection is missing.
		LatLng ll = gmap.getProjection().fromScreenLocation(new Point(0, 0));
		LatLng lly = gmap.getProjection().fromScreenLocation(new Point(ll_map.getWidth(), ll_map.getHeight()));
		track_30_List = MapUtil.isTrackInner(trackList, ll, lly);
		initCarOverlayByGoogle(track_30_List);
	}
}
