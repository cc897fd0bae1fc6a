/*
 * An activity that shows, in a grid, the cars of a HomeInformation for one of four car states.
 * openActivity packs the state number and the data into a bundle stored under "content". onCreate
 * finds the grid, and init unpacks that bundle, sets the title from the state and gives the car
 * list to a GridViewAdapter. Each grid cell shows a car's name on a background built from that
 * car's own R, G and B values.
 */
package com.prirolix.gps.jtszos.function.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.Car;
import com.prirolix.gps.jtszos.entity.HomeInformation;

import java.util.ArrayList;
import java.util.List;

public class HomeCarNumberDialog extends Activity 
{
	private GridView car_gridView;
	private List<Car>   queueList= new ArrayList<Car>();
	
	private HomeInformation home;
	/**行车中 1*/
	public static final int CAR_STATE_RUNNING =1;
	/**停车中 2*/
	public static final int CAR_STATE_PARK_AND_STOP =2;
	/**休眠中 3*/
	public static final int CAR_STATE_SLEEPING =3;
	/**离线中 4*/
	public static final int CAR_STATE_OFFLINE =4;

	
	private int  title =0;
	/**
	 * 展示首页数字详情
	 * @param context 上下文
	 * @param carStateType 车辆状态类型（决定dialog的title）
	 * @param data 首页数据
	 */
    public static void openActivity(Context context,int carStateType , HomeInformation data) {
        Intent mIntent = new Intent(context, HomeCarNumberDialog.class);
        Bundle mBundle = new Bundle();
        
        mBundle.putInt("type", carStateType);
        mBundle.putSerializable("home", data);
        mIntent.putExtra("content",mBundle);
        context.startActivity(mIntent);
    }
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_carnamber_dialog);
		
		car_gridView =findViewById(R.id.car_gridView);
		init();
	}

	private void init() 
	{
		Bundle bundle =getIntent().getBundleExtra("content");
		
		title =bundle.getInt("type");
		home =(HomeInformation)bundle.getSerializable("home");
		
		// Only the four state constants set a title. Any other type leaves the layout's default
		// title text.
		if (title ==CAR_STATE_RUNNING) {
			getTitieView().setText(getResources().getString(R.string.HomeCarNumberDialog_title_running));
		} else
		if (title ==CAR_STATE_PARK_AND_STOP) {
			getTitieView().setText(getResources().getString(R.string.HomeCarNumberDialog_title_park));
			
		} else 
		if (title ==CAR_STATE_SLEEPING) {
			getTitieView().setText(getResources().getString(R.string.HomeCarNumberDialog_title_sleep));
		} else 
		if (title ==CAR_STATE_OFFLINE) {
			getTitieView().setText(getResources().getString(R.string.HomeCarNumberDialog_title_offline));
		}
		
		queueList =home.getCarList();
		
		// The adapter is given the list from home, and the size of that list sets the number of
		// cells.
		car_gridView.setAdapter(new GridViewAdapter(queueList,home.getColor()));
		
	}
	/**
	 * 点击「<-」事件
	 * @param view 被点击的视图
	 */
	public void OnBackClick(View view)
	{
		finish();
	}
	
	private TextView getTitieView(){
		return findViewById(R.id.dialog_title);
	}
	
	
	class GridViewAdapter extends BaseAdapter {
		private List<Car> mlist = null;
		private String color;
		public GridViewAdapter(List<Car> list,String color) {
			this.mlist = list;
			this.color =color;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHodler {
			TextView carName;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHodler viewholder;
			// Cells are reused. A new cell is inflated and its TextView cached in the tag only
			// when convertView is null; otherwise the cached holder is read back.
			if (convertView == null) {
				viewholder = new ViewHodler();
				convertView = LayoutInflater.from(HomeCarNumberDialog.this).inflate(R.layout.home_carname_item, null);
				viewholder.carName = convertView.findViewById(R.id.carName);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHodler) convertView.getTag();
			}

			viewholder.carName.setText(mlist.get(position).getCarName());
			// Color.rgb takes each component as 0 to 255, so the car's R, G and B are expected in
			// that range.
			viewholder.carName.setBackgroundColor(Color.rgb(mlist.get(position).getR(),mlist.get(position).getG(),mlist.get(position).getB()));
			return convertView;
		}
	}

}
