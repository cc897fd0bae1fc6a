/*
 * Shows one temperature record from the "tempInfo" Intent extra as a marker on a Google map, with
 * an info window built from that record. onCreate must read the extra before initView, because the
 * title uses the record's car name. initGoogleMap then places the camera and marker and starts an
 * address lookup through DownloadTaskForMap. onMapReady adds the marker click handler and the info
 * window adapter, which both read the same record and the popup views that initView inflated.
 */
package com.prirolix.gps.jtszos.function.temperature_report;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseFragmentActivity;
import com.prirolix.gps.jtszos.entity.TempInfo;
import com.prirolix.gps.jtszos.util.UnitUtil;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForMap;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;

/**
 * @des 温度的地图Activity
 */
@SuppressLint("InflateParams")
public class TemperatureReportMapActivity extends BaseFragmentActivity 
      implements View.OnClickListener,OnMapReadyCallback{

    private GoogleMap gmap;
	private LatLng latlng;
	private String urlStr;
    private LinearLayout ll;
	private TextView tv_carName,tv_temp,tv_value,tv_time,tv_address;
	private TempInfo temp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transportation_track);
		// A missing extra leaves temp null, and the title line in initView would then throw.
		temp=(TempInfo)super.getIntent().getSerializableExtra("tempInfo");
		initView();	
		initListener();
		initGoogleMap();
	}

	/**
	 * 地图初始化
	 */
	public void initGoogleMap(){
		
		SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.googleMap_track);
		// The map is fetched synchronously for the immediate camera move and marker, while
		// getMapAsync later calls onMapReady to attach the listeners.
		gmap = mapFragment.getMap();
		gmap.setMyLocationEnabled(false);
		mapFragment.getMapAsync(this);
		
		latlng = new LatLng(temp.getLatitude(), temp.getLongtitude());
		
		// Centres on the record's latitude and longitude at zoom level 13.
		gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13));
		
		Marker marker=gmap.addMarker(new MarkerOptions().position(latlng).icon(SApplication.gBitmap).draggable(false));
		
		urlStr=GoogleGetAddress.getDirectionsUrl(latlng.latitude,latlng.longitude);//地址解析请求地址
		
		// The marker, the popup's address TextView and this activity go to DownloadTaskForMap,
		// which is run with the URL built from the coordinates.
		DownloadTaskForMap  dt=new DownloadTaskForMap(marker,tv_address,this);
		
		dt.execute(urlStr);
		
	}
	
	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.temp_pressure_detail)+"-"+temp.getCarName());
		// Inflated without a parent, which the class-level InflateParams suppression covers. The
		// view is only ever returned as the info window.
		ll=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_temp_map,null);
		tv_carName=ll.findViewById(R.id.tv_tempmap_carcode);
		tv_temp=ll.findViewById(R.id.tv_tempMap_of_tempMachine);
		tv_value=ll.findViewById(R.id.tv_tempMap_of_nowTemp);
		tv_time=ll.findViewById(R.id.tv_tempMap_date);
		tv_address=ll.findViewById(R.id.tv_tempMap_address);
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
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		
		gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Each marker click starts a new lookup for that marker's position. Returning true
				// tells the map the click is handled, so its default camera move and info window
				// display do not happen.
				urlStr=GoogleGetAddress.getDirectionsUrl(marker.getPosition().latitude,marker.getPosition().longitude);
				DownloadTaskForMap dt=new DownloadTaskForMap(marker,tv_address,TemperatureReportMapActivity.this);
				dt.execute(urlStr);
				return true;
			}
		});
		
		gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
			@Override
			public View getInfoWindow(Marker marker) {
				// Fills the window from the activity's single record whatever marker is passed,
				// and returns the same ll view each time.
				tv_carName.setText(temp.getCarName());//车名称
				tv_time.setText(temp.getGpsTime());//定位时间
				// Type 1 shows the raw temperature; any other value is passed through
				// UnitUtil.sheToHua first.
				if(SApplication.tempUnitType == 1){
					tv_value.setText(temp.getTemperature()+"");
				}else{
					tv_value.setText(UnitUtil.sheToHua(temp.getTemperature())+"");
				}
				tv_temp.setText(temp.getSensorName()+"");// 传感器名称
				return ll;
			}
			
			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});

	}
}
