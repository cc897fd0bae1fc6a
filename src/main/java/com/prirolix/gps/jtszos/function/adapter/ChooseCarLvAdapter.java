/*
 * Feeds the vehicle-picking list, each row showing the vehicle name, address, GPS fix state and
 * speed. getView inflates or recycles a row through a tag-stored ViewHolder and then fills the
 * four text views from the vehicle at that position.
 */
package com.prirolix.gps.jtszos.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.CarInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseCarLvAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the one passed in, so a null argument leaves
	 * the field null.
	 */
	private List<CarInfo> list = new ArrayList<CarInfo>();
	private Context mContext;

	public ChooseCarLvAdapter(List<CarInfo> list, Context context) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The list must be non-null here, since its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_lv_choose_car, null);
			// 车牌号
			holder.tv_carCode = convertView
					.findViewById(R.id.tv_carCode);
			// 地址
			holder.tv_address = convertView
					.findViewById(R.id.tv_address);
			// GPS状态
			holder.tv_gps = convertView.findViewById(R.id.tv_gps);
			// 车辆行驶状态
			holder.tv_speed = convertView.findViewById(R.id.tv_speed);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_carCode.setText(list.get(position).getCarName());
		holder.tv_address.setText(list.get(position).getAddress());
		// A valid value of 0 shows the "not located" text, 1 shows the "located" text, and any
		// other value falls through to the realtime_carstatus_zero text.
		if (list.get(position).getValid() == 0) {
			holder.tv_gps.setText(mContext.getString(R.string.notlocation));
		} else if (list.get(position).getValid() == 1) {
			holder.tv_gps.setText(mContext.getString(R.string.location));
		} else {
			holder.tv_gps.setText(mContext
					.getString(R.string.realtime_carstatus_zero));
		}
		// The unit is appended with no space, so a speed of 60 shows as "60KM/H".
		holder.tv_speed.setText(list.get(position).getSpeed() + "KM/H");
		return convertView;
	}

	static class ViewHolder {
		TextView tv_carCode;
		TextView tv_gps;
		TextView tv_speed;
		TextView tv_address;
	}
}
