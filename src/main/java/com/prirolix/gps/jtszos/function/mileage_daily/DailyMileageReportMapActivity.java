/*
 * Shows one car's movements for a single day on a Google map. onCreate reads the daily item and
 * car from the intent, asks the server for every track point in that day, and hands the reply to
 * handler. The handler parses the points into trackList and calls addCarOfPathByBaiduMap to draw
 * them. onMapReady then adds marker behaviour: a click looks up an address into tv_address, and
 * the info window fills the shared pop-up layout from the daily item and the first and last
 * entries of trackList.
 */
package com.prirolix.gps.jtszos.function.mileage_daily;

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
import com.prirolix.gps.jtszos.entity.DailyMeleageItem;
import com.prirolix.gps.jtszos.entity.Track;
import com.prirolix.gps.jtszos.json.CarUserWSJSON;
import com.prirolix.gps.jtszos.util.FormatDate;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.TimeTool;
import com.prirolix.gps.jtszos.util.Util;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForMap;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;
import com.prirolix.gps.jtszos.util.google.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams") 
public class DailyMileageReportMapActivity extends BaseFragmentActivity implements View.OnClickListener, OnMapReadyCallback {
	private DailyMeleageItem daily;
	private CarInfo carInfo;
	private GoogleMap gmap;
	private HashMap<String, Object> paramsMap = new HashMap<String, Object>();
	private List<Track> trackList = new ArrayList<Track>();
	private LatLng latlng;
	private List<LatLng> points = new ArrayList<LatLng>();
	private LinearLayout ll;
	private TextView tv_carName,tv_time,tv_mileage,tv_runTime,tv_address;
	
	private String  urlStr;
	
	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler() { 
    	@Override 
    	public void handleMessage(Message msg) {
    		// Replies that arrive once isFinish() reports true are dropped, so nothing is drawn
    		// for a closing screen.
    		if (!isFinish()) {
    			super.handleMessage(msg);
    			Object obj = msg.obj;
    			if (obj != null) {
    				String result = (String) msg.obj;
    				if (!TextUtils.isEmpty(result)) {
    					try {
    						JSONObject mainObj = new JSONObject(result);
    						int ErrorCode = mainObj.optInt("ErrorCode");
    						// Only the success code leads to parsing Content and drawing; any
    						// other code shows the no-data toast instead.
    						if(MyConstants.SuccessState == ErrorCode){
    						String content = mainObj.optString("Content");
    						Log.i("hzl", "车辆轨迹===="+content);
    						trackList =  CarUserWSJSON.findCacheTrackByUserIdForJson(content);
    						Log.i("hzl", "轨迹长度===="+trackList.size());
    						addCarOfPathByBaiduMap();
    						}else{
    							Util.toastInfo(DailyMileageReportMapActivity.this, getString(R.string.select_no_data));
    						}
    						
    					} catch (JSONException e) {
    						// A malformed reply is only printed, so the map stays empty and no
    						// toast appears.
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
		daily = (DailyMeleageItem)super.getIntent().getSerializableExtra("daily");
		carInfo = (CarInfo)super.getIntent().getSerializableExtra("car");
		setContentView(R.layout.activity_daily_mileage_map);
		initView();
		initGoogleMap(); 
		initListener();
		// The query spans the whole calendar day: for a day string D from getGpsTime, BeginTime is
		// "D 00:00:00" and EndTime is "D 23:59:59".
		paramsMap.put("CarID", carInfo.getCarId());
		paramsMap.put("BeginTime", daily.getGpsTime() + " " + "00:00:00");
	 	paramsMap.put("EndTime", daily.getGpsTime() + " " + "23:59:59");
		paramsMap.put("TimeDifference", SApplication.getTimeDifference());
		paramsMap.put("Language", SApplication.currentLanguage);
		// The reply comes back through handler, which does the parsing and drawing.
		AppAPI.findTrackByCarIDAndTime(this, JSONUtil.JSONString(paramsMap), handler, 1, true);
	}
	public void initGoogleMap()
	{
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.googleMap_daily);
		
		// gmap is taken directly here rather than waiting for onMapReady, so the handler can draw
		// on it even if the reply comes first; onMapReady also works on this field, not on its
		// argument.
		gmap = mapFragment.getMap();
		gmap.setMyLocationEnabled(false);
		mapFragment.getMapAsync(this);
	}
	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.moving_trajectory) + "-" + carInfo.getCarName());
		// A single layout is inflated with no parent and reused as the info window for every
		// marker, so its text views are rewritten each time a window is shown.
		ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_daily_map, null);
		tv_carName = ll.findViewById(R.id.tv_dailymap_carName);
		tv_mileage = ll.findViewById(R.id.tv_dailymap_mileage);
		tv_runTime = ll.findViewById(R.id.tv_dailymap_move);
		tv_time = ll.findViewById(R.id.tv_dailymap_time);
		tv_address = ll.findViewById(R.id.tv_dailymap_address);
	}
	@Override
	public void initListener() {
		super.initListener();
		title_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_linear:
			this.finish();
			break;
 
		default:
			break;
		}
	}
	
	/*
	 * Draws the day's track as a polyline with start and end markers
	 */
	public void addCarOfPathByBaiduMap()
	{
		// The track size selects the case: 0 draws nothing, 1 gives a lone start marker, 2 to 9999
		// gives a polyline with start and end markers, and 10000 or more gives only a warning
		// toast. For example, 3 points give a line through all three, with "start" on the first
		// point and "end" on the third.
		if(trackList.size() > 0)
		{	
			if(trackList.size() > 1 && trackList.size() < 10000){
				for (int i = 0; i < trackList.size(); i++) {
					latlng = new LatLng(trackList.get(i).getLatitude(), trackList.get(i).getLongtitude());
					points.add(latlng);
				}
   
				PolylineOptions line = new PolylineOptions().addAll(points);
				gmap.addPolyline(line.color(SApplication.pathLineColor).width(5));
				// The title strings "start" and "end" are what the info window adapter checks to
				// decide which timestamp to show.
				gmap.addMarker(new MarkerOptions()
					.position(points.get(0))
					.icon(SApplication.gBitmap)
					.draggable(false)
					.title("start")
					);
				gmap.addMarker(new MarkerOptions()
					.position(points.get(points.size()-1))
					.icon(SApplication.gBitmap)
					.draggable(false)
					.title("end")
					);
				
				MapUtil.setPullMap(points, gmap);
				
			}else if(trackList.size() == 1){
				
				// With one point there is no line, but points still gets the point so
				// MapUtil.setPullMap receives a non-empty list.
				latlng = new LatLng(trackList.get(0).getLatitude(), trackList.get(0).getLongtitude());
				points.add(latlng);
				gmap.addMarker(new MarkerOptions()
					.position(latlng)
					.icon(SApplication.gBitmap)
					.draggable(false)
					.title("start")
					);
				MapUtil.setPullMap(points, gmap);
				
			}else if(trackList.size() >= 10000){
				Util.toastInfo(this, getString(R.string.home_play_back_of_path_more_than));
				
			}
		} 
	}
    
	@Override
	public void onMapReady(GoogleMap gMap) { 
		gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The directions URL is built from the clicked marker's position and fetched by
				// DownloadTaskForMap, which is given tv_address as its output view.
				urlStr = GoogleGetAddress.getDirectionsUrl(marker.getPosition().latitude, marker.getPosition().longitude);
				DownloadTaskForMap dt = new DownloadTaskForMap(marker, tv_address, DailyMileageReportMapActivity.this);
				dt.execute(urlStr);
				// Returning true tells the map the click is handled, so its default reaction to a
				// marker click does not run.
				return true;
			}
		});
		gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker m) {
				// Any title other than "start" shows the last point's time, so the end marker gets
				// the final timestamp.
				tv_carName.setText(daily.getCarName());
				if(m.getTitle().equals("start"))
					tv_time.setText(trackList.get(0).getGpsTime());
				else
					tv_time.setText(trackList.get(trackList.size()-1).getGpsTime());
				tv_mileage.setText(daily.getMileage()+"");
				// Run time is the absolute gap between the first and last point times, so their
				// order does not matter; a one-point track gives 0.
				int time = Math.abs((int)(FormatDate.formatDateFromString(trackList.get(0).getGpsTime()) - FormatDate.formatDateFromString(trackList.get(trackList.size()-1).getGpsTime())));
				tv_runTime.setText(TimeTool.getTime2(time,DailyMileageReportMapActivity.this));
				return ll;
			}
			@Override
			public View getInfoContents(Marker marker) {
				// The map only asks for contents when getInfoWindow returns null, which it never
				// does here, so this null is never used.
				return null;
			}
		});
	}
}
