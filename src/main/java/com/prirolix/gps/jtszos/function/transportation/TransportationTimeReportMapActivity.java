/*
 * Shows on a Google map the route driven for one transport record passed in the launching intent.
 * onCreate reads that record, builds the views and the map, then sends the car ID, time window,
 * time offset, language and delivery ID to AppAPI.yunShuGuiji, which reports back through the
 * handler. The handler parses the reply into trackList, and addCarOfPathByBaiduMap draws the
 * points as a line with start and end markers. Tapping a marker starts an address lookup that
 * writes into tv_address, and the shared popup layout ll serves as each marker's info window,
 * filled from the same record.
 */
package com.prirolix.gps.jtszos.function.transportation;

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
import com.prirolix.gps.jtszos.entity.Track;
import com.prirolix.gps.jtszos.entity.TransItem;
import com.prirolix.gps.jtszos.entity.TransportationTrace;
import com.prirolix.gps.jtszos.json.CarUserWSJSON;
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
 * 运输里程时间报表-位置信息
 *
 */
@SuppressLint("InflateParams")
public class TransportationTimeReportMapActivity extends BaseFragmentActivity implements View.OnClickListener,OnMapReadyCallback{
	private LatLng latlng;
	private GoogleMap gmap;
	/**
	 * Request body, turned into a JSON string by JSONUtil before it is sent; its keys are the
	 * parameter names the server call receives.
	 */
	private HashMap<String,Object> paramsMap=new HashMap<>();
	/**
	 * Popup layout inflated once in initView and returned for every marker's info window, so its
	 * child views show whichever marker asked last.
	 */
	private LinearLayout ll;
	private LinearLayout ll_start;
	private LinearLayout ll_end;
	private TextView tv_carName;
	private TextView tv_driverName;
	private TextView tv_goods;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private TextView tv_address;
	/**
	 * Transport record from the intent extra "trans"; the title, the request parameters and every
	 * info window read it.
	 */
	private TransItem trans;
	private String urlStr;
	private  List<TransportationTrace> list=new ArrayList<>();
	//地图上位置点的集合
	private List<LatLng>points=new ArrayList<>();
	//轨迹坐标的集合
	private List<Track>trackList=new ArrayList<>();
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// Replies that arrive once isFinish() reports true are dropped, so nothing is drawn on
    		// a closing screen.
    		if(!isFinish()){
	    		super.handleMessage(msg);
	    		Object obj = msg.obj;
	    		if (obj != null) {
	    		String result=(String) obj;
	    			if(!TextUtils.isEmpty(result)){
	    				try {
	    					JSONObject mainObj = new JSONObject(result);
	    					// optInt yields 0 when ErrorCode is absent, so a missing code takes
	    					// the same branch as any code other than SuccessState.
	    					final int ErrorCode = mainObj.optInt("ErrorCode");
							if (MyConstants.SuccessState == ErrorCode) {
								String content=mainObj.optString("Content");
								Log.i("hzl", "车辆轨迹trans===="+content.length());
								// Replaces the whole trackList with the parsed points before
								// drawing them.
								trackList=CarUserWSJSON.findCacheTrackByUserIdForJson(content);
								addCarOfPathByBaiduMap();
							} else {
								Util.toastInfo(TransportationTimeReportMapActivity.this, getString(R.string.select_no_data));
							}
	    					
						} catch (JSONException e) {
							e.printStackTrace();
						}
	    			}
	    		}
    		}
    	};
			};
   protected void onCreate(android.os.Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.transportation_track);
	   trans=(TransItem)TransportationTimeReportMapActivity.super.getIntent().getSerializableExtra("trans");
		   // trans must be read first because initView puts the car name in the title, and
		   // initGoogleMap must set gmap before the request below is sent, since the handler draws
		   // on gmap.
		   initView();
		   initGoogleMap();
		   initListener();
		   paramsMap.put("CarID", trans.getCarID());
		   paramsMap.put("BeginTime", trans.getBeginTime());
		   paramsMap.put("EndTime", trans.getEndTime());
		   paramsMap.put("TimeDifference", SApplication.getTimeDifference());
		   paramsMap.put("Language", SApplication.currentLanguage);
		   paramsMap.put("DeliveryID", trans.getDeliveryID());
		   Log.i("hzl", "访问运输轨迹json＝＝＝"+JSONUtil.JSONString(paramsMap));
		   // The server reply comes back as a String in msg.obj on handler.
		   AppAPI.yunShuGuiji(this,JSONUtil.JSONString(paramsMap),handler,2,true);
   };
	public void initGoogleMap(){
		SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().
				findFragmentById(R.id.googleMap_track));
		// getMap hands back the map at once, so gmap is usable for drawing and for onMapReady,
		// which registers its listeners on this field rather than on its argument.
		gmap=mapFragment.getMap();
		gmap.setMyLocationEnabled(false);
		mapFragment.getMapAsync(this);
	}
	/**
	 * Cases by point count: 0 draws nothing; 2 to 9999 draw a polyline through all points plus
	 * markers at the first and last; exactly 1 draws only a "start" marker; 10000 or more only
	 * shows a toast. For example, 3 points give a line through all three, "start" at index 0 and
	 * "end" at index 2. Points are appended to the points field, which keeps whatever earlier
	 * calls added.
	 */
	public void addCarOfPathByBaiduMap() {
		if(trackList.size()>0){
			if(trackList.size()>1&&trackList.size()<10000){
				for(int i=0;i<trackList.size();i++){
					latlng = new LatLng(trackList.get(i).getLatitude(), trackList.get(i).getLongtitude());
					points.add(latlng);
				}
				PolylineOptions line = new PolylineOptions().addAll(points);
				// Line is 5 pixels wide in the colour held by SApplication.pathLineColor.
				gmap.addPolyline(line.color(SApplication.pathLineColor).width(5));
				gmap.addMarker(new MarkerOptions().position(points.get(0)).icon(SApplication.gBitmap)
						.draggable(false)
						.title("start"));
				gmap.addMarker(new MarkerOptions().position(points.get(points.size()-1)).icon(SApplication.gBitmap)
						.draggable(false)
						.title("end"));
				// 设置起始点到屏幕中间
				MapUtil.setPullMap(points, gmap);
			}else if(trackList.size()==1){
				latlng = new LatLng(trackList.get(0).getLatitude(), trackList.get(0).getLongtitude());
				points.add(latlng);
				gmap.addMarker(new MarkerOptions().position(latlng).icon(SApplication.gBitmap)
						.draggable(false)
						.title("start"));
				// 设置起始点到屏幕中间
				MapUtil.setPullMap(points, gmap);
			}else if(trackList.size()>=10000){
				// Nothing is drawn for a track this long.
				Util.toastInfo(this, getString(R.string.home_play_back_of_path_more_than));
			}
		}
	}
	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.moving_trajectory)+"-"+trans.getCarName());
		ll=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_transportation_map, null);
		ll_start=ll.findViewById(R.id.ll_start_time);
		ll_end=ll.findViewById(R.id.ll_end_time);
		tv_carName=ll.findViewById(R.id.tv_map_trans_carName);
		tv_driverName=ll.findViewById(R.id.tv_map_trans_driver);
		tv_goods=ll.findViewById(R.id.tv_map_trans_goods);
		tv_start_time=ll.findViewById(R.id.tv_map_trans_start_time);
		tv_end_time=ll.findViewById(R.id.tv_map_trans_end_time);
		tv_address=ll.findViewById(R.id.tv_map_trans_address);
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
			// The top-left title area closes the screen.
			finish();
			break;
		}
		
	}
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Returning true from this listener tells the map not to run its default marker handling,
		// such as centring the camera and opening the info window; the tap only starts the address
		// download for the marker's position.
		gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){
			@Override
			public boolean onMarkerClick(Marker marker) {
				urlStr = GoogleGetAddress.getDirectionsUrl(marker.getPosition().latitude,
						marker.getPosition().longitude);
				DownloadTaskForMap dt = new DownloadTaskForMap(marker,tv_address, TransportationTimeReportMapActivity.this);
				dt.execute(urlStr);
				return true;
			}
        });
		gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				String title=marker.getTitle();
				// The title set when drawing picks the row: "start" shows the begin time and "end"
				// shows the end time; any other title leaves the rows as the previous call set
				// them.
				if(title.equals("start")){
					ll_start.setVisibility(View.VISIBLE);
					ll_end.setVisibility(View.GONE);
					tv_start_time.setText(trans.getBeginTime());
				}else if(title.equals("end")){
					ll_start.setVisibility(View.GONE);
					ll_end.setVisibility(View.VISIBLE);
					tv_end_time.setText(trans.getEndTime());
				}
				tv_carName.setText(trans.getCarName());
				tv_goods.setText(trans.getGoods());
				tv_driverName.setText(trans.getDriverName());
				// Because this returns a non-null view, the map uses ll as the whole window and
				// getInfoContents is not consulted.
				return ll;
			}
			 @Override
             public View getInfoContents(Marker marker) {
                     return null;
             }
		});
		
	}
}
