/*
 * Shows one refueling record, passed in the extra oil, as a single marker on a Google map.
 * onCreate reads the record before initView, which needs its car name for the title. initGoogleMap
 * then centers the camera at zoom 13 on the record's position and adds the marker. Once the map
 * reports ready, a marker tap starts DownloadTaskForMap with the marker and tv_address. The info
 * window is the inflated layout ll, filled with the car, start time, driver and fuel amount each
 * time it is drawn.
 */
package com.prirolix.gps.jtszos.function.oillevel;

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
import com.prirolix.gps.jtszos.entity.OilImproper;
import com.prirolix.gps.jtszos.util.UnitUtil;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForMap;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;

@SuppressLint("InflateParams")
public class RefuelTimeMapActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnMapReadyCallback {
	private GoogleMap gmap;
	/** 油量异常信息 **/
	private OilImproper oil;
	/** 车牌号 **/
	private TextView tv_carName;
	/** 司机姓名 **/
	private TextView tv_driverName;
	/** 异常发生值 **/
	private TextView tv_value;
	/** 异常发生时间 **/
	private TextView tv_time;
	/** 异常发生地址 **/
	private TextView tv_address;
	private TextView tv_values;
	/** InfoWindow的总布局 **/
	private LinearLayout ll;

	private LatLng latlng;
	private String urlStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transportation_track);
		// Must be read before initView, which uses oil for the title; RefuelReport puts the tapped
		// record under this key.
		oil = (OilImproper) super.getIntent().getExtras()
				.getSerializable("oil");
		initView();
		initListener();
		initGoogleMap();
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.oil_map1) + "-" + oil.getCarName());
		// Inflated without a parent because the map draws it as the info window; the shared
		// layout's label tv_values is switched to the refuel text.
		ll = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.oil_level_anomalies_map_infowindow, null);
		tv_carName = ll.findViewById(R.id.tv_map_improper_carName);
		tv_driverName = ll.findViewById(R.id.tv_map_improper_driver);
		tv_value = ll.findViewById(R.id.tv_map_improper_value);
		tv_time = ll.findViewById(R.id.tv_map_improper_time);
		tv_address = ll.findViewById(R.id.tv_map_improper_address);
		tv_values = ll.findViewById(R.id.tv_value);
		tv_values.setText(getString(R.string.refuel_value));
	}

	@Override
	public void initListener() {
		super.initListener();
		title_left.setOnClickListener(this);
	}

	public void initGoogleMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.googleMap_track);
		// The map is taken synchronously so the camera and the marker can be set here; getMapAsync
		// then calls onMapReady, which attaches its listeners to this same gmap.
		gmap = mapFragment.getMap();
		gmap.setMyLocationEnabled(false);
		mapFragment.getMapAsync(this);
		latlng = new LatLng(oil.getLatitude(), oil.getLongitude());
		gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13));
		gmap.addMarker(new MarkerOptions().position(latlng).icon(SApplication.gBitmap).draggable(false));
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
		// 显示点击地图上的标注
		gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {

				urlStr = GoogleGetAddress
						.getDirectionsUrl(marker.getPosition().latitude,
								marker.getPosition().longitude);
				// The task gets the marker, the address view and this activity, and the URL is
				// built from the tapped marker's own position.
				DownloadTaskForMap dt = new DownloadTaskForMap(marker,
						tv_address, RefuelTimeMapActivity.this);
				dt.execute(urlStr);
				// Returning true consumes the tap, so the map skips its default camera move and
				// info window, and only the address task runs.
				return true;
			}

		});

		// 设置点击地图上的标注显示详细信息
		gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {

				// Filled from oil on each draw, so the window always shows this one record.
				tv_carName.setText(oil.getCarName());
				tv_time.setText(oil.getBeginTime());
				tv_driverName.setText(oil.getDriverName());
				// The amount is the absolute gap between start and end fuel: a begin of 20 and an
				// end of 65 show 45 for type 1, or else 45 converted with UnitUtil.literToGal; the
				// unit text follows in both cases.
				if(SApplication.oilUnitType==1){
					tv_value.setText(Math.abs(oil.getBeginFule() - oil.getEndFule()) + "" + SApplication.oilUnit);
				}else{
					tv_value.setText(UnitUtil.literToGal(Math.abs(oil.getEndFule()-oil.getBeginFule()))+ SApplication.oilUnit);
				}
				return ll;
			}

			@Override
			public View getInfoContents(Marker marker) {
				// Not used for display, since getInfoWindow always returns ll.
				return null;
			}

		});
	}
}
