/*
 * Shows the alarms held by the application on a Google map and lets the user open each alarm's
 * details. After onCreate sets up the views and the map, getData reads the shared alarm list,
 * updates the unread label and adds one red marker for each alarm that has coordinates, packing
 * the alarm's text into the marker title. Tapping the label opens RealTimeAlarmDialog with the
 * whole list. Its result either refreshes the unread count or, when it carries a position, fills
 * the popup for that alarm. Marker taps and list picks both start DownloadTaskForMap with a URL
 * from GoogleGetAddress and the popup's address view.
 */
package com.prirolix.gps.jtszos.function.realtime_alarm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseFragmentActivity;
import com.prirolix.gps.jtszos.entity.Alarm;
import com.prirolix.gps.jtszos.util.Util;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForMap;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;
import com.prirolix.gps.jtszos.util.google.MapUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实时报警Activity界面
 */
@SuppressLint("InflateParams")
public class RealTImeAlarmActivity extends BaseFragmentActivity implements
		View.OnClickListener,OnMapReadyCallback {

	private RelativeLayout rl_see_result;
	private TextView tv_see_result;
	
	private int count = 0; //未读报警数量
	private List<Alarm> alarmList = new ArrayList<Alarm>();  //报警列表
	
	private GoogleMap gmap;  //谷歌地图对象
	private List<Marker> MarkerList = new ArrayList<Marker>();  //标记覆盖物集合
	private List<LatLng> latlngList = new ArrayList<LatLng>();  //经纬度集合
	private LatLng latlng;  //每个报警经纬度对象
	private String urlStr; //请求地址路径
	private Marker marker ;
	private LatLng markerLatLng; //标记覆盖物中心点位置
	private LinearLayout ll_pop; //泡泡View
	private Alarm alarm; //点击标记显示泡泡获取获取相应的报警对象
	private TextView tv_carCode,tv_date,tv_desc,tv_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realtime_alarm);
		SApplication.currentModouleName = "实时报警";
		initView();
		initListener();
		initGoogleMap();
		// Posting defers getData until after onCreate returns and the main thread reaches the
		// queued message, so the layout and map fragment set up above are in place before markers
		// are added.
		tv_see_result.post(new Runnable() {
			
			@Override
			public void run() {
				getData();
			}
		});
	}

	@Override
	public void initView() {
		super.initView();
		setTitle(getString(R.string.real_time_alarm));
		displayRight();
		rl_see_result = findViewById(R.id.rl_to_see_all_the_result);
		tv_see_result = findViewById(R.id.tv_pull_see_result);
		// Inflated once with no parent and reused as the info window for every marker. The four
		// TextViews below are refilled each time a window is shown, so only one popup's content
		// exists at a time.
		ll_pop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_realtime_alarm, null);
		tv_carCode = ll_pop.findViewById(R.id.tv_carcode);
		tv_date = ll_pop.findViewById(R.id.tv_date);
		tv_address = ll_pop.findViewById(R.id.tv_address);
		tv_desc = ll_pop.findViewById(R.id.tv_alarm_desc);
	}

	/**
	 * 初始化谷歌地图
	 */
	public void initGoogleMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.googleMap_realTime_alarm);
		// gmap is taken synchronously here so that getData can add markers without waiting.
		// onMapReady later registers its listeners on this same field rather than on its argument.
		gmap = mapFragment.getMap();
		gmap.setMyLocationEnabled(false);
		mapFragment.getMapAsync(this);
	}

	@Override
	public void initListener() {
		super.initListener();
		title_left.setOnClickListener(this);
		rl_see_result.setOnClickListener(this);
	}

	/**
	 * 初始化报警信息
	 */
	public void getData() {
		// The list comes from the application store that RealTimeAlarmService appends to. A null
		// or empty list leaves the label and the map untouched.
		alarmList = SApplication.getInstance().getAlarmList();
		if(alarmList != null && alarmList.size() > 0){
			count = SApplication.getInstance().getUnreadAlarmCount();
			tv_see_result.setText(getString(R.string.click_to_see_result) + "-" + count);
			initBaiduMapOverlay();
		}
	}
	
	/**
	 * 初始化地图覆盖物
	 */
	private void initBaiduMapOverlay() {
		//初始化位置数据
		if(alarmList.size() > 0){
			latlngList.clear();
			for (Alarm alarm : alarmList) {
				// An alarm whose latitude or longitude is exactly 0 gets no marker. For example,
				// of three alarms where one has lat 0, two markers are added and latlngList holds
				// two points.
				if(alarm.getLat() != 0 && alarm.getLng() != 0){
					latlng = new LatLng(alarm.getLat(), alarm.getLng());
					latlngList.add(latlng);
					// Fields are joined with ~ in the order name, time, type, description.
					// getInfoWindow splits on ~ and reads indexes 0, 1 and 3, so this order must
					// match there.
					String title = alarm.getCarName() + "~" + alarm.getGpsTime() + "~"+ alarm.getAlarmType() + "~" + alarm.getAlarmDesc();
					Marker overlayMarker = gmap.addMarker(new MarkerOptions()
										.position(latlng)
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.alarm_red))
										.draggable(false).title(title));
					MarkerList.add(overlayMarker);
				}
			}
			// latlng keeps the last accepted position, so when no alarm has usable coordinates
			// (and none was set before) the map is not fitted to the points.
			if(latlng != null){
				MapUtil.setPullMap(latlngList, gmap);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_linear:
			finish();
			break;
		case R.id.rl_to_see_all_the_result:
			Intent intent = new Intent(RealTImeAlarmActivity.this, RealTimeAlarmDialog.class);
			Bundle bundle = new Bundle();
			// The list is passed whole, so the dialog's row positions equal indexes into
			// alarmList; onActivityResult relies on this when it reads the position back.
			bundle.putSerializable("alarmList", (Serializable) alarmList);
			intent.putExtras(bundle);
			// Request code 50 is matched in onActivityResult against result 51 (closed with back)
			// or 52 (a row was chosen).
			startActivityForResult(intent, 50);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 50 && resultCode == 51){
			tv_see_result.setText(getString(R.string.click_to_see_result) + "-" + SApplication.getUnreadAlarmCount());
		}else if(requestCode == 50 && resultCode == 52){
			tv_see_result.setText(getString(R.string.click_to_see_result) + "-" + SApplication.getUnreadAlarmCount());
			// -1 is the default when there is no position extra, and in that case nothing is
			// shown.
			int position = data.getIntExtra("position", -1);
			if(position != -1){
				alarm = alarmList.get(position);
				if(alarm.getLat() != 0 && alarm.getLng() != 0){
					markerLatLng = new LatLng(alarm.getLat(), alarm.getLng());
					// Markers are matched by exact equality of coordinates. If several alarms
					// share a point, the last matching marker in MarkerList is taken.
					for (Marker mar: MarkerList) {
						if(mar.getPosition().latitude == alarm.getLat() && mar.getPosition().longitude == alarm.getLng()){
							marker = mar;
						}
					}
					// The popup fields are filled from the alarm itself; then the address lookup
					// runs the same way as for a marker tap in onMapReady.
					tv_carCode.setText(alarm.getCarName());
					tv_date.setText(alarm.getGpsTime());
					Util.setViewWidth(this, tv_desc);
					tv_desc.setText(alarm.getAlarmDesc());
					urlStr = GoogleGetAddress.getDirectionsUrl(markerLatLng.latitude, markerLatLng.longitude);
					DownloadTaskForMap dt = new DownloadTaskForMap(marker, tv_address, this);
					dt.execute(urlStr);
				}
				
			}
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				//点击覆盖物，获取当前覆盖物的位置信息
				urlStr = GoogleGetAddress.getDirectionsUrl(marker.getPosition().latitude, marker.getPosition().longitude);
				DownloadTaskForMap dt = new DownloadTaskForMap(marker, tv_address,RealTImeAlarmActivity.this);
				dt.execute(urlStr);
				// Returning true consumes the tap, so the map's default behaviour of moving the
				// camera and opening the info window does not run here.
				return true;
			}
		});
		
		gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
			@Override
			public View getInfoWindow(Marker marker) {
				// A limit of -1 keeps trailing empty fields, so a blank description still yields
				// four parts and str[3] exists.
				String[] str = marker.getTitle().split("~", -1);
				tv_carCode.setText(str[0]);
				tv_date.setText(str[1]);
				Util.setViewWidth(RealTImeAlarmActivity.this,tv_desc);
				tv_desc.setText(str[3]);
				// Returning a full view from getInfoWindow replaces the whole window frame, so
				// getInfoContents is not consulted for these markers.
				return ll_pop;
			}
			
			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
	}
}
