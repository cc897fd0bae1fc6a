/*
 * Shows one oil-level anomaly record, received as the serializable "improper" extra, as a single
 * marker on a Google map and fills a custom info window from that record. onCreate must read the
 * record before initView and initGoogleMap, because the title, the marker position and the info
 * window all read it. The camera and marker are set up directly on the map taken from the
 * fragment. The click and info-window handlers are attached only once onMapReady runs. The info
 * window's address field is filled separately, by a download task that a marker click starts.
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

/**
 * 油量异常设置，地图上显示异常点
 */
public class OillevelAnomaliesReportMapActivity extends BaseFragmentActivity implements View.OnClickListener,
		OnMapReadyCallback {
	/**
	 * Map taken synchronously from the fragment; onMapReady attaches its handlers to this field
	 * rather than to its own argument.
	 */
	private GoogleMap gmap;
	private LatLng latlng;
	private String urlStr;
	private OilImproper oil;
	/**
	 * Info window view, inflated once in initView and reused for every marker; getInfoWindow
	 * refills its text views each time it runs.
	 */
	private LinearLayout ll;
	private TextView tv_carName;
	private TextView tv_time;
	private TextView tv_address;
	private TextView tv_value;
	private TextView tv_driverName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oil = (OilImproper) super.getIntent().getExtras().getSerializable("improper");
		setContentView(R.layout.transportation_track);
		initView();
		initGoogleMap();
		initListener();
	}

	public void initGoogleMap() {
		SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.googleMap_track));
		gmap = mapFragment.getMap();
		gmap.setMyLocationEnabled(false);
		mapFragment.getMapAsync(this);
		// The camera is centred at zoom 13 on the record's coordinates, and the marker uses the
		// shared application bitmap and cannot be dragged.
		latlng = new LatLng(oil.getLatitude(), oil.getLongitude());
		gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13));
		gmap.addMarker(new MarkerOptions().position(latlng).icon(SApplication.gBitmap).draggable(false));
	}
	
	@SuppressLint("InflateParams") @Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.oil_map2)+"-"+oil.getCarName());
		// Inflated with no parent, since the map rather than a layout hosts this view.
		ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.oil_level_anomalies_map_infowindow, null);
		tv_carName = ll.findViewById(R.id.tv_map_improper_carName);
		tv_driverName = ll.findViewById(R.id.tv_map_improper_driver);
		tv_value = ll.findViewById(R.id.tv_map_improper_value);
		tv_time = ll.findViewById(R.id.tv_map_improper_time);
		tv_address = ll.findViewById(R.id.tv_map_improper_address);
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
		// 点击Marker的事件处理逻辑
		gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The address request is built from the clicked marker's own position, and the
				// task receives that marker and tv_address. Returning true consumes the click, so
				// the map's default marker handling does not run.
				urlStr = GoogleGetAddress.getDirectionsUrl(marker.getPosition().latitude, marker.getPosition().longitude);
				DownloadTaskForMap dt = new DownloadTaskForMap(marker, tv_address, OillevelAnomaliesReportMapActivity.this);
				dt.execute(urlStr);
				return true;
			}
		});

		// 设置InfoWin数据
		gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				tv_carName.setText(oil.getCarName());
				tv_time.setText(oil.getBeginTime());
				tv_driverName.setText(oil.getDriverName());
				if (SApplication.oilUnitType == 1) {
					// Shows the absolute fuel difference followed by the unit label; for example,
					// begin 50 and end 20 show 30. Other unit types pass the same difference
					// through UnitUtil.literToGal first.
					tv_value.setText("" + Math.abs(oil.getBeginFule() - oil.getEndFule())+SApplication.oilUnit);
				} else {
					tv_value.setText(UnitUtil.literToGal(Math.abs(oil.getEndFule() - oil.getBeginFule())) + SApplication.oilUnit);
				}
				return ll;
			}

			@Override
			public View getInfoContents(Marker marker) {
				// Not consulted while getInfoWindow returns a view.
				return null;
			}
		});
	}
	
}
