/*
 * Shows one vehicle on a Google map and routes its action buttons to further screens; the vehicle
 * arrives as a serialized CarInfo under the "car" extra. onCreate runs initView, initGoogleMap,
 * initListener and getData in that order, and getData depends on gmap already being set. Once the
 * map is ready, tapping the marker starts an address download into the info window's address view.
 * The info window is a layout inflated once and refilled with name and lock state each time it is
 * shown. The scheduled-unlock dialog answers through onActivityResult, which forwards its extras
 * together with the car to UnlockRecordActivity.
 */
package com.prirolix.gps.jtszos.function.remote_unlock;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.function.dialog.SureOrCancelDialog;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForMap;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;

/**
 * @Description: 远程开锁详情activity
 */
@SuppressLint("InflateParams")
public class RemoteUnlockDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnMapReadyCallback {

	/**
	 * Obtained with getMap() in initGoogleMap, so getData can move the camera and add the marker
	 * before onMapReady runs.
	 */
	private GoogleMap gmap;

	private TextView tv_open_and_close;
	private TextView tv_remote_unlock;
	private TextView tv_impower;

	private LatLng latlng;
	private String urlStr;

	private LayoutInflater factory;
	/**
	 * Info window layout, inflated once and returned by getInfoWindow every time; tv_carCode,
	 * tv_lock_state and tv_address live inside it.
	 */
	private LinearLayout alarmLL;
	private TextView tv_carCode, tv_lock_state, tv_address;

	Bundle bundle;
	Intent intent;

	/**
	 * Set only by getData; stays null if the activity was started without extras.
	 */
	private CarInfo carInfo;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used when opening ChooseTimeDialog, and only result code 2
		// leads on to the record screen.
		if (requestCode == 1 && resultCode == 2) {
			Bundle bundle = data.getExtras();
			// The record screen gets the car under the key "carInfo", not "car", added to whatever
			// extras the dialog returned.
			bundle.putSerializable("carInfo", carInfo);
			Intent data2 = new Intent(this, UnlockRecordActivity.class);
			data2.putExtras(bundle);
			startActivity(data2);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_unlock_detail);
		initView();
		// Must run before getData, which uses gmap.
		initGoogleMap();
		initListener();
		getData();
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {
		super.initView();
		displayRight();
		// The pop layout is inflated without a parent because it is only handed to the map as an
		// info window.
		factory = LayoutInflater.from(this);
		tv_open_and_close = findViewById(R.id.tv_open_or_close);
		tv_remote_unlock = findViewById(R.id.tv_remote_unlock);
		tv_impower = findViewById(R.id.tv_impower);
		alarmLL = (LinearLayout) factory.inflate(
				R.layout.pop_of_remote_unlock_detail, null);
		tv_carCode = alarmLL.findViewById(R.id.tv_carcode);
		tv_lock_state = alarmLL.findViewById(R.id.tv_lock_state);
		tv_address = alarmLL.findViewById(R.id.tv_address);
	}

	private void initGoogleMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.googleMap_remote_unlock);
		gmap = mapFragment.getMap();
		gmap.setMyLocationEnabled(false);
		mapFragment.getMapAsync(this);
	}

	/**
	 * 初始化监听器
	 */
	@Override
	public void initListener() {
		super.initListener();
		title_left.setOnClickListener(this);
		tv_impower.setOnClickListener(this);
		tv_open_and_close.setOnClickListener(this);
		tv_remote_unlock.setOnClickListener(this);
	}

	private void getData() {
		// Without extras, neither the title nor the marker is set.
		Bundle bundle = super.getIntent().getExtras();// 接收从上个页面传递过来的数据
		if (bundle != null) {
			carInfo = (CarInfo) bundle.getSerializable("car");
			setTitle(getString(R.string.imformation_of_unlock) + "-"
					+ carInfo.getCarName());
			latlng = new LatLng(carInfo.getLat(), carInfo.getLng());
			// Centres the map on the car's stored coordinates at zoom level 13.
			gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13));
			gmap.addMarker(new MarkerOptions().position(latlng)
					.icon(SApplication.gBitmap).draggable(false));
		}
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_linear:
			finish();

			break;
		case R.id.tv_open_or_close:// 定时开锁
			intent = new Intent(this, ChooseTimeDialog.class);
			SApplication.setResultClass(RemoteUnlockDetailActivity.class);
			// Request code 1 is matched again in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_remote_unlock:// 远程开锁
			intent = new Intent(this, SureOrCancelDialog.class);
			bundle = new Bundle();
			bundle.putSerializable("car", carInfo);
			bundle.putInt("type", 1);
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		case R.id.tv_impower:// 授权

			intent = new Intent(this, ImpowerActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("car", carInfo);
			intent.putExtras(bundle);
			startActivity(intent);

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

				// The lookup URL is built from the tapped marker's own position, and
				// DownloadTaskForMap receives the marker and tv_address along with it.
				urlStr = GoogleGetAddress.getDirectionsUrl(marker.getPosition().latitude, marker.getPosition().longitude);
				DownloadTaskForMap dt = new DownloadTaskForMap(marker,
						tv_address, RemoteUnlockDetailActivity.this);
				dt.execute(urlStr);

				// Returning true consumes the tap, so the map skips its default handling of
				// centring the camera and opening the info window.
				return true;
			}
		});

		gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker arg0) {

				tv_carCode.setText(carInfo.getCarName());
				// Lock state 1 shows the locked text and 0 the unlocked text; any other value
				// leaves the view's previous text.
				if (carInfo.getIsLock() == 1) {
					tv_lock_state.setText(getString(R.string.lock));
				} else if (carInfo.getIsLock() == 0) {
					tv_lock_state.setText(getString(R.string.unlock));
				}
				return alarmLL;
			}

			@Override
			public View getInfoContents(Marker arg0) {
				// Not consulted here, since getInfoWindow always returns a non-null view.
				return null;
			}
		});

	}
}
