/*
 * Grid adapter that inflates one text cell per CarInfo, reuses recycled cells through a ViewHolder
 * tag and fills each cell with label(car). label is the single hook subclasses override. The
 * number grid replaces the plate with the terminal key, while inflation and recycling stay in this
 * class.
 */
package com.prirolix.gps.jtszos.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.function.adapter.base.AbstractBaseAdapter;

import java.util.List;

/**
 * Plates of the cars in the car chooser grid (PlateNumberActivity): one cell per car. The list is
 * kept by reference: the view refills it in place and calls notifyDataSetChanged.
 */
public class RealtimeGvPlatNumberAdapter extends AbstractBaseAdapter<CarInfo> {

	public RealtimeGvPlatNumberAdapter(List<CarInfo> list, Context context) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gv_realtime_car, null);
			// 车牌号
			holder.tv_car = convertView
					.findViewById(R.id.tv_gv_realtime_car);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text comes through label, so a subclass changes only what is shown, not how cells
		// are built or reused.
		holder.tv_car.setText(label(list.get(position)));
		return convertView;
	}

	/** The text of a car's cell. */
	protected String label(CarInfo car) {
		return car.getCarName();
	}

	static class ViewHolder {
		TextView tv_car;
	}
}
