/*
 * Shows one lock or unlock record on a Google map as a single marker whose info window lists the
 * record's car, card number, time and lock state. onCreate inflates the info-window layout first,
 * then gets the map, then reads the LockRecord from the intent extras and places the camera and
 * marker, so getData relies on gmap already being set. When onMapReady runs, it installs a
 * marker-click handler that starts an address lookup aimed at the window's address view, and an
 * adapter that fills the window from the same record.
 */
package com.prirolix.gps.jtszos.function.remote_unlock;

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
import com.prirolix.gps.jtszos.entity.LockRecord;
import com.prirolix.gps.jtszos.util.FormatDate;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForMap;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;

/**
 * 远程上锁、开锁记录
 */
@SuppressLint("InflateParams")
public class UnlockDetailActivity extends BaseFragmentActivity implements View.OnClickListener, OnMapReadyCallback {

	/**
	 * These views live inside the inflated pop_unlock_detail layout, not in the activity's content
	 * view, and they are refilled each time the info window is drawn.
	 */
	private TextView tv_carCode, tv_lock_state, tv_date, tv_caozuoyuan, tv_address;
	private GoogleMap gmap;
	private LatLng latlng;
	private LockRecord lock;
	private String urlStr;
	private LinearLayout alarmLL;
	private LayoutInflater factory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_map);
		initView();
		initListener();
		initGoogleMap();
		getData();
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		factory = LayoutInflater.from(this);
		// The layout is inflated once with no parent, and the same LinearLayout is returned as the
		// info window on every draw, so its text views are reused.
		alarmLL = (LinearLayout) factory.inflate(R.layout.pop_unlock_detail, null);
		tv_carCode = alarmLL.findViewById(R.id.tv_carcode);
		tv_lock_state = alarmLL.findViewById(R.id.tv_lock_state);
		tv_address = alarmLL.findViewById(R.id.tv_address);
		tv_caozuoyuan = alarmLL.findViewById(R.id.tv_caozuoyuan);
		tv_date = alarmLL.findViewById(R.id.tv_date);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		title_left.setOnClickListener(this);
	}
	
	private void initGoogleMap() {
		// 初始化googleMap地图
		SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.googleMap_lookmap));
		gmap = mapFragment.getMap();
		gmap.setMyLocationEnabled(false);
		mapFragment.getMapAsync(this); // 获取地图对象
	}
	
	/**
	 * Expects the record under the key lock. With no extras, no marker is added and lock stays
	 * null.
	 */
	private void getData() {
		Bundle bundle = super.getIntent().getExtras();
		if (bundle != null) {
			lock = (LockRecord) bundle.getSerializable("lock");
			setTitle(getString(R.string.information_of_the_unlock) + "-" + lock.getCarName());
			// The record's coordinates are used as stored, with no conversion, for both the camera
			// target and the marker.
			latlng = new LatLng(lock.getLatitude(), lock.getLongitude());
			// 移动镜头到定位成功的位置
			gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13));
			// 在google地图中添加标记
			gmap.addMarker(new MarkerOptions().position(latlng).icon(SApplication.gBitmap).draggable(false));
		}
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
		// Returning true consumes the click, so the map's default centring and info-window opening
		// do not occur. The lookup task receives the marker, tv_address and this activity.
		gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				urlStr = GoogleGetAddress.getDirectionsUrl(marker.getPosition().latitude, marker
						.getPosition().longitude);
				DownloadTaskForMap dt = new DownloadTaskForMap(marker, tv_address, UnlockDetailActivity.this);
				dt.execute(urlStr);
				return true;
			}
		});
		gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				// Each call reads the single lock field rather than anything tied to the marker,
				// since this screen adds only one marker.
				tv_carCode.setText(lock.getCarName());// 车牌号码
				tv_caozuoyuan.setText(lock.getCardNum());// 操作员
				tv_date.setText(FormatDate.changeDateFormatFromInt2(lock.getTime()));// 开锁时间
				// A record whose isLock() is false is labelled with R.string.lock, and one whose
				// isLock() is true with R.string.unlock. setTimes in the record list counts them
				// the same way.
				if (!lock.isLock()) {
					tv_lock_state.setText(R.string.lock);
				} else {
					tv_lock_state.setText(R.string.unlock);
				}
				return alarmLL;
			}

			@Override
			public View getInfoContents(Marker marker) {
				// getInfoWindow always returns alarmLL, so the map takes the whole window from it
				// and does not fall back to this method.
				return null;
			}
		});
	}

}
