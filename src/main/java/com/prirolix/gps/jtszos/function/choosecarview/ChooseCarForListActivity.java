/*
 * A list view of cars that broadcasts the tapped car under CarChooseBroadcastReceiver.ACTION_NAME,
 * keeps it for getQueueInfo, and fills in each car's address one at a time. refreshData replaces
 * the list and posts message 1. The handler then redraws and starts the lookup for index count,
 * and each reply, arriving as message 2, stores that address, redraws, and advances count to the
 * next car.
 */
package com.prirolix.gps.jtszos.function.choosecarview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.Point;
import com.prirolix.gps.jtszos.function.adapter.ChooseCarLvAdapter;
import com.prirolix.gps.jtszos.util.MarsUtilNew;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForActivity;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;

import java.util.ArrayList;
import java.util.List;

public class ChooseCarForListActivity extends LinearLayout{
	private ListView listView;
	private Context mcontext;
	private List<CarInfo> list = new ArrayList<CarInfo>();
	private ChooseCarLvAdapter adapter;
	private Point point;
	private LatLng latlng;
	private DownloadTaskForActivity dt;
	private String urlStr;
	private String address;
	/**
	 * Index of the car whose address is being fetched; with 3 cars it runs 0, 1, 2, and after the
	 * third reply it resets to 0.
	 */
	private int count = 0;
	private CarInfo info;
		/**
		 * A reply with a null obj ends the chain there, and count stays on that car.
		 */
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					getAddress();
					break;
				case 2:
					Object addressObj = msg.obj;
					if (addressObj != null) {
						address = (String) addressObj;
						// 刷新车盘列表
						list.get(count).setAddress(address);
						adapter.notifyDataSetChanged();
						count++;
						if (count<list.size()) {
							getAddress();
						}else{
							count= 0;
						}
					}
					break;
				default:
					break;
				}
			};
		};
	public ChooseCarForListActivity(Context context) {
		super(context);
		mcontext = context;
		initView();
	}

	public void refreshData(List<CarInfo> mlist){
		// The lookups of the earlier list stop, so none of their addresses lands on this list.
		if (dt != null) {
			dt.cancel(true);
		}
		// Drops queued messages 1 and 2 meant for the old list.
		handler.removeCallbacksAndMessages(null);
		if (list.size()>0) {
			list.clear();
		}
		count = 0;
		list.addAll(mlist);
		handler.sendEmptyMessage(1);
	}
	
	public void initView(){
		listView = LayoutInflater.from(mcontext).inflate(R.layout.lv_choose_car, this)
		.findViewById(R.id.lv_choose_car);
		adapter = new ChooseCarLvAdapter(list,mcontext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				info = list.get(position);
				Intent mIntent = new Intent(CarChooseBroadcastReceiver.ACTION_NAME);
				mIntent.putExtra("chooseCar", info);
				mcontext.sendBroadcast(mIntent);
			}
		});
	}
	public CarInfo getQueueInfo(){
		return info;
	}
	private void getAddress(){
		if (list.size()>0) {
			// Coordinates are converted with MarsUtilNew for "google" before the lookup URL is
			// built.
			point = MarsUtilNew.LatlngToMars("google", list.get(count).getLng(), list.get(count).getLat());
			latlng = new LatLng(point.getLat(), point.getLng());
			urlStr = GoogleGetAddress.getDirectionsUrl(latlng.latitude, latlng.longitude);
			// Reply code 2 matches the handler case that stores the address.
			dt = new DownloadTaskForActivity(handler, 2);
			dt.execute(urlStr);
		}
		
		
	}
	
}
