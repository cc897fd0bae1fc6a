/*
 * Shows one alarm on a Google map and opens its details when the marker is tapped. onCreate reads
 * the Alarm from the intent, inflates the popup views, centres the map on the alarm and places a
 * marker there, then picks the matching CarInfo from SApplication.carList by car name. Once the
 * map is ready, tapping the marker builds a directions URL from the marker position and starts
 * DownloadTaskForMap with the address TextView. The custom info window reuses the views inflated
 * in initView and fills them from alarm and carInfo.
 */
package com.prirolix.gps.jtszos.function.alarm;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseFragmentActivity;
import com.prirolix.gps.jtszos.entity.Alarm;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.util.Util;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForMap;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;

@SuppressLint("InflateParams")
public class AlarmReportMapActivity extends BaseFragmentActivity implements
		OnClickListener,OnMapReadyCallback {
	private GoogleMap gmap;
	private LinearLayout ll;
	private TextView tv_carName, tv_desc, tv_time, tv_address, tv_driver;
	private Alarm alarm;
	private LatLng latlng;
	private CarInfo carInfo;
	private String urlStr; /* google地图路线路线的url */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transportation_track);
		// The intent must carry a Serializable Alarm under the key "alarm", and it is read before
		// initView and initGoogleMap because both use it.
		alarm = (Alarm) (super.getIntent()).getExtras().getSerializable("alarm");
		initView();
		initGoogleMap();
		initListener();
		// If several cars share the alarm's name, the last one in the list is kept, because the
		// loop does not stop at the first match.
		for (CarInfo car : SApplication.carList) {
			if (car.getCarName().equals(alarm.getCarName())) {
				carInfo = car;
			}
		}
	}

	public void initGoogleMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap_track);
		gmap = mapFragment.getMap();
		gmap.setMyLocationEnabled(false);//不显示我的位置

		// onMapReady only registers listeners on gmap, which is already set synchronously above,
		// so the camera and marker below do not wait for this callback.
		mapFragment.getMapAsync(this);
		latlng = new LatLng(alarm.getLat(), alarm.getLng());
		// Zoom 13 is fixed, so the view is centred on the alarm's coordinates at that level
		// whatever its position.
		gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13));
		gmap.addMarker(new MarkerOptions()
				.position(latlng)
				.icon(SApplication.gBitmap)
				.draggable(false));
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		displayRight();
		setTitle(getString(R.string.alarm_detail) + "-"
				+ alarm.getCarName());

		// The popup is inflated once with no parent and then returned for every info window; the
		// class-level InflateParams suppression covers this null root.
		ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_alarm, null);
		tv_carName = ll.findViewById(R.id.tv_alarm_carcode);
		tv_desc = ll.findViewById(R.id.tv_alarm_desc);
		tv_time = ll.findViewById(R.id.tv_alarm_date);
		tv_address = ll.findViewById(R.id.tv_alarm_address);
		tv_driver = ll.findViewById(R.id.tv_alarm_driver);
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
	public void onMapReady(GoogleMap googleMap) {//GoogleMap准备完毕之后
		// Each tap requests the route or address data again, so repeated taps start a new download
		// every time.
		gmap.setOnMarkerClickListener(new OnMarkerClickListener() {//处理用户点击google mpa
			@Override
			public boolean onMarkerClick(Marker marker) {//获取google发送的线路详情的url
				/**获取google地图中路线的url*/
				urlStr = GoogleGetAddress.getDirectionsUrl(marker.getPosition().latitude,marker.getPosition().longitude);
				// The address text is not set in getInfoWindow; tv_address is handed to the
				// download task to fill instead.
				DownloadTaskForMap dt = new DownloadTaskForMap(marker, tv_address, AlarmReportMapActivity.this);
				dt.execute(new String[] { urlStr });
				// Returning true consumes the click, so the map's default camera move and info
				// window display do not run here.
				return true;
			}
		});
		gmap.setInfoWindowAdapter(new InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				tv_carName.setText(alarm.getCarName());
				tv_time.setText(alarm.getGpsTime());
				tv_driver.setText(carInfo.getDriverName());
				// The description width is adjusted before its text is set, so the text wraps to
				// that width.
				Util.setViewWidth(AlarmReportMapActivity.this, tv_desc);
				tv_desc.setText(alarm.getAlarmDesc());
				return ll;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
	}

}
