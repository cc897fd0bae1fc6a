/*
 * Shows one vehicle's track for a single running period on a Google map. onCreate reads the
 * RunningItem and CarInfo extras, builds the views and then calls initGoogleMap, which requests
 * the track for that car and time window. The reply comes back as a JSON string through handler,
 * which parses Content into trackList and calls addCarOfPathByGoogleMap to draw it. onMapReady
 * adds a marker click listener that fetches an address in the background, and an info window
 * adapter that fills the shared popup layout ll from run, car and trackList.
 */
package com.prirolix.gps.jtszos.function.running_time;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseFragmentActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.RunningItem;
import com.prirolix.gps.jtszos.entity.Track;
import com.prirolix.gps.jtszos.json.CarUserWSJSON;
import com.prirolix.gps.jtszos.util.FormatDate;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.Util;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForMap;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;
import com.prirolix.gps.jtszos.util.google.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营时间段轨迹回放地图精灵
 * 
 */
@SuppressLint("InflateParams")
public class RunningTimeMapActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnMapReadyCallback {

	/**
	 * Request body for the track query, filled once in initGoogleMap and turned into a JSON string
	 * by JSONUtil.
	 */
	private HashMap<String, Object> paramsMap = new HashMap<String, Object>();

	/**
	 * Parsed track for the period, replaced as a whole on each successful reply and read by both
	 * the drawing code and the info window.
	 */
	private List<Track> trackList = new ArrayList<Track>();

	private GoogleMap gmap;

	/**
	 * LatLng copies of trackList, cleared and rebuilt each time the track is drawn.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();

	private LatLng latlng;
	/**
	 * Popup layout inflated once and returned for every marker's info window, so its TextViews are
	 * overwritten each time a window opens.
	 */
	private LinearLayout ll;
	private TextView tv_carName, tv_driverName, tv_status, tv_time, tv_address;
	private String urlStr;
	private RunningItem run;
	private CarInfo car;

	/**
	 * Created while the activity is constructed, so it runs on the main looper and can draw on
	 * gmap directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinish()) {
				super.handleMessage(msg);
				Object obj = msg.obj;
				if (obj != null) {
					String result = (String) obj;
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject mainObj = new JSONObject(result);
							// optInt gives 0 when ErrorCode is absent; only a match with
							// MyConstants.SuccessState leads to drawing, and any other code
							// becomes a toast.
							int ErrorCode = mainObj.optInt("ErrorCode");
							if (MyConstants.SuccessState == ErrorCode) {
								String content = mainObj.optString("Content");
								Log.i("hzl", "车辆轨迹====" + content);
								// The new list replaces the old one before drawing, so the info
								// window later reads the driver from this reply's first point.
								trackList = CarUserWSJSON
										.findCacheTrackByUserIdForJson(content);

								addCarOfPathByGoogleMap();
							} else {
								Util.toastInfo(RunningTimeMapActivity.this,
										Util.getErrorMessage(RunningTimeMapActivity.this,
												ErrorCode));
							}
						} catch (JSONException e) {
							// A malformed reply is only logged: nothing is drawn and no message is
							// shown.
							e.printStackTrace();
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transportation_track);
		// Both extras are required, because car is dereferenced in initView and run in
		// initGoogleMap.
		run = (RunningItem) super.getIntent().getExtras()
				.getSerializable("run");
		car = (CarInfo) super.getIntent().getExtras()
				.getSerializable("car");
		// Order matters: initView creates the popup TextViews, and initGoogleMap sends the request
		// whose reply draws on gmap.
		initView();
		initListener();
		initGoogleMap();
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.moving_trajectory) + "-" + car.getCarName());

		ll = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_running_map, null);
		tv_carName = ll.findViewById(R.id.tv_map_running_carName);
		tv_driverName = ll.findViewById(R.id.tv_map_running_driver);
		tv_status = ll.findViewById(R.id.tv_map_running_status);
		tv_time = ll.findViewById(R.id.tv_map_running_time);
		tv_address = ll.findViewById(R.id.tv_map_running_address);
	}

	@Override
	public void initListener() {
		super.initListener();
		title_left.setOnClickListener(this);
	}

	public void initGoogleMap() {
		SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.googleMap_track));
		// gmap is assigned here, before the request is sent, because the reply draws on it and
		// onMapReady also uses this field rather than its argument.
		gmap = mapFragment.getMap();
		gmap.setMyLocationEnabled(false);
		mapFragment.getMapAsync(this);

		paramsMap.put("CarID", car.getCarId());
		paramsMap.put("BeginTime", run.getBeginTime());
		// Type 0 carries its own end time; for any other type the end is derived from the begin
		// time, e.g. with a time difference of 8, eTime is sTime + 27.
		if (run.getType() == 0) {
			paramsMap.put("EndTime", run.getEndTime());
		} else {
			int sTime = (int) FormatDate.formatDateFromString(run.getBeginTime());
			// sTime counts from the reference in local time, changeDateFormatFromInt2 from it in GMT.
			int eTime = sTime + 35 - SApplication.getTimeDifference();
			String endTime = FormatDate.changeDateFormatFromInt2(eTime);
			paramsMap.put("EndTime", endTime);
		}
		paramsMap.put("TimeDifference", SApplication.getTimeDifference());
		paramsMap.put("Language", SApplication.currentLanguage);
		Log.i("hzl", "访问findTrackByCarIDAndTime轨迹回放轨迹接口");
		// The result arrives later as msg.obj on handler.
		AppAPI.findTrackByCarIDAndTime(this,
				JSONUtil.JSONString(paramsMap), handler, 2, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_linear:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Two to 9999 points become a polyline with start and end markers, for example markers at
	 * points.get(0) and points.get(2) for three points. One point gets only a start marker, 10000
	 * or more only shows a toast, and an empty list draws nothing.
	 */
	public void addCarOfPathByGoogleMap() {
		Log.i("hzl", "轨迹长度＝＝＝＝" + trackList.size());
		// Cleared so a second reply does not append to earlier points; polylines and markers
		// already on gmap are not removed here.
		points.clear();
		if (trackList.size() > 0 && trackList.size() > 0) {
			if (trackList.size() > 1 && trackList.size() < 10000) {
				for (int i = 0; i < trackList.size(); i++) {
					latlng = new LatLng(trackList.get(i).getLatitude(),
							trackList.get(i).getLongtitude());
					points.add(latlng);
				}
				PolylineOptions line = new PolylineOptions().addAll(points);
				gmap.addPolyline(line.color(SApplication.pathLineColor).width(
						5.0f));

				gmap.addMarker(new MarkerOptions()
						.position(points.get(0))
						.icon(SApplication.gBitmap)
						.draggable(false).title("start"));

				gmap.addMarker(new MarkerOptions()
						.position(points.get(points.size() - 1))
						.icon(SApplication.gBitmap).draggable(false)
						.title("end"));

				MapUtil.setPullMap(points, gmap);
			} else if (trackList.size() == 1) {
				latlng = new LatLng(trackList.get(0).getLatitude(), trackList
						.get(0).getLongtitude());
				points.add(latlng);
				gmap.addMarker(new MarkerOptions()
						.position(latlng)
						.icon(SApplication.gBitmap)
						.draggable(false).title("start"));
				MapUtil.setPullMap(points, gmap);
			} else if(trackList.size()>=10000){
				Util.toastInfo(this,getString(R.string.home_play_back_of_path_more_than));
			}
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		// 定制化地图信息显示窗口
		gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning true consumes the click, so the map's default camera move and info
				// window opening do not run here; the task receives the marker and tv_address.
				urlStr = GoogleGetAddress.getDirectionsUrl(
						marker.getPosition().latitude,
						marker.getPosition().longitude);
				DownloadTaskForMap dt = new DownloadTaskForMap(marker,
						tv_address, RunningTimeMapActivity.this);
				// 开启一个异步任务去下载数据
				dt.execute(urlStr);
				return true;
			}
		});

		gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				tv_carName.setText(car.getCarName());
				// Only the marker titled start shows the begin time; every other marker, including
				// end, shows run.getEndTime().
				if (marker.getTitle().equals("start")) {
					tv_time.setText(run.getBeginTime());
				} else {
					tv_time.setText(run.getEndTime());
				}
				// The status depends only on the run's type, not on the clicked marker: types 0 to
				// 5 have their own strings, and any other value uses the zero-status string.
				if (run.getType() == 0) {
					tv_status.setText(getString(R.string.run_car));
				} else if (run.getType() == 1) {
					tv_status.setText(getString(R.string.car_type_one));
				} else if (run.getType() == 2) {
					tv_status.setText(getString(R.string.car_type_two));
				} else if (run.getType() == 3) {
					tv_status.setText(getString(R.string.car_type_three));
				} else if (run.getType() == 4) {
					tv_status.setText(getString(R.string.car_type_four));
				} else if (run.getType() == 5) {
					tv_status.setText(getString(R.string.car_type_five));
				} else {
					tv_status.setText(getString(R.string.realtime_carstatus_zero));
				}
				// Markers exist only when a reply had between 1 and 9999 points, so index 0 is
				// normally present when a window opens.
				tv_driverName.setText(trackList.get(0).getDriverName());
				// A non-null view from getInfoWindow replaces the whole window, so getInfoContents
				// is not consulted.
				return ll;
			}

			@Override
			public View getInfoContents(Marker arg0) {
				return null;
			}

		});
	}
}
