/*
 * A grid page of cars: refreshData copies the given list into the list the adapter was built on,
 * then posts a message so the grid is redrawn when the handler runs. Tapping a cell stores that
 * car and broadcasts it with the CarChooseBroadcastReceiver action under the extra "chooseCar".
 * getQueueInfo returns the last car tapped, or null before any tap.
 */
package com.prirolix.gps.jtszos.function.choosecarview;

import android.annotation.SuppressLint;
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
import com.prirolix.gps.jtszos.function.adapter.RealtimeGvNumberAdapter;

import java.util.ArrayList;

public class NumberActivity extends LinearLayout{
	
	private Context mcontext;
	private GridView gvNumber = null;
	private ArrayList<CarInfo> list = new ArrayList<CarInfo>();
	private RealtimeGvNumberAdapter adapter;
	private CarInfo info;
	
	@SuppressLint("NewApi")
	public NumberActivity(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mcontext = context;
		initView();
	}

	public NumberActivity(Context context) {
		super(context);
		this.mcontext = context;
		initView();
	}

	public NumberActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mcontext = context;
		initView();
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		};
	};
	
	/**
	 * Copies instead of keeping the caller's list, since the adapter holds this list instance; the
	 * clear runs first, so passing this same list would leave it empty.
	 */
	public void refreshData(ArrayList<CarInfo> mlist){
		if(list.size()>0){
			list.clear();
		}
		list.addAll(mlist);
		// notifyDataSetChanged runs when the handler processes this message, not during this call.
		handler.sendEmptyMessage(1);
	}
	
	public void initView(){
		gvNumber = LayoutInflater.from(mcontext).inflate(R.layout.activity_number, this).findViewById(R.id.gv_realtime_number);
		adapter = new RealtimeGvNumberAdapter(list, mcontext);
		gvNumber.setAdapter(adapter);
		gvNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list directly, since the adapter shows that same list.
				info = list.get(position);
				//发送广播
				Intent mIntent = new Intent(CarChooseBroadcastReceiver.ACTION_NAME);
				mIntent.putExtra("chooseCar", info);
				mcontext.sendBroadcast(mIntent);
			
			}
		});
	}
	
	
	public CarInfo getQueueInfo(){
		return info;
	}

}
