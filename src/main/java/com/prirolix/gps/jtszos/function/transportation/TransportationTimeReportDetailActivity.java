/*
 * Shows the details of one transport trip passed in through the launching intent, then fills in
 * street addresses for its parking and refuel stops. onCreate reads the trip, and initView writes
 * the fixed fields and sends the first address request. Each request is a DownloadTaskForActivity
 * given the shared handler, and each non-null reply is stored on the current stop and triggers the
 * next request, so lookups run strictly one after another. The fields position and flag carry the
 * chain's progress between replies. Stop rows are inflated only after every address in their list
 * has been stored.
 */
package com.prirolix.gps.jtszos.function.transportation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.entity.Point;
import com.prirolix.gps.jtszos.entity.TransItem;
import com.prirolix.gps.jtszos.util.MarsUtilNew;
import com.prirolix.gps.jtszos.util.TimeTool;
import com.prirolix.gps.jtszos.util.UnitUtil;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForActivity;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class TransportationTimeReportDetailActivity extends BaseActivity implements
		View.OnClickListener {
	// The stop-row label fields are reassigned on every loop pass, so after rendering they point
	// only at the last row's views.
	private TextView tv_back, tv_map, tv_startTime, tv_startPosition,
			tv_endTime, tv_endPositon, tv_goods, tv_driver, tv_runningTime,
			tv_runningMileage, refuel_position, refuel_time, refuel_position_show,
			refuel_time_show, refuel_number, refuel_number_show,
			park_position, park_time, park_position_show, park_time_show;
	private LinearLayout ll_parking, ll_refuel;
	// The trip being shown; its stop entries get their addresses written as replies arrive.
	private TransItem trans;
	private View refuelView, parkinView;
	private String address;
	// Index of the stop whose address is being requested, in the list selected by flag.
	private int position;
	// True while parking stops are being resolved, false while refuel stops are.
	private boolean flag;
	// dt, pt, latlng and urlStr hold only the latest request and are overwritten for each stop.
	private DownloadTaskForActivity dt;
	private Point pt;
	private LatLng latlng;
	private String urlStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transportation_time_detail);
		// The trip must be in the "trans" extra, because initView dereferences it and both stop
		// lists and a null would throw.
		trans = (TransItem) super.getIntent().getSerializableExtra("trans");
		initView();
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.shipping_details)+"-"+trans.getCarName());
		tv_back = findViewById(R.id.tv_back);
		tv_map = findViewById(R.id.tv_map);
		tv_startTime = findViewById(R.id.tv_trans_startTime);
		tv_startPosition = findViewById(R.id.tv_trans_startPosition);
		tv_endTime = findViewById(R.id.tv_trans_endTime);
		tv_endPositon = findViewById(R.id.tv_trans_endPosition);
		tv_goods = findViewById(R.id.tv_trans_goods);
		tv_driver = findViewById(R.id.tv_trans_driver);
		tv_runningTime = findViewById(R.id.tv_trans_runningTime);
		tv_runningMileage = findViewById(R.id.tv_trans_runningMileage);
		ll_parking = findViewById(R.id.ll_trans_parking);
		ll_refuel = findViewById(R.id.ll_trans_refuel);
		tv_startTime.setText(trans.getBeginTime());
		tv_startPosition.setText(trans.getBeginPostion());
		tv_endTime.setText(trans.getEndTime());
		tv_endPositon.setText(trans.getEndPostion());
		tv_goods.setText(trans.getGoods());
		tv_driver.setText(trans.getDriverName());
		// TimeTool.getTime2 formats the trip duration with this activity as context.
		tv_runningTime.setText(TimeTool.getTime2(trans.getTripDurration(),
				this));
		tv_runningMileage.setText(trans.getTripMileage()+"KM");
		// Starts the chain at the first stop. Parking stops take precedence, and refuel stops are
		// requested here only when there are no parking stops. With both lists empty, no request
		// is sent and no stop rows are ever added.
		position=0;
		if(trans.getParkingList().size() > 0){
			flag = true;
			// MarsUtilNew.LatlngToMars converts the stop with the "Baidu" tag, taking longitude
			// before latitude. The converted latitude and longitude then build the request URL.
			pt = MarsUtilNew.LatlngToMars("Baidu",trans.getParkingList().get(position).getLongitude(), trans.getParkingList().get(position).getLatitude());
			latlng = new LatLng(pt.getLat(), pt.getLng());
			urlStr = GoogleGetAddress.getDirectionsUrl(latlng.latitude, latlng.longitude);
			dt = new DownloadTaskForActivity(handler,1);
			dt.execute(new String[] { urlStr });
		}else {
			if(trans.getRefuelList().size() > 0){
				flag = false;
				pt = MarsUtilNew.LatlngToMars("Baidu",trans.getRefuelList().get(position).getLongitude(), trans.getRefuelList().get(position).getLatitude());
				latlng = new LatLng(pt.getLat(), pt.getLng());
				urlStr = GoogleGetAddress.getDirectionsUrl(latlng.latitude, latlng.longitude);
				dt = new DownloadTaskForActivity(handler,1);
				dt.execute(new String[] { urlStr });
			}
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		// The title-bar left control, the back label and the map label all use this activity's
		// onClick.
		title_left.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_map.setOnClickListener(this);
	}
	// Receives resolved addresses one at a time: parking points first, then refuel points
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Replies that arrive after isFinish() returns true are ignored, so nothing is written
			// to the screen or the trip.
			if(!isFinish()){
				super.handleMessage(msg);
				Object obj=msg.obj;
				// A null result ends the chain: no further request is sent, and rows for the list
				// in progress are never added.
				if(obj!=null)
				{
					address = (String) msg.obj;
					if(flag){
						trans.getParkingList().get(position).setAddress(address);
						// Example with two parking stops: the first reply fills stop 0 and
						// position becomes 1, so stop 1 is requested. The second reply fills stop
						// 1, position reaches 2, and the parking rows are built.
						position++;
						
						// Once every parking address is stored, flag and position switch to the
						// refuel list. The parking rows are then added, and the first refuel stop
						// is requested.
						if(position >= trans.getParkingList().size()){
							flag=false;
							position=0;
							for (int i = 0; i < trans.getParkingList().size(); i++) {
								parkinView = LayoutInflater.from(TransportationTimeReportDetailActivity.this).inflate(R.layout.trans_parking, null);
								park_position = parkinView.findViewById(R.id.tv_trans_parkingPosition);
								park_position_show = parkinView.findViewById(R.id.tv_trans_parkingPosition_show);
								park_time = parkinView.findViewById(R.id.tv_trans_parkingTime);
								park_time_show = parkinView.findViewById(R.id.tv_trans_parkingTime_show);
								// Row labels number the stops from 1, while the list index starts
								// at 0.
								park_position.setText(getString(R.string.parking_position)+" "+(i+1));
								park_position_show.setText(trans.getParkingList().get(i).getAddress());
								park_time.setText(getString(R.string.parking_time)+" "+(i+1));
								park_time_show.setText(trans.getParkingList().get(i).getTime());
								ll_parking.addView(parkinView);
							}
							// With no refuel stops, the chain ends here with flag left false.
							if(trans.getRefuelList().size() > 0){
								pt = MarsUtilNew.LatlngToMars("Baidu",trans.getRefuelList().get(position).getLongitude(), trans.getRefuelList().get(position).getLatitude());
								latlng = new LatLng(pt.getLat(), pt.getLng());
								urlStr = GoogleGetAddress.getDirectionsUrl(latlng.latitude, latlng.longitude);
								dt = new DownloadTaskForActivity(handler,1);
								dt.execute(new String[] { urlStr });
							}
						}else {
							pt = MarsUtilNew.LatlngToMars("Baidu",trans.getParkingList().get(position).getLongitude(), trans.getParkingList().get(position).getLatitude());
							latlng = new LatLng(pt.getLat(), pt.getLng());
							urlStr = GoogleGetAddress.getDirectionsUrl(latlng.latitude, latlng.longitude);
							dt = new DownloadTaskForActivity(handler,1);
							dt.execute(new String[] { urlStr });
						}
					}else {
						// Refuel replies follow the same pattern. After the last one, flag goes
						// back to true and position to 0, and no further request is made.
						trans.getRefuelList().get(position).setAddress(address);
						position++;
						if(position<trans.getRefuelList().size()){
							pt = MarsUtilNew.LatlngToMars("Baidu",trans.getRefuelList().get(position).getLongitude(), trans.getRefuelList().get(position).getLatitude());
							latlng = new LatLng(pt.getLat(), pt.getLng());
							urlStr = GoogleGetAddress.getDirectionsUrl(latlng.latitude, latlng.longitude);
							dt = new DownloadTaskForActivity(handler,1);
							dt.execute(new String[] { urlStr });
						}else {
							flag=true;
							position=0;
							for (int i = 0; i < trans.getRefuelList().size(); i++) {
								refuelView = LayoutInflater.from(TransportationTimeReportDetailActivity.this).inflate(R.layout.trans_refuel, null);
								refuel_position = refuelView.findViewById(R.id.tv_trans_refuelPosition);
								refuel_position_show = refuelView.findViewById(R.id.tv_trans_refuelPosition_show);
								refuel_time = refuelView.findViewById(R.id.tv_trans_refuelTime);
								refuel_time_show = refuelView.findViewById(R.id.tv_trans_refuelTime_show);
								refuel_number = refuelView.findViewById(R.id.tv_trans_refuel_number);
								refuel_number_show = refuelView.findViewById(R.id.tv_trans_refuel_number_show);
								refuel_position.setText(getString(R.string.refuel_position)+" "+(i+1));
								refuel_position_show.setText(trans.getRefuelList().get(i).getAddress());
								refuel_time.setText(getString(R.string.refuel_time)+" "+(i+1));
								refuel_time_show.setText(trans.getRefuelList().get(i).getTime());
								// SApplication.oilUnit is passed as a format argument to the
								// quantity label string.
								refuel_number.setText(getString(R.string.add_oil_rising_number, SApplication.oilUnit)+" "+(i+1));
								// When oilUnitType is 1, the stored refuel value is shown as is.
								// Any other type converts it with UnitUtil.literToGal before the
								// unit is appended.
								if (SApplication.oilUnitType == 1) {
									refuel_number_show.setText(trans.getRefuelList().get(i).getRefuel()+SApplication.oilUnit);
								} else {
									refuel_number_show.setText(UnitUtil.literToGal(trans.getRefuelList().get(i).getRefuel())+SApplication.oilUnit);
								}
								ll_refuel.addView(refuelView);
							}
						}
					}
				}
				
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back label and the top_left_linear control both close this screen.
		case R.id.tv_back:
		case R.id.top_left_linear:
			finish();
			break;
		case R.id.tv_map:
			// Opens the map screen with the same trip object in the "trans" extra.
			Intent intent = new Intent(this,
					TransportationTimeReportMapActivity.class);
			intent.putExtra("trans", trans);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
