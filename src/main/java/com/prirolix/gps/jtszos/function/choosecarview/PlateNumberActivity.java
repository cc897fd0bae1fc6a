/*
 * A LinearLayout that inflates a grid of car plate entries and lets the user pick one. refreshData
 * refills the one list that the grid's adapter was built on, then posts to handler so that the
 * adapter is told of the change on the thread that built the view. A tap records the chosen
 * CarInfo, which getQueueInfo returns, and broadcasts it with the action
 * CarChooseBroadcastReceiver.ACTION_NAME.
 */
package com.prirolix.gps.jtszos.function.choosecarview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.function.adapter.RealtimeGvPlatNumberAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌号控件
 */
public class PlateNumberActivity extends LinearLayout {
	private GridView gvPlatNumber = null;
	private RealtimeGvPlatNumberAdapter adapter = null;
 

	private Context mcontext;

	private ArrayList<CarInfo> list = new ArrayList<CarInfo>();

	public static int GET_CAR_CODE = 110;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * The list is changed in place rather than replaced because the adapter holds this same
	 * instance. A null mlist makes addAll throw.
	 */
	public void refreshData(List<CarInfo> mlist) {
		if(list.size()>0){
			list.clear();
		}
		list.addAll(mlist);
		handler.sendEmptyMessage(1);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public PlateNumberActivity(Context context, AttributeSet

	attrs) {
		super(context, attrs);
		mcontext = context;
		initView();
	}

	public PlateNumberActivity(Context context) {
		super(context);
		mcontext = context;
		initView();
	}

	/**
	 * 构造函数的公共实现
	 */
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(mcontext);
		View contentView = inflater.inflate(R.layout.activity_plate_number, this);
		gvPlatNumber = contentView.findViewById(R.id.gv_realtime_plat_number);
		adapter = new RealtimeGvPlatNumberAdapter(list, mcontext);
		gvPlatNumber.setAdapter(adapter);
		gvPlatNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Stored before the broadcast so that getQueueInfo returns the last tapped entry.
				// It stays null until the first tap.
				info = list.get(position);
				Intent mIntent = new Intent(CarChooseBroadcastReceiver.ACTION_NAME);
				mIntent.putExtra("chooseCar", info);
				mcontext.sendBroadcast(mIntent);
			}
		});
	}

	private CarInfo info;
	
	public CarInfo getQueueInfo(){
		return info;
	}
}
